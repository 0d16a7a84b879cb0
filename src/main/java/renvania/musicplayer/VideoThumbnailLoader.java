/*
 * Reads one video's cached thumbnail file into a bitmap and posts a VideoThumbnailUpdate to the
 * VideoListAdapter's handler so the image is applied there; a missing file or a decode exception
 * yields no bitmap from this run.
 */
package renvania.musicplayer;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;

class VideoThumbnailLoader extends ThumbnailLoader {
	
	final VideoListAdapter adapter;
	final ViewHolder holder;
	

	VideoThumbnailLoader(VideoListAdapter videoListAdapter, Context context, long id, String path, ImageView imageView, LinearLayout linearLayout, ViewHolder holder) {
		super(context, id, path, imageView, linearLayout);
		this.adapter = videoListAdapter;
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
		
        adapter.handler.post(new VideoThumbnailUpdate(this, bitmap, this.id, this.path, 0, imageView, null));
	}
}
