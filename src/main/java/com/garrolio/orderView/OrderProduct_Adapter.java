package com.garrolio.orderView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrolio.APP_111.R;
import com.garrolio.app.image.ImageManager2;
import com.garrolio.orderData.OrderListStoreProductObject;
import com.garrolio.util.ADUtil;
import com.garrolio.util.CommonUtil;

import java.util.List;

/**
 * 一个订单中的商品
 */
public class OrderProduct_Adapter extends BaseAdapter {
	private Context mContext;
	private List<OrderListStoreProductObject> list_product;

	public OrderProduct_Adapter(Context mContext, List<OrderListStoreProductObject> list_product) {
		this.mContext = mContext;
		this.list_product = list_product;
	}

	@Override
	public int getCount() {
		return list_product.size();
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
		if (convertView == null) {
			// 与确认订单的商品行相同
			view = LayoutInflater.from(mContext).inflate(R.layout.sureorderlistproduct_item, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_product = (ImageView) view.findViewById(R.id.iv_product);
			viewHolder.tv_product_title = (TextView) view.findViewById(R.id.tv_product_title);
			viewHolder.tv_product_price = (TextView) view.findViewById(R.id.tv_product_price);
			viewHolder.tv_product_number = (TextView) view.findViewById(R.id.tv_product_number);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		OrderListStoreProductObject obj = list_product.get(position);
		if (!ADUtil.isNull(obj.getThumb())) {
			ImageManager2.from(mContext).displayImage(viewHolder.iv_product, CommonUtil.getInstance().getImageUrlString(obj.getThumb()), 0, false, 0, 0);
		}
		viewHolder.tv_product_title.setText(obj.getName());
		viewHolder.tv_product_price.setText(mContext.getResources().getString(R.string.price_mark) + obj.getUnit_price());
		viewHolder.tv_product_number.setText("x" + obj.getNum());
		return view;
	}

	private static class ViewHolder {
		private ImageView iv_product;
		private TextView tv_product_title;
		private TextView tv_product_price;
		private TextView tv_product_number;
	}
}
