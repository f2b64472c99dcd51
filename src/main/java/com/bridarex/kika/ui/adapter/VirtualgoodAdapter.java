package com.bridarex.kika.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bridarex.kika.data.model.Virtualgood;
import com.bridarex.kika.ui.fragment.TodayMilesFragment;
import com.bridarex.kika.ui.fragment.VirtualgoodFragment;

import java.util.List;

/**
 * Pager with one page per virtual good, plus one trailing today-miles page.
 */
public class VirtualgoodAdapter extends FragmentPagerAdapter {

    private List<Virtualgood> virtualgoods;

    public VirtualgoodAdapter(FragmentManager fm, List<Virtualgood> virtualgoods) {
        super(fm);
        this.virtualgoods = virtualgoods;
    }

    public void setVirtualgoods(List<Virtualgood> virtualgoods) {
        this.virtualgoods = virtualgoods;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // For example, 3 goods give 4 pages, and index 3 is the today-miles page. A null list
        // gives no pages.
        return virtualgoods == null ? 0 : virtualgoods.size() + 1;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // The position equal to the list size is the extra trailing page, not a list element.
        if (position == virtualgoods.size()) {
            fragment = new TodayMilesFragment();
        } else {
            fragment = new VirtualgoodFragment();
            ((VirtualgoodFragment) fragment).setVirtualgood(virtualgoods.get(position));
        }
        return fragment;
    }

    /**
     * The pager keeps each page's fragment under this id: the good's uid, or -1 for the
     * today-miles page, so a reloaded list gives every good its own page wherever it moved.
     */
    @Override
    public long getItemId(int position) {
        return position == virtualgoods.size() ? -1 : virtualgoods.get(position).uid.hashCode();
    }

    /** Every page is looked up again after setVirtualgoods, by its id above. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
