/*
 * Supplies the product grid's cells: each item of the list shows its picture, its name, and its
 * unit price after the price_mark text. It keeps the caller's list by reference, so changes made
 * to that list show once the caller calls notifyDataSetChanged. Cells are recycled, with a
 * ViewHolder stored as each view's tag.
 */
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

import java.util.List;

public class Product_FirstCategory_Adapter extends BaseAdapter {
	private List<ProductListObject> result ;
	private Context mContext;
	
	public Product_FirstCategory_Adapter(Context context,List<ProductListObject> result ) {
		this.mContext = context;
		this.result =result;
	}
	
	/**
	 * Only swaps the reference; the activity passes in the same list it already gave, so the call
	 * changes nothing there.
	 */
	public void setData(List<ProductListObject> result){
		this.result = result;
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
		View view =convertView;
		// The new holder is replaced by the stored one when a view is recycled.
		ViewHolder viewholder =new ViewHolder();
		if(null==convertView){
			view = LayoutInflater.from(mContext).inflate(R.layout.productfirstcategory_gridview_item, null);
			viewholder.iv_image = (ImageView) view.findViewById(R.id.iv_image);
			viewholder.tv_title = (TextView) view.findViewById(R.id.tv_title);
			viewholder.tv_price = (TextView) view.findViewById(R.id.tv_price);
			view.setTag(viewholder);
		}else{
			viewholder =(ViewHolder) convertView.getTag();
		}
		ProductListObject obj = result.get(position);
		// An image is loaded only when a thumb is present. Otherwise a recycled cell drops the
		// picture it showed and the tag that a load still under way would set it by.
		if(!ADUtil.isNull(obj.getThumb())){
			ImageManager2.from(mContext).displayImage(
					viewholder.iv_image,
					CommonUtil.getInstance().getImageUrlString(
							obj.getThumb()), 0, false, 0, 0);
		}else{
			viewholder.iv_image.setTag(null);
			viewholder.iv_image.setImageDrawable(null);
		}
		
		viewholder.tv_title.setText(obj.getName());
		// The price follows the price_mark string, joined by string concatenation.
		viewholder.tv_price.setText(mContext.getResources().getString(R.string.price_mark)+obj.getUnit_price());
		return view;
	}
	private static class ViewHolder {
		TextView tv_title;
		TextView tv_price;
		private ImageView iv_image;
	}
	
	

	
}
