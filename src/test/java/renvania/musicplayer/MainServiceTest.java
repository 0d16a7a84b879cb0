/*
 * Tests MainService and the screens that change its settings, against three videos: one.mp4 with a
 * given size, and two.mkv and three.mp4 whose sizes the store takes from their files. The clip
 * limit is checked both on the shared service and on a freshly built one, so it has to be stored
 * and not only held in memory. The widget and headset tests hand command intents to onStartCommand
 * themselves, as the platform would for a started service. Those tests then read the player's
 * state and the current video id.
 */
package renvania.musicplayer;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimerTask;

import renvania.videopro.videoplayer.pro.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainServiceTest {

    Application app;
    MainService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        service = Host.setUp();
        Host.addVideo("/m/B/one.mp4", 65000, 3 * 1024 * 1024);
        // A size of -1 leaves SIZE to the store, which takes the file's length.
        Host.addVideo("/m/a/two.mkv", 5000, -1);
        Host.addVideo("/m/B/three.mp4", 90000, -1);
    }

    static void idle() {
        // Runs only the tasks already due, unlike the timed idle in ActivityMainTest.
        shadowOf(Looper.getMainLooper()).idle();
    }

    Intent extra(String name) {
        // Widget and headset commands arrive as a boolean extra named after the action.
        return new Intent(app, MainService.class).putExtra(name, true);
    }

    @Test
    public void hideClipsDialogSetsTheServiceValue() {
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        idle();
        settings.findViewById(R.id.hideclipstxt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.seconds_60).performClick();
        assertEquals(60, service.getHideClipsShorterThan());
        assertEquals(60, Robolectric.buildService(MainService.class).create().get().getHideClipsShorterThan());
    }

    static View row(ActivityChooseFolders screen, int i) {
        return screen.listView.getAdapter().getView(i, null, screen.listView);
    }

    @Test
    public void chooseFoldersListsEachFolderOnceAndSavesTheUnticked() {
        // Folders are listed once each even though /m/B holds two videos; a ticked box means
        // shown, so the ignored /m/a is unticked, and "a" comes before "B" although B's video was
        // inserted first.
        service.setIgnoredFolders(new ArrayList<String>(Arrays.asList("/m/a")));
        ActivityController<ActivityChooseFolders> controller = Robolectric.buildActivity(ActivityChooseFolders.class).setup();
        idle();
        ActivityChooseFolders screen = controller.get();
        assertEquals(2, screen.listView.getAdapter().getCount());
        assertEquals("a", ((TextView) row(screen, 0).findViewById(R.id.txt1)).getText().toString());
        assertFalse(((CheckBox) row(screen, 0).findViewById(R.id.checkbox)).isChecked());
        assertEquals("B", ((TextView) row(screen, 1).findViewById(R.id.txt1)).getText().toString());
        assertTrue(((CheckBox) row(screen, 1).findViewById(R.id.checkbox)).isChecked());

        // A click toggles the tick, and the choice reaches the service only on pause: after the
        // first pause both folders are ignored, and after two more clicks and a pause neither is.
        row(screen, 1).performClick();
        controller.pause();
        assertTrue(service.isIgnoredFolderName("/m/B"));
        assertTrue(service.isIgnoredFolderName("/m/a"));
        controller.resume();
        row(screen, 1).performClick();
        row(screen, 0).performClick();
        controller.pause();
        assertFalse(service.isIgnoredFolderName("/m/B"));
        assertFalse(service.isIgnoredFolderName("/m/a"));

        controller.stop().destroy();
        // After destroy the screen's Timer is cancelled, so java.util.Timer refuses any new task
        // with IllegalStateException.
        assertThrows(IllegalStateException.class, () -> screen.timer.schedule(new TimerTask() {
            public void run() {
            }
        }, 1));
    }

    @Test
    public void widgetButtonsDrivePlayback() {
        // Adding a widget makes it start the service with the widgetfilldetails extra.
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(Widget1.class, R.layout.layout_widget_1);
        Intent fill = shadowOf(app).getNextStartedService();
        assertTrue(fill.getBooleanExtra("widgetfilldetails", false));

        ArrayList<VideoItem> videos = service.getAllVideos();
        service.playVideos(videos, 0);

        // From index 0, two nexts reach index 2; a third next at the end stops playback and keeps
        // the last video while repeat is off.
        service.onStartCommand(extra("widnext"), 0, 2);
        service.onStartCommand(extra("widnext"), 0, 3);
        assertEquals(videos.get(2).getId(), service.getCurrentVideoId());
        service.onStartCommand(extra("widnext"), 0, 4);
        assertFalse(service.player.isPlaying());
        assertEquals(videos.get(2).getId(), service.getCurrentVideoId());

        // With repeat on, next from index 2 wraps to index 0 and plays, and prev from index 0
        // wraps back to index 2.
        service.onStartCommand(extra("widrepeat"), 0, 5);
        service.onStartCommand(extra("widnext"), 0, 6);
        assertEquals(videos.get(0).getId(), service.getCurrentVideoId());
        assertTrue(service.player.isPlaying());
        service.onStartCommand(extra("widprev"), 0, 7);
        assertEquals(videos.get(2).getId(), service.getCurrentVideoId());

        // widpause toggles: the first pauses and the second resumes.
        service.onStartCommand(extra("widpause"), 0, 8);
        assertFalse(service.player.isPlaying());
        service.onStartCommand(extra("widpause"), 0, 9);
        assertTrue(service.player.isPlaying());

        // With shuffle on, next has to land on a video other than the current one.
        service.onStartCommand(extra("widshuffle"), 0, 10);
        long before = service.getCurrentVideoId();
        service.onStartCommand(extra("widnext"), 0, 11);
        assertNotEquals(before, service.getCurrentVideoId());
    }

    @Test
    public void headsetPausesAndResumesOnlyWhenAsked() {
        SharedPreferences settings = app.getSharedPreferences("mysettings", 0);
        service.playVideos(service.getAllVideos(), 0);
        // A plug broadcast makes the receiver start the service with a command intent, which the
        // test passes to onStartCommand; state 0 is an unplug and pauses, state 1 is a plug and
        // resumes.
        settings.edit().putBoolean("pauseonheadphones", true).putBoolean("resumeonheadphones", true).commit();

        app.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 0));
        idle();
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        assertFalse(service.player.isPlaying());

        app.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 1));
        idle();
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        assertTrue(service.player.isPlaying());

        settings.edit().putBoolean("pauseonheadphones", false).commit();
        app.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 0));
        idle();
        // With pause on unplug turned off, an unplug starts no service at all.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void getAllVideosMapsTheMediaStoreAndMakesThumbnails() throws Exception {
        // Metadata and a frame are registered for one.mp4 only, at half its duration in
        // microseconds: 65000 ms * 1000 / 2 is 32500000 µs.
        Bitmap frame = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        ShadowMediaMetadataRetriever.addMetadata("/m/B/one.mp4", MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "8");
        ShadowMediaMetadataRetriever.addMetadata("/m/B/one.mp4", MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "6");
        ShadowMediaMetadataRetriever.addMetadata("/m/B/one.mp4", MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        ShadowMediaMetadataRetriever.addFrame("/m/B/one.mp4", 65000 * 1000L / 2, frame);

        // Index 0 is the first row inserted, with _ID 1; the title drops the extension and the
        // subtitle is the parent folder's name.
        VideoItem one = service.getAllVideos().get(0);
        assertEquals(1, one.getId());
        assertEquals("one", one.getTitle());
        assertEquals("one.mp4", one.getName());
        assertEquals("/m/B/one.mp4", one.getPath());
        assertEquals(65000, one.getDuration());
        assertEquals(3 * 1024 * 1024, one.getSize());
        assertEquals("B", one.getSubtitle());

        File thumbnail = new File(app.getFilesDir(), ".video_pro/thumbnails/one");
        // The thumbnail is written off the test thread, so the test polls up to 50 times every 100
        // ms, about 5 s.
        for (int i = 0; i < 50 && !thumbnail.exists(); i++) Thread.sleep(100);
        assertTrue(thumbnail.exists());
        // No frame was registered for two, so no thumbnail file appears for it.
        assertFalse(new File(app.getFilesDir(), ".video_pro/thumbnails/two").exists());
    }
}
