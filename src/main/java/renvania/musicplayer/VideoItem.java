/*
 * Holds one video as read by MainService.getAllVideos, with every field set once in the
 * constructor and only read back. The id is the media-store row id the screens use to select and
 * highlight videos, and the path is the key for folders, playlists and ignored folders.
 */
package renvania.musicplayer;

/**
 * One video of the media store: duration in ms, size in bytes, subtitle the name of its folder.
 */
class VideoItem {

    private long id;
    private String title;
    private String name;
    private String path;
    private long duration;
    private long size;
    private String subtitle;

    public VideoItem(long id, String title, String name, String path, long duration, long size, String subtitle) {
        this.id = id;
        this.title = title;
        this.name = name;
        this.path = path;
        this.duration = duration;
        this.size = size;
        this.subtitle = subtitle;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
