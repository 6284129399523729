/*
 * Checks ThemeOverlays, AttributeReader and NamedCount under Robolectric against real resources
 * from the app theme and the Material and AppCompat libraries. Attribute sets are built with
 * Robolectric's builder. Each is turned into a typed array either through the themed application's
 * obtainStyledAttributes or through plain Resources.obtainAttributes, so each reader is seen both
 * with and without a theme to resolve ?attr references. setUp applies AppTheme before every test;
 * the colorSurface lookups and the themed arrays read through it.
 */
package com.x32.pixel.color.number.coloring.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.TintTypedArray;

import com.google.android.material.R;
import com.google.android.material.resources.TextAppearance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.NamedCount;
import app.theme.ThemeOverlays;
import app.ui.compat.AttributeReader;

/** The public helpers, called the way views, styled attributes and Parcels call them. */
@RunWith(RobolectricTestRunner.class)
public class HelperClassesTest {
    // Sorted, as obtainStyledAttributes expects.
    private static final int[] ATTRS = {android.R.attr.textAppearance, android.R.attr.textSize,
            android.R.attr.textColor, android.R.attr.background};
    /**
     * Indexes into ATTRS; each must equal the position of its attribute in that array.
     */
    private static final int APPEARANCE = 0, SIZE = 1, COLOR = 2, BACKGROUND = 3;

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        app.setTheme(com.x32.pixel.color.number.coloring.book.halloween.scary.horror.R.style.AppTheme);
    }

    /**
     * Resolves colorSurface through the context's theme, following references, and returns the
     * resulting color int.
     */
    private static int surface(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorSurface, value, true);
        return value.data;
    }

    @Test
    public void themedContextLayersStyleAndOverlay() {
        // The two reference surface colours a dark or light Material overlay should yield.
        int dark = app.getColor(R.color.design_dark_default_color_surface);
        int light = app.getColor(R.color.design_default_color_surface);
        int darkStyle = R.style.ThemeOverlay_MaterialComponents_Dark;
        String darkRef = "@style/ThemeOverlay.MaterialComponents.Dark";
        String lightRef = "@style/ThemeOverlay.MaterialComponents.Light";

        AttributeSet styleOnly = Robolectric.buildAttributeSet().addAttribute(R.attr.materialThemeOverlay, darkRef).build();
        Context themed = ThemeOverlays.createThemedContext(app, styleOnly, 0, 0);
        // The returned context is a ContextThemeWrapper whose theme is the dark overlay style
        // named by materialThemeOverlay.
        assertEquals(darkStyle, ((ContextThemeWrapper) themed).getThemeResId());
        assertEquals(dark, surface(themed));
        // A context that already carries the style is returned as it is.
        assertSame(themed, ThemeOverlays.createThemedContext(themed, styleOnly, 0, 0));

        // The overlay wins over the style; android:theme wins over app:theme.
        AttributeSet withOverlay = Robolectric.buildAttributeSet().addAttribute(R.attr.materialThemeOverlay, darkRef)
                .addAttribute(R.attr.theme, lightRef).build();
        assertEquals(light, surface(ThemeOverlays.createThemedContext(app, withOverlay, 0, 0)));
        AttributeSet both = Robolectric.buildAttributeSet().addAttribute(R.attr.materialThemeOverlay, lightRef)
                .addAttribute(android.R.attr.theme, darkRef).addAttribute(R.attr.theme, lightRef).build();
        // android:theme (dark) is chosen over app:theme (light) and applied on top of the light
        // style, so the surface ends up dark.
        assertEquals(dark, surface(ThemeOverlays.createThemedContext(app, both, 0, 0)));

        // No style: the context itself, the overlay unused.
        AttributeSet overlayOnly = Robolectric.buildAttributeSet().addAttribute(android.R.attr.theme, darkRef).build();
        // Without materialThemeOverlay, the very same application instance comes back and
        // android:theme is ignored.
        assertSame(app, ThemeOverlays.createThemedContext(app, overlayOnly, 0, 0));

        // The style may come from the default style resource.
        Context fromDefault = ThemeOverlays.createThemedContext(app, null, 0, R.style.Base_Widget_Material3_Chip);
        // No attribute set and defStyleAttr 0: the Chip base style alone supplies
        // ThemeOverlay.Material3.Chip.
        assertEquals(R.style.ThemeOverlay_Material3_Chip, ((ContextThemeWrapper) fromDefault).getThemeResId());
    }

    @Test
    public void attributeReaderResolvesReferencesAndValues() {
        AttributeSet refs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textColor, "@color/abc_primary_text_material_dark")
                .addAttribute(android.R.attr.background, "@drawable/ic_done_black_24dp")
                .addAttribute(android.R.attr.textAppearance, "@style/TextAppearance.AppCompat.Large")
                .addAttribute(android.R.attr.textSize, "?attr/actionBarSize").build();
        // Themed array: the @ references and the ?attr size can resolve through AppTheme.
        TypedArray a = app.obtainStyledAttributes(refs, ATTRS);
        int disabled = app.getColor(androidx.appcompat.R.color.primary_text_disabled_material_dark);
        int enabled = app.getColor(androidx.appcompat.R.color.primary_text_default_material_dark);
        ColorStateList csl = AttributeReader.getColorStateList(app, a, COLOR);
        // A state set holding -state_enabled picks the disabled entry of the colour state list.
        assertEquals(disabled, csl.getColorForState(new int[] {-android.R.attr.state_enabled}, 0));
        assertEquals(enabled, csl.getDefaultColor());
        // The TintTypedArray overload must return the same disabled colour as the plain TypedArray
        // one.
        TintTypedArray tint = TintTypedArray.obtainStyledAttributes(app, refs, ATTRS);
        assertEquals(disabled, AttributeReader.getColorStateList(app, tint, COLOR)
                .getColorForState(new int[] {-android.R.attr.state_enabled}, 0));
        Drawable icon = AttributeReader.getDrawable(app, a, BACKGROUND);
        // The icon is 24dp wide, so its intrinsic width is 24 times the display density, rounded.
        assertEquals(Math.round(24 * app.getResources().getDisplayMetrics().density), icon.getIntrinsicWidth());
        TextAppearance large = AttributeReader.getTextAppearance(app, a, APPEARANCE);
        assertEquals(app.getResources().getDimension(androidx.appcompat.R.dimen.abc_text_size_large_material),
                large.getTextSize(), 0.01f);

        // Without a theme the ?attr reference stays unresolved: it is resolved against the context's theme.
        TypedArray unthemed = app.getResources().obtainAttributes(refs, ATTRS);
        // The expected size is AppCompat's default action bar height. That is where
        // ?attr/actionBarSize leads once AttributeReader resolves it against app's theme.
        assertEquals(app.getResources().getDimensionPixelSize(androidx.appcompat.R.dimen.abc_action_bar_default_height_material),
                AttributeReader.getDimensionPixelSize(app, unthemed, SIZE, -1));

        // Plain values are decoded by the typed array; unset ones give null or the default.
        AttributeSet plain = Robolectric.buildAttributeSet().addAttribute(android.R.attr.textColor, "#ff112233")
                .addAttribute(android.R.attr.background, "#ff00ff00").addAttribute(android.R.attr.textSize, "7px").build();
        TypedArray p = app.obtainStyledAttributes(plain, ATTRS);
        // A literal colour becomes a state list whose default colour is that value.
        assertEquals(0xff112233, AttributeReader.getColorStateList(app, p, COLOR).getDefaultColor());
        assertEquals(0xff112233, AttributeReader.getColorStateList(app,
                TintTypedArray.obtainStyledAttributes(app, plain, ATTRS), COLOR).getDefaultColor());
        assertEquals(0xff00ff00, ((ColorDrawable) AttributeReader.getDrawable(app, p, BACKGROUND)).getColor());
        // "7px" is already in pixels, so no density scaling applies.
        assertEquals(7, AttributeReader.getDimensionPixelSize(app, p, SIZE, -1));
        // Unset (no theme to fall back on).
        TypedArray none = app.getResources().obtainAttributes(Robolectric.buildAttributeSet().build(), ATTRS);
        assertNull(AttributeReader.getTextAppearance(app, none, APPEARANCE));
        assertNull(AttributeReader.getColorStateList(app, none, COLOR));
        assertNull(AttributeReader.getDrawable(app, none, BACKGROUND));
        // An unset dimension returns the default argument, here -1.
        assertEquals(-1, AttributeReader.getDimensionPixelSize(app, none, SIZE, -1));
    }

    @Test
    public void fontScaleChecks() {
        // The boundaries: large from 1.3 and huge from 2.0, with 1.29 and 1.99 just below each.
        float[] scales = {1.29f, 1.3f, 1.99f, 2.0f};
        boolean[][] expected = {{false, false}, {true, false}, {true, false}, {true, true}};
        for (int i = 0; i < scales.length; i++) {
            // setFontScale changes the configuration that both checks read from app.
            RuntimeEnvironment.setFontScale(scales[i]);
            assertEquals("large " + scales[i], expected[i][0], AttributeReader.isLargeFontScale(app));
            assertEquals("huge " + scales[i], expected[i][1], AttributeReader.isHugeFontScale(app));
        }
    }

    @Test
    public void namedCountTravelsThroughAParcel() {
        Bundle bundle = new Bundle();
        // A normal value and a null name with a negative count, so both must survive the parcel
        // round trip.
        bundle.putParcelable("named", new NamedCount("Ghost", 13));
        bundle.putParcelable("unnamed", new NamedCount(null, -2));
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        // Rewinds to the start; after writing, the position sits at the end of the bundle.
        parcel.setDataPosition(0);
        // The class loader given here is the one used to find NamedCount when the bundle is
        // unparcelled.
        Bundle back = parcel.readBundle(NamedCount.class.getClassLoader());
        parcel.recycle();

        NamedCount named = back.getParcelable("named");
        assertEquals("Ghost", named.getName());
        assertEquals(13, named.getCount());
        NamedCount unnamed = back.getParcelable("unnamed");
        assertNull(unnamed.getName());
        assertEquals(-2, unnamed.getCount());
    }
}
