/*
 * Tests the settings, themes and about screens, the vertical seek bar and
 * ThumbnailLoader.computeColor. launch runs setup on a screen and drains the main looper, and
 * opened reports the class that a screen started. Choices are read back from the "mysettings" and
 * "themesettings" shared preferences.
 */
package renvania.musicplayer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import renvania.videopro.videoplayer.pro.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {

    @Before
    public void setUp() {
        // Grants storage and binds MainService before any screen starts.
        Host.setUp();
    }

    static <T extends Activity> T launch(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static String opened(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Each call takes the next started activity, so the asserts read them in click order; it
        // gives null when nothing was started.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void settingsKeepsFullscreenAndOpensItsScreens() {
        ActivitySettings settings = launch(ActivitySettings.class);
        settings.findViewById(R.id.open_fullscreen_checkbox).performClick();
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("mysettings", 0)
                .getBoolean("open_file_in_fullscreen", false));
        // A second, newly built screen shows the box ticked, so the value comes from the stored
        // preference.
        assertTrue(((CheckBox) launch(ActivitySettings.class).findViewById(R.id.open_fullscreen_checkbox)).isChecked());

        settings.findViewById(R.id.abouttxt).performClick();
        assertEquals(ActivityAbout.class.getName(), opened(settings));
        settings.findViewById(R.id.themestxt).performClick();
        assertEquals(ActivityThemes.class.getName(), opened(settings));
        settings.findViewById(R.id.ignorefolderstxt).performClick();
        assertEquals(ActivityChooseFolders.class.getName(), opened(settings));
        // Feedback opens mail through an ACTION_SENDTO intent with a mailto URI.
        settings.onFeedbackClicked(null);
        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }

    @Test
    public void themeClickStoresItsIndexAndCloses() {
        ActivityThemes themes = launch(ActivityThemes.class);
        themes.grid.getAdapter().getView(1, null, themes.grid).performClick();
        // The default 5 is returned only when nothing is stored; clicking grid position 1 stores 1
        // and finishes the screen.
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("themesettings", 0).getInt("theme", 5));
        assertTrue(themes.isFinishing());
    }

    @Test
    public void customWallpaperIsCopiedDarkenedAndShown() {
        Bitmap white = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        white.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://gallery/picked.png");
        // Lets the screen read the PNG bytes through the content resolver under the picked URI.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));

        ActivityThemes themes = launch(ActivityThemes.class);
        // Keeps the picked image as customwall_org.png and writes a darkened copy as
        // customwall.png at the same 40 px width; white's red of 255 ends below 40, and the theme
        // is stored as -1.
        themes.onActivityResult(888, Activity.RESULT_OK, new Intent().setData(picked));

        String dir = RuntimeEnvironment.getApplication().getFilesDir() + "/.video_pro/";
        assertTrue(new File(dir + "customwall_org.png").exists());
        Bitmap wall = BitmapFactory.decodeFile(dir + "customwall.png");
        assertEquals(40, wall.getWidth());
        assertTrue(Color.red(wall.getPixel(5, 5)) < 40);
        assertEquals(-1, RuntimeEnvironment.getApplication().getSharedPreferences("themesettings", 0).getInt("theme", 5));

        ActivityAbout about = launch(ActivityAbout.class);
        // The about screen then shows the darkened wallpaper as its background image.
        Bitmap shown = ((BitmapDrawable) ((ImageView) about.findViewById(R.id.back_img)).getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
    }

    @Test
    public void aboutShowsTheVersion() {
        ActivityAbout about = launch(ActivityAbout.class);
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.appvertxt)).getText().toString());
    }

    @Test
    public void verticalSeekBarHasItsMaximumAtTheTop() {
        VerticalSeekBar bar = new VerticalSeekBar(RuntimeEnvironment.getApplication(), null);
        bar.setMax(100);
        // The layout gives a height of 200: a touch at y = 2 gives close to the maximum and a
        // touch at y = 200 gives 0, so progress grows upward.
        bar.layout(0, 0, 20, 200);
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 2, 0));
        assertTrue(bar.getProgress() >= 99);
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 200, 0));
        assertEquals(0, bar.getProgress());
    }

    @Test
    public void computeColorGivesADarkBackground() {
        ThumbnailLoader loader = new ThumbnailLoader(RuntimeEnvironment.getApplication(), 1, "", null, null);
        Bitmap solid = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        solid.eraseColor(Color.rgb(200, 100, 50));
        // A solid rgb(200, 100, 50) bitmap yields rgb(80, 52, 20), and a null bitmap yields the
        // gray rgb(96, 96, 96).
        assertEquals(Color.rgb(80, 52, 20), loader.computeColor(solid));
        assertEquals(Color.rgb(96, 96, 96), loader.computeColor(null));
    }
}
