/*
 * Applies a loaded thumbnail to a playing-list row on the handler's thread, falling back to the
 * R.drawable.albumart_1 image when no bitmap was decoded.
 */
package renvania.musicplayer;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;

import renvania.videopro.videoplayer.pro.R;

class PlayingThumbnailUpdate extends ThumbnailUpdate {
	
	final PlayingThumbnailLoader loader;
	

	PlayingThumbnailUpdate(PlayingThumbnailLoader loader, Bitmap bitmap, long id, String path, int color, ImageView imageView, LinearLayout linearLayout) {
		super(bitmap, id, path, color, imageView, linearLayout);
		this.loader = loader;
    }

	@Override
	public void run() {
        try {
            // The holder's id changes whenever the row is rebound, so a result for an item the
            // recycled row no longer shows is dropped.
            if (id == loader.holder.id) {
                if (bitmap != null)
                    imageView.setImageBitmap(bitmap);
                else {
                    imageView.setImageDrawable(loader.context.getResources().getDrawable(R.drawable.albumart_1));
                }
            }

        } catch (Exception exception) {}

	}
}
