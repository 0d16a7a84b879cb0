/*
 * Runs ActivityMain once under Robolectric with the videos listed in the file named by the videos
 * system property, prints every page's rows and saves a screenshot. main runs the run method
 * through JUnitCore so that the Robolectric runner sets up the Android environment. It prints each
 * failure's trace and exits with 0 only when run succeeded.
 */
package renvania.musicplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import renvania.videopro.videoplayer.pro.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs ActivityMain under Robolectric, its host here, with the videos of the file named
 * by -Dvideos (one "path,duration in ms" a line); prints each page's rows and writes
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        // Request.method selects run alone as the one test to execute.
        Result result = new JUnitCore().run(Request.method(Start.class, "run"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Returns an empty text when a row lacks the view, since pages use different row layouts.
     */
    static CharSequence text(View row, int id) {
        TextView view = row.findViewById(id);
        return view != null ? view.getText() : "";
    }

    @Test
    public void run() throws Exception {
        Host.setUp();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("videos")))) {
            // A line that does not split into exactly two parts is skipped; "/m/a.mp4, 60000"
            // gives path "/m/a.mp4" and 60000 ms, and -1 leaves the size to the store.
            String[] parts = line.split(",");
            if (parts.length == 2) Host.addVideo(parts[0].trim(), Long.parseLong(parts[1].trim()), -1);
        }
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Assumes four pages, each page view being a ListView.
        for (int page = 0; page < 4; page++) {
            System.out.println("== " + activity.pagerAdapter.getPageTitle(page));
            ListView list = (ListView) activity.getPageView(page);
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                View row = adapter.getView(i, null, list);
                System.out.println("  " + text(row, R.id.txt1) + "  |  " + text(row, R.id.txt2) + "  |  " + text(row, R.id.txt4));
            }
        }

        // The sleep and the idle let background work post its results before the decor view is
        // drawn into a bitmap of its own size.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }
}
