package renvania.musicplayer;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

/**
 * Writes a string list, one item a line, as the file name in the directory dirPath.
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
        try {
            new File(dirPath).mkdirs();
            FileWriter writer = new FileWriter(new File(dirPath, name));
            for (String item : items) {
                writer.write(item + "\n");
            }
            writer.close();
        } catch (Exception e) {
        }
    }
}
