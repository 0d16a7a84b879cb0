/*
 * Binds ThemeItem entries to rows built from list_item_my_theme, recycling each row's
 * ThumbnailHolder through the view tag and showing the theme's preview resource as its image; the
 * label view is looked up but given no text here.
 */
package renvania.musicplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import renvania.videopro.videoplayer.pro.R;

/**
 * Grid of theme previews, each holding its theme's background, preview and index.
 */
public class ThemeAdapter extends BaseAdapter {
	
	ArrayList<ThemeItem> items;
	LayoutInflater inflater;
	Context context;
	

	public ThemeAdapter(Context context, ArrayList<ThemeItem> items1) {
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

        // The id is the theme's index rather than its position; positions outside the list give
        // -1.
        if(position >= 0 && position < items.size())
          return items.get(position).getIndex();
        else
         return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {

       View view = convertView;

        if(view == null) {

            view = inflater.inflate(R.layout.list_item_my_theme, null);
			ThumbnailHolder thumbnailHolder = new ThumbnailHolder();

            thumbnailHolder.thumbnail = view.findViewById(R.id.img1);
            thumbnailHolder.label = view.findViewById(R.id.txt1);

            view.setTag(thumbnailHolder);
        }

        final ThumbnailHolder holder = (ThumbnailHolder) view.getTag();

        ThemeItem item1 = items.get(position);

        try 
        {
			// Each bind overwrites these holder fields, so a recycled row's tag describes the
			// theme now shown, unless an exception stops the copy partway.
			holder.background = item1.getBackground();
            holder.preview = item1.getPreview();
            holder.index = item1.getIndex();

            holder.thumbnail.setImageResource(item1.getPreview());

        } catch (Exception exception) {}

		return view;
	}

}
