/*
 * Feeds VideoItem entries to the list of videos being played, each row showing title, a "duration
 * | size | extension" line, the item's subtitle and a thumbnail. getView recycles rows through a
 * ViewHolder tag, colours the texts by asking the hosting ActivityMain whether the item is
 * current, stamps the holder with the item id, and starts a PlayingThumbnailLoader whose result
 * returns through this adapter's handler.
 */
package renvania.musicplayer;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import renvania.videopro.videoplayer.pro.R;

public class PlayingVideoAdapter extends BaseAdapter {
	
	ArrayList<VideoItem> items;
	LayoutInflater inflater;
	Context context;
	Handler handler;
	/**
	 * Thumbnails are looked up as files in this directory under the app's private files folder,
	 * named after each video's title.
	 */
	String thumbnailDir = "";


	public PlayingVideoAdapter(Context context, ArrayList<VideoItem> items1) {
		items = items1;
		this.context = context;
		inflater = LayoutInflater.from(context);
		thumbnailDir = context.getFilesDir().getPath() + "/.video_pro/thumbnails/";
	}
	
	
	@Override
	public int getCount() {
		if(items == null)
		return 0;
		else	
		return items.size();
		
	}

	@Override
	public Object getItem(int arg0) {
		
		return null;
	}

	@Override
	public long getItemId(int position) {

        // The id is the video's own id; positions outside the list give -1.
        if(position >= 0 && position < items.size())
          return items.get(position).getId();
        else
         return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {

       View rowView = convertView;

        if(rowView == null) {

            rowView = inflater.inflate(R.layout.list_item_playing_video, null);
            // Explicit list layout params are set because the row was inflated with no parent.
            rowView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			ViewHolder viewHolder = new ViewHolder();

            viewHolder.titleView = rowView.findViewById(R.id.txt1);
            viewHolder.subtitleView = rowView.findViewById(R.id.txt2);
            viewHolder.durationView = rowView.findViewById(R.id.txt4);
            viewHolder.sizeView = rowView.findViewById(R.id.txt5);

            viewHolder.thumbnailView = rowView.findViewById(R.id.circle_img1);

            rowView.setTag(viewHolder);
        }

        final ViewHolder holder = (ViewHolder) rowView.getTag();

        VideoItem item1 = items.get(position);

        try 
        {
            holder.titleView.setText(item1.getTitle());

            String durationText = "";
            String sizeText = "";

            // An hour or more reads h:mm:ss: 3,725,000 ms gives 3725 s, 62 min, 1 h, then 2 min
            // and 5 s, so "1:02:05"; shorter ones read m:ss, so 125,000 ms gives "2:05".
            if(item1.getDuration() >= 3600 * 1000)
            {
                long totalTime = item1.getDuration() / 1000;
                long minutes = totalTime / 60;
                long hours = minutes / 60;

                minutes = minutes % 60;

                long seconds = totalTime % 60;

                durationText += Long.toString(hours);

                if(minutes < 10)
                durationText += ":0" + Long.toString(minutes);
                else
                durationText += ":" + Long.toString(minutes);

                if(seconds < 10)
                durationText += ":0" + Long.toString(seconds);
                else
                durationText += ":" + Long.toString(seconds);
            }
            else
            {
                long totalTime = item1.getDuration() / 1000;
                long minutes = totalTime / 60;

                long seconds = totalTime % 60;

                if(minutes < 10)
                durationText += "" + Long.toString(minutes);
                else
                durationText += "" + Long.toString(minutes);

                if(seconds < 10)
                durationText += ":0" + Long.toString(seconds);
                else
                durationText += ":" + Long.toString(seconds);
            }

            // Integer division rounds down to whole mebibytes: 1,572,864 bytes shows "1 MB", and
            // anything under 1,048,576 bytes shows "0 MB".
            long videoSizeMB = item1.getSize() / (1024 * 1024);
            sizeText = Long.toString(videoSizeMB) + " MB";

            String text = durationText + " | " + sizeText;

            String filePath = item1.getPath();
            // The extension runs from the last dot in the whole path and keeps the dot, so
            // "/v/clip.mp4" adds ".mp4"; a path with no dot adds nothing.
            int extensionIndex = filePath.lastIndexOf(".");
            
            if(extensionIndex != -1)
            {
                String extension = filePath.substring(extensionIndex);
                text = text + " | " + extension;
            }

            holder.subtitleView.setText(text);

            holder.durationView.setText(item1.getSubtitle());

            // The cast requires the context to be ActivityMain; if it fails, the catch skips all
            // three colour settings.
            holder.titleView.setTextColor(((ActivityMain)context).isCurrentItem(item1.getId()) ? context.getResources().getColor(R.color.playingSongColor1) : context.getResources().getColor(R.color.songColor1));
            holder.subtitleView.setTextColor(((ActivityMain)context).isCurrentItem(item1.getId()) ? context.getResources().getColor(R.color.playingSongColor2) : context.getResources().getColor(R.color.songColor3));
            holder.durationView.setTextColor(((ActivityMain)context).isCurrentItem(item1.getId()) ? context.getResources().getColor(R.color.playingSongColor2) : context.getResources().getColor(R.color.songColor3));
            
        } catch (Exception exception) {}

		// Set outside the try so the id is updated even when binding text failed; the thumbnail
		// update compares against it.
		holder.id=item1.getId();

        try 
        {
         // A fresh Handler replaces the field on each bind; the loader posts to whichever one the
         // field holds when it finishes.
         handler = new Handler();
         new PlayingThumbnailLoader(this, context, item1.getId(),thumbnailDir + item1.getTitle(),holder.thumbnailView,null, holder).start();
		} catch (Exception e) {}

        return rowView;
	}

}
