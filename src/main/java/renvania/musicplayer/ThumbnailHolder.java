package renvania.musicplayer;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds a thumbnail cell's views and its layout sizes.
 */
class ThumbnailHolder {

    TextView label;
    ImageView thumbnail;
    int heightValue;
    int widthValue;
    int padding;
}
