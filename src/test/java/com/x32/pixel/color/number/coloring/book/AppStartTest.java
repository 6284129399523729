package com.x32.pixel.color.number.coloring.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.x32.pixel.color.number.coloring.book.halloween.scary.horror.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the app launched as the launcher intent would, on the picture server stand-in. Also the
 * README's start command, which leaves the screen in target/screens/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppStartTest {
    @Rule
    public final TestRule server = TestSupport.pictureServer();

    @Before
    public void setUp() {
        TestSupport.installStartupProviders();
    }

    @Test
    public void galleryShowsTheServersPictures() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        // The first load is the server's newest page: 8 of its 12 Halloween pictures.
        assertEquals(8, grid.getAdapter().getItemCount());
        TestSupport.waitFor(() -> grid.getChildCount() > 0);
        assertTrue(TestSupport.screenshot(activity, "main.png").length() > 0);
    }
}
