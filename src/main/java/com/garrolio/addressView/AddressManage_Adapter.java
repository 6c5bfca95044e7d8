/*
 * Feeds an AdapterView with AddressObject rows, inflating addressmanage_item only when no recycled
 * view is given. Each row's four TextViews are cached in a ViewHolder kept in the view's tag. The
 * constructor and setData keep the caller's list reference, so changes the caller makes to that
 * list show after the next refresh.
 */
package com.garrolio.addressView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrolio.APP_111.R;
import com.garrolio.orderData.AddressObject;

import java.util.List;

/**
 * 地址列表：联系人、电话、地区与地址，默认地址有标记
 */
public class AddressManage_Adapter extends BaseAdapter {
	private Context mContext;
	private List<AddressObject> list_address;

	public AddressManage_Adapter(Context mContext, List<AddressObject> list_address) {
		this.mContext = mContext;
		this.list_address = list_address;
	}

	// 只替换列表，调用者需 notifyDataSetChanged
	public void setData(List<AddressObject> list_address) {
		this.list_address = list_address;
	}

	@Override
	public int getCount() {
		// The list must not be null; its size decides how many rows are requested.
		return list_address.size();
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
		View view = convertView;
		ViewHolder viewHolder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// views are looked up once. Otherwise the holder stored in the tag is reused.
		if (convertView == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.addressmanage_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			viewHolder.tv_phone = (TextView) view.findViewById(R.id.tv_phone);
			viewHolder.tv_address = (TextView) view.findViewById(R.id.tv_address);
			viewHolder.tv_default = (TextView) view.findViewById(R.id.tv_default);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		AddressObject obj = list_address.get(position);
		viewHolder.tv_name.setText(obj.getRealname());
		viewHolder.tv_phone.setText(obj.getPhone());
		// Region names and street address are concatenated with no separator; a null from either
		// getter would appear as the text null.
		viewHolder.tv_address.setText(obj.getCity_region() + obj.getAddress());
		// Only is_default equal to 1 shows the marker. Any other value, including 0 from a missing
		// field, hides it with GONE, so it takes no space.
		viewHolder.tv_default.setVisibility(obj.getIs_default() == 1 ? View.VISIBLE : View.GONE);
		return view;
	}

	private static class ViewHolder {
		private TextView tv_name;
		private TextView tv_phone;
		private TextView tv_address;
		private TextView tv_default;
	}
}
