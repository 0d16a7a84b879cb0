/*
 * Turns headset plug and unplug broadcasts into start requests for MainService, so playback can
 * pause when headphones come out and resume when they go back in. Each broadcast rereads the
 * private "mysettings" preferences and acts only while the "servicerunning" flag is set. Each
 * direction also has its own opt-in flag. The service learns which event happened from a boolean
 * extra on the intent it receives.
 */
package renvania.musicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;

public class HeadsetReceiver extends BroadcastReceiver {

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    Intent intent;

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            // Preferences are read again on every broadcast, so a changed setting takes effect on
            // the next plug event.
            prefs = context.getSharedPreferences("mysettings", Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();

            // only handle the headset action if the service is running
            if (prefs.getBoolean("servicerunning", false)) {
                if (intent.getAction().equals(AudioManager.ACTION_HEADSET_PLUG)) {
                    // The platform sends 0 for unplugged and 1 for plugged; a broadcast without
                    // the extra yields -1, falls to the default case and does nothing.
                    int state = intent.getIntExtra("state", -1);
                    switch (state) {
                        // Autopause - headset has been unplugged
                        case 0:
                            if (prefs.getBoolean("pauseonheadphones", false)) {
                                this.intent = new Intent(context, MainService.class);
                                this.intent.putExtra("headphonespause", true);
                                // From Android 8.0 on, a service started while the app may be in
                                // the background has to be started as a foreground service, and it
                                // must then call startForeground soon after.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    context.startForegroundService(this.intent);
                                } else {
                                    context.startService(this.intent);
                                }
                            }
                            break;
                        // Autoplay - headset has been plugged in
                        case 1:
                            if (prefs.getBoolean("resumeonheadphones", false)) {
                                this.intent = new Intent(context, MainService.class);
                                this.intent.putExtra("headphonesplay", true);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    context.startForegroundService(this.intent);
                                } else {
                                    context.startService(this.intent);
                                }
                            }
                            break;
                        default:
                    }
                }
            }
        } catch (Exception e) {
        }

    }

}
