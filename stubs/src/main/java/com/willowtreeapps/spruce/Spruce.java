// Stand-in for Spruce (com.willowtreeapps.spruce, not served by any registry), written for this
// project: a staggered animation over a ViewGroup's children. Each child gets a copy of every
// animator given to animateWith, targeted at the child and delayed by the offset the sort function
// gives it (DefaultSort: interval * index); start() plays them together and returns the set.
package com.willowtreeapps.spruce;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.ViewGroup;

import com.willowtreeapps.spruce.sort.DefaultSort;
import com.willowtreeapps.spruce.sort.SortFunction;

import java.util.ArrayList;
import java.util.List;

public class Spruce {

    public static class SpruceBuilder {
        private final ViewGroup viewGroup;
        private SortFunction sortFunction = new DefaultSort(0);
        private Animator[] animators = new Animator[0];

        public SpruceBuilder(ViewGroup viewGroup) {
            if (viewGroup == null) {
                throw new NullPointerException("ViewGroup must not be null");
            }
            this.viewGroup = viewGroup;
        }

        public SpruceBuilder sortWith(SortFunction function) {
            this.sortFunction = function;
            return this;
        }

        public SpruceBuilder animateWith(Animator... animators) {
            this.animators = animators;
            return this;
        }

        public Animator start() {
            List<View> children = new ArrayList<>();
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                children.add(viewGroup.getChildAt(i));
            }
            long[] offsets = sortFunction.getTimeOffsets(viewGroup, children);
            List<Animator> copies = new ArrayList<>();
            for (int i = 0; i < children.size(); i++) {
                for (Animator animator : animators) {
                    Animator copy = animator.clone();
                    copy.setTarget(children.get(i));
                    // start and cancel at once: the child takes the first frame's values and
                    // keeps them until its delayed start
                    copy.start();
                    copy.cancel();
                    copy.setStartDelay(offsets[i]);
                    copy.setDuration(animator.getDuration());
                    copies.add(copy);
                }
            }
            AnimatorSet set = new AnimatorSet();
            set.playTogether(copies);
            set.start();
            return set;
        }
    }
}
