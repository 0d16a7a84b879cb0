/*
 * List adapter that shows one row per playlist with its name, a singular or plural video count and
 * its first video's thumbnail. Rows reuse inflated views through a ViewHolder kept in the view
 * tag. Each getView starts a ThumbnailLoader thread that decodes the cached thumbnail file off the
 * main thread and derives a background color from it. The loader posts the result back through a
 * Handler, which applies it only if the row still shows the same first-video id.
 */
package renvania.musicplayer;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.File;
import java.util.ArrayList;

import renvania.videopro.videoplayer.pro.R;

public class PlaylistAdapter extends BaseAdapter {

    ArrayList<Playlist> playlists;
    Context context;
    LayoutInflater inflater;
    Handler handler;
    String thumbnailDir = "";

    public PlaylistAdapter(Context context, ArrayList<Playlist> playlists) {
        this.playlists = playlists;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        // Thumbnails live under the app's private files directory, one per video title, which is
        // the naming VideoListThread writes.
        thumbnailDir = this.context.getFilesDir().getPath() + "/.video_pro/thumbnails/";
    }

    @Override
    public int getCount() {
        if (playlists == null) {
            return 0;
        } else {
            return playlists.size();
        }
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        if (i >= 0 && i < playlists.size()) {
            return playlists.get(i).getCount();
        } else
            return -1;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A null view means there is no row to recycle, so one is inflated and its child views are
        // looked up once; recycled rows take the holder from the tag instead.
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_playlist, null);
            holder = new ViewHolder();
            holder.titleView = view.findViewById(R.id.txt1);
            holder.subtitleView = view.findViewById(R.id.txt2);
            holder.containerView = view.findViewById(R.id.txt_container);
            holder.thumbnailView = view.findViewById(R.id.img1);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Playlist p = playlists.get(i);
        try {
            String videoCount = Integer.toString(p.getCount());
            String subTitle;
            // Exactly one video selects the singular string; zero and every other count take the
            // plural.
            if (p.getCount() == 1) {
                subTitle = videoCount + " " + context.getResources().getString(R.string.video);
            } else {
                subTitle = videoCount + " " + context.getResources().getString(R.string.videos);
            }
            holder.titleView.setText(p.getName());
            holder.subtitleView.setText(subTitle);
        } catch (Exception e) {
        }
        // Storing the first video id before the load starts lets the posted update tell whether
        // this recycled row has since been bound to another playlist.
        holder.id = p.getFirstVideoId();
        holder.name = p.getName();

        try {
            // Load the thumbnail image (duh)
            handler = new Handler();
            final ThumbnailLoader thumbnailThread = new ThumbnailLoader(context, p.getFirstVideoId(), (thumbnailDir + p.getFirstVideoName()), holder.thumbnailView, holder.containerView) {
                @Override
                public void run() {
                    try {
                        File file = new File(path);
                        if (file.exists()) {
                            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        }
                    } catch (Exception e) {
                        bitmap = null;
                    }
                    // The color is computed on the loader thread as well; with no readable file
                    // the bitmap is null and computeColor returns its gray fallback.
                    color = computeColor(bitmap);
                    handler.post(new ThumbnailUpdate(bitmap, id, path, color, imageView, layout) {
                        @Override
                        public void run() {
                            try {
                                // Rows are recycled while loads are in flight; comparing ids drops
                                // a result whose row now shows another playlist, so a late load
                                // cannot overwrite it.
                                if (id == holder.id) {
                                    if (bitmap != null) {
                                        imageView.setImageBitmap(bitmap);
                                    } else {
                                        // A missing or undecodable thumbnail shows the default
                                        // art, but the container still receives the computed
                                        // color.
                                        imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.albumart_2));
                                    }
                                    layout.setBackgroundColor(color);
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            };
            thumbnailThread.start();
        } catch (Exception e) {
        }

        return view;
    }
}
