package renvania.musicplayer;

import java.util.ArrayList;

/**
 * Keeps a string list, a directory and a name; run does nothing.
 */
class StringListThread extends Thread {

    ArrayList<String> items, otherItems;
    String dirPath, name;

    public StringListThread(ArrayList<String> items, String dirPath, String name) {
        this.items = items;
        this.dirPath = dirPath;
        this.name = name;
    }

    @Override
    public void run() {
    }
}
