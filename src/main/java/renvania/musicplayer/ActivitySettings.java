/*
 * A settings screen that lets the user turn on opening files in fullscreen, choose a minimum clip
 * length to hide, and open the folder, theme, about and feedback screens. onStart starts
 * MainService and binds to it. Once connected, the hide-clips threshold and service seconds are
 * read from the service, and the hide-clips dialog writes the user's choice back through
 * setHideClips. While bound, a Timer copies the service's current video id and uri into fields.
 * The theme preference is read in onCreate and checked again by applyTheme in onResume, which
 * recreates the activity when the stored value has changed. onStop unbinds and onDestroy cancels
 * the timer.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import renvania.videopro.videoplayer.pro.R;

public class ActivitySettings extends AppCompatActivity {
    LinearLayout root, header;
    TextView headerText, hideClipsText, ignoreFoldersText, themesText, aboutText;
    ImageView backImage;
    CheckBox fullscreenCheckBox;
    SharedPreferences settings;
    SharedPreferences themeSettings;
    SharedPreferences.Editor editor;
    MainService service;
    /**
     * isBound becomes true either from bindService's return value in onStart or from
     * onServiceConnected, so service may still be null while it is true; every use of service sits
     * inside a try block.
     */
    boolean isBound = false, playingFromUri = false;
    /**
     * trackId starts at -1 and currentVideo gets a fixed uri in onCreate, so the first poll after
     * binding copies the service's values unless they happen to equal these starting values.
     */
    long trackId = -1;
    Uri currentVideo;
    boolean fullscreen;
    /**
     * theme is the value most recently read from preferences; appliedtheme is the value this
     * activity instance was built with, and applyTheme recreates the activity when the two differ.
     */
    int theme = 0, appliedtheme = 0;
    boolean call = false;
    /**
     * hideclipsseconds keeps 2 until the service reports its value; 2 matches none of the dialog's
     * options (0, 30, 60, 120, 180), so in that case no radio button is preselected.
     */
    int hideclipsseconds = 2, serviceSeconds = 0;
    String versionName = "";
    ScrollView scrollView;
    /**
     * Indexed by the stored theme number, so theme 0 and theme 1 both map here; the default
     * preference value 1 picks the second entry.
     */
    int[] i_backs = {
            R.drawable.z_theme_bk_default, R.drawable.z_theme_bk_default};
    Handler handler;
    /**
     * Each service read has its own try block, so a failure in one read does not skip the later
     * ones, and isBound is set to true even if the cast or a read failed.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            try {
                MainService.LocalBinder localBinder = (MainService.LocalBinder) binder;
                service = localBinder.getService();
            }catch(Exception e){}

            try{
                hideclipsseconds = service.getHideClipsShorterThan();
            }catch(Exception e){}

            try{
                serviceSeconds = service.getServiceSeconds();
            }catch(Exception e){}

            try {
                // The checkbox reflects the preference value read in onCreate, not anything from
                // the service.
                fullscreenCheckBox.setChecked(fullscreen);
            }
            catch (Exception e){}

            isBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isBound = false;
        }
    };

    /**
     * Chooses the background from the stored theme: 0 or 1 gives i_backs[theme]; -1 decodes
     * customwall.png from app storage, leaving the background unchanged if the file is missing;
     * any other value, such as 5, falls back to i_backs[0]. recreate reruns onCreate, which sets
     * appliedtheme equal to the stored theme, so the recreated instance does not recreate again.
     */
    public void applyTheme(){
        try{
            theme = themeSettings.getInt("theme",1);

            if(theme >=0 && theme < i_backs.length)
                backImage.setImageResource(i_backs[theme]);
            else if(theme == -1){
                File file = new File(this.getFilesDir().getPath() + "/.video_pro/customwall.png");
                if(file.exists()){
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    backImage.setImageDrawable(new BitmapDrawable(bitmap));
                }
            }
            else
                backImage.setImageResource(i_backs[0]);

            //Light/Dark
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);

            if(appliedtheme != theme){
                appliedtheme = theme;
                recreate();
            }
        }catch(Exception e){}
    }

    /**
     * The local value is updated before the service call, so the dialog preselects the new choice
     * next time even if the service call throws.
     */
    public void setHideClips(int seconds){
        try {
            hideclipsseconds = seconds;
            service.setHideClipsShorterThan(hideclipsseconds);
        }catch(Exception e){}
    }

    public void aboutClicked(View v){
        try{
            Intent intent = new Intent(getApplicationContext(),ActivityAbout.class);
            startActivity(intent);
        }catch(Exception e){}
    }

    public void backClicked(View v) {
        finish();
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        try{
            // currentVideo is given a non-null uri so the poll's toString comparison has something
            // to compare against.
            currentVideo =  Uri.parse("one://one");
        }catch(Exception e){}
        //get objects
        root = findViewById(R.id.root);
        header = findViewById(R.id.header);
        backImage = findViewById(R.id.back_img);
        headerText = findViewById(R.id.headertxt);
        scrollView = findViewById(R.id.scrollview);

        try{
            settings = getApplicationContext().getSharedPreferences("mysettings", Context.MODE_PRIVATE);
            editor = settings.edit();
            // The editor is kept for openFileInFullscreenClicked; fullscreen defaults to false
            // when the key is absent.
            fullscreen = settings.getBoolean("open_file_in_fullscreen", false);
            themeSettings = getApplicationContext().getSharedPreferences("themesettings", Context.MODE_PRIVATE);
            theme = themeSettings.getInt("theme",1);
            // Matching appliedtheme to the stored value here stops the first applyTheme in
            // onResume from recreating, unless the preference changes before then.
            appliedtheme = theme;
        }catch(Exception e){}

        try{
            hideClipsText = findViewById(R.id.hideclipstxt);
            ignoreFoldersText = findViewById(R.id.ignorefolderstxt);
            themesText = findViewById(R.id.themestxt);
            aboutText = findViewById(R.id.abouttxt);
            fullscreenCheckBox = findViewById(R.id.open_fullscreen_checkbox);
        }catch(Exception e){}

        // Polls the service every 100 ms after a 10 ms delay. The handler posts the work to the
        // main thread, so the service and the fields are read on the UI thread.
        timer = new Timer();
        handler = new Handler();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if(isBound){
                            try{
                                // The fields are refreshed only when the id or the uri differs
                                // from the last copy; playingFromUri is updated only on such a
                                // change.
                                if(trackId != service.getCurrentVideoId() || !currentVideo.toString().equals(service.getCurrentUri().toString())){
                                    trackId = service.getCurrentVideoId();
                                    currentVideo = service.getCurrentUri();
                                    playingFromUri = service.isPlayingFromUri();
                                }


                            }catch(Exception e){}
                        }

                    }
                });
            }
        };
        timer.schedule(timerTask, 10, 100);
    }

    /**
     * Created in onCreate and cancelled in onDestroy.
     */
    Timer timer;
    TimerTask timerTask;

    @Override
    public void onDestroy() {
        try{
            // cancel stops future timer runs, but a runnable already posted to the handler can
            // still run once afterwards.
            timer.cancel();
        }catch(Exception e){}
        super.onDestroy();
    }

    public void onFeedbackClicked(View v){
        try{
            // The version name goes into the email subject.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.please_type_your_message),Toast.LENGTH_LONG).show();
            // ACTION_SENDTO with a mailto uri is handled only by apps that accept mailto; if none
            // is installed, startActivity throws, and the catch shows the error toast.
            Intent email = new Intent(Intent.ACTION_SENDTO,Uri.parse("mailto:feedback@mail.example"));
            // Send only to email apps please
            email.putExtra(Intent.EXTRA_SUBJECT, "Feedback " + getString(R.string.app_name) + " " + versionName);
            startActivity(email);

        }catch(Exception e) {
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.error_sending_message), Toast.LENGTH_SHORT).show();
        }
    }

    public void onHideClipsClicked(View v){
        try{
            // Preselection below picks children by position, so the layout's radio buttons must be
            // ordered 0, 30, 60, 120, 180 seconds, while the listener picks by view id.
            RadioGroup radioGroup = (RadioGroup) LayoutInflater.from(this).inflate(R.layout.chooser_hide_clips, null);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle(getResources().getString(R.string.hide_short_clips));
            dialogBuilder.setView(radioGroup);
            final AlertDialog dialog = dialogBuilder.show();
            try{
                // Buttons are checked before the listener is attached, so preselection neither
                // calls setHideClips nor closes the dialog.
                if(hideclipsseconds == 0) {
                    RadioButton rb = (RadioButton) radioGroup.getChildAt(0);
                    rb.setChecked(true);
                } else if(hideclipsseconds == 30) {
                    RadioButton rb = (RadioButton) radioGroup.getChildAt(1);
                    rb.setChecked(true);
                } else if(hideclipsseconds == 60) {
                    RadioButton rb = (RadioButton) radioGroup.getChildAt(2);
                    rb.setChecked(true);
                } else if(hideclipsseconds == 120) {
                    RadioButton rb = (RadioButton) radioGroup.getChildAt(3);
                    rb.setChecked(true);
                } else if(hideclipsseconds == 180) {
                    RadioButton rb = (RadioButton) radioGroup.getChildAt(4);
                    rb.setChecked(true);
                }
            }catch(Exception e){}
            // Any change of selection saves the matching number of seconds and closes the dialog;
            // an unknown id only closes it.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    try{
                        if(checkedId == R.id.off) {
                            setHideClips(0);
                        } else if(checkedId == R.id.seconds_30) {
                            setHideClips(30);
                        } else if(checkedId == R.id.seconds_60) {
                            setHideClips(60);
                        } else if(checkedId == R.id.seconds_120) {
                            setHideClips(120);
                        } else if(checkedId == R.id.seconds_180) {
                            setHideClips(180);
                        }
                        dialog.cancel();
                    }catch(Exception e){}
                }
            });
        }catch(Exception e){}
    }

    public void onIgnoreFoldersClicked(View v){
        try{
            Intent intent = new Intent(getApplicationContext(),ActivityChooseFolders.class);
            startActivity(intent);
        }catch(Exception e){}
    }
    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * applyTheme runs before super.onResume and may recreate the activity, for example when
     * ActivityThemes has just stored theme 0 while this instance was built with theme 1.
     */
    public void onResume(){
        applyTheme();

        //set display value
        super.onResume();
        try{
            if(isBound){
                // Refreshes serviceSeconds, which may have changed while the screen was hidden.
                serviceSeconds = service.getServiceSeconds();
            }
        }catch(Exception e){}
    }

    Intent serviceIntent;

    @Override
    public void onStart() {
        super.onStart();
        try {
            // The service is started as well as bound, so it keeps running after onStop unbinds;
            // on Android O and later it must be started as a foreground service.
            serviceIntent = new Intent(this, MainService.class); // Build the intent for the service

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ActivitySettings.this.startForegroundService(serviceIntent);
            }else {
                ActivitySettings.this.startService(serviceIntent);
            }

            if (!isBound) {
                // bindService returns true when the bind has been requested; the service object
                // arrives later in onServiceConnected.
                isBound = bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        }catch(Exception e){}

    }

    @Override
    public void onStop() {
        try{
            if(isBound){
                // Unbinding and clearing the flag lets the next onStart bind again.
                unbindService(serviceConnection);
                isBound = false;
            }
        }catch(Exception e){}
        super.onStop();
    }

    public void onThemesClicked(View v){
        try{
            Intent intent = new Intent(getApplicationContext(),ActivityThemes.class);
            startActivity(intent);
        }catch(Exception e){}
    }

    public void openFileInFullscreenClicked(View v){
        try {
            // The flag is toggled, committed to storage at once, and then pushed to the checkbox
            // so the box shows the stored value.
            fullscreen = !fullscreen;
            editor.putBoolean("open_file_in_fullscreen", fullscreen);
            editor.commit();
            fullscreenCheckBox.setChecked(fullscreen);
        }catch(Exception e){}
    }
}
