/*
 * Serves a fixed menu of five string resources to a list, inflating item_more only when no
 * recycled view is given. getItem returns the resolved text for a position.
 */
package com.garrolio.moreView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrolio.APP_111.R;

/**
 * 会员中心的菜单：顺序与 MoreActivity 的 position 0 到 4 对应
 */
public class MoreAdapter extends BaseAdapter {
	/**
	 * Order matters: a menu entry's index in this array is the position reported to click
	 * handlers, so inserting an entry shifts every later one.
	 */
	private static final int[] NAMES = { R.string.modifly_password, R.string.personal_setting,
			R.string.my_order, R.string.address_manage, R.string.user_exit_login };
	private Context context;

	public MoreAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return NAMES.length;
	}

	@Override
	public Object getItem(int position) {
		// getItem resolves the resource to its text, while getView passes the resource id straight
		// to setText(int).
		return context.getResources().getString(NAMES[position]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing parent with false applies the row XML's layout params without attaching the
			// row, which the list does itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_more, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_more_name)).setText(NAMES[position]);
		return convertView;
	}
}
