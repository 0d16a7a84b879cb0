package renvania.musicplayer;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Caches row child views plus the id, name and path the row currently displays.
 */
class ViewHolder {

    TextView titleView;
    TextView subtitleView;
    TextView durationView;
    TextView sizeView;
    ImageView thumbnailView;
    LinearLayout rootView;
    LinearLayout containerView;
    /**
     * Compared by thumbnail callbacks to discard results for recycled rows.
     */
    long id;
    String name;
    String path;
}
