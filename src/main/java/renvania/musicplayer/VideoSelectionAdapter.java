/*
 * List adapter for picking videos. It shows the same row content as the plain video list: a title,
 * a line with duration, whole megabytes and extension, a subtitle text and a thumbnail. It also
 * paints each row's background by whether the hosting ActivityMain reports the video as selected.
 * Current-item and selection state are both read from the activity on every bind, so the context
 * must be an ActivityMain. Thumbnails load on a ThumbnailLoader thread and come back through a
 * Handler, and a stale-id check keeps recycled rows from showing another video's image.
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

public class VideoSelectionAdapter extends BaseAdapter {

    ArrayList<VideoItem> videos;
    Context context;
    LayoutInflater inflater;
    Handler handler;
    String thumbnailDir = "";

    public VideoSelectionAdapter(Context context, ArrayList<VideoItem> videos) {
        this.videos = videos;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        thumbnailDir = this.context.getFilesDir().getPath() + "/.video_pro/thumbnails/";
    }

    @Override
    public int getCount() {
        if (videos == null) {
            return 0;
        } else {
            return videos.size();
        }
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Returns the video's own id for in-range positions and -1 otherwise.
        if (i >= 0 && i < videos.size()) {
            return videos.get(i).getId();
        } else
            return -1;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // Child views are looked up once per inflated row and reused through the tag when the list
        // recycles it.
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_video, null);
            holder = new ViewHolder();
            holder.titleView = view.findViewById(R.id.txt1);
            holder.subtitleView = view.findViewById(R.id.txt2);
            holder.durationView = view.findViewById(R.id.txt4);
            holder.sizeView = view.findViewById(R.id.txt5);
            // The root layout is cached here because the selection highlight is painted on it.
            holder.rootView = view.findViewById(R.id.root);
            holder.thumbnailView = view.findViewById(R.id.circle_img1);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        VideoItem v = videos.get(i);
        try {
            holder.titleView.setText(v.getTitle());
            String duration;
            // Durations of at least one hour print as H:MM:SS; for example, 7,384,000 ms is 7384
            // s, or 123 min, and prints "2:03:04".
            if (v.getDuration() >= 60 * 60 * 1000) {
                long seconds, minutes, hours;
                seconds = v.getDuration() / 1000;
                minutes = seconds / 60;
                hours = minutes / 60;
                minutes = minutes % 60;
                seconds = seconds % 60;
                duration = "";
                duration += Long.toString(hours);
                if (minutes < 10) {
                    duration += ":0" + Long.toString(minutes);
                } else {
                    duration += ":" + Long.toString(minutes);
                }
                if (seconds < 10) {
                    duration += ":0" + Long.toString(seconds);
                } else {
                    duration += ":" + Long.toString(seconds);
                }
            } else {
                // Shorter durations print as M:SS with unpadded minutes; 599,000 ms gives "9:59".
                long seconds, minutes;
                seconds = v.getDuration() / 1000;
                minutes = seconds / 60;
                seconds = seconds % 60;
                duration = "";
                if (minutes < 10) {
                    duration += "" + Long.toString(minutes);
                } else {
                    duration += "" + Long.toString(minutes);
                }
                if (seconds < 10) {
                    duration += ":0" + Long.toString(seconds);
                } else {
                    duration += ":" + Long.toString(seconds);
                }
            }
            // Integer division truncates to whole megabytes, so any file under 1,048,576 bytes
            // shows "0 MB".
            String fileSize = Long.toString(v.getSize() / (1024 * 1024)) + " MB";
            String path = v.getPath();
            String fileType = "";
            // The extension keeps its dot, as in ".mkv"; with no dot in the path the type is left
            // off the line.
            int index = path.lastIndexOf(".");
            if (index != -1)
                fileType = path.substring(index);

            String subText = duration + " | " + fileSize;
            if (index != -1)
                subText += " | " + fileType;
            holder.subtitleView.setText(subText);
            holder.durationView.setText(v.getSubtitle());
            // With any context other than ActivityMain the cast throws, and the catch leaves the
            // row partly updated, with the text already set.
            holder.titleView.setTextColor(((ActivityMain) context).isCurrentItem(v.getId()) ? context.getResources().getColor(R.color.playingSongColor1) : context.getResources().getColor(R.color.songColor1));
            holder.subtitleView.setTextColor(((ActivityMain) context).isCurrentItem(v.getId()) ? context.getResources().getColor(R.color.playingSongColor2) : context.getResources().getColor(R.color.songColor3));
            holder.durationView.setTextColor(((ActivityMain) context).isCurrentItem(v.getId()) ? context.getResources().getColor(R.color.playingSongColor2) : context.getResources().getColor(R.color.songColor3));
            // Both branches set a background, so a recycled row never keeps the previous row's
            // highlight; a selection change shows only once the row is bound again.
            if (((ActivityMain) context).isSelectedId(v.getId()))
                holder.rootView.setBackgroundResource(R.color.multiSelectedColor);
            else
                holder.rootView.setBackgroundResource(R.color.multiUnselectedColor);
        } catch (Exception e) {
        }
        // The id is set outside the try so it is updated even if the text block threw; the posted
        // thumbnail update compares against it.
        holder.id = v.getId();
        try {
            // Load the thumbnail image (duh)
            handler = new Handler();
            // A null layout and a color of 0 are passed because this adapter tints only the
            // thumbnail image and never calls computeColor.
            final ThumbnailLoader thumbnailThread = new ThumbnailLoader(context, v.getId(), (thumbnailDir + v.getTitle()), holder.thumbnailView, null) {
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
                    handler.post(new ThumbnailUpdate(bitmap, id, path, 0, imageView, null) {
                        @Override
                        public void run() {
                            try {
                                // A recycled row may already show another video; the id check
                                // discards a late result meant for its previous content.
                                if (id == holder.id) {
                                    if (bitmap != null) {
                                        imageView.setImageBitmap(bitmap);
                                    } else {
                                        // A missing or undecodable thumbnail falls back to the
                                        // default art, which also clears an image left from the
                                        // row's previous use.
                                        imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.albumart_1));
                                    }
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
