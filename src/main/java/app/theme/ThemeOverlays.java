/*
 * Builds a Context themed by the view's materialThemeOverlay attribute, with any theme attribute
 * set on the same view layered over it. createThemedContext resolves the overlay style from attrs,
 * defStyleAttr and defStyleRes. If no style is found, or a ContextThemeWrapper already uses that
 * style, the given context is returned as is. Otherwise a new ContextThemeWrapper carries the
 * overlay, and the resolved theme is applied with force so its values override the overlay's.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public abstract class ThemeOverlays {
    private static final int[] themeAttrs = new int[] { android.R.attr.theme, R.attr.theme },
            styleAttrs = new int[] {R.attr.materialThemeOverlay};

    private static int resolveThemeAttr(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, themeAttrs);
        // Index 0 follows the order of themeAttrs, so android:theme comes first, and an absent
        // attribute yields 0.
        int themeId = a.getResourceId(0, 0);

        // Used only when android:theme is not set.
        int overlayId = a.getResourceId(1, 0);
        a.recycle();

        return themeId != 0 ? themeId : overlayId;
    }

    private static int resolveStyleAttr(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, styleAttrs, defStyleAttr, defStyleRes);

        int styleId = a.getResourceId(0, 0);
        a.recycle();

        return styleId;
    }

    public static Context createThemedContext(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes
    ) {
        int styleId = resolveStyleAttr(context, attrs, defStyleAttr, defStyleRes);

        boolean wrapped = false;
        if (context instanceof ContextThemeWrapper) {
            ContextThemeWrapper cw = (ContextThemeWrapper) context;
            // Only a ContextThemeWrapper exposes its theme id here, so any other context gets
            // wrapped whenever a style is found.
            if (cw.getThemeResId() == styleId) {
                wrapped = true;
            }
        }

        if (styleId == 0 || wrapped) {
            // Already set correctly or no style to set, abort
            return context;
        }

        ContextThemeWrapper themeContext = new ContextThemeWrapper(context, styleId);

        // Apply any theme overlay specified in the attributes
        int themeId = resolveThemeAttr(context, attrs);  // Returns 0 if not found
        if (themeId != 0) {
            themeContext.getTheme().applyStyle(themeId, true);
        }

        return themeContext;
    }
}
