/*
 * Lists the cart grouped by shop. Each row shows a shop name, a choose-all icon, an edit label and
 * a nested list driven by a CartProductAdapter built from that shop's items. Per-shop state is
 * kept in two string maps keyed by the row index, with "1" or "0" for chosen and for editing.
 * setInitMarkStore must fill these maps before rows draw, because getView and the toggles act only
 * on keys already present. Icon and edit clicks are only reported through StoreListInterface, and
 * the state changes through setChooseAllStore and setEditting. Each item adapter reports counts,
 * money, edits and removals to a MyCartProductInterface bound to its shop, which prefixes the keys
 * with the shop index and passes the merged maps up.
 */
package com.garrolio.cartView;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrolio.APP_111.R;
import com.garrolio.cartData.Carts_carts_Object;
import com.garrolio.cartData.Shop_Object;
import com.garrolio.util.NoScrollListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartListAdapter extends BaseAdapter {
	private Context mContext;

	private List<Shop_Object> list_Shop_Object;
	/**
	 * One item list per shop, at the same index as list_Shop_Object.
	 */
	private List<List<Carts_carts_Object>> list_cart_product;

	private CartProductAdapter adapter;

	/**
	 * Set and cleared by getChooseChildren from item adapter reports.
	 */
	private Boolean flat_store_item = false;

	/**
	 * Chosen state per shop: "1" or "0", keyed by the index as a string.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	/**
	 * Number of shops marked "1". It is compared with the shop count to report whether every shop
	 * is chosen.
	 */
	private int count_children = 0;

	/**
	 * Reassigned on every getView call, so it refers to the row bound last.
	 */
	private ViewHolder viewHolder;

	/**
	 * Every shop's item counts and money, keyed "shop-row", so the totals cover all shops.
	 */
	private Map<String, String> all_number = new HashMap<String, String>(), all_money = new HashMap<String, String>();

	public CartListAdapter(Context context, List<Shop_Object> list_shop, List<List<Carts_carts_Object>> list_cart_pr) {

		mContext = context;
		list_Shop_Object = list_shop;
		list_cart_product = list_cart_pr;

	}

	// 设置回调
	private StoreListInterface mStoreListInterface;

	/**
	 * Receives shop-level clicks and the merged count and money maps.
	 */
	public interface StoreListInterface {

		void getStoreChildren(Boolean flat);

		void getProductNumber(Map<String, String> map_number);

		void getProductTotalMoney(Map<String, String> map_money);

		void getRemoveCartProduct(String cartid);

		void getChooseStoreChildren(int index);

		void getEditingStoreChildren(int index);

		void getChangeNumber(String cartid, int number);

	}

	public void setStoreListInterface(StoreListInterface stinterface) {
		this.mStoreListInterface = stinterface;
	}

	/**
	 * Replaces both lists but keeps the maps; setInitMarkStore resets them for the new shop count.
	 */
	public void setData(List<Shop_Object> objects, List<List<Carts_carts_Object>> cobj) {

		list_Shop_Object = objects;
		list_cart_product = cobj;
	}

	/**
	 * Clears the totals and the chosen count and puts "0" in both maps for every current index, so
	 * getView and the toggles find a key for each shop.
	 */
	public void setInitMarkStore() {
		all_number.clear();
		all_money.clear();
		count_children = 0;

		for (int i = 0; i < list_Shop_Object.size(); i++) {
			map.put(String.valueOf(i), "0");
			map_edting.put(String.valueOf(i), "0");
		}
	}

	private Map<String, String> map_edting = new HashMap<String, String>();

	/**
	 * Flips the shop's editing flag between "1" and "0"; an index that is not in the map is
	 * ignored.
	 */
	public void setEditting(int position) {

		for (Map.Entry<String, String> entry_vals : map_edting.entrySet()) {
			if (entry_vals.getKey().equals(String.valueOf(position))) {

				if (entry_vals.getValue().equals("1")) {
					map_edting.put(String.valueOf(position), "0");
				} else {
					map_edting.put(String.valueOf(position), "1");
				}
			}
		}

	}

	/**
	 * "choose_children" toggles one shop, "choose_all" marks every shop, "choose_nothing" clears
	 * every shop; any other tag does nothing.
	 */
	public void setChooseAllStore(int position, String tag) {

		if (tag.equals("choose_children")) {
			for (Map.Entry<String, String> entry_vals : map.entrySet()) {
				if (entry_vals.getKey().equals(String.valueOf(position))) {

					if (entry_vals.getValue().equals("1")) {
						map.put(String.valueOf(position), "0");
						// The count moves with each toggle, so it stays equal to the number of "1"
						// entries.
						count_children--;
					} else {
						map.put(String.valueOf(position), "1");
						count_children++;
					}
				}
			}
			// With 3 shops, two chosen and the third toggled on, the count reaches 3 and true is
			// reported.
			if (count_children == list_Shop_Object.size()) {
				mStoreListInterface.getStoreChildren(true);
			} else {
				mStoreListInterface.getStoreChildren(false);
			}
		} else if (tag.equals("choose_all")) {

			for (int i = 0; i < list_Shop_Object.size(); i++) {

				map.put(String.valueOf(i), "1");

			}
			count_children = list_Shop_Object.size();
			mStoreListInterface.getStoreChildren(true);
		}

		else if (tag.equals("choose_nothing")) {

			for (int i = 0; i < list_Shop_Object.size(); i++) {

				map.put(String.valueOf(i), "0");
			}
			count_children = 0;
			mStoreListInterface.getStoreChildren(false);
		}
	}

	@Override
	public int getCount() {
		return list_Shop_Object.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, since the rows need no item object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = convertView;

		// A fresh holder is made first and is replaced by the tagged one when a row is recycled.
		viewHolder = new ViewHolder();
		if (view == null) {

			view = LayoutInflater.from(mContext).inflate(R.layout.cartlist_item, null);

			viewHolder.iv_all_choose_store = (ImageView) view.findViewById(R.id.iv_all_choose_store);
			viewHolder.tv_store_name = (TextView) view.findViewById(R.id.tv_store_name);
			viewHolder.edting = (TextView) view.findViewById(R.id.edting);
			viewHolder.lv_buy_product = (NoScrollListView) view.findViewById(R.id.lv_buy_product);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		Shop_Object shop_obj = list_Shop_Object.get(position);

		// A new item adapter per bind. The adapter and viewHolder fields always point to the row
		// bound last; each shop's callbacks get its own item adapter and row.
		adapter = new CartProductAdapter(mContext, list_cart_product.get(position), position);
		// This callback is bound to this shop's index, item adapter and holder, so its reports
		// update the right row.
		adapter.setCartProductInterface(new MyCartProductInterface(position, adapter, viewHolder));
		viewHolder.lv_buy_product.setAdapter(adapter);
		viewHolder.tv_store_name.setText(shop_obj.getShop_name());

		viewHolder.iv_all_choose_store.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mStoreListInterface.getChooseStoreChildren(position);

			}
		});

		// A chosen shop passes "all_choose" to its item adapter and shows the chosen icon;
		// otherwise "no_all_choose" and the unchosen icon.
		for (Map.Entry<String, String> entry_vals : map.entrySet()) {

			if (entry_vals.getKey().equals(String.valueOf(position))) {

				if (entry_vals.getValue().equals("1")) {
					adapter.setChoose_product(0, "all_choose");
					adapter.notifyDataSetChanged();
					viewHolder.iv_all_choose_store.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_choose));
				} else {
					adapter.setChoose_product(0, "no_all_choose");
					adapter.notifyDataSetChanged();
					viewHolder.iv_all_choose_store.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_no_choose));
				}
			}
		}

		// Editing shows the cancel text and puts the items into edit mode; otherwise the edit
		// text. Both branches reset the edited numbers with "init_edting" and a null map.
		for (Map.Entry<String, String> entry_vals : map_edting.entrySet()) {
			if (entry_vals.getKey().equals(String.valueOf(position))) {

				if (entry_vals.getValue().equals("1")) {
					viewHolder.edting.setText(mContext.getResources().getString(R.string.cannal));
					adapter.setEdting(true);
					adapter.setEdtingNumber(null, "init_edting");
					adapter.notifyDataSetChanged();
				} else {
					viewHolder.edting.setText(mContext.getResources().getString(R.string.edting));
					adapter.setEdting(false);
					adapter.setEdtingNumber(null, "init_edting");
					adapter.notifyDataSetChanged();
				}
			}
		}
		viewHolder.edting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mStoreListInterface.getEditingStoreChildren(position);
			}
		});
		return view;

	}

	private static class ViewHolder {
		private ImageView iv_all_choose_store;
		private TextView tv_store_name, edting;
		private NoScrollListView lv_buy_product;
	}

	/**
	 * Holds one shop's index, item adapter and row holder, so item reports go back to that shop.
	 */
	private class MyCartProductInterface implements CartProductAdapter.CartProductInterface {
		private int store;
		private CartProductAdapter store_adapter;
		private ViewHolder store_holder;

		MyCartProductInterface(int store, CartProductAdapter store_adapter, ViewHolder store_holder) {
			this.store = store;
			this.store_adapter = store_adapter;
			this.store_holder = store_holder;
		}

		// 把本店铺的数量或金额放进全部店铺的 map
		private Map<String, String> merge(Map<String, String> all, Map<String, String> shop) {
			for (Map.Entry<String, String> entry : shop.entrySet()) {
				all.put(store + "-" + entry.getKey(), entry.getValue());
			}
			return all;
		}

		@Override
		public void getChooseChildren(Boolean flat, int store_position) {

			// true only sets flat_store_item. false also shows the unchosen icon on this shop's row.
			if (flat) {

				Log.e("", "flat=1==" + flat);
				flat_store_item = true;

			} else {
				if (flat_store_item) {
					flat_store_item = false;
					Log.e("", "flat=2==" + flat);
				}

				store_holder.iv_all_choose_store.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_no_choose));
			}

		}

		@Override
		public void getnumber(Map<String, String> map_number) {
			// Passes the merged count map for all shops, not only this shop's entries.
			mStoreListInterface.getProductNumber(merge(all_number, map_number));

		}

		@Override
		public void getTotalMoney(Map<String, String> map_money) {
			// Passes the merged money map for all shops.
			mStoreListInterface.getProductTotalMoney(merge(all_money, map_money));

		}

		@Override
		public void setEdtingNumber(Map<String, String> map_edtingnumber) {
			// The edited quantities are passed back to this shop's item adapter.
			store_adapter.setEdtingNumber(map_edtingnumber, "edting");
			// Redraws this shop's items with the edited quantities.
			store_adapter.notifyDataSetChanged();
		}

		@Override
		public void getRemoveCartProduct(String cartid) {
			// Only the cart id goes up; this row's label is then reset.
			mStoreListInterface.getRemoveCartProduct(cartid);

			// After a removal, this shop's label is reset to the edit text.
			store_holder.edting.setText(mContext.getResources().getString(R.string.edting));
		}

		@Override
		public void getChangeNumber(String cartid, int number) {
			// Forwards the cart id and new quantity unchanged.
			mStoreListInterface.getChangeNumber(cartid, number);

		}

	}

}
