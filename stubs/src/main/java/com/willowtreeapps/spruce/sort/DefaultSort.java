// Stand-in for Spruce (com.willowtreeapps.spruce, not served by any registry), written for this
// project: children start one after another in their layout order, interObjectDelay ms apart.
package com.willowtreeapps.spruce.sort;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class DefaultSort extends SortFunction {
    private final long interObjectDelay;

    public DefaultSort(long interObjectDelay) {
        this.interObjectDelay = interObjectDelay;
    }

    @Override
    public long[] getTimeOffsets(ViewGroup parent, List<View> children) {
        long[] offsets = new long[children.size()];
        for (int i = 0; i < offsets.length; i++) {
            offsets[i] = i * interObjectDelay;
        }
        return offsets;
    }
}
