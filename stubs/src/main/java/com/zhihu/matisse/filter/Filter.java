// Stand-in for Matisse (com.zhihu.matisse, not served by any registry), written for this project:
// a rule a picked item must pass. The stand-in picker applies each added filter to the items the
// system document picker returns and drops the ones it refuses.
package com.zhihu.matisse.filter;

import android.content.Context;
import android.net.Uri;

public abstract class Filter {
    public static final int MIN = 0;
    public static final int MAX = Integer.MAX_VALUE;
    public static final int K = 1024;

    /** Returns null when the item is accepted, otherwise the reason to show to the user. */
    public abstract String filter(Context context, Uri uri);
}
