/*
 * Defines the contract for image sources: a subclass says whether it can serve a Request and loads
 * it as a Result holding either a decoded Bitmap or a raw InputStream. The static helpers
 * implement a two-pass decode. createBitmapOptions asks for bounds only when the request has a
 * target size, requiresInfo tells the caller to run that bounds-only pass, and
 * calculateInSampleSize turns the measured size into a sample factor and clears the bounds flag
 * for the real decode.
 */
package app.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;

public abstract class RequestHandler {
    public static final class Result {
        public final Bitmap bitmap;
        public final int exifOrientation;
        public final ChangeCustomerCaInfo.LoadedFrom loadedFrom;
        public final InputStream stream;

        public Result(Bitmap bitmap, ChangeCustomerCaInfo.LoadedFrom loadedFrom) {
            // Both convenience constructors set exifOrientation to 0.
            this(Utils.checkNotNull(bitmap, "bitmap == null"), null, loadedFrom, 0);
        }

        public Result(InputStream inputStream, ChangeCustomerCaInfo.LoadedFrom loadedFrom) {
            this((Bitmap) null, Utils.checkNotNull(inputStream, "stream == null"), loadedFrom, 0);
        }

        public Result(Bitmap bitmap, InputStream inputStream, ChangeCustomerCaInfo.LoadedFrom loadedFrom, int exifOrientation) {
            // exactly one of bitmap and stream must be set
            if (!((bitmap != null) ^ (inputStream != null))) {
                throw new AssertionError();
            } else {
                this.bitmap = bitmap;
                this.stream = inputStream;
                Utils.checkNotNull(loadedFrom, "loadedFrom == null");
                this.loadedFrom = loadedFrom;
                this.exifOrientation = exifOrientation;
            }
        }

        public Bitmap getBitmap() {
            return this.bitmap;
        }

        public InputStream getStream() {
            return this.stream;
        }

        public ChangeCustomerCaInfo.LoadedFrom getLoadedFrom() {
            return this.loadedFrom;
        }

        public int getExifOrientation() {
            return this.exifOrientation;
        }
    }

    public abstract boolean canHandleRequest(Request request);

    public abstract Result load(Request request, int networkPolicy) throws IOException;

    /**
     * By default a handler gets no retries, never asks to retry and does not support replay unless
     * a subclass overrides these.
     */
    public int getRetryCount() {
        return 0;
    }

    public boolean shouldRetry(boolean airplaneMode, NetworkInfo networkInfo) {
        return false;
    }

    public boolean supportsReplay() {
        return false;
    }

    public static boolean requiresInfo(BitmapFactory.Options options) {
        // True only when options exist and request bounds alone, meaning the caller must decode
        // once to read outWidth and outHeight.
        return options != null && options.inJustDecodeBounds;
    }

    public static BitmapFactory.Options createBitmapOptions(Request data) {
        boolean justBounds = data.hasSize();
        boolean hasConfig = data.config != null;
        if (!justBounds && !hasConfig) {
            // Null means the image is decoded at full size with default settings.
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = justBounds;
        if (hasConfig) {
            options.inPreferredConfig = data.config;
        }
        return options;
    }

    public static void calculateInSampleSizeFromOptions(int reqWidth, int reqHeight, BitmapFactory.Options options, Request request) {
        calculateInSampleSize(reqWidth, reqHeight, options.outWidth, options.outHeight, options, request);
    }

    public static void calculateInSampleSize(int reqWidth, int reqHeight, int width, int height, BitmapFactory.Options options, Request request) {
        int inSampleSize = 1;
        // The sample size stays 1 unless the source is larger than the target in at least one
        // dimension; a target side of 0 means that side is unconstrained.
        if (height > reqHeight || width > reqWidth) {
            if (reqHeight == 0) {
                inSampleSize = (int) Math.floor((double) (((float) width) / ((float) reqWidth)));
            } else if (reqWidth == 0) {
                inSampleSize = (int) Math.floor((double) (((float) height) / ((float) reqHeight)));
            } else {
                int heightRatio = (int) Math.floor((double) (((float) height) / ((float) reqHeight)));
                int widthRatio = (int) Math.floor((double) (((float) width) / ((float) reqWidth)));
                // Example: a 4000x3000 source for a 1000x1000 target gives widthRatio 4 and
                // heightRatio 3. centerInside takes 4 (1000x750, fits inside), otherwise 3 is used
                // (about 1333x1000, covers the target). If one side is already smaller, its ratio
                // floors to 0, which BitmapFactory treats as 1.
                inSampleSize = request.centerInside ? Math.max(heightRatio, widthRatio) : Math.min(heightRatio, widthRatio);
            }
        }
        options.inSampleSize = inSampleSize;
        // Cleared so the same options object can be reused for the full decode.
        options.inJustDecodeBounds = false;
    }
}
