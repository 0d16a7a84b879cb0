/*
 * A theme picker that shows the available backgrounds as a grid inside a one-page ViewPager.
 * Tapping a cell stores its index under "theme" in the themesettings preferences and closes the
 * screen. The custom wallpaper option opens an image picker. The chosen image is copied into app
 * storage, decoded at reduced size so each side is at most 1920 pixels, darkened, and saved as
 * customwall.png, which applyTheme loads for theme -1. Between onStart and onStop the screen also
 * starts and binds MainService.
 */
package renvania.musicplayer;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import renvania.videopro.videoplayer.pro.R;

public class ActivityThemes extends AppCompatActivity {
    ViewPager viewPager;
    ThemePagerAdapter pagerAdapter;
    LayoutInflater inflater;
    GridView grid;
    ThemeAdapter adapter;
    ArrayList<ThemeItem> themeItems;
    String[] themeNames;
    /**
     * The grid loop indexes i_previews and themeNames by position in i_backs, so i_previews must
     * have at least as many entries as i_backs.
     */
    int[] i_backs = {R.drawable.z_theme_bk_default, R.drawable.z_theme_bk_default};
    int[] i_previews = {R.drawable.z_theme_preview_1,R.drawable.z_theme_preview_2};
    /**
     * theme holds the stored value and appliedtheme the value this instance was created with; a
     * mismatch in applyTheme recreates the activity.
     */
    int theme = 0, appliedtheme = 0;
    LinearLayout root, header;
    ImageView backImage;
    TextView headerText;
    SharedPreferences themeSettings;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    boolean keepscreenon = false;
    MainService service;
    boolean connected = false;
    Intent serviceIntent;
    /**
     * connected is set to true even when the cast to LocalBinder fails.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            try {
                MainService.LocalBinder localBinder = (MainService.LocalBinder) binder;
                service = localBinder.getService();
            }catch(Exception e){}
            connected = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            connected = false;
        }
    };

    /**
     * Darkens an image in proportion to its average brightness. The mean of all red, green and
     * blue values (0 to 255) sets a darkening percentage of avg*60/255+40, which ranges from 40 to
     * 100. For example, avg 128 gives 30+40 = 70, so a red value of 200 becomes 200-140 = 60. A
     * fully black image (avg 0) is copied unchanged. The result is a new ARGB_8888 bitmap; if
     * anything throws, the input bitmap is returned.
     */
    public Bitmap darkenBitMap(Bitmap bm) {
        try {
            int w = bm.getWidth();
            int h = bm.getHeight();
            int[] pixels = new int[w * h];
            // A long is needed because the sum can exceed the int range: 1920 × 1920 pixels × 3
            // channels × 255 is about 2.8 billion.
            long avg = 0;
            bm.getPixels(pixels, 0, w, 0, 0, w, h);
            for (int k = 0; k < w * h; k++) {
                avg = avg + Color.red(pixels[k]) + Color.green(pixels[k]) + Color.blue(pixels[k]);
            }
            avg = avg / (w * h * 3);
            int min = 0;
            int darken;
            if (avg > min) {
                // darken by 40% to 100% depending on the average brightness
                darken = (((int) avg - min) * 60 / 255) + 40;
                int a, r, g, b;
                for (int k = 0; k < w * h; k++) {
                    try{
                        a = Color.alpha(pixels[k]);
                    }
                    catch (Exception e){
                        a = 255;
                    }
                    r = Color.red(pixels[k]);
                    g = Color.green(pixels[k]);
                    b = Color.blue(pixels[k]);
                    // Each channel keeps (100 - darken) percent of its value, using integer
                    // division.
                    r = r - ((r*darken)/100);
                    g = g - ((g*darken)/100);
                    b = b - ((b*darken)/100);
                    if(a > 255) {a = 255;}
                    else if(a < 0) {a = 0;}
                    if(r > 255) {r = 255;}
                    else if(r < 0) {r = 0;}
                    if(g > 255) {g = 255;}
                    else if(g < 0) {g = 0;}
                    if(b > 255) {b = 255;}
                    else if(b < 0) {b = 0;}
                    // Alpha is carried over unchanged, so transparent areas stay transparent.
                    pixels[k] = Color.argb(a,r, g, b);
                }
            }
            // The pixels go into a new mutable bitmap, because bitmaps decoded from files are
            // immutable by default and setPixels on them would throw.
            Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            out.setPixels(pixels, 0, w, 0, 0, w, h);
            return out;
        } catch (Exception e) {
            return bm;
        }
    }

    /**
     * Every position returns the same grid; the adapter's count is 1, so only position 0 is
     * requested.
     */
    public View getPageView(int position) {
        if(position == 0) {
            return grid;
        }
        else {
            return grid;
        }
    }

    public class ThemePagerAdapter extends PagerAdapter {
        public View pageViewAt(int position) {
            return getPageView(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The shared grid must be removed here before instantiateItem adds it again, because
            // adding a view that already has a parent throws.
            container.removeView((View)object);

        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if(position == 0)
                return "";
            else
                return "";
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pageViewAt(position);
            container.addView(view, 0);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * Same selection as the settings screen: 0 or 1 picks a drawable, -1 loads customwall.png if
     * it exists, and any other value uses the first drawable; a changed theme triggers recreate.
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

    public void backClicked(View v){
        finish();
    }

    public void customWallClicked(View v){
        try {
            pickWallpaper();
        }catch(Exception e){}
    }

    public void pickWallpaper() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Request code 888 is matched in onActivityResult.
        startActivityForResult(intent, 888);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns a result other than RESULT_OK, so nothing happens and the
        // screen stays open.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 888) {
                try {
                    if(data != null) {
                        InputStream inputStream = getContentResolver().openInputStream(data.getData());

                        // The raw picked bytes are copied first to customwall_org.png; if that
                        // file cannot be opened, for example because the .video_pro folder does
                        // not exist, the outer catch shows a toast and finish is skipped.
                        String path = getFilesDir().getPath() + "/.video_pro/customwall_org.png";
                        // try-with-resources closes both streams even if the copy fails partway
                        // through.
                        try (inputStream; FileOutputStream fileOutputStream = new FileOutputStream(path)) {
                            byte[] buf = new byte[1024];
                            int len;
                            while ((len = inputStream.read(buf)) != -1) {
                                fileOutputStream.write(buf, 0, len);
                            }
                        }

                        try{
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            // This first decode loads the whole image only to read its width and
                            // height.
                            Bitmap bm = BitmapFactory.decodeFile(this.getFilesDir().getPath() + "/.video_pro/customwall_org.png");
                            int width = bm.getWidth();
                            int height = bm.getHeight();
                            int divideby = 1;
                            // The sizes are halved until both are at most 1920 and the factor
                            // doubles each time. For example, 4000x3000 becomes 2000x1500, then
                            // 1000x750, giving inSampleSize 4.
                            while(width > 1920 || height > 1920) {
                                width = width / 2;
                                height = height / 2;
                                divideby = divideby * 2;
                            }
                            options.inJustDecodeBounds = false;
                            options.inSampleSize = divideby;
                            bm = BitmapFactory.decodeFile(this.getFilesDir().getPath() + "/.video_pro/customwall_org.png",options);
                            // The darkened image is written as JPEG at quality 90 into
                            // customwall.png, the file applyTheme reads for theme -1.
                            bm = darkenBitMap(bm);
                            OutputStream fOut = new FileOutputStream(new File(this.getFilesDir().getPath() + "/.video_pro/customwall.png"));
                            bm.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                            fOut.flush();
                            fOut.close();
                            // -1 tells applyTheme to use the custom wallpaper file instead of a
                            // drawable.
                            theme = -1;
                            editor.putInt("theme",theme);
                            editor.commit();
                        }catch(Exception e){
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.unable_to_choose_wallpaper),Toast.LENGTH_SHORT).show();
                        }

                    }
                    else{
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.unable_to_choose_wallpaper),Toast.LENGTH_SHORT).show();
                    }
                    // finish runs even when processing fails, after the inner catch has shown the
                    // error. The caller's onResume then applies whatever theme is stored.
                    finish();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.unable_to_choose_wallpaper),Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_themes);

        // Only the first i_backs.length names are used, one for each grid item.
        themeNames = new String[]{"","","","","","","","","","","","","","","","","",""};
        //get objects
        root = findViewById(R.id.root);
        header = findViewById(R.id.header);
        backImage = findViewById(R.id.back_img);

        try{
            themeSettings = getApplicationContext().getSharedPreferences("themesettings", Context.MODE_PRIVATE);
            // This editor writes to themesettings, which the settings screen also reads the theme
            // from.
            editor = themeSettings.edit();
            theme = themeSettings.getInt("theme",1);
            // Matching appliedtheme to the stored value here prevents the first onResume from
            // recreating the activity.
            appliedtheme = theme;
            settings = getApplicationContext().getSharedPreferences("mysettings", Context.MODE_PRIVATE);
            keepscreenon = settings.getBoolean("keepscreenon", false);
        }catch(Exception e){}

        try{
            headerText = findViewById(R.id.headertxt);
        }catch(Exception e){}

        inflater = LayoutInflater.from(ActivityThemes.this);
        // The grid is inflated without a parent; the pager adapter attaches it as its only page.
        grid = (GridView) inflater.inflate(R.layout.gridview_themes, null);

        viewPager = findViewById(R.id.viewpager);
        pagerAdapter = new ThemePagerAdapter();
        viewPager.setAdapter(pagerAdapter);

        //Grid view Stuff
        themeItems = new ArrayList<ThemeItem>();
        // Each item carries its own index, which becomes the stored theme number when its cell is
        // tapped.
        for (int i = 0; i < i_backs.length; i++) {
            ThemeItem themeItem = new ThemeItem(i_backs[i],i_previews[i],i,themeNames[i]);
            themeItems.add(themeItem);
        }
        adapter = new ThemeAdapter(ActivityThemes.this, themeItems);
        grid.setAdapter(adapter);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void themeClicked(View v){
        try{
            // The grid adapter keeps the theme index in the holder.
            theme = ((ThumbnailHolder) v.getTag()).index;
            // If the view has no holder tag, the exception is caught before anything is stored,
            // and the screen stays open.
            editor.putInt("theme",theme);
            editor.commit();
            finish();
        }catch(Exception e){}
    }

    @Override
    public void onResume(){
        applyTheme();
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Started as well as bound, so the service outlives the unbind in onStop; on Android O
            // and later it is started in the foreground.
            serviceIntent = new Intent(this, MainService.class); // Build the intent for the service

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.startForegroundService(serviceIntent);
            }else {
                this.startService(serviceIntent);
            }

            if (!connected)
                connected = bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }catch(Exception e){}

    }

    @Override
    public void onStop() {
        try{
            // Clearing the flag after unbinding lets the next onStart bind again.
            if(connected) {
                unbindService(serviceConnection);
                connected = false;
            }
        }
        catch(Exception e){}
        super.onStop();
    }

}
