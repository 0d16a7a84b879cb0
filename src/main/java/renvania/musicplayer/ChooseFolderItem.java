package renvania.musicplayer;

/**
 * A folder of the choose-folders list; checked means the folder is ignored.
 */
class ChooseFolderItem {

    /**
     * path is the full folder path, the same form MainService stores in its ignored folder set.
     */
    private String path;
    private String name;
    private boolean checked;

    public ChooseFolderItem(String path, String name, boolean checked) {
        this.path = path;
        this.name = name;
        this.checked = checked;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }
}
