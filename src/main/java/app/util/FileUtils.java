package app.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for picked or captured content.
 */
public class FileUtils {

    /**
     * Copies the content behind uri (a picked document, a gallery image or the camera's output)
     * into a file of the app's cache folder, named after the content's display name, and returns
     * that file.
     */
    public static File getFileFromUri(Context context, Uri uri) throws IOException {
        String fileName = null;
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst() && !cursor.isNull(0)) {
                        fileName = cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        } else if (uri.getPath() != null) {
            fileName = new File(uri.getPath()).getName();
        }
        if (fileName == null || fileName.trim().isEmpty()) {
            fileName = "file_" + System.currentTimeMillis();
        }
        // A display name may carry a path: only its last part is used.
        fileName = new File(fileName).getName();
        File dir = new File(context.getCacheDir(), "picked");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        File file = new File(dir, fileName);
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            if (out != null) {
                out.close();
            }
        }
        return file;
    }
}
