/*
 * Loads a cached thumbnail image for one row of PlayingVideoAdapter and hands it back through the
 * adapter's handler, wrapped in a PlayingThumbnailUpdate that checks the row still shows the same
 * item.
 */
package renvania.musicplayer;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;

class PlayingThumbnailLoader extends ThumbnailLoader {
	
	final PlayingVideoAdapter adapter;
	final ViewHolder holder;
	

	PlayingThumbnailLoader(PlayingVideoAdapter playingVideoAdapter, Context context, long id, String path, ImageView imageView, LinearLayout linearLayout, ViewHolder holder) {
		super(context, id, path, imageView, linearLayout);
		this.adapter = playingVideoAdapter;
        this.holder = holder;
    }

	@Override
	public void run() {

			try
	    	{
		    	File imgFile = new  File(path);
				if(imgFile.exists()){
	    	      	bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
		        }

	       	} catch(Exception exception) {bitmap=null;}
		
        // Posting moves the view update onto the handler's thread; the adapter's handler field is
        // read only now, when loading ends.
        adapter.handler.post(new PlayingThumbnailUpdate(this, bitmap, this.id, this.path, 0, imageView, null));
	}
}
