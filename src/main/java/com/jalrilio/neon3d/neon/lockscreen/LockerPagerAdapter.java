/*
 * Pager adapter over a fixed array of page views. Each view is added to the container when
 * instantiated and removed when destroyed, and the view itself serves as the page key.
 * Instantiating page 1 also opens the EmptyLayout singleton when one exists.
 */
package com.jalrilio.neon3d.neon.lockscreen;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.jalrilio.neon3d.neon.widget.EmptyLayout;

public class LockerPagerAdapter extends PagerAdapter {
    /**
     * Held as passed, without copying; getCount follows its length.
     */
    final View[] views;

    public LockerPagerAdapter(final View[] v) {
        this.views = v;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = views[position];

        if (position == 1 && EmptyLayout.getInstance() != null) {
            EmptyLayout.getInstance().openLayout();
        }
        container.addView(v, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        return v;
    }

    @Override
    public int getCount() {
        return views.length;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
