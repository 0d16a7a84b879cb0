/*
 * Owns the MediaPlayer and the playing queue, and shows every state change in the foreground
 * notification and in both home-screen widgets through changed. A screen binds, passes its
 * SurfaceHolder with setDisplay, then starts playback with playVideos (a queue plus an index) or
 * playUri; start resets and prepares the player on the calling thread, and completion moves on
 * through next. Widget buttons and headset pause or play arrive as boolean extras on start
 * intents. Settings are kept in the "mysettings" preferences through one editor, and getAllVideos
 * reads the media store for the screens to filter.
 */
package renvania.musicplayer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.widget.RemoteViews;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;

import renvania.videopro.videoplayer.pro.R;

/**
 * Plays the videos, keeps the settings the screens change, and answers the widgets and the
 * headset receiver. Every screen starts it and binds to it.
 */
public class MainService extends Service implements MediaPlayer.OnCompletionListener {

    public class LocalBinder extends Binder {
        /**
         * Hands out the service object itself, which only works for clients in the same process.
         */
        public MainService getService() {
            return MainService.this;
        }
    }

    private final IBinder binder = new LocalBinder();

    SharedPreferences settings;
    SharedPreferences.Editor editor;
    HeadsetReceiver headsetReceiver;
    MediaPlayer player;
    SurfaceHolder display;
    /**
     * Replaced wholesale by playVideos; ActivityMain holds this same object through
     * getPlayingVideos.
     */
    ArrayList<VideoItem> playingVideos = new ArrayList<VideoItem>();
    /**
     * Stays -1 until a queue video plays and is reset to -1 during URI playback; next, previous
     * and resume check it.
     */
    int currentIndex = -1;
    long currentVideoId = -1;
    Uri currentUri = Uri.parse("one://one");
    /**
     * shuffle and repeat are kept only in memory and reset when the service is created again.
     */
    boolean playingFromUri = false, shuffle = false, repeat = false;
    long startTime;
    String thumbnailDir;
    Random random = new Random();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startTime = System.currentTimeMillis();
        // ActivityThemes writes its wallpapers to .video_pro/ and the lists read thumbnails/.
        thumbnailDir = getFilesDir().getPath() + "/.video_pro/thumbnails/";
        // ActivityMain's custom wallpaper and playlists also live under .video_pro/.
        new File(thumbnailDir).mkdirs();

        settings = getSharedPreferences("mysettings", MODE_PRIVATE);
        editor = settings.edit();
        // commit writes synchronously, so the running flag is stored before the service goes on.
        editor.putBoolean("servicerunning", true);
        editor.commit();

        // ACTION_HEADSET_PLUG reaches only receivers registered at run time.
        headsetReceiver = new HeadsetReceiver();
        registerReceiver(headsetReceiver, new IntentFilter(AudioManager.ACTION_HEADSET_PLUG));

        player = new MediaPlayer();
        player.setOnCompletionListener(this);
        // Calls startForeground, which Android 8 and later require soon after
        // startForegroundService.
        showNotification();
    }

    @Override
    public void onDestroy() {
        editor.putBoolean("servicerunning", false);
        editor.commit();
        try {
            unregisterReceiver(headsetReceiver);
        } catch (Exception e) {
        }
        player.release();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Several flags in one intent all take effect, in the order below.
        if (intent != null) {
            if (intent.getBooleanExtra("widprev", false)) previous();
            if (intent.getBooleanExtra("widnext", false)) next();
            if (intent.getBooleanExtra("widpause", false)) {
                if (player.isPlaying()) pause();
                else resume();
            }
            if (intent.getBooleanExtra("widshuffle", false)) {
                shuffle = !shuffle;
                changed();
            }
            if (intent.getBooleanExtra("widrepeat", false)) {
                repeat = !repeat;
                changed();
            }
            if (intent.getBooleanExtra("headphonespause", false)) pause();
            if (intent.getBooleanExtra("headphonesplay", false)) resume();
            if (intent.getBooleanExtra("widgetfilldetails", false)) {
                fillWidget1();
            }
            if (intent.getBooleanExtra("widgetfilldetails2", false)) {
                fillWidget2();
            }
        }
        // With START_STICKY the system recreates the service after killing it and may deliver a
        // null intent, which the check above skips.
        return START_STICKY;
    }

    /**
     * Every video the media store lists, ignored folders and short clips included; the screens
     * filter. Missing thumbnails are made on a background thread.
     */
    public ArrayList<VideoItem> getAllVideos() {
        ArrayList<VideoItem> videos = new ArrayList<VideoItem>();
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE};
        try (Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(3);
                // Columns are read by their position in projection; the subtitle is the name of
                // the file's parent folder.
                videos.add(new VideoItem(cursor.getLong(0), cursor.getString(1), cursor.getString(2), path,
                        cursor.getLong(4), cursor.getLong(5), new File(path).getParentFile().getName()));
            }
        } catch (Exception e) {
        }
        // The thumbnail thread gets its own copy of the list.
        new VideoListThread(new ArrayList<VideoItem>(videos), thumbnailDir).start();
        return videos;
    }

    public int getHideClipsShorterThan() {
        // In seconds, 0 by default.
        return settings.getInt("hideclipsshorterthan", 0);
    }

    public void setHideClipsShorterThan(int seconds) {
        editor.putInt("hideclipsshorterthan", seconds);
        editor.commit();
    }

    public void setIgnoredFolders(ArrayList<String> folders) {
        // Stored as a set, so order and duplicates are lost; entries match only exact full parent
        // paths in isIgnoredFolderName.
        editor.putStringSet("ignoredfolders", new HashSet<String>(folders));
        editor.commit();
    }

    public boolean isIgnoredFolderName(String path) {
        return settings.getStringSet("ignoredfolders", new HashSet<String>()).contains(path);
    }

    public int getServiceSeconds() {
        // Whole seconds since onCreate, rounded down.
        return (int) ((System.currentTimeMillis() - startTime) / 1000);
    }

    public long getCurrentVideoId() {
        return currentVideoId;
    }

    public Uri getCurrentUri() {
        return currentUri;
    }

    public boolean isPlayingFromUri() {
        return playingFromUri;
    }

    public ArrayList<VideoItem> getPlayingVideos() {
        // The live queue, not a copy.
        return playingVideos;
    }

    public void setDisplay(SurfaceHolder holder) {
        display = holder;
        try {
            player.setDisplay(holder);
        } catch (Exception e) {
        }
    }

    public void playVideos(ArrayList<VideoItem> list, int index) {
        // The caller's list becomes the queue itself, so its index must lie within it.
        playingVideos = list;
        play(index);
    }

    public void playUri(Uri uri) {
        // Clearing index and id makes next and previous do nothing and leaves no list row marked
        // current.
        playingFromUri = true;
        currentIndex = -1;
        currentVideoId = -1;
        start(uri);
    }

    void play(int index) {
        playingFromUri = false;
        currentIndex = index;
        // Throws when index is outside the queue.
        currentVideoId = playingVideos.get(index).getId();
        start(Uri.fromFile(new File(playingVideos.get(index).getPath())));
    }

    void start(Uri uri) {
        currentUri = uri;
        try {
            // reset brings the player back to idle from any state so it can take a new source, and
            // prepare blocks until it can start.
            player.reset();
            player.setDataSource(this, uri);
            // A display set since the last reset is attached again before prepare.
            if (display != null) player.setDisplay(display);
            player.prepare();
            player.start();
        } catch (Exception e) {
        }
        // Runs even when the source fails, so the notification and widgets show the new title.
        changed();
    }

    /**
     * Shuffle picks a random other video; otherwise the following one, the first after the last
     * with repeat on, and a stop after the last without it.
     */
    public void next() {
        // Example with five videos at index 4: with shuffle off and repeat on it plays index 0;
        // with repeat off it pauses.
        if (playingFromUri || currentIndex < 0) return;
        // Needs at least two videos, or the loop could never pick a different index.
        if (shuffle && playingVideos.size() > 1) {
            int index;
            do {
                index = random.nextInt(playingVideos.size());
            } while (index == currentIndex);
            play(index);
        } else if (currentIndex + 1 < playingVideos.size()) {
            play(currentIndex + 1);
        } else if (repeat) {
            play(0);
        } else {
            pause();
        }
    }

    public void previous() {
        if (playingFromUri || currentIndex < 0) return;
        // At the first video it wraps to the last only with repeat on, and otherwise does nothing.
        if (currentIndex > 0) {
            play(currentIndex - 1);
        } else if (repeat) {
            play(playingVideos.size() - 1);
        }
    }

    void pause() {
        try {
            if (player.isPlaying()) player.pause();
        } catch (Exception e) {
        }
        changed();
    }

    void resume() {
        try {
            // Nothing is started before any queue video or URI has been played.
            if (currentIndex >= 0 || playingFromUri) player.start();
        } catch (Exception e) {
        }
        changed();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Reaching the end of a video moves on by the same rules as the next button.
        next();
    }

    String currentTitle() {
        // URI playback shows the URI's last path segment, and an empty state shows the app name.
        if (playingFromUri) return currentUri.getLastPathSegment();
        if (currentIndex >= 0) return playingVideos.get(currentIndex).getTitle();
        return getString(R.string.app_name);
    }

    void changed() {
        showNotification();
        fillWidget1();
        fillWidget2();
    }

    void fillWidget1() {
        fillWidget(Widget1.class, R.layout.layout_widget_1, R.id.widtitle, R.id.widpause, R.id.widshuffle, R.id.widrepeat);
    }

    void fillWidget2() {
        fillWidget(Widget2.class, R.layout.layout_widget_2, R.id.wid2title, R.id.wid2pause, R.id.wid2shuffle, R.id.wid2repeat);
    }

    /**
     * A partial update, so the click intents that the widget set in onUpdate stay.
     */
    void fillWidget(Class<?> provider, int layout, int title, int pause, int shuffleButton, int repeatButton) {
        try {
            RemoteViews views = new RemoteViews(getPackageName(), layout);
            views.setTextViewText(title, currentTitle());
            views.setTextViewText(pause, getString(player.isPlaying() ? R.string.pause : R.string.play));
            views.setTextColor(shuffleButton, getResources().getColor(shuffle ? R.color.playingSongColor1 : R.color.songColor3));
            views.setTextColor(repeatButton, getResources().getColor(repeat ? R.color.playingSongColor1 : R.color.songColor3));
            AppWidgetManager manager = AppWidgetManager.getInstance(this);
            // Updates every placed instance of the provider at once; with none placed the id array
            // is empty and nothing changes.
            manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(new ComponentName(this, provider)), views);
        } catch (Exception e) {
        }
    }

    void showNotification() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists changes nothing, so this can run on every
            // change.
            NotificationChannel channel = new NotificationChannel("playback", getString(R.string.playing), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            builder = new Notification.Builder(this, "playback");
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(android.R.drawable.ic_media_play).setContentTitle(currentTitle());
        // The same id each time replaces the one notification instead of adding more.
        startForeground(1, builder.build());
    }
}
