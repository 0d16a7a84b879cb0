/*
 * Lets the user flag folders that contain videos so that MainService treats them as ignored. Once
 * the service binds, loadFolders derives one entry per parent directory of the service's videos,
 * with the flag taken from the service's current ignore list. refreshAdapter then shows these
 * entries in a list view, which is the single page of a ViewPager. Tapping a row toggles its flag
 * in the folders list, and onPause hands every flagged path to the service as the new ignored set.
 * Theme handling and the start, bind and unbind of the service follow the same lifecycle pattern
 * as the about screen.
 */
package renvania.musicplayer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

import renvania.videopro.videoplayer.pro.R;

public class ActivityChooseFolders extends AppCompatActivity {

    SharedPreferences themeSettings;

    SharedPreferences mySettings;

    ListView listView;
    LinearLayout rootLayout;
    LinearLayout headerLayout;
    ImageView backImage;
    TextView headerText;

    Uri uri;
    /**
     * files holds the service's videos sorted by name. folders holds one ChooseFolderItem per
     * distinct parent directory, and checked there means the folder is in the ignore list.
     */
    ArrayList<VideoItem> files;
    ArrayList<ChooseFolderItem> folders;
    ChooseFolderAdapter folderAdapter;

    /**
     * Starts as rootDir's path and changes only in onBackPressed.
     */
    String currentPath = "";

    MainService service;
    boolean bound = false;

    Intent serviceIntent;

    FolderPagerAdapter pagerAdapter;
    LayoutInflater inflater;
    ViewPager viewPager;
    int theme = 0;
    int currentTheme = 0;

    long counter = -1;

    /**
     * Scroll position of the list, captured before each adapter rebuild and reapplied after it.
     */
    Parcelable listState = null;

    File rootDir;

    Timer timer;
    Handler handler;
    TimerTask refreshTask;

    int[] wallpapers = {
            R.drawable.z_theme_bk_default,
            R.drawable.z_theme_bk_default
    };

    SharedPreferences.Editor settingsEditor;

    /**
     * Folders are loaded only after binding, because loadFolders needs the service. Until then the
     * list view has no adapter and shows nothing.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            try {
                MainService.LocalBinder localBinder = (MainService.LocalBinder) binder;
                service = localBinder.getService();

            } catch (Exception ex) {
            }

            loadFolders();
            refreshAdapter();

            bound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            bound = false;
        }
    };

    /**
     * Both branches return the same list view, so every position maps to it. With getCount at 1,
     * only position 0 is requested.
     */
    public View getPageView(int position) {
        if (position == 0) {
            return listView;
        } else {
            return listView;
        }
    }

    /**
     * Adapter for a single-page ViewPager whose one page is the activity's list view. Each page is
     * its own key, so pages are matched to keys by identity.
     */
    public class FolderPagerAdapter extends PagerAdapter {
        public View getPageView(int position) {
            return ActivityChooseFolders.this.getPageView(position);
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Get a new view
            View v = getPageView(position);

            // Add it to the ViewPager so it becomes visible
            // The list view is created once in onCreate, so adding it here assumes destroyItem has
            // removed it from any earlier parent.
            container.addView(v, 0);

            // Return this view to the framework, which
            // will associate it with the position for
            // us
            return v;

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            return v == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    /**
     * If getAllVideos fails, files keeps its previous value. A null files makes the folder loop
     * throw, which leaves folders as the fresh empty list.
     */
    public void loadFolders() {
        try {
            files = service.getAllVideos();
            // Case-insensitive name order, compared on upper-cased names.
            Collections.sort(files, new Comparator<VideoItem>() {
                public int compare(VideoItem obj1, VideoItem obj2) {
                    return obj1.getName().toUpperCase().compareTo(obj2.getName().toUpperCase());
                }
            });
        } catch (Exception ex) {
        }

        try {
            folders = new ArrayList<ChooseFolderItem>();

            // Each video contributes its parent directory only once. For example, /x/Movies/a.mp4
            // and /x/Movies/b.mp4 yield a single entry with path /x/Movies and name Movies. The
            // duplicate check is a linear scan, so the cost is videos times folders comparisons.
            for (int i = 0; i < files.size(); i++) {
                String path = new File(files.get(i).getPath()).getParent();
                String name = new File(path).getName();

                if (hasFolder(path) == false) {
                    // The initial checked flag is the service's answer on whether this path is
                    // ignored.
                    folders.add(new ChooseFolderItem(path, name, service.isIgnoredFolderName(path)));
                }
            }

            Collections.sort(folders, new Comparator<ChooseFolderItem>() {
                public int compare(ChooseFolderItem obj1, ChooseFolderItem obj2) {
                    return obj1.getName().toLowerCase().compareTo(obj2.getName().toLowerCase());
                }
            });
        } catch (Exception ex) {
        }
    }

    /**
     * Uses an exact string match on the path and returns false when folders is null.
     */
    boolean hasFolder(String path) {
        try {
            for (int i = 0; i < folders.size(); i++) {
                if (folders.get(i).getPath().equals(path)) {
                    return true;
                }
            }
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Rebuilding the adapter resets the list's scroll position, so the state is saved first and
     * restored after. A null folders list is replaced with an empty one so the adapter never
     * receives null.
     */
    public void refreshAdapter() {
        try {
            listState = listView.onSaveInstanceState();
        } catch (Exception ex) {
        }

        try {
            if (folders == null) {
                folders = new ArrayList<ChooseFolderItem>();
            }
            folderAdapter = new ChooseFolderAdapter(ActivityChooseFolders.this, folders);
            listView.setAdapter(folderAdapter);
        } catch (Exception ex) {
        }

        try {
            listView.onRestoreInstanceState(listState);
        } catch (Exception ex) {
        }
    }

    /**
     * Returns false for an unknown path: findFolder returns null, isChecked then throws, and the
     * catch answers false.
     */
    public boolean isFolderChecked(String path) {
        try {
            return findFolder(path).isChecked();
        } catch (Exception ex) {
            return false;
        }
    }

    public void backClicked(View v) {
        finish();
    }

    /**
     * Linear search by exact path. Returns null when no entry matches or when folders is null.
     */
    public ChooseFolderItem findFolder(String path) {
        try {
            for (int i = 0; i < folders.size(); i++) {
                if (folders.get(i).getPath().equals(path)) {
                    return folders.get(i);
                }
            }
        } catch (Exception ex) {
        }

        return null;
    }

    /**
     * Checked entries are the folders to ignore, and this list replaces the service's whole
     * ignored set. If service is still null, the call throws and nothing is saved.
     */
    public void saveCheckedFolders() {
        try {
            ArrayList<String> ignored = new ArrayList<String>();

            for (int i = 0; i < folders.size(); i++) {
                if (folders.get(i).isChecked()) {
                    ignored.add(folders.get(i).getPath());
                }
            }

            service.setIgnoredFolders(ignored);
        } catch (Exception ex) {
        }
    }

    public void chooseFolderClicked(View v) {
        try {
            // Each row carries a ViewHolder tag that holds its folder path.
            String path = ((ViewHolder) v.getTag()).path;
            boolean checked = isFolderChecked(path);
            ChooseFolderItem folder = findFolder(path);

            // The item is replaced at the same index by a new one with the inverted flag instead
            // of being changed in place. refreshAdapter then rebuilds every row from folders.
            if (checked) {
                folders.set(folders.indexOf(folder), new ChooseFolderItem(folder.getPath(), folder.getName(), false));
                CheckBox checkbox = v.findViewById(R.id.checkbox);
                checkbox.setChecked(true);
            } else {
                folders.set(folders.indexOf(folder), new ChooseFolderItem(folder.getPath(), folder.getName(), true));
                CheckBox checkbox = v.findViewById(R.id.checkbox);
                checkbox.setChecked(false);
            }
            refreshAdapter();
        } catch (Exception ex) {
            // Any failure, such as a row without a ViewHolder tag, is shown to the user as a toast
            // with the exception message.
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void applyTheme() {
        try {
            // Same rules as the about screen: 0 and 1 index wallpapers, -1 loads the custom image
            // if it exists, and other values fall back to index 0.
            theme = themeSettings.getInt("theme", 1);

            if (theme >= 0 && theme < wallpapers.length) {
                backImage.setImageResource(wallpapers[theme]);
            } else if (theme == -1) {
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

            // Recreates only when the stored theme differs from the one this instance was built
            // with, so the recreated instance does not recreate again.
            if (currentTheme != theme) {
                currentTheme = theme;
                recreate();
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Moves up one level until currentPath reaches rootDir. For example, from
            // /storage/emulated/0/Movies one press goes to /storage/emulated/0, and the next press
            // leaves the screen. Any exception, such as a null rootDir, falls back to the default
            // back behaviour.
            if (currentPath.equals(rootDir.getPath()) == false) {
                currentPath =  new File(currentPath).getParent();
                refreshAdapter();
            } else {
                super.onBackPressed();
            }
        } catch (Exception ex) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_folders);

        try {
            uri = Uri.parse("one://one");
        } catch (Exception e) {
        }

        rootLayout = findViewById(R.id.root);
        headerLayout = findViewById(R.id.header);
        backImage = findViewById(R.id.back_img);
        headerText = findViewById(R.id.headertxt);
        inflater = LayoutInflater.from(this);
        // Inflated without a parent because the pager adapter adds the view to the ViewPager in
        // instantiateItem.
        listView = (ListView) inflater.inflate(R.layout.listview, null);
        viewPager = findViewById(R.id.viewpager);
        pagerAdapter = new FolderPagerAdapter();
        viewPager.setAdapter(pagerAdapter);

        try {
            themeSettings = getApplicationContext().getSharedPreferences("themesettings", Context.MODE_PRIVATE);

            theme = themeSettings.getInt("theme", 1);
            currentTheme = theme;

            mySettings = getApplicationContext().getSharedPreferences("mysettings", Context.MODE_PRIVATE);
            settingsEditor = mySettings.edit();
        } catch (Exception ex) {
        }

        try {
            // From Android N the root is the primary shared storage path; older versions use the
            // filesystem root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                rootDir = new File("/storage/emulated/0");
            } else {
                rootDir = new File("/");
            }
            currentPath = rootDir.getPath();
        } catch (Exception ex) {
        }

        // The Handler is created here on the main thread, so runnables posted from the timer's
        // background thread run on the main thread.
        timer = new Timer();
        handler = new Handler();

        refreshTask = new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        // Periodic tick on the main thread; currently does no work
                    }
                });
            }
        };
        // The first tick comes after 10 ms, then one every 100 ms until onDestroy cancels the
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
    public void onPause() {
        // Saving on every pause hands the selections to the service before the screen is left and
        // unbound in onStop.
        saveCheckedFolders();

        super.onPause();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        applyTheme();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            serviceIntent = new Intent(this, MainService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(serviceIntent);
            } else {
                startService(serviceIntent);
            }
            // bound takes bindService's result at once, so onStop can unbind even before the
            // connection callback arrives.
            if (!bound)
                bound = bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onStop() {
        try {
            // Clearing bound lets the next onStart bind again and trigger a fresh folder load
            // through the connection callback.
            if (bound) {
                unbindService(serviceConnection);
                bound = false;
            }
        } catch (Exception ex) {
        }

        super.onStop();
    }
}
