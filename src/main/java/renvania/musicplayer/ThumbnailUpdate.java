package renvania.musicplayer;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Base for the UI-thread step of a thumbnail load; the loaders post a subclass whose run applies
 * the bitmap (and the background color) to the row.
 */
class ThumbnailUpdate implements Runnable {

    Bitmap bitmap;
    long id;
    String path;
    int color;
    ImageView imageView;
    LinearLayout layout;

    public ThumbnailUpdate(Bitmap bitmap, long id, String path, int color, ImageView imageView, LinearLayout layout) {
        this.bitmap = bitmap;
        this.id = id;
        this.path = path;
        this.color = color;
        this.imageView = imageView;
        this.layout = layout;
    }

    /**
     * Does nothing here, so a loader must post a subclass for the row to change.
     */
    @Override
    public void run() {
    }
}
