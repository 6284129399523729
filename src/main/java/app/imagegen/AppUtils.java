/*
 * Static helpers for an Android app that store and load PNG files under the app's private images
 * directory, draw four-pointed star bitmaps, tweak strings, format and parse timestamps, and check
 * connectivity, locale direction, vibration and toasts. saveLayeredImages turns an index-to-colour
 * text mapping into a grayscale bitmap and writes it through saveBitmap. loadBitmap and
 * deleteImage use the same images directory as saveBitmap. getCurrentTimestamp and parseDate use
 * the same pattern, so a timestamp string parses back into a Date.
 */
package app.imagegen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposePathEffect;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.BitmapFactory;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Locale;

// AppUtils 类提供了应用程序中常用的工具方法集合。
// 包括：
// 1. 图像处理（保存图像层、四角星图生成等）
// 2. 字符串操作（首字母大写等）
// 3. 时间处理（时间戳生成、Date 转 Calendar 等）
// 4. 文件操作（删除图片等）
public abstract class AppUtils {

    // 让首字母大写
    public static String capitalize(String input) {
        // The input must be non-null and non-empty, because substring(0, 1) throws on an empty
        // string. Unlike upperCaseFirstChar, the rest of the string is lowercased, so "hELLO"
        // becomes "Hello".
        return input.substring(0, 1).toUpperCase() + input.substring(1).toLowerCase();
    }

    // 保存图层合并后的结果
    public static boolean saveLayeredImages(Context context, int uniqueId, int width, int height, String layerMapping) {
        // 定义画笔
        Paint paint = new Paint();
        // Antialiasing and bitmap filtering are off so each 1x1 rect fills exactly one pixel and
        // is not blended with its neighbours.
        paint.setAntiAlias(false);
        paint.setDither(true);
        paint.setFilterBitmap(false);
        paint.setColor(Color.TRANSPARENT);

        // 定义单个像素的矩形区域（后面反复使用它来画每个像素）
        Rect rect = new Rect();
        // top keeps its default of 0, so rect starts as the single pixel at (0,0), and offsetTo
        // moves it for each entry.
        rect.left = 0;
        rect.right = 1;
        rect.bottom = 1;

        // 定义整个内容的矩形区域（用于一次性填充）
        Rect bounds = new Rect();
        bounds.left = 0;
        bounds.right = width;
        bounds.bottom = height;

        // 创建背景层（作为最底层）
        Bitmap backgroundLayer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(backgroundLayer);

        // 创建前景层（用于遮罩）
        Bitmap foregroundLayer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas fgCanvas = new Canvas(foregroundLayer);
        fgCanvas.drawRect(bounds, paint);

        // 映射信息结构为：索引;RRR.GGG.BBB|索引;RRR.GGG.BBB|...
        ArrayList<String> list = new ArrayList<>(Arrays.asList(layerMapping.split("\\|")));
        // Any malformed entry recycles both bitmaps and returns false, even after earlier pixels
        // were drawn, so nothing partial is ever saved.
        for (int i = 0; i < list.size(); i++) {
            ArrayList<String> pixel = new ArrayList<>(Arrays.asList(list.get(i).split(";")));
            // 检查是否包含两部分（索引和 RGB）
            if (pixel.size() == 2) {
                int index = Integer.parseInt(pixel.get(0));
                // 计算像素在画布中的位置（x和y坐标）
                int shift = (int) Math.floor(index / width);
                int posX = index - (width * shift);
                int posY = shift;
                rect.offsetTo(posX, posY);

                // 获取像素的 RGB 值
                ArrayList<String> color = new ArrayList<>(Arrays.asList(pixel.get(1).split("\\.")));
                int r, g, b;
                int gray;

                if (color.size() == 3) {
                    r = Integer.parseInt(color.get(0));
                    g = Integer.parseInt(color.get(1));
                    b = Integer.parseInt(color.get(2));

                    // 如果是（254,254,254）像素就直接使用纯白色 255
                    if (r == 254 && g == 254 && b == 254) {
                        gray = 255;
                    } else {
                        // 计算亮度作为灰度值
                        gray = luminance(r, g, b);
                    }
                } else {
                    // 映射数据无效，直接清理内存返回错误
                    backgroundLayer.recycle();
                    foregroundLayer.recycle();
                    return false; // 返回错误
                }

                // 设置画笔颜色并绘制像素
                paint.setColor(Color.rgb(gray, gray, gray));
                canvas.drawRect(rect, paint);
            } else {
                // 映射数据无效，直接清理内存返回错误
                backgroundLayer.recycle();
                foregroundLayer.recycle();
                return false; // 返回错误
            }
        }

        // 保存图像到本地文件系统
        boolean success = saveBitmap(context, backgroundLayer, uniqueId + "_background.png", true);
        // Each save runs only if the one before it succeeded. saveBitmap is called with
        // skipIfExists true, so an id whose files already exist makes this method return false.
        if (success) {
            success = saveBitmap(context, foregroundLayer, uniqueId + "_foreground.png", true);
        }

        // 保存最终的结果图
        if (success) {
            success = saveBitmap(context, foregroundLayer, uniqueId + "_result.png", true);
        }

        // 释放内存
        backgroundLayer.recycle();
        // Both bitmaps are recycled on every exit path after the saves, so callers get back only
        // the boolean and never a bitmap.
        foregroundLayer.recycle();

        return success; // 返回保存是否成功
    }

    // 将 java.util.Date 转成 java.util.Calendar
    public static Calendar toCalendar(Date date) {
        // Calendar.getInstance uses the default time zone and locale, and only the instant is
        // copied from date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    // 删除图片（图片目录不存在时先创建）
    public static void deleteImage(Context context, String imageName) {
        // The path is built the same way as in saveBitmap, so names given here match files written
        // there.
        final String imageDirectoryPath = context.getFilesDir() + "/images/";

        File imageDirectory = new File(imageDirectoryPath);
        if (!imageDirectory.exists()) {
            imageDirectory.mkdirs();
        }

        // The boolean returned by delete is dropped, so a missing file and a failed delete look
        // the same to the caller.
        new File(imageDirectoryPath + imageName).delete();
    }

    // 带样式的生成四角星图（描边，可选虚线）
    public static Bitmap createStyledStarBitmap(Context context, int starSize, int canvasSize, int color, boolean styledLine) {
        // The inset and corner radius scale with starSize, keeping the shape's proportions at any
        // size.
        float radius = starSize;
        float radius_small = radius / 13.3f; // 内凹顶点的偏移量
        float radius_round = radius / 3.64f; // 弯曲角的半径

        CornerPathEffect cornerPathEffect = new CornerPathEffect(radius_round);
        // The dashes are 10 px on and 10 px off. ComposePathEffect applies the corner effect first
        // and then dashes the rounded outline.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{10, 10}, 0);
        ComposePathEffect pathEffect = new ComposePathEffect(dashPathEffect, cornerPathEffect);

        // 设置画笔
        Paint p = new Paint();
        if (styledLine) {
            // 虚线
            p.setPathEffect(pathEffect);
        } else {
            // 实线
            p.setPathEffect(cornerPathEffect);
        }

        p.setStyle(Paint.Style.STROKE);
        // A stroke width of 0 draws a hairline that is one pixel wide at any scale.
        p.setStrokeWidth(0);
        p.setAntiAlias(true);
        p.setColor(color);

        // 画布中心坐标
        float center = canvasSize / 2;
        // 星形外侧顶点的起止坐标
        float start = (canvasSize - starSize) / 2;
        float end = canvasSize - start;
        // 内凹顶点的坐标
        float innerFar = end - radius_small;
        float innerNear = radius_small + start;

        // 使用 Path 类来绘制四角星的形状
        Path path = new Path();

        // The path goes clockwise and alternates outer tips with inner points pulled toward the
        // centre, which gives the four concave sides. The corner effect rounds every joint.
        path.moveTo(center, start); // 上顶点
        path.lineTo(innerFar, innerNear);
        path.lineTo(end, center); // 右顶点
        path.lineTo(innerFar, innerFar);
        path.lineTo(center, end); // 下顶点
        path.lineTo(innerNear, innerFar);
        path.lineTo(start, center); // 左顶点
        path.lineTo(innerNear, innerNear);
        path.close(); // 结束路径

        Bitmap star = Bitmap.createBitmap(canvasSize, canvasSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(star);
        canvas.drawPath(path, p);

        return star;
    }

    // 生成四角星图（填充）
    public static Bitmap createStarBitmap(Context context, int starSize, int canvasSize, int color) {
        // This uses the same geometry as createStyledStarBitmap, but the paint keeps the default
        // FILL style, so the star is solid and never dashed.
        float radius = starSize;
        float radius_small = radius / 13.3f; // 内凹顶点的偏移量
        float radius_round = radius / 3.64f; // 弯曲角的半径

        CornerPathEffect cornerPathEffect = new CornerPathEffect(radius_round);

        // 设置画笔
        Paint p = new Paint();
        p.setPathEffect(cornerPathEffect);
        p.setAntiAlias(true);
        p.setColor(color);

        // 画布中心坐标
        float center = canvasSize / 2;
        // 星形外侧顶点的起止坐标
        float start = (canvasSize - starSize) / 2;
        float end = canvasSize - start;
        // 内凹顶点的坐标
        float innerFar = end - radius_small;
        float innerNear = radius_small + start;

        // 使用 Path 类来绘制四角星的形状
        Path path = new Path();

        path.moveTo(center, start); // 上顶点
        path.lineTo(innerFar, innerNear);
        path.lineTo(end, center); // 右顶点
        path.lineTo(innerFar, innerFar);
        path.lineTo(center, end); // 下顶点
        path.lineTo(innerNear, innerFar);
        path.lineTo(start, center); // 左顶点
        path.lineTo(innerNear, innerNear);
        path.close(); // 结束路径

        Bitmap star = Bitmap.createBitmap(canvasSize, canvasSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(star);
        canvas.drawPath(path, p);

        return star;
    }

    // 让首字母大写（其余字符保持不变）
    public static String upperCaseFirstChar(String text) {
        // Only the first char is uppercased and the rest are kept, so "hELLO" becomes "HELLO". An
        // empty string makes charAt(0) throw.
        StringBuilder str = new StringBuilder(text);

        // 获取字符串的第一个字符，并将其转换为大写
        char firstChar = str.charAt(0);
        char upperChar = Character.toUpperCase(firstChar);

        // 使用 setCharAt 更新 StringBuilder 的第一个字符为大写
        str.setCharAt(0, upperChar);

        // 返回结果
        return str.toString();
    }

    // 时间戳
    public static String getCurrentTimestamp() {
        // The pattern uses a 24-hour clock and the default time zone, and it matches the one in
        // parseDate.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }

    /**
     * The weights add up to 0.9999 and the cast truncates, so white (255,255,255) gives 254 and
     * pure red (255,0,0) gives 76.
     */
    public static int luminance(int red, int green, int blue) {
        //first convert the rgb to a number that
        //represents the perceived brightness by a
        //human - this number is called luminance
        return (int) (red * 0.2989 + green * 0.5870 + blue * 0.1140);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            // Before API 23 the legacy NetworkInfo is used. Only a connected Wi-Fi or mobile
            // network counts, and other types such as Ethernet return false.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    return networkInfo.isConnected() && ((networkInfo.getType() == ConnectivityManager.TYPE_WIFI) || (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE));
                }
            } else {
                // From API 23 on, the active network's transports are checked. Only cellular or
                // Wi-Fi counts, and a connection is not checked for validated internet access.
                Network activeNetwork = connectivityManager.getActiveNetwork();
                if (activeNetwork != null) {
                    NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                    return networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI));
                }
            }
        }
        return false;
    }

    public static boolean isDefaultLocaleRtl() {
        return isRtl(Locale.getDefault());
    }

    public static boolean isRtl(Locale locale) {
        // Direction is judged from the first character of the locale's display name in the default
        // locale, so an empty display name would throw.
        final byte directionality = Character.getDirectionality(locale.getDisplayName().charAt(0));
        return directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
    }

    public static Bitmap loadBitmap(Context context, int imageIndex, String type) {
        // Missing or undecodable files make BitmapFactory.decodeFile return null, so callers must
        // handle null. The file name is the index followed by type, such as 5_background.png for
        // index 5 and type "_background".
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        String imgLoc = context.getFilesDir() + "/images/";
        return BitmapFactory.decodeFile(imgLoc + "/" + imageIndex + type + ".png");
    }

    public static boolean saveBitmap(Context context, Bitmap image, String fileLoc, boolean skipIfExists) {
        FileOutputStream pictureOutFile = null;
        boolean saved = false;
        try {
            String imgLoc = context.getFilesDir() + "/images/";
            File imgDir = new File(imgLoc);
            if (!imgDir.exists()) {
                imgDir.mkdirs();
            }
            File pictureFile = new File(imgLoc + fileLoc);
            // A false result means an existing file was kept untouched, or the save failed.
            if (skipIfExists) {
                if (pictureFile.exists()) {
                    return false;
                }
            }
            pictureOutFile = new FileOutputStream(pictureFile);
            // PNG is lossless, so Bitmap.compress ignores the quality value of 90.
            saved = image.compress(Bitmap.CompressFormat.PNG, 90, pictureOutFile);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is flushed and closed in finally, so the file handle is released even
            // when compress fails.
            if (null != pictureOutFile) {
                try {
                    pictureOutFile.flush();
                    pictureOutFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return saved;
    }

    public static void vibrate(Context context) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Both branches vibrate for 150 ms. API 26 and above need a VibrationEffect, and older
            // versions take the duration directly.
            v.vibrate(VibrationEffect.createOneShot(150, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            v.vibrate(150);
        }
    }

    public static void showStyledToast(Context context, String msg, int duration, Typeface tf, int backgroundColor, int textColor) {
        Toast toast = Toast.makeText(context, msg, duration);
        // On newer platform versions getView can return null for text toasts. In that case the
        // toast is shown without the colours or centring.
        View toastView = toast.getView();
        if (toastView != null) {
            Drawable bg = toastView.getBackground();
            if (bg != null) {
                // From API 29 BlendModeColorFilter is used, and earlier versions use the
                // PorterDuff overload. SRC_IN tints only the opaque parts of the background shape.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    bg.setColorFilter(new BlendModeColorFilter(backgroundColor, BlendMode.SRC_IN));
                } else {
                    bg.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
                }
            }
            TextView text = toastView.findViewById(android.R.id.message);
            if (text != null) {
                text.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                text.setTextColor(textColor);
            }
        }
        toast.show();
    }

    public static Date parseDate(String input) {
        // This uses the same pattern as getCurrentTimestamp. Text that does not parse returns
        // null, not an exception, so callers must check for null.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = df.parse(input);
        } catch (ParseException ignore) {
        }
        return date;
    }
}
