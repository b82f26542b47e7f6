package app.adapter;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragments and titles are parallel lists. addFragment keeps them index-aligned, so one position
 * reads both.
 */
public class TitledFragmentPagerAdapter extends a.j.a.j {
    public final List<Fragment> fragments = new ArrayList();
    public final List<String> titles = new ArrayList();

    public TitledFragmentPagerAdapter(a.j.a.f_2 fm) {
        super(fm);
    }

    @Override
    public int a() {
        return this.fragments.size();
    }

    @Override
    public Fragment c(int position) {
        return this.fragments.get(position);
    }

    /**
     * Throws if position is at or beyond the number of fragments added.
     */
    @Override
    public CharSequence a(int position) {
        return this.titles.get(position);
    }

    public void addFragment(Fragment fragment, String title) {
        this.fragments.add(fragment);
        this.titles.add(title);
    }
}
