package lorbenex.app.android.view.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 标签页的Fragment适配器：第i页是fragments的第i个，标题是titles的第i个
 */
public class YXBFragmentPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<? extends Fragment> fragments;
    private String[] titles;

    public YXBFragmentPagerAdapter(FragmentManager fm, ArrayList<? extends Fragment> fragments, String[] titles) {
        super(fm);
        // Both are kept as given, not copied. The page count follows the list's current size.
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Pages beyond the titles, or pages when there are no titles at all, get no title.
        return titles != null && position < titles.length ? titles[position] : null;
    }
}
