/*
 * Feeds VideoFolder entries to a ListView, each row showing the folder name, its path and a count
 * label such as "3 videos". Rows are recycled through a ViewHolder kept in the view's tag, and any
 * exception while filling a row is swallowed, so the row is still returned and may show an earlier
 * folder's text.
 */
package renvania.musicplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import renvania.videopro.videoplayer.pro.R;

public class FolderAdapter extends BaseAdapter {
	
	ArrayList<VideoFolder> items;
	LayoutInflater inflater;
	Context context;
	

	public FolderAdapter(Context context, ArrayList<VideoFolder> items1) {
		items = items1;
		this.context = context;
		inflater = LayoutInflater.from(context);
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

        // The id is the folder's video count, not its position, so folders with equal counts share
        // an id; out-of-range positions give -1.
        if(position >= 0 && position < items.size())
          return items.get(position).getVideoCount();
        else
         return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {

       View view = convertView;

        if(view == null) {

            view = inflater.inflate(R.layout.list_item_folder, null);
			ViewHolder viewHolder = new ViewHolder();
            viewHolder.titleView = view.findViewById(R.id.txt1);
            viewHolder.subtitleView = view.findViewById(R.id.txt2);
            viewHolder.durationView = view.findViewById(R.id.txt4);
            view.setTag(viewHolder);
        }

        final ViewHolder holder = (ViewHolder) view.getTag();

        VideoFolder item1 = items.get(position);

        try 
        {
            String videosText = Integer.toString(item1.getVideoCount());

            // Only a count of exactly 1 takes the singular string: 1 gives "1 " plus
            // R.string.video, while 0 or 12 give "0 " or "12 " plus R.string.videos.
            if(item1.getVideoCount() == 1)
            {
                videosText += " " + context.getResources().getString(R.string.video);
            }
            else
            {
                videosText += " " + context.getResources().getString(R.string.videos);
            }

            holder.titleView.setText(item1.getName());
            holder.subtitleView.setText(item1.getPath());
            holder.durationView.setText(videosText);

            holder.path=item1.getPath();

        } catch (Exception exception) {}

		return view;
	}

}
