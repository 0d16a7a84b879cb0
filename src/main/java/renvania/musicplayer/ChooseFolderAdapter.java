/*
 * Feeds a list of folders to a ListView, one row per ChooseFolderItem, with the folder's last path
 * segment as title and its full path underneath. getView inflates a row only when none is
 * recycled, keeps its text views in a ViewHolder stored as the row tag, and on each bind asks the
 * hosting ActivityChooseFolders for the folder's checked state.
 */
package renvania.musicplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import java.io.File;
import java.util.ArrayList;

import renvania.videopro.videoplayer.pro.R;

public class ChooseFolderAdapter extends BaseAdapter {
	
	ArrayList<ChooseFolderItem> items;
	LayoutInflater inflater;
	Context context;
	

	public ChooseFolderAdapter(Context context, ArrayList<ChooseFolderItem> items1) {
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

	/**
	 * The id is the position itself, or -1 outside 0..size-1; unlike getCount, this needs items to
	 * be non-null.
	 */
	@Override
	public long getItemId(int position) {

        if(position >= 0 && position < items.size())
          return position;
        else
         return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {

       View view = convertView;

        if(view == null) {

            view = inflater.inflate(R.layout.list_item_choose_folder, null);
			ViewHolder viewHolder = new ViewHolder();
            viewHolder.titleView = view.findViewById(R.id.txt1);
            viewHolder.subtitleView = view.findViewById(R.id.txt2);
            view.setTag(viewHolder);
        }

        final ViewHolder holder = (ViewHolder) view.getTag();

        ChooseFolderItem item1 = items.get(position);

        try 
        {
		    File file1 = new File(item1.getPath());
            holder.titleView.setText(file1.getName());
            holder.subtitleView.setText(file1.getPath());

            try {

            CheckBox checkBox = view.findViewById(R.id.checkbox);
            // The cast needs the adapter's context to be ActivityChooseFolders; if it or the
            // lookup throws, the inner catch leaves a recycled box as it was and still lets the
            // path below be stored.
            boolean value = ((ActivityChooseFolders)context).isFolderChecked(item1.getPath());
            checkBox.setChecked(!value);

            } catch (Exception e) {}

            holder.path=file1.getAbsolutePath();

        } catch (Exception exception) {}

		return view;
	}

}
