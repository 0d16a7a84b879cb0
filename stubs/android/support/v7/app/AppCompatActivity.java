/*
 * Stand-in for the appcompat-v7 support library's AppCompatActivity, which no registry here
 * serves: a plain framework Activity.
 */
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
