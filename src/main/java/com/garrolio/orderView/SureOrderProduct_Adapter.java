/*
 * Binds one cart item per row: thumbnail, name, unit price with the price_mark prefix, and
 * quantity. Row views are found once at inflation and kept in a ViewHolder set as the view's tag;
 * recycled rows reuse it. Every field is rewritten on each bind, so nothing stale from a recycled
 * row remains.
 */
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
import com.garrolio.cartData.Carts_carts_Object;
import com.garrolio.util.ADUtil;
import com.garrolio.util.CommonUtil;

import java.util.List;

public class SureOrderProduct_Adapter extends BaseAdapter {
    private Context mContext;
    private List<Carts_carts_Object> list_product_Object;

    public SureOrderProduct_Adapter(Context mContext, List<Carts_carts_Object> list_product_Object) {
        this.mContext = mContext;
        this.list_product_Object = list_product_Object;
    }

    @Override
    public int getCount() {
        // One row per item in this shop's group; an empty group yields no rows.
        return list_product_Object.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the cart item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Discarded and replaced by the cached holder when convertView is recycled.
        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.sureorderlistproduct_item, null);
            viewHolder.iv_product = (ImageView) view.findViewById(R.id.iv_product);
            viewHolder.tv_product_title = (TextView) view.findViewById(R.id.tv_product_title);
            viewHolder.tv_product_price = (TextView) view.findViewById(R.id.tv_product_price);
            viewHolder.tv_product_number = (TextView) view.findViewById(R.id.tv_product_number);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        //数据呈现
        Carts_carts_Object obj = list_product_Object.get(position);
        //图片显示
        if (!ADUtil.isNull(obj.getThumb())) {
            // The thumb value is turned into a full URL by CommonUtil before ImageManager2 loads
            // it into the row's image view.
            ImageManager2.from(mContext).displayImage(viewHolder.iv_product, CommonUtil.getInstance().getImageUrlString(obj.getThumb()), 0, false, 0, 0);
        } else {
            // With no thumb a recycled row drops its earlier image and any load of it still on the way.
            viewHolder.iv_product.setTag(null);
            viewHolder.iv_product.setImageDrawable(null);
        }
        viewHolder.tv_product_title.setText(obj.getName());
        // The check runs on the string form of the price. When it passes, the text is the
        // price_mark resource followed by the price; otherwise the product_price resource text is
        // shown instead.
        if (!ADUtil.isNull(String.valueOf(obj.getUnit_price()))) {
            viewHolder.tv_product_price.setText(mContext.getResources().getString(R.string.price_mark) + obj.getUnit_price());
        } else {
            viewHolder.tv_product_price.setText(mContext.getResources().getString(R.string.product_price));
        }
        // A quantity of 3, for example, shows as "x3".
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
