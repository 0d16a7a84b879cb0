/*
 * Stand-in for the appcompat-v7 support library's AppCompatDelegate, which no registry here
 * serves: keeps the night mode the screens ask for.
 */
package android.support.v7.app;

public class AppCompatDelegate {
    public static final int MODE_NIGHT_FOLLOW_SYSTEM = -1;

    private static int defaultNightMode = MODE_NIGHT_FOLLOW_SYSTEM;

    public static void setDefaultNightMode(int mode) {
        defaultNightMode = mode;
    }
}
