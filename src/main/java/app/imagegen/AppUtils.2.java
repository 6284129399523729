package app.imagegen;

import android.content.Context;
import android.graphics.Bitmap;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class AppUtils {

    /**
     * Weights sum to 0.9999 and the cast truncates, so white (255, 255, 255) gives 254.97, which
     * becomes 254.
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
            // getActiveNetwork() exists only from API 23 (M), so older devices fall back to
            // NetworkInfo.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    return networkInfo.isConnected() && ((networkInfo.getType() == ConnectivityManager.TYPE_WIFI) || (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE));
                }
            } else {
                Network activeNetwork = connectivityManager.getActiveNetwork();
                if (activeNetwork != null) {
                    NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                    // Only Wi-Fi and cellular count; an active network on another transport such
                    // as Ethernet reports false.
                    return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                }
            }
        }
        return false;
    }

    public static boolean isDefaultLocaleRtl() {
        return isRtl(Locale.getDefault());
    }

    public static boolean isRtl(Locale locale) {
        // Only the first character of the display name is checked, and that name is in the default
        // locale's language, so the result follows the script of that name rather than the locale
        // alone.
        final byte directionality = Character.getDirectionality(locale.getDisplayName().charAt(0));
        return directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
    }

    public static Bitmap loadBitmap(Context context, int imageIndex, String type) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        String imgLoc = context.getFilesDir() + "/images/";
        // Reads from the same images directory saveBitmap writes to, e.g. index 3 and type "_a"
        // resolve to images//3_a.png.
        return BitmapFactory.decodeFile(imgLoc + "/" + imageIndex + type + ".png");
    }

    public static boolean saveBitmap(Context context, Bitmap image, String fileLoc, boolean skipIfExists) {
        FileOutputStream pictureOutFile = null;
        try {
            String imgLoc = context.getFilesDir() + "/images/";
            File imgDir = new File(imgLoc);
            if (!imgDir.exists()) {
                imgDir.mkdirs();
            }
            File pictureFile = new File(imgLoc + fileLoc);
            // A false result means an existing file was kept untouched.
            if (skipIfExists) {
                if (pictureFile.exists()) {
                    return false;
                }
            }
            pictureOutFile = new FileOutputStream(pictureFile);
            // PNG is lossless, so the quality value 90 has no effect.
            image.compress(Bitmap.CompressFormat.PNG, 90, pictureOutFile);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != pictureOutFile) {
                try {
                    // Runs in finally so the stream is closed even when compress throws.
                    pictureOutFile.flush();
                    pictureOutFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    public static void vibrate(Context context) {
        int SDK_INT = Build.VERSION.SDK_INT;
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // VibrationEffect needs API 26 (O); both branches vibrate for 150 ms.
        if (SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(150, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            v.vibrate(150);
        }
    }

    public static void showStyledToast(Context context, String msg, int duration, Typeface tf, int bg_color, int fg_color) {
        Toast toast = Toast.makeText(context, msg, duration);
        // Text toasts can return a null view on newer Android targets, in which case the toast
        // shows unstyled.
        View toastView = toast.getView();
        if (toastView != null) {
            Drawable bg = toastView.getBackground();
            if (bg != null) {
                // BlendModeColorFilter replaces the PorterDuff overload deprecated in Q; SRC_IN
                // recolors the background while keeping its shape.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    bg.setColorFilter(new BlendModeColorFilter(bg_color, BlendMode.SRC_IN));
                } else {
                    bg.setColorFilter(bg_color, PorterDuff.Mode.SRC_IN);
                }
            }
            TextView text = toastView.findViewById(android.R.id.message);
            if (text != null) {
                text.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                text.setTextColor(fg_color);
            }
        }
        toast.show();
    }

    public static Date parseDate(String input) {
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = df.parse(input);
        } catch (ParseException ignore) {
        }
        // Null when the input does not match yyyy-MM-dd HH:mm:ss.
        return date;
    }
}
