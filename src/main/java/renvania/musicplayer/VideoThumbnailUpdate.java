/*
 * Runs on the handler's thread to put a decoded thumbnail, or the R.drawable.albumart_1 fallback
 * when none was decoded, into a VideoListAdapter row's image view.
 */
package renvania.musicplayer;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;

import renvania.videopro.videoplayer.pro.R;

class VideoThumbnailUpdate extends ThumbnailUpdate {
	
	final VideoThumbnailLoader loader;
	

	VideoThumbnailUpdate(VideoThumbnailLoader loader, Bitmap bitmap, long id, String path, int color, ImageView imageView, LinearLayout linearLayout) {
		super(bitmap, id, path, color, imageView, linearLayout);
		this.loader = loader;
	}

	@Override
	public void run() {
        try {
            // The row's holder id is rewritten on every rebind, so this match drops images that
            // arrive after the row moved to another video.
            if(id == loader.holder.id){
                if(bitmap != null)
                    imageView.setImageBitmap(bitmap);
                else
                {
                    imageView.setImageDrawable(loader.context.getResources().getDrawable(R.drawable.albumart_1));
                }
            }

        } catch (Exception exception) {}

	}
}
