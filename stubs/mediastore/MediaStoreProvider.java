/*
 * Stand-in for the device's media store (authority "media", the device's video index), which
 * Robolectric lacks. It keeps the video rows inserted into MediaStore.Video.Media
 * .EXTERNAL_CONTENT_URI and answers queries with them. As the device's scanner does, it fills
 * _ID, and DISPLAY_NAME, TITLE (the name less its extension) and SIZE from the DATA path's file
 * when they are not given; DURATION is kept as given. The start and the tests register it.
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore.Video.Media;

import java.io.File;
import java.util.ArrayList;

public class MediaStoreProvider extends ContentProvider {

    private final ArrayList<ContentValues> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        File file = new File(row.getAsString(Media.DATA));
        long id = rows.size() + 1;
        row.put(Media._ID, id);
        if (!row.containsKey(Media.DISPLAY_NAME)) {
            row.put(Media.DISPLAY_NAME, file.getName());
        }
        if (!row.containsKey(Media.TITLE)) {
            String name = row.getAsString(Media.DISPLAY_NAME);
            int dot = name.lastIndexOf('.');
            row.put(Media.TITLE, dot > 0 ? name.substring(0, dot) : name);
        }
        if (!row.containsKey(Media.SIZE)) {
            row.put(Media.SIZE, file.length());
        }
        rows.add(row);
        return ContentUris.withAppendedId(uri, id);
    }

    /**
     * Unlike the device's media store, selection, arguments and sort order are ignored: every row
     * comes back in insertion order, whatever the uri.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection
                : new String[]{Media._ID, Media.DATA, Media.DISPLAY_NAME, Media.TITLE, Media.SIZE, Media.DURATION};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
