/*
 * Groups a name, a path and a list of videos. At construction it copies each video's id into a
 * parallel id list and records the count. The count and the id list are snapshots of the list as
 * passed in, while getVideos hands back that same list object.
 */
package renvania.musicplayer;

import java.util.ArrayList;

class Playlist {

    private ArrayList<VideoItem> videos;
    private ArrayList<Long> videoIds;
    private String path;
    private int count;
    private String name;

    public Playlist(String name, String path, ArrayList<VideoItem> songlist) {
        this.name = name;
        this.videos = songlist;
        this.path = path;
        this.count = songlist.size();
        videoIds = new ArrayList<>();
        for (int i = 0; i < songlist.size(); i++) {
            videoIds.add(songlist.get(i).getId());
        }
    }


    public String getName() {
        return name;
    }


    public String getPath() {
        return path;
    }

    public ArrayList<VideoItem> getVideos() {
        return videos;
    }

    public ArrayList<Long> getVideoIds() {
        return videoIds;
    }


    public int getCount() {
        return count;
    }


    /**
     * An empty list gives id 0 and, below, an empty title; PlaylistAdapter uses both to key the
     * row and to build the thumbnail path.
     */
    public long getFirstVideoId() {
        if (videos != null && videos.size() != 0)
            return videos.get(0).getId();
        else
            return 0;
    }

    public String getFirstVideoName() {
        if (videos != null && videos.size() != 0)
            return videos.get(0).getTitle();
        else
            return "";
    }
}
