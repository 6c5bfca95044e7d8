package com.garrolio.productView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrolio.APP_111.R;
import com.garrolio.app.image.ImageManager2;
import com.garrolio.productData.ProductListObject;
import com.garrolio.util.ADUtil;
import com.garrolio.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Product rows: thumb, name and price.
 * It shows a copy of the list that setData hands in, so the screen may fill its own list off
 * the main thread.
 */
public class ProductListViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<ProductListObject> result;

	public ProductListViewAdapter(Context context, List<ProductListObject> result) {
		this.mContext = context;
		this.result = new ArrayList<ProductListObject>(result);
	}

	public void setData(List<ProductListObject> result) {
		this.result = new ArrayList<ProductListObject>(result);
	}

	@Override
	public int getCount() {
		return result.size();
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
		ViewHolder viewholder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.productlistview_item, null);
			viewholder = new ViewHolder();
			viewholder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			viewholder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewholder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		ProductListObject obj = result.get(position);
		if (!ADUtil.isNull(obj.getThumb())) {
			ImageManager2.from(mContext).displayImage(viewholder.iv_image,
					CommonUtil.getInstance().getImageUrlString(obj.getThumb()), 0, false, 0, 0);
		} else {
			// With no thumb a recycled row drops its earlier image and any load of it still on the way.
			viewholder.iv_image.setTag(null);
			viewholder.iv_image.setImageDrawable(null);
		}
		viewholder.tv_title.setText(obj.getName());
		viewholder.tv_price.setText(mContext.getResources().getString(R.string.price_mark) + obj.getUnit_price());
		return convertView;
	}

	private static class ViewHolder {
		ImageView iv_image;
		TextView tv_title;
		TextView tv_price;
	}
}
