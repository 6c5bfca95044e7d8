/*
 * Lists one row per shop, with the shop name above a nested list of that shop's items. The nested
 * list is backed by a new SureOrderProduct_Adapter on each bind. list_cart_product must be
 * index-aligned with list_Shop_Object and at least as long, since row i reads group i.
 */
package com.garrolio.orderView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrolio.APP_111.R;
import com.garrolio.cartData.Carts_carts_Object;
import com.garrolio.cartData.Shop_Object;
import com.garrolio.util.NoScrollListView;

import java.util.List;

public class SureOrderList_Adapter extends BaseAdapter {
    private Context mContext;
    private List<Shop_Object> list_Shop_Object;
    private List<List<Carts_carts_Object>> list_cart_product;


    public SureOrderList_Adapter(Context mContext, List<Shop_Object> list_Shop_Object, List<List<Carts_carts_Object>> list_cart_product) {
        this.mContext = mContext;
        this.list_Shop_Object = list_Shop_Object;
        this.list_cart_product = list_cart_product;
    }

    /**
     * Swaps the references only; callers must call notifyDataSetChanged afterwards for the list to
     * redraw.
     */
    public void setData(List<Shop_Object> list_Shop_Object, List<List<Carts_carts_Object>> list_cart_product) {
        this.list_Shop_Object = list_Shop_Object;
        this.list_cart_product = list_cart_product;
    }

    @Override
    public int getCount() {
        // The row count comes from the shops alone, so a shorter group list makes
        // list_cart_product.get(position) throw.
        return list_Shop_Object.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the shop object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A fresh holder is made on every call but is replaced by the cached one when a row is
        // recycled.
        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.sureorderlist_item, null);
            viewHolder.tv_store_name = (TextView) view.findViewById(R.id.tv_store_name);
            viewHolder.lv_show_product = (NoScrollListView) view.findViewById(R.id.lv_show_product);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        //数据呈现
        Shop_Object shop_obj = list_Shop_Object.get(position);
        viewHolder.tv_store_name.setText(shop_obj.getShop_name());
        // Each bind builds a new product adapter, so a recycled row shows the current shop's items
        // rather than the previous ones.
        SureOrderProduct_Adapter adapter = new SureOrderProduct_Adapter(mContext, list_cart_product.get(position));
        viewHolder.lv_show_product.setAdapter(adapter);
        return view;
    }

    private static class ViewHolder {
        private TextView tv_store_name;
        private NoScrollListView lv_show_product;


    }
}
