// Stand-in for Spruce (com.willowtreeapps.spruce, not served by any registry), written for this
// project: decides when each child of the animated ViewGroup starts.
package com.willowtreeapps.spruce.sort;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class SortFunction {
    /** The start offset in milliseconds of each child, in the order of children. */
    public abstract long[] getTimeOffsets(ViewGroup parent, List<View> children);
}
