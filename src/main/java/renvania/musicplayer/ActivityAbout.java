/*
 * Shows an about screen with the app's version label, a themed background image and a back button,
 * while MainService is started and bound for as long as the screen is visible. onCreate reads the
 * stored theme and the package version. onResume reapplies the theme and recreates the activity if
 * the stored theme changed since creation. onStart starts the service, as a foreground service
 * from Android O, and binds it, and onStop unbinds it. The bound flag is the state shared by
 * onStart, onStop and the connection callbacks.
 */
package renvania.musicplayer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.util.Timer;

import renvania.videopro.videoplayer.pro.R;

public class ActivityAbout extends AppCompatActivity {

    SharedPreferences themeSettings;

    SharedPreferences mySettings;

    LinearLayout rootLayout;
    LinearLayout headerLayout;
    ImageView backImage;
    TextView headerText;

    Uri uri;
    ScrollView scrollView;

    TextView appNameText;
    TextView appVersionText;

    MainService service;
    boolean bound = false;

    Intent serviceIntent;

    String versionName = "";

    /**
     * theme is the value last read from the themesettings preferences, and currentTheme is the one
     * this instance was built with; a mismatch between them makes applyTheme call recreate.
     */
    int theme = 0;
    int currentTheme = 0;

    boolean keepScreenOn = false;

    boolean resumed = false;

    int counter = 0;

    /**
     * Backgrounds indexed by theme value. Both entries are the same drawable, so themes 0 and 1
     * look alike, and only indexes 0 and 1 are valid.
     */
    int[] wallpapers = {
            R.drawable.z_theme_bk_default,
            R.drawable.z_theme_bk_default
    };

    long lastTime = -1;

    SharedPreferences.Editor settingsEditor;

    Timer refreshTimer;

    /**
     * Tracks the binding so onStart binds at most once and onStop unbinds whatever onStart bound.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            // A failed cast or lookup is swallowed, which leaves service null while bound still
            // becomes true.
            try {
                MainService.LocalBinder localBinder = (MainService.LocalBinder) binder;
                service = localBinder.getService();

            } catch (Exception ex) {
            }
            bound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            bound = false;
        }
    };

    public void applyTheme() {
        try {
            // Defaults to 1 when no theme was saved. Values 0 and 1 index wallpapers, -1 selects a
            // user image from app storage, and any other value, e.g. 7, falls back to
            // wallpapers[0].
            theme = themeSettings.getInt("theme", 1);

            if (theme >= 0 && theme < wallpapers.length) {
                backImage.setImageResource(wallpapers[theme]);
            } else if (theme == -1) {
                File f = new File(getFilesDir().getPath() + "/.video_pro/customwall.png");
                // If the custom image file is missing, the previous background stays in place.
                if (f.exists()) {
                    Bitmap bm = BitmapFactory.decodeFile(f.getAbsolutePath());
                    Drawable d = new BitmapDrawable(bm);

                    backImage.setImageDrawable(d);
                }
            } else {
                backImage.setImageResource(wallpapers[0]);
            }

            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);

            // onCreate seeds currentTheme with the same stored value, so the first resume does not
            // recreate. Only a change made while this screen was away triggers it, and the new
            // instance reads the updated value, so recreate does not repeat.
            if (currentTheme != theme) {
                currentTheme = theme;
                recreate();
            }
        } catch (Exception ex) {
        }
    }

    public void backClicked(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        try {
            uri = Uri.parse("one://one");
        } catch (Exception e) {
        }

        rootLayout = findViewById(R.id.root);
        backImage = findViewById(R.id.back_img);
        headerLayout = findViewById(R.id.header);
        scrollView = findViewById(R.id.scrollview);

        try {
            themeSettings = getApplicationContext().getSharedPreferences("themesettings", Context.MODE_PRIVATE);

            theme = themeSettings.getInt("theme", 1);
            currentTheme = theme;

            mySettings = getApplicationContext().getSharedPreferences("mysettings", Context.MODE_PRIVATE);
            settingsEditor = mySettings.edit();
            keepScreenOn = mySettings.getBoolean("keepscreenon", false);
        } catch (Exception ex) {
        }

        appNameText = findViewById(R.id.appnametxt);
        appVersionText = findViewById(R.id.appvertxt);
        headerText = findViewById(R.id.headertxt);

        // If the package lookup fails, the name falls back to "1", so the label always has a
        // version part. For example, version name 2.4 gives the version string resource, a space,
        // then 2.4.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (Exception ex) {
            versionName = "1";
        }

        versionName = getResources().getString(R.string.version) + " " + versionName;
        appVersionText.setText(versionName);
    }

    @Override
    public void onDestroy() {
        try {
            // Exceptions from cancelling are swallowed so that super.onDestroy still runs.
            refreshTimer.cancel();
        } catch (Exception ex) {
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        applyTheme();
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            serviceIntent = new Intent(this, MainService.class);
            // From Android O a background start must go through startForegroundService, and older
            // versions use startService. Because the service is started and not only bound,
            // unbinding in onStop does not by itself end it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(serviceIntent);
            } else {
                startService(serviceIntent);
            }
            // bound takes bindService's return value at once, so onStop unbinds even if
            // onServiceConnected has not fired yet. The check prevents a second bind.
            if (!bound)
                bound = bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onStop() {
        try {
            // Clearing bound here lets the next onStart bind again.
            if (bound) {
                unbindService(serviceConnection);
                bound = false;
            }
        } catch (Exception ex) {
        }

        super.onStop();
    }
}
