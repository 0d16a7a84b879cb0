/*
 * Drives ActivityMain against videos that Host puts into the media store, then reads list rows to
 * check filtering, folder and playlist navigation, play highlighting, the storage permission,
 * opening a URI from another app, the volume bar and the settings button. Every test starts from
 * the same five videos, with /m/Hidden ignored and a 30 limit for short clips, so the lists show
 * only Holiday, Birthday and Clip. launch builds and resumes the activity and then lets the main
 * looper run. click idles both before and after a row click so that posted work settles.
 */
package renvania.musicplayer;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import renvania.videopro.videoplayer.pro.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    MainService service;
    ActivityMain main;

    @Before
    public void setUp() {
        service = Host.setUp();
        // Durations are in milliseconds and sizes in bytes: 754000 ms is 12 min 34 s, shown as
        // 12:34, and 5 * 1024 * 1024 bytes is shown as 5 MB.
        Host.addVideo("/m/Movies/Holiday.mp4", 754000, 5 * 1024 * 1024);
        Host.addVideo("/m/Movies/Birthday.mkv", 3725000, 2 * 1024 * 1024);
        Host.addVideo("/m/Camera/Clip.mp4", 45000, 1024 * 1024);
        Host.addVideo("/m/Camera/Short.mp4", 10000, 1024 * 1024);
        Host.addVideo("/m/Hidden/Secret.mp4", 100000, 1024 * 1024);
        service.setIgnoredFolders(new ArrayList<String>(Arrays.asList("/m/Hidden")));
        // Short at 10000 ms falls under the 30 limit, while Clip at 45000 ms stays above it.
        service.setHideClipsShorterThan(30);
    }

    void launch(Intent intent) {
        // The intent is null for a normal launch and an ACTION_VIEW intent when a file is opened
        // from elsewhere.
        main = Robolectric.buildActivity(ActivityMain.class, intent).setup().get();
        idle();
    }

    static void idle() {
        // Advances the main looper clock by 500 ms, so tasks posted with a delay in that window
        // also run, not only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Builds each row fresh from the adapter with no convert view, so the text comes from the
     * adapter's data and not from rows already laid out; each entry is txt1, " / ", then the given
     * column.
     */
    static List<String> rows(ListView list, int id) {
        ArrayList<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.txt1) + " / " + text(row, id));
        }
        return rows;
    }

    void click(ListView list, int position) {
        idle();
        // getChildAt indexes rows that are laid out, so a position matches an adapter index only
        // while the list sits at its top; the first idle lets the list lay out.
        list.getChildAt(position).performClick();
        idle();
    }

    @Test
    public void videosPageHidesIgnoredFoldersAndShortClips() {
        launch(null);
        // 3725000 ms is 1 h 2 min 5 s, shown as 1:02:05.
        assertEquals(Arrays.asList("Holiday / 12:34 | 5 MB | .mp4", "Birthday / 1:02:05 | 2 MB | .mkv", "Clip / 0:45 | 1 MB | .mp4"),
                rows(main.videosList, R.id.txt2));
    }

    @Test
    public void folderClickShowsItsVideosAndBackReturns() {
        launch(null);
        // Folder rows count only visible videos: Movies has two, and Camera has one because Short
        // is hidden, with the singular "video" used for one.
        assertEquals(Arrays.asList("Movies / 2 videos", "Camera / 1 video"), rows(main.foldersList, R.id.txt4));
        // The click on a folder swaps the same list to that folder's videos, whose second column
        // then holds the folder name; back restores the folder rows.
        main.viewPager.setCurrentItem(1);
        click(main.foldersList, 0);
        assertEquals(Arrays.asList("Holiday / Movies", "Birthday / Movies"), rows(main.foldersList, R.id.txt4));
        main.onBackPressed();
        assertEquals(Arrays.asList("Movies / 2 videos", "Camera / 1 video"), rows(main.foldersList, R.id.txt4));
    }

    @Test
    public void videoClickPlaysItsListAndHighlightsTheRow() throws Exception {
        launch(null);
        click(main.videosList, 1);
        // Row 1 is Birthday, the second row inserted, so its media store _ID is 2.
        assertEquals(2, service.getCurrentVideoId());
        View playing = main.videosList.getChildAt(1), other = main.videosList.getChildAt(0);
        int playingColor = main.getResources().getColor(R.color.playingSongColor1);
        assertEquals(playingColor, ((TextView) playing.findViewById(R.id.txt1)).getCurrentTextColor());
        assertEquals(main.getResources().getColor(R.color.songColor1), ((TextView) other.findViewById(R.id.txt1)).getCurrentTextColor());
        // The whole visible videos list becomes the playing list, with the clicked row highlighted
        // there too.
        assertEquals(Arrays.asList("Holiday / Movies", "Birthday / Movies", "Clip / Camera"), rows(main.playingList, R.id.txt4));
        assertEquals(playingColor, ((TextView) main.playingList.getChildAt(1).findViewById(R.id.txt1)).getCurrentTextColor());

        // widprev moves playback to the previous video; the sleep and the idle give the service's
        // update time to reach the activity, so the highlight moves to row 0.
        service.onStartCommand(new Intent().putExtra("widprev", true), 0, 1);
        Thread.sleep(300);
        idle();
        assertEquals(playingColor, ((TextView) main.videosList.getChildAt(0).findViewById(R.id.txt1)).getCurrentTextColor());
    }

    @Test
    public void listsLoadOnceStorageIsGranted() {
        Application app = RuntimeEnvironment.getApplication();
        // With storage denied, the activity requests it and its lists stay empty; once the
        // permission is granted, passing the result back loads the three visible videos.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        launch(null);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, main.videosList.getAdapter().getCount());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(3, main.videosList.getAdapter().getCount());
    }

    @Test
    public void selectedVideosBecomeAPlaylist() throws Exception {
        launch(null);
        // With nothing selected, adding to a playlist creates none.
        main.addToPlaylistClicked(null);
        assertEquals(0, main.playlistsList.getAdapter().getCount());
        // In selection mode row clicks toggle a selection instead of playing, so Holiday (id 1)
        // and Birthday (id 2) get picked.
        main.selectClicked(null);
        click(main.videosList, 0);
        click(main.videosList, 1);
        assertTrue(main.isSelectedId(2));
        main.addToPlaylistClicked(null);
        idle();

        // A playlist is a file under the app's files dir holding one video path per line, and the
        // first one is named Playlist 1; the activity then moves to page 2.
        File file = new File(main.getFilesDir(), ".video_pro/playlists/Playlist 1");
        assertEquals(Arrays.asList("/m/Movies/Holiday.mp4", "/m/Movies/Birthday.mkv"), Files.readAllLines(file.toPath()));
        assertEquals(2, main.viewPager.getCurrentItem());
        assertEquals(Arrays.asList("Playlist 1 / 2 videos"), rows(main.playlistsList, R.id.txt2));
        click(main.playlistsList, 0);
        assertEquals(Arrays.asList("Holiday / Movies", "Birthday / Movies"), rows(main.playlistsList, R.id.txt4));
    }

    @Test
    public void videoFromAnotherAppPlaysFullscreen() {
        // Committed before launch so the activity sees the setting when it handles the view
        // intent.
        RuntimeEnvironment.getApplication().getSharedPreferences("mysettings", 0).edit().putBoolean("open_file_in_fullscreen", true).commit();
        Uri video = Uri.parse("content://downloads/clip.mp4");
        launch(new Intent(Intent.ACTION_VIEW, video));
        assertTrue(service.isPlayingFromUri());
        assertEquals(video, service.getCurrentUri());
        assertEquals(View.GONE, main.headerLayout.getVisibility());
    }

    @Test
    public void volumeBarSetsTheMusicVolume() {
        launch(null);
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        // A move at y = 1, near the top of the vertical bar, sets the music stream to its maximum.
        main.volumeBar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, 1, 0));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void settingsButtonOpensSettings() {
        launch(null);
        main.settingsClicked(null);
        assertEquals(ActivitySettings.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
