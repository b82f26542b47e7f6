/*
 * Loads images from Android resources. It accepts a request that carries a non-zero resource id or
 * an android.resource URI, decodes it with BitmapFactory and reports the result as loaded from
 * DISK.
 */
package app.imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileNotFoundException;

public class ResourceRequestHandler extends RequestHandler {
    public final Context context;

    public ResourceRequestHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean canHandleRequest(Request data) {
        if (data.resourceId != 0) {
            return true;
        }
        // Reached only when resourceId is 0, so in that case the request must carry a non-null
        // uri.
        return "android.resource".equals(data.uri.getScheme());
    }

    @Override
    public RequestHandler.Result load(Request request, int networkPolicy) throws FileNotFoundException {
        Resources res = Utils.getResources(this.context, request);
        return new RequestHandler.Result(decodeResource(res, Utils.getResourceId(res, request), request), ChangeCustomerCaInfo.LoadedFrom.DISK);
    }

    public static Bitmap decodeResource(Resources resources, int id, Request data) {
        BitmapFactory.Options options = createBitmapOptions(data);
        // With a target size, the first decodeResource call only fills outWidth and outHeight. The
        // sample size is then computed, and the second call decodes the scaled bitmap.
        if (requiresInfo(options)) {
            BitmapFactory.decodeResource(resources, id, options);
            calculateInSampleSizeFromOptions(data.targetWidth, data.targetHeight, options, data);
        }
        return BitmapFactory.decodeResource(resources, id, options);
    }
}
