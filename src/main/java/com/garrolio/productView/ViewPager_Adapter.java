/*
 * Builds one fitted ImageView per photo path when the pager asks for a page, starts its image load
 * through ImageManager2, and removes that view when the pager drops the page. The view itself is
 * the key returned from instantiateItem, so isViewFromObject is an identity check.
 */
package com.garrolio.productView;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garrolio.app.image.ImageManager2;
import com.garrolio.util.CommonUtil;

import java.util.List;

/**
 * One page per photo path of the product's gallery.
 */
public class ViewPager_Adapter extends PagerAdapter {
	private Context mContext;
	private List<String> list_photo;

	public ViewPager_Adapter(Context context, List<String> list_photo) {
		this.mContext = context;
		// The list is kept as given, not copied, and getCount reads its live size, so the pager
		// must be notified after it changes.
		this.list_photo = list_photo;
	}

	@Override
	public int getCount() {
		return list_photo.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv_photo = new ImageView(mContext);
		iv_photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ImageManager2.from(mContext).displayImage(iv_photo,
				CommonUtil.getInstance().getImageUrlString(list_photo.get(position)), 0, false, 0, 0);
		container.addView(iv_photo);
		return iv_photo;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
