/*
 * Runs on its own thread because frame extraction and PNG encoding are slow. For each video that
 * has no file yet, it extracts a small frame with ThumbnailUtils and writes it at full PNG
 * quality.
 */
package renvania.musicplayer;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Makes the missing thumbnails of a video list: one file per video, named after its title, in the
 * folder at path.
 */
class VideoListThread extends Thread {

    ArrayList<VideoItem> videos;
    String path;

    public VideoListThread(ArrayList<VideoItem> videos, String path) {
        this.videos = videos;
        this.path = path;
    }

    @Override
    public void run() {
        for (VideoItem video : videos) {
            // The path is joined to the title with no separator, so it has to end with one, as the
            // adapters' thumbnailDir does.
            File file = new File(path + video.getTitle());
            // Existing files are kept, so each title gets a thumbnail only once, and videos
            // sharing a title share one file.
            if (file.exists()) continue;
            try {
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(video.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
                // When no frame can be extracted nothing is written, so that video is tried again
                // on the next run.
                if (bitmap != null) {
                    FileOutputStream out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
