package app.ui.compat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.TintTypedArray;

import com.google.android.material.resources.TextAppearance;

/**
 * Attribute readers that resolve colors and drawables through their resource ids first.
 */
public abstract class AttributeReader {
  /**
   * Resolves a color state list from typed attributes, falling back to the typed array itself.
   */
  public static ColorStateList getColorStateList(Context context, TypedArray a, int index) {
    // A non-null result from AppCompatResources for the referenced resource wins. An unset index, a
    // non-reference value or a null result all fall back to the typed array's own list.
    if (a.hasValue(index)) {
      int id = a.getResourceId(index, Resources.ID_NULL);

      if (id != Resources.ID_NULL) {
        ColorStateList csl = AppCompatResources.getColorStateList(context, id);

        if (csl != null) {
          return csl;
        }
      }
    }

    return a.getColorStateList(index);
  }

  /**
   * Resolves a color state list from AppCompat typed arrays.
   */
  public static ColorStateList getColorStateList(Context context, TintTypedArray a,
                                                 int index) {
    // Follows the same order as the TypedArray overload, with the resource id read through getResourceId.
    if (a.hasValue(index)) {
      int id = a.getResourceId(index, Resources.ID_NULL);

      if (id != Resources.ID_NULL) {
        ColorStateList csl = AppCompatResources.getColorStateList(context, id);

        if (csl != null) {
          return csl;
        }
      }
    }

    return a.getColorStateList(index);
  }

  public static int getDimensionPixelSize(
          Context context,
          TypedArray a,
          int index,
          int defValue) {
    TypedValue value = new TypedValue();
    // A theme attribute reference such as ?attr/x is resolved against the context theme. The
    // temporary array is recycled before the value is returned.
    if (a.getValue(index, value) && (value.type == TypedValue.TYPE_ATTRIBUTE)) {
      TypedArray remote = context.getTheme().obtainStyledAttributes(new int[]{value.data});
      int dimen = remote.getDimensionPixelSize(0, defValue);
      remote.recycle();
      return dimen;
    } else {
      return a.getDimensionPixelSize(index, defValue);
    }
  }

  public static Drawable getDrawable(Context context, TypedArray a, int index) {
    if (a.hasValue(index)) {
      // Zero means the value is not a resource reference, so the typed array decodes it directly.
      int id = a.getResourceId(index, Resources.ID_NULL);
      if (id != Resources.ID_NULL) {
        Drawable drawable = AppCompatResources.getDrawable(context, id);
        if (drawable != null) {
          return drawable;
        }
      }
    }
    return a.getDrawable(index);
  }

  static int resolveIndex(TypedArray a, int index, int fallback) {
    // The fallback index is returned without checking whether it holds a value.
    return a.hasValue(index) ? index : fallback;
  }

  /**
   * Creates a text appearance from the resource referenced by the attribute.
   */
  public static TextAppearance getTextAppearance(Context context, TypedArray a, int index) {
    if (a.hasValue(index)) {
      int appearance = a.getResourceId(index, Resources.ID_NULL);

      // Null is returned when the attribute is unset or is not a resource reference.
      if (appearance != Resources.ID_NULL) {
        return new TextAppearance(context, appearance);
      }
    }

    return null;
  }

  /**
   * Returns whether the user font scale is at least 1.3.
   */
  public static boolean isLargeFontScale(Context context) {
    // The check is inclusive, so a scale of exactly 1.3 counts as large. Any huge scale is also
    // large.
    return context.getResources().getConfiguration().fontScale >= 1.3f;
  }

  /**
   * Returns whether the user font scale is at least 2.0.
   */
  public static boolean isHugeFontScale(Context context) {
    return context.getResources().getConfiguration().fontScale >= 2.0f;
  }
}
