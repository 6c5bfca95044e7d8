/*
 * Reuses SureOrderProduct_Adapter's rows for an order's products by handing it a copy of the list
 * typed as Carts_carts_Object.
 */
package com.garrolio.orderView;

import android.content.Context;

import com.garrolio.cartData.Carts_carts_Object;
import com.garrolio.orderData.OrderListStoreProductObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个订单中的商品：与确认订单的商品行相同
 */
public class OrderProduct_Adapter extends SureOrderProduct_Adapter {

	public OrderProduct_Adapter(Context mContext, List<OrderListStoreProductObject> list_product) {
		// The copy means later changes to the caller's list do not reach the adapter.
		super(mContext, new ArrayList<Carts_carts_Object>(list_product));
	}
}
