// Stand-in for Matisse (com.zhihu.matisse, not served by any registry), written for this project:
// the size filter of Matisse's sample (GifSizeFilter): a GIF must be at least minWidth x minHeight
// pixels and at most maxSize bytes; other image types pass.
package com.zhihu.matisse.filter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.InputStream;

public class GifSizeFilter extends Filter {
    private final int minWidth;
    private final int minHeight;
    private final int maxSize;

    public GifSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxSize = maxSizeInBytes;
    }

    @Override
    public String filter(Context context, Uri uri) {
        String type = context.getContentResolver().getType(uri);
        if (type == null || !"image/gif".equals(type)) {
            return null;
        }
        long size = -1;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                size = cursor.getLong(0);
            }
        } catch (Exception ignored) {
            // size stays unknown
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (Exception ignored) {
            // bounds stay unknown
        }
        if ((options.outWidth > 0 && options.outWidth < minWidth)
                || (options.outHeight > 0 && options.outHeight < minHeight)
                || size > maxSize) {
            return "GIF: min " + minWidth + "x" + minHeight + " px, max " + (maxSize / (K * K)) + " MB";
        }
        return null;
    }
}
