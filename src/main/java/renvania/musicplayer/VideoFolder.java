/*
 * Collects videos under a folder name and path as they are added one at a time, and exposes only
 * how many there are, not the list.
 */
package renvania.musicplayer;

import java.util.ArrayList;

class VideoFolder {

    private ArrayList<VideoItem> videos;
    private String path;
    private String name;

    public VideoFolder(String name, String path) {
        this.name = name;
        this.path = path;
        videos = new ArrayList<>();
    }


    public String getName() {
        return name;
    }

    public void addVideo(VideoItem vi) {
        videos.add(vi);
    }

    public String getPath() {
        return path;
    }

    public int getVideoCount() {
        return videos.size();
    }
}
