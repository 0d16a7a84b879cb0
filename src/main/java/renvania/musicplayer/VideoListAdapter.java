/*
 * Feeds VideoItem entries to rows of the playlist-editing layout, each showing title, a "duration
 * | size | extension" line, the item's subtitle and a thumbnail. Each bind reuses a recycled row
 * when given one, fills the texts, picks colours from the hosting ActivityMain's current-item
 * check, records the item id on the holder and starts a VideoThumbnailLoader whose result returns
 * through this adapter's handler.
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

public class VideoListAdapter extends BaseAdapter {
	
	ArrayList<VideoItem> items;
	LayoutInflater inflater;
	Context context;
	Handler handler;
	String thumbnailDir = "";


	public VideoListAdapter(Context context, ArrayList<VideoItem> items1) {
		items = items1;
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Thumbnail files are expected here, inside the app's private files directory, one per
		// video named by its title.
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

        // Returns the video's id, or -1 for a position outside the list.
        if(position >= 0 && position < items.size())
          return items.get(position).getId();
        else
         return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {

       View rowView = convertView;

        if(rowView == null) {

            rowView = inflater.inflate(R.layout.list_item_modify_playlist_video, null);
            // Inflating with no parent leaves the row without list layout params, so full width
            // and wrapped height are set explicitly.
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

            // At 3,600,000 ms or more the text is h:mm:ss: 7,384,000 ms is 7384 s, 123 min, 2 h, 3
            // min and 4 s, giving "2:03:04". Below that it is m:ss with unpadded minutes: 59,000
            // ms gives "0:59".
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

            // Size is floored to whole mebibytes, e.g. 5,000,000 bytes gives "4 MB".
            long videoSizeMB = item1.getSize() / (1024 * 1024);
            sizeText = Long.toString(videoSizeMB) + " MB";

            String text = durationText + " | " + sizeText;

            String filePath = item1.getPath();
            // lastIndexOf searches the whole path, so the appended text runs from the final dot to
            // the end, dot included, e.g. ".mkv".
            int extensionIndex = filePath.lastIndexOf(".");
            
            if(extensionIndex != -1)
            {
                String extension = filePath.substring(extensionIndex);
                text = text + " | " + extension;
            }

            holder.subtitleView.setText(text);

            holder.durationView.setText(item1.getSubtitle());

            // Every colour needs the context to be ActivityMain; a failed cast ends the try before
            // any colour is set.
            holder.titleView.setTextColor(((ActivityMain)context).isCurrentItem(item1.getId()) ? context.getResources().getColor(R.color.playingSongColor1) : context.getResources().getColor(R.color.songColor1));
            holder.subtitleView.setTextColor(((ActivityMain)context).isCurrentItem(item1.getId()) ? context.getResources().getColor(R.color.playingSongColor2) : context.getResources().getColor(R.color.songColor3));
            holder.durationView.setTextColor(((ActivityMain)context).isCurrentItem(item1.getId()) ? context.getResources().getColor(R.color.playingSongColor2) : context.getResources().getColor(R.color.songColor3));
            
        } catch (Exception exception) {}

		// Stamped outside the try so the id is set even when text binding failed;
		// VideoThumbnailUpdate compares against it to drop stale images.
		holder.id=item1.getId();

        try 
        {
         handler = new Handler();
         // The file path is the directory plus the raw title, so two videos with the same title
         // share one thumbnail file.
         new VideoThumbnailLoader(this, context, item1.getId(),thumbnailDir + item1.getTitle(),holder.thumbnailView,null, holder).start();
		} catch (Exception e) {}

        return rowView;
	}

}
