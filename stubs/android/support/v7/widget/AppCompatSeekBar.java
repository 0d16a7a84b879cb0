/*
 * Stand-in for the appcompat-v7 support library's AppCompatSeekBar, which no registry here
 * serves: the framework's SeekBar.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class AppCompatSeekBar extends SeekBar {
    public AppCompatSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
