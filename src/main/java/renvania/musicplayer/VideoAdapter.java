/*
 * List adapter that shows one row per video. Each row has a title, a line with duration, whole
 * megabytes and file extension, a second text from the video's subtitle, and a thumbnail. Text
 * colors depend on whether the hosting ActivityMain reports the video as the current item, so the
 * context must be that activity. Thumbnails are read from the app's private thumbnail folder on a
 * background ThumbnailLoader thread and handed back to the main thread through a Handler, where a
 * stale-id check protects recycled rows.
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

public class VideoAdapter extends BaseAdapter {

    ArrayList<VideoItem> videos;
    Context context;
    LayoutInflater inflater;
    Handler handler;
    String thumbnailDir = "";

    public VideoAdapter(Context context, ArrayList<VideoItem> videos) {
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
            holder.thumbnailView = view.findViewById(R.id.circle_img1);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        VideoItem v = videos.get(i);
        try {
            holder.titleView.setText(v.getTitle());
            String duration;
            // From one hour (3,600,000 ms) up, the duration prints as H:MM:SS; for example,
            // 3,725,000 ms is 3725 s, or 62 min, and prints "1:02:05".
            if (v.getDuration() >= 3600000) {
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
                // Shorter durations print as M:SS with unpadded minutes; 65,000 ms gives "1:05".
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
            // Integer division truncates to whole megabytes, so a 1,572,864-byte file shows "1 MB"
            // and anything under 1 MB shows "0 MB".
            String fileSize = Long.toString(v.getSize() / (1024 * 1024)) + " MB";
            String fileType = "";
            String path = v.getPath();
            // The extension keeps its dot, so "/movies/clip.mp4" gives ".mp4"; with no dot in the
            // path the type is left off the line.
            int index = path.lastIndexOf(".");
            if (index != -1)
                fileType = path.substring(index);

            String subText = duration + " | " + fileSize;
            if (index != -1)
                subText += " | " + fileType;
            holder.subtitleView.setText(subText);
            holder.durationView.setText(v.getSubtitle());

            // With any context other than ActivityMain the cast throws, and the catch leaves the
            // row with the text already set and its previous colors.
            holder.titleView.setTextColor(((ActivityMain) context).isCurrentItem(v.getId()) ? context.getResources().getColor(R.color.playingSongColor1) : context.getResources().getColor(R.color.songColor1));
            holder.subtitleView.setTextColor(((ActivityMain) context).isCurrentItem(v.getId()) ? context.getResources().getColor(R.color.playingSongColor2) : context.getResources().getColor(R.color.songColor3));
            holder.durationView.setTextColor(((ActivityMain) context).isCurrentItem(v.getId()) ? context.getResources().getColor(R.color.playingSongColor2) : context.getResources().getColor(R.color.songColor3));
        } catch (Exception e) {
        }
        // The id is set outside the try so it is updated even if the text block threw; the posted
        // thumbnail update compares against it.
        holder.id = v.getId();
        try {
            // Load the thumbnail image (duh)
            handler = new Handler();
            // A null layout and a color of 0 are passed because this adapter tints no background
            // and never calls computeColor.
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
                    // The update is posted to the Handler because view changes must run on the
                    // main thread, not on this loader thread.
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
                                        // A missing or undecodable thumbnail file falls back to
                                        // the default art, which also clears an image left from
                                        // the row's previous use.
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
