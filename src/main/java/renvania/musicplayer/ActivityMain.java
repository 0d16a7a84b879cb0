/*
 * Builds the main screen and keeps its four list pages in step with MainService. onStart starts
 * and binds the service. When it connects, the surface is handed over for video output, an
 * incoming ACTION_VIEW video is played, and loadLists pulls videos, folders, playlists and the
 * playing list. refreshLists then puts fresh adapters on the pages. Row clicks arrive through
 * videoClicked, folderClicked and playlistClicked, which change the open folder, the open playlist
 * or the selection, then redraw. A 100 ms timer polls the service's current video id to move the
 * highlight, and onResume reapplies the theme, recreating the screen when it changed.
 */
package renvania.musicplayer;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import renvania.videopro.videoplayer.pro.R;

/**
 * Main screen: the video surface, the volume bar and four pages (videos, folders, playlists and
 * the playing list), filled from MainService each time it connects.
 */
public class ActivityMain extends AppCompatActivity {

    /**
     * Read for the "theme" index in onCreate and on every applyTheme.
     */
    SharedPreferences themeSettings;

    /**
     * The same "mysettings" file the service writes; here it is only read for the
     * open-file-in-fullscreen flag.
     */
    SharedPreferences mySettings;

    LinearLayout rootLayout;
    LinearLayout headerLayout;
    ImageView backImage;
    TextView headerText;
    SurfaceView surfaceView;
    VerticalSeekBar volumeBar;
    AudioManager audioManager;

    /**
     * Each page is a standalone ListView inflated once in onCreate and handed to the pager by
     * getPageView, so the same four views serve the whole life of the screen.
     */
    ListView videosList, foldersList, playlistsList, playingList;
    /**
     * Media-store videos after the ignored-folder and short-clip filters; folders, folderVideos
     * and the playlists are all built from this list, so a filtered-out video appears on none of
     * those pages.
     */
    ArrayList<VideoItem> videos = new ArrayList<VideoItem>();
    ArrayList<VideoFolder> folders = new ArrayList<VideoFolder>();
    ArrayList<Playlist> playlists = new ArrayList<Playlist>();
    /**
     * The service's own queue object, fetched again after each play and each change of current
     * video.
     */
    ArrayList<VideoItem> playing = new ArrayList<VideoItem>();
    /**
     * The videos of openFolder, rebuilt by folderClicked and shown on the folders page while
     * openFolder is set.
     */
    ArrayList<VideoItem> folderVideos = new ArrayList<VideoItem>();
    /**
     * When null, the page shows the list of playlists (or folders); when set, it shows that one's
     * videos instead.
     */
    Playlist openPlaylist;
    String openFolder;

    /**
     * While selecting, a click on a video row toggles its id in selectedIds instead of playing it.
     */
    boolean selecting = false;
    ArrayList<Long> selectedIds = new ArrayList<Long>();

    MainService service;
    /**
     * Set from bindService's result in onStart and again on connection, cleared in onStop and on
     * disconnect.
     */
    boolean bound = false;
    boolean uriPlayed = false;

    Intent serviceIntent;

    MainPagerAdapter pagerAdapter;
    LayoutInflater inflater;
    ViewPager viewPager;
    /**
     * theme is the stored index; currentTheme is the one this instance was built with, so
     * applyTheme recreates only on a change.
     */
    int theme = 0;
    int currentTheme = 0;

    /**
     * Last current-video id taken from the service, -1 before any; the refresh timer redraws only
     * when the service's id differs from it.
     */
    long currentId = -1;

    /**
     * One file per playlist, read as one video path per line, with the file name as the playlist
     * name.
     */
    String playlistDir;

    Timer timer;
    Handler handler;
    TimerTask refreshTask;

    /**
     * Indexed by the stored theme; -1 selects a custom image file, and any other out-of-range
     * value falls back to entry 0.
     */
    int[] wallpapers = {
            R.drawable.z_theme_bk_default,
            R.drawable.z_theme_bk_default
    };

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            try {
                MainService.LocalBinder localBinder = (MainService.LocalBinder) binder;
                service = localBinder.getService();
                // The surface is passed on each connection so the service draws video on this
                // screen's view.
                service.setDisplay(surfaceView.getHolder());
            } catch (Exception ex) {
            }
            bound = true;

            // A video opened from another app plays once, not on every reconnect.
            if (Intent.ACTION_VIEW.equals(getIntent().getAction()) && getIntent().getData() != null && !uriPlayed) {
                uriPlayed = true;
                service.playUri(getIntent().getData());
            }
            // Without the storage permission the lists keep their current contents (empty at
            // first); onRequestPermissionsResult loads them once it is granted.
            if (hasStoragePermission()) {
                loadLists();
            }
            // Runs even without the permission, so every page always gets an adapter.
            refreshLists();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            bound = false;
        }
    };

    /**
     * Positions 0 to 3 map to the pager's four pages; any position above 2 gets the playing page.
     */
    public View getPageView(int position) {
        if (position == 0) {
            return videosList;
        } else if (position == 1) {
            return foldersList;
        } else if (position == 2) {
            return playlistsList;
        } else {
            return playingList;
        }
    }

    /**
     * Serves the four fixed ListViews rather than building views per call; each view is its own
     * key object, added in instantiateItem and removed in destroyItem.
     */
    public class MainPagerAdapter extends PagerAdapter {
        int[] titles = {R.string.all_videos, R.string.folders, R.string.playlists, R.string.playing};

        @Override
        public int getCount() {
            // Has to agree with the length of titles and with the positions getPageView knows.
            return 4;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = getPageView(position);
            container.addView(v, 0);
            return v;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(titles[position]);
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            // Holds because instantiateItem returns the view itself as the key.
            return v == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    boolean hasStoragePermission() {
        // Before Android 6 permissions are granted at install time, so only newer versions need
        // the run-time check.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is not checked; the first result is taken as the storage answer, and
        // without a binding the lists wait for onServiceConnected.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && bound) {
            loadLists();
            refreshLists();
        }
    }

    /**
     * The videos less ignored folders and short clips, their folders, the saved playlists and the
     * service's playing list.
     */
    public void loadLists() {
        try {
            videos = new ArrayList<VideoItem>();
            // The setting is in seconds and durations in ms: a setting of 5 gives 5000, so a 4999
            // ms clip is left out.
            long shortest = service.getHideClipsShorterThan() * 1000L;
            for (VideoItem v : service.getAllVideos()) {
                // Ignored folders are matched on the full parent path, exactly as stored by
                // setIgnoredFolders.
                if (!service.isIgnoredFolderName(new File(v.getPath()).getParent())
                        && v.getDuration() >= shortest) {
                    videos.add(v);
                }
            }

            // Folders appear in the order their first video is met; each video joins the folder
            // whose path equals its parent, found by a linear scan.
            folders = new ArrayList<VideoFolder>();
            for (VideoItem v : videos) {
                String path = new File(v.getPath()).getParent();
                VideoFolder folder = null;
                for (VideoFolder f : folders) {
                    if (f.getPath().equals(path)) folder = f;
                }
                if (folder == null) {
                    folder = new VideoFolder(new File(path).getName(), path);
                    folders.add(folder);
                }
                folder.addVideo(v);
            }

            // Runs after videos is rebuilt, because playlist entries are resolved against the
            // filtered list.
            loadPlaylists();
            playing = service.getPlayingVideos();
            currentId = service.getCurrentVideoId();
        } catch (Exception ex) {
        }
    }

    void loadPlaylists() {
        // Files are sorted by path, so playlists show in name order. Each line that equals a
        // filtered video's path adds that video, lines with no match are dropped, and a path
        // listed twice adds its video twice.
        playlists = new ArrayList<Playlist>();
        File[] files = new File(playlistDir).listFiles();
        // listFiles gives null when the folder does not exist yet, which leaves no playlists.
        if (files == null) return;
        Arrays.sort(files);
        for (File file : files) {
            ArrayList<VideoItem> list = new ArrayList<VideoItem>();
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    for (VideoItem v : videos) {
                        if (v.getPath().equals(line)) list.add(v);
                    }
                }
            } catch (Exception ex) {
            }
            // A file that fails partway still becomes a playlist holding the lines read before the
            // failure.
            playlists.add(new Playlist(file.getName(), file.getPath(), list));
        }
    }

    /**
     * New adapters on every page, so every row is drawn again from the current lists.
     */
    public void refreshLists() {
        try {
            if (selecting) {
                videosList.setAdapter(new VideoSelectionAdapter(this, videos));
            } else {
                videosList.setAdapter(new VideoAdapter(this, videos));
            }
            if (openFolder == null) {
                foldersList.setAdapter(new FolderAdapter(this, folders));
            } else {
                foldersList.setAdapter(new VideoListAdapter(this, folderVideos));
            }
            if (openPlaylist == null) {
                playlistsList.setAdapter(new PlaylistAdapter(this, playlists));
            } else {
                playlistsList.setAdapter(new VideoListAdapter(this, openPlaylist.getVideos()));
            }
            playingList.setAdapter(new PlayingVideoAdapter(this, playing));
        } catch (Exception ex) {
        }
    }

    public boolean isCurrentItem(long id) {
        try {
            // Reads the service's id directly rather than currentId, and answers false while
            // unbound.
            return bound && id == service.getCurrentVideoId();
        } catch (Exception ex) {
            return false;
        }
    }

    public boolean isSelectedId(long id) {
        return selectedIds.contains(id);
    }

    /**
     * The list the clicked row belongs to is the one its page shows.
     */
    public void videoClicked(View v) {
        try {
            // Each row's tag is a ViewHolder that carries its video id.
            long id = ((ViewHolder) v.getTag()).id;
            if (selecting) {
                if (selectedIds.contains(id)) {
                    // id is boxed to Long, so this is remove(Object), taking out the value rather
                    // than an index.
                    selectedIds.remove(id);
                } else {
                    selectedIds.add(id);
                }
                refreshLists();
                return;
            }
            // The row's parent is the ListView holding it, which tells which page was clicked; any
            // other parent counts as the all-videos page.
            View list = (View) v.getParent();
            ArrayList<VideoItem> shown = videos;
            if (list == foldersList) {
                shown = folderVideos;
            } else if (list == playlistsList) {
                shown = openPlaylist.getVideos();
            } else if (list == playingList) {
                shown = playing;
            }
            for (int i = 0; i < shown.size(); i++) {
                if (shown.get(i).getId() == id) {
                    // The service gets a copy, so later rebuilding of this page's list leaves the
                    // queue alone; an id not found in the list starts nothing.
                    service.playVideos(new ArrayList<VideoItem>(shown), i);
                    break;
                }
            }
            playing = service.getPlayingVideos();
            currentId = service.getCurrentVideoId();
            refreshLists();
        } catch (Exception ex) {
        }
    }

    public void folderClicked(View v) {
        try {
            // The folder row's tag carries the folder's full path, compared below with each
            // video's parent path.
            openFolder = ((ViewHolder) v.getTag()).path;
            folderVideos = new ArrayList<VideoItem>();
            for (VideoItem video : videos) {
                if (new File(video.getPath()).getParent().equals(openFolder)) folderVideos.add(video);
            }
            refreshLists();
        } catch (Exception ex) {
        }
    }

    public void playlistClicked(View v) {
        try {
            // Playlists are found by their name, which is the file name.
            String name = ((ViewHolder) v.getTag()).name;
            for (Playlist p : playlists) {
                if (p.getName().equals(name)) openPlaylist = p;
            }
            refreshLists();
        } catch (Exception ex) {
        }
    }

    public void selectClicked(View v) {
        // Both entering and leaving start with nothing selected; onBackPressed calls this with a
        // null view to leave.
        selecting = !selecting;
        selectedIds.clear();
        refreshLists();
    }

    /**
     * Saves the selected videos as "Playlist N", the first N not taken, and shows the playlists.
     */
    public void addToPlaylistClicked(View v) {
        if (selectedIds.isEmpty()) return;
        try {
            ArrayList<String> paths = new ArrayList<String>();
            // Paths follow the order of the videos list, not the order in which rows were
            // selected.
            for (VideoItem video : videos) {
                if (selectedIds.contains(video.getId())) paths.add(video.getPath());
            }
            // Example: with "Playlist 1" and "Playlist 2" present, n stops at 3 and the new file
            // is "Playlist 3".
            int n = 1;
            while (new File(playlistDir, getString(R.string.playlist) + " " + n).exists()) {
                n++;
            }
            StringListThread writer = new StringListThread(paths, playlistDir, getString(R.string.playlist) + " " + n);
            writer.start();
            // Waiting for the writer thread ensures the new file exists before loadPlaylists reads
            // the folder.
            writer.join();
            selecting = false;
            selectedIds.clear();
            openPlaylist = null;
            loadPlaylists();
            refreshLists();
            // Page 2 is the playlists page.
            viewPager.setCurrentItem(2);
        } catch (Exception ex) {
        }
    }

    public void settingsClicked(View v) {
        try {
            Intent intent = new Intent(getApplicationContext(), ActivitySettings.class);
            startActivity(intent);
        } catch (Exception ex) {
        }
    }

    public void applyTheme() {
        try {
            // Defaults to 1 when nothing has been stored.
            theme = themeSettings.getInt("theme", 1);

            if (theme >= 0 && theme < wallpapers.length) {
                backImage.setImageResource(wallpapers[theme]);
            } else if (theme == -1) {
                // When the custom image file is absent, the image already shown is kept.
                File f = new File(getFilesDir().getPath() + "/.video_pro/customwall.png");
                if (f.exists()) {
                    Bitmap bm = BitmapFactory.decodeFile(f.getAbsolutePath());
                    Drawable d = new BitmapDrawable(bm);

                    backImage.setImageDrawable(d);
                }
            } else {
                backImage.setImageResource(wallpapers[0]);
            }

            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);

            // recreate runs onCreate again, which records the stored theme as currentTheme, so the
            // next applyTheme does not recreate again.
            if (currentTheme != theme) {
                currentTheme = theme;
                recreate();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Back returns an open folder or playlist page to its list, then leaves selection, then the
     * screen.
     */
    @Override
    public void onBackPressed() {
        // Page 1 is folders and page 2 is playlists.
        if (viewPager.getCurrentItem() == 1 && openFolder != null) {
            openFolder = null;
            refreshLists();
        } else if (viewPager.getCurrentItem() == 2 && openPlaylist != null) {
            openPlaylist = null;
            refreshLists();
        } else if (selecting) {
            selectClicked(null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        rootLayout = findViewById(R.id.root);
        headerLayout = findViewById(R.id.header);
        backImage = findViewById(R.id.back_img);
        headerText = findViewById(R.id.headertxt);
        surfaceView = findViewById(R.id.surface);
        volumeBar = findViewById(R.id.volumebar);
        inflater = LayoutInflater.from(this);
        // Inflated without a parent because the pager adds each one itself in instantiateItem.
        videosList = (ListView) inflater.inflate(R.layout.listview, null);
        foldersList = (ListView) inflater.inflate(R.layout.listview, null);
        playlistsList = (ListView) inflater.inflate(R.layout.listview, null);
        playingList = (ListView) inflater.inflate(R.layout.listview, null);
        // This pager lays its pages out from its top, under the title strip, so they start below it.
        int stripHeight = (int) (32 * getResources().getDisplayMetrics().density);
        for (View page : new View[]{videosList, foldersList, playlistsList, playingList}) {
            page.setPadding(0, stripHeight, 0, 0);
        }
        viewPager = findViewById(R.id.viewpager);
        pagerAdapter = new MainPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 keeps all four pages attached from any page, so swiping never removes and
        // re-adds them.
        viewPager.setOffscreenPageLimit(3);
        playlistDir = getFilesDir().getPath() + "/.video_pro/playlists/";

        try {
            themeSettings = getApplicationContext().getSharedPreferences("themesettings", Context.MODE_PRIVATE);

            // currentTheme starts equal to the stored theme, so the first onResume does not
            // recreate the screen.
            theme = themeSettings.getInt("theme", 1);
            currentTheme = theme;

            mySettings = getApplicationContext().getSharedPreferences("mysettings", Context.MODE_PRIVATE);
        } catch (Exception ex) {
        }

        // A video from another app may fill the screen: no status bar, header or pages.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction()) && mySettings.getBoolean("open_file_in_fullscreen", false)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            headerLayout.setVisibility(View.GONE);
            ((View) viewPager.getParent()).setVisibility(View.GONE);
        }

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The bar's range is the music stream's own volume steps, starting at the current level.
        volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // With flags 0 the volume changes without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        if (!hasStoragePermission()) {
            // Request code 1; the answer arrives in onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }

        // The timer thread cannot touch views, so each tick posts its work to this handler, made
        // on the main thread.
        timer = new Timer();
        handler = new Handler();
        refreshTask = new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        // The highlight follows playback: redraw when the current video changes.
                        try {
                            if (bound && currentId != service.getCurrentVideoId()) {
                                currentId = service.getCurrentVideoId();
                                playing = service.getPlayingVideos();
                                refreshLists();
                            }
                        } catch (Exception ex) {
                        }
                    }
                });
            }
        };
        // The first tick runs after 10 ms, then one every 100 ms until onDestroy cancels the
        // timer.
        timer.schedule(refreshTask, 10L, 100L);
    }

    @Override
    public void onDestroy() {
        try {
            timer.cancel();
        } catch (Exception ex) {
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Runs on every return to the screen, so a theme picked in settings shows at once.
        applyTheme();
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            serviceIntent = new Intent(this, MainService.class);
            // From Android 8 the service has to be started as a foreground service; MainService
            // calls startForeground from its onCreate through showNotification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(serviceIntent);
            } else {
                startService(serviceIntent);
            }
            // Binding twice is avoided while a binding already exists.
            if (!bound)
                bound = bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onStop() {
        try {
            if (bound) {
                // Unbinding does not stop the service, which was also started and keeps playing.
                unbindService(serviceConnection);
                bound = false;
            }
        } catch (Exception ex) {
        }

        super.onStop();
    }
}
