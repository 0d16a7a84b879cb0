/*
 * Holds one bundled theme: background and preview image resource ids, its index among the themes,
 * and a name, all set once in the constructor and read back through getters.
 */
package renvania.musicplayer;

/**
 * A bundled theme: its background and preview images and its index.
 */
class ThemeItem {

    private int background;
    private int preview;
    private int index;
    private String name;

    public ThemeItem(int background, int preview, int index, String name) {
        this.background = background;
        this.preview = preview;
        this.index = index;
        this.name = name;
    }

    public int getBackground() {
        return background;
    }

    public int getPreview() {
        return preview;
    }

    public int getIndex() {
        return index;
    }
}
