package renvania.musicplayer;

import java.util.ArrayList;

/**
 * Keeps a video list and a path; run does nothing.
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
    }
}
