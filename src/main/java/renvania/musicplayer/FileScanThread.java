/*
 * Thread subclass that stores the context, path and name given to its constructor in
 * package-visible fields.
 */
package renvania.musicplayer;

import android.content.Context;

class FileScanThread extends Thread {

    String path, name;
    Context context;

    public FileScanThread(Context context, String path, String name) {
        this.path = path;
        this.name = name;
        this.context = context;
    }

    @Override
    public void run() {
    }
}
