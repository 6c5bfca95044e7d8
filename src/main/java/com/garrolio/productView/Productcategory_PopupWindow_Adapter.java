/*
 * Lists categories by name for a pop-up and colours one row as chosen. Unlike the comment adapter,
 * it keeps the caller's list itself, so changes to that list show at the next redraw. Neither
 * setter notifies the view, so the caller must call notifyDataSetChanged after setData or
 * setSelecterItem.
 */
package com.garrolio.productView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrolio.APP_111.R;
import com.garrolio.productData.ProductCategoryObject;

import java.util.List;

/**
 * Category rows of the pop-up; the chosen row is drawn in the top bar's colour.
 */
public class Productcategory_PopupWindow_Adapter extends BaseAdapter {
	private Context mContext;
	private List<ProductCategoryObject> list_category;
	/**
	 * -1 matches no position, so no row is highlighted until setSelecterItem is called.
	 */
	private int selecterItem = -1;

	public Productcategory_PopupWindow_Adapter(Context context, List<ProductCategoryObject> list_category) {
		this.mContext = context;
		this.list_category = list_category;
	}

	public void setData(List<ProductCategoryObject> list_category) {
		this.list_category = list_category;
	}

	public void setSelecterItem(int selecterItem) {
		this.selecterItem = selecterItem;
	}

	@Override
	public int getCount() {
		return list_category.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.productcategory_popup_item, null);
		}
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		tv_name.setText(list_category.get(position).getName());
		// Both colours are set on every call so that a reused row never keeps an earlier
		// highlight; with selecterItem 2, row 2 is highlighted and every other row is black.
		tv_name.setTextColor(mContext.getResources().getColor(
				position == selecterItem ? R.color.top_color : R.color.black));
		return convertView;
	}
}
