/*
 * Supplies a ViewPager with one page per image resource id in the given array, in array order. For
 * each position, instantiateItem builds a full-size ImageView stretched with FIT_XY inside a
 * vertical LinearLayout, adds that layout to the container and returns it as the page key.
 * isViewFromObject matches pages to that key by identity, and destroyItem removes the same layout.
 */
package com.tr.dalbedor.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class HomePagerAdapter extends PagerAdapter {

	private int[] imageResIds = null;
	private Context mContext = null;
	
	public HomePagerAdapter(Context context, int[] resImageIds) {
		this.imageResIds = resImageIds;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return imageResIds.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LinearLayout layout = null;
		try {
			ImageView image = new ImageView(mContext);
			image.setImageResource(imageResIds[position]);
			final ViewGroup.LayoutParams layoutparam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setLayoutParams(layoutparam);

			layout = new LinearLayout(mContext);
			layout.setOrientation(LinearLayout.VERTICAL);
			final ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			layout.setLayoutParams(layoutParam);

			layout.addView(image);
			container.addView(layout);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If building the page throws, the error is printed and null is returned without any view
		// being added to the container.
		return layout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((LinearLayout) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
