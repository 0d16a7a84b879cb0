package renvania.musicplayer;

/**
 * A bundled theme: the width value is its background, the height value its preview image and the
 * padding its index.
 */
class ThemeItem {

    private int widthValue;
    private int heightValue;
    private int padding;
    private String name;

    public ThemeItem(int widthValue, int heightValue, int padding, String name) {
        this.widthValue = widthValue;
        this.heightValue = heightValue;
        this.padding = padding;
        this.name = name;
    }

    public int getWidthValue() {
        return widthValue;
    }

    public int getHeightValue() {
        return heightValue;
    }

    public int getPadding() {
        return padding;
    }
}
