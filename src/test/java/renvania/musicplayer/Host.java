package renvania.musicplayer;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import mediastore.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run, which a device does itself: its media store (the stand-in from
 * stubs/), its decoder's durations, the granted storage permission, and MainService created for
 * bindService. Shared by the start and the tests.
 */
final class Host {

    static MainService setUp() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainService service = Robolectric.buildService(MainService.class).create().get();
        // bindService from any screen connects to this very instance, so tests and screens share
        // one service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MainService.class), service.onBind(null));
        return service;
    }

    /** A media store row; a size below 0 is left for the store to read from the file. */
    static void addVideo(String path, long durationMs, long size) {
        Application app = RuntimeEnvironment.getApplication();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, path);
        values.put(MediaStore.Video.Media.DURATION, durationMs);
        // Without SIZE the store fills it from the file's length.
        if (size >= 0) values.put(MediaStore.Video.Media.SIZE, size);
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        // The player shadow matches by data source, so playing this path's file Uri reports the
        // duration with no preparation delay; the int cast wraps durations above 2147483647 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(new File(path))),
                new ShadowMediaPlayer.MediaInfo((int) durationMs, 0));
    }
}
