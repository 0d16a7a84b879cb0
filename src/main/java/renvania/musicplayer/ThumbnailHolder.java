package renvania.musicplayer;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds a theme cell's views and its theme's background, preview and index.
 */
class ThumbnailHolder {

    TextView label;
    ImageView thumbnail;
    int preview;
    int background;
    int index;
}
