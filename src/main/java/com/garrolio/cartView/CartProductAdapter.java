/*
 * Backs a list of one store's cart products and tracks per-row state in maps keyed by row index as
 * a string: selection ("1" or "0"), selected quantity, selected amount and editing quantity. Row
 * clicks go through setChoose_product, which updates the quantity and amount maps and then the
 * selection. It reports each map and whether the whole store is now selected to the
 * CartProductInterface callback. The callback is called with no null check, so
 * setCartProductInterface must run before any row or button is clicked. In edit mode each row
 * swaps to a panel whose minus, plus, confirm and remove buttons report counts or "webId-position"
 * keys through the same callback.
 */
package com.garrolio.cartView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrolio.APP_111.R;
import com.garrolio.app.image.ImageManager2;
import com.garrolio.cartData.Carts_carts_Object;
import com.garrolio.util.ADUtil;
import com.garrolio.util.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车店铺下的商品Adapter
 * 
 * */

public class CartProductAdapter extends BaseAdapter {
	/**
	 * Products of this store; a row's index, as a string, is the key into every map below.
	 */
	private List<Carts_carts_Object> list_product_Object;
	/**
	 * Reassigned by every getView call, so it holds only the most recently bound row's holder.
	 */
	private ViewHolder viewHolder;
	private Context mContext;
	private CartProductInterface mCartProductInterface;
	/**
	 * Number of rows whose selection is "1"; compared with the list size to decide whether the
	 * whole store is selected.
	 */
	private int count_children = 0;
	private Map<String, String> map = new HashMap<String, String>();
	/**
	 * A row holds the product's num while selected and "0" otherwise.
	 */
	private Map<String, String> map_number = new HashMap<String, String>();
	/**
	 * A row holds num times unit price as a String while selected, e.g. num 2 and price 9.9 give
	 * "19.8", and "0" otherwise.
	 */
	private Map<String, String> map_money = new HashMap<String, String>();
	private int store_position;
	/**
	 * True while the rows show their edit panel instead of the product panel.
	 */
	private Boolean flat_whether_edting = false;
	/**
	 * Scratch count shared by the minus and plus listeners of every row.
	 */
	private int buy_product_number = 0;
	/**
	 * Quantities shown in the edit boxes, seeded from each product's num.
	 */
	private Map<String, String> map_edtingnumber = new HashMap<String, String>();

	// 初始化每个商品的选中状态、数量、金额和编辑数量
	public CartProductAdapter(Context mContext,
			List<Carts_carts_Object> list_product_Object, int store_position) {
		// The maps get one entry per product in the list given here, with nothing selected.
		this.mContext = mContext;
		this.list_product_Object = list_product_Object;
		this.store_position = store_position;
		for (int j = 0; j < list_product_Object.size(); j++) {
			this.map.put(String.valueOf(j), "0");
			this.map_number.put(String.valueOf(j), "0");
			this.map_money.put(String.valueOf(j), "0");
			this.map_edtingnumber.put(String.valueOf(j),
					String.valueOf(list_product_Object.get(j).getNum()));
		}
	}

	// 自我更新数据
	public void setData(List<Carts_carts_Object> list_product_Object) {
		// Only the list is replaced; the per-row maps keep their current entries.
		this.list_product_Object = list_product_Object;

	}

	// 设置编辑中的商品数量
	public void setEdtingNumber(Map<String, String> map_editingnumber,
			String str_edit) {
		// "init_edting" reseeds every editing quantity from the products. Any other value adopts
		// the caller's map object itself, so later minus and plus clicks write into that map.
		if (str_edit.equals("init_edting")) {
			for (int i = 0; i < list_product_Object.size(); i++) {
				this.map_edtingnumber.put(String.valueOf(i),
						String.valueOf(list_product_Object.get(i).getNum()));
			}
		} else {
			this.map_edtingnumber = map_editingnumber;
		}
	}

	// 点击商品图标，给出商品选择状态
	public void setChoose_product(int choose_position, String choose_type) {
		// getNumber and getCountMoney run before the selection flips and toggle on their own "0"
		// state. Starting from all "0", the three maps stay in step: selecting row 2 with num 3
		// puts "3" in map_number, the amount in map_money and "1" in map.
		if (choose_type.equals("children")) {
			getNumber(choose_position, "count_alone");
			getCountMoney(choose_position, "count_alone");

			// Only the entry for choose_position is touched, flipping it and moving count_children
			// by one.
			for (Map.Entry<String, String> entry_vals : map
					.entrySet()) {
				if (entry_vals.getKey().equals(
						String.valueOf(choose_position))) {
					if (!entry_vals.getValue().equals("1")) {
						map.put(String.valueOf(choose_position), "1");
						count_children++;
					} else {
						map.put(String.valueOf(choose_position), "0");
						count_children--;
					}
				}
			}

			// E.g. with 3 products, the third selection makes count_children 3 and reports the
			// store as fully selected.
			if (count_children == list_product_Object.size()) {
				mCartProductInterface.getChooseChildren(true, store_position);
			} else {
				mCartProductInterface.getChooseChildren(false, store_position);
			}
		} else if (choose_type.equals("no_all_choose")) {

			// Clears every row; choose_position plays no part in this branch or the "all_choose"
			// one.
			getNumber(choose_position, "count_no_all");
			getCountMoney(choose_position, "count_no_all");

			for (int i = 0; i < list_product_Object.size(); i++) {
				map.put(String.valueOf(i), "0");
			}
			count_children = 0;
			mCartProductInterface.getChooseChildren(false, store_position);

		} else if (choose_type.equals("all_choose")) {

			getNumber(choose_position, "count_all");
			getCountMoney(choose_position, "count_all");

			for (int i = 0; i < list_product_Object.size(); i++) {
				map.put(String.valueOf(i), "1");
			}
			// Every row is now "1", so the counter is set to the list size directly.
			count_children = list_product_Object.size();
			mCartProductInterface.getChooseChildren(true, store_position);
		}

	}

	// 根据点击状态来记录商品数量
	public void getNumber(int product_position, String count_type) {
		// "count_alone" toggles one row, "count_all" fills every row with its num, and
		// "count_no_all" zeroes them all.
		if (count_type.equals("count_alone")) {
			for (Map.Entry<String, String> entry_vals : map_number
					.entrySet()) {
				if (entry_vals.getKey().equals(
						String.valueOf(product_position))) {
					if (entry_vals.getValue().equals("0")) {
						map_number
								.put(String.valueOf(product_position),
										String.valueOf(list_product_Object
												.get(product_position).getNum()));
					} else {
						map_number.put(String.valueOf(product_position), "0");
					}
				}
			}

		} else if (count_type.equals("count_all")) {
			for (int i = 0; i < list_product_Object.size(); i++) {
				map_number.put(String.valueOf(i),
						String.valueOf(list_product_Object.get(i).getNum()));
			}
		} else if (count_type.equals("count_no_all")) {
			for (int i = 0; i < list_product_Object.size(); i++) {
				map_number.put(String.valueOf(i), "0");
			}
		}

		// The whole map is reported after every call, including one with an unmatched count_type.
		mCartProductInterface.getnumber(map_number);

	}

	// 根据点击状态来统计商品总价
	public void getCountMoney(int product_position, String count_type) {
		// Follows the same three modes as getNumber, but stores amounts instead of quantities.
		if (count_type.equals("count_alone")) {
			for (Map.Entry<String, String> entry_vals : map_money
					.entrySet()) {
				if (entry_vals.getKey().equals(String.valueOf(product_position))) {
					if (entry_vals.getValue().equals("0")) {
						float money = list_product_Object.get(product_position)
								.getNum()
								* Float.valueOf(list_product_Object.get(
										product_position).getUnit_price());
						map_money.put(String.valueOf(product_position),
								String.valueOf(money));
					} else {
						map_money.put(String.valueOf(product_position), "0");
					}
				}
			}
		} else if (count_type.equals("count_all")) {
			for (int i = 0; i < list_product_Object.size(); i++) {
				float money = list_product_Object.get(i).getNum()
						* Float.valueOf(list_product_Object.get(i)
								.getUnit_price());
				map_money.put(String.valueOf(i), String.valueOf(money));
			}
		} else if (count_type.equals("count_no_all")) {
			for (int i = 0; i < list_product_Object.size(); i++) {
				map_money.put(String.valueOf(i), "0");
			}
		}

		// Reports the adapter's own map instance, so the receiver sees later changes to it.
		mCartProductInterface.getTotalMoney(map_money);

	}

	// 给出点击了编辑按钮的通知
	public void setEdting(Boolean flat_editing) {
		this.flat_whether_edting = flat_editing;
	}

	public void setCartProductInterface(
			CartProductInterface cartProductInterface) {
		mCartProductInterface = cartProductInterface;
	}

	@Override
	public int getCount() {

		return list_product_Object.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the row index itself, not the product.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A fresh holder is made on each call but is dropped when a recycled view already carries
		// one in its tag.
		viewHolder = new ViewHolder();

		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.cartproduct_item, null);
			viewHolder.iv_choose_product = (ImageView) view
					.findViewById(R.id.iv_choose_product);
			viewHolder.iv_product = (ImageView) view
					.findViewById(R.id.iv_product);
			viewHolder.rl_product = (RelativeLayout) view
					.findViewById(R.id.rl_product);
			viewHolder.tv_product_title = (TextView) view
					.findViewById(R.id.tv_product_title);
			viewHolder.tv_product_price = (TextView) view
					.findViewById(R.id.tv_product_price);
			viewHolder.tv_product_number = (TextView) view
					.findViewById(R.id.tv_product_number);
			viewHolder.rl_edting = (RelativeLayout) view
					.findViewById(R.id.rl_edting);
			viewHolder.tv_remove = (TextView) view.findViewById(R.id.tv_remove);
			viewHolder.tv_reduce = (TextView) view.findViewById(R.id.tv_reduce);
			viewHolder.tv_add = (TextView) view.findViewById(R.id.tv_add);

			viewHolder.ed_add_num = (EditText) view
					.findViewById(R.id.ed_add_num);
			viewHolder.tv_sure_number = (TextView) view
					.findViewById(R.id.tv_sure_number);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// Edit mode is read on every bind, so a notifyDataSetChanged after setEdting switches
		// every visible row.
		if (flat_whether_edting) {
			viewHolder.rl_edting.setVisibility(View.VISIBLE);
			viewHolder.rl_product.setVisibility(View.GONE);
		} else {
			viewHolder.rl_product.setVisibility(View.VISIBLE);
			viewHolder.rl_edting.setVisibility(View.GONE);
		}

		final Carts_carts_Object obj = list_product_Object.get(position);

		if (!ADUtil.isNull(obj.getThumb())) {
			ImageManager2.from(mContext).displayImage(viewHolder.iv_product,
					CommonUtil.getInstance().getImageUrlString(obj.getThumb()),
					0, false, 0, 0);
		} else {
			// With no thumb a recycled row drops its earlier image and any load of it still on the way.
			viewHolder.iv_product.setTag(null);
			viewHolder.iv_product.setImageDrawable(null);
		}
		viewHolder.tv_product_title.setText(obj.getName());

		if (!ADUtil.isNull(String.valueOf(obj.getUnit_price()))) {
			viewHolder.tv_product_price.setText(mContext.getResources()
					.getString(R.string.price_mark) + obj.getUnit_price());
		} else {
			viewHolder.tv_product_price.setText(mContext.getResources()
					.getString(R.string.product_price));
		}

		viewHolder.tv_product_number.setText("x" + obj.getNum());

		// Only the entry for this row matters; its "1" or "0" picks the chosen or unchosen icon.
		for (Map.Entry<String, String> entry_vals : map
				.entrySet()) {
			if (entry_vals.getKey().equals(String.valueOf(position))) {
				if (entry_vals.getValue().contains("1")) {
					viewHolder.iv_choose_product.setImageDrawable(mContext
							.getResources().getDrawable(R.drawable.icon_choose));

				} else if (!entry_vals.getValue().contains("1")) {
					viewHolder.iv_choose_product.setImageDrawable(mContext
							.getResources().getDrawable(
									R.drawable.icon_no_choose));

				}

			}
		}

		// Sets the edit box from this row's editing quantity only.
		for (int i = 0; i < list_product_Object.size(); i++) {
			if (i == position) {
				viewHolder.ed_add_num.setText(map_edtingnumber.get(String
						.valueOf(i)));
			}
		}

		viewHolder.tv_reduce.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the stored editing quantity, not the edit box, so typed text does not
				// affect minus or plus. The floor is 1: at 1 the value stays 1 and is still
				// reported.
				buy_product_number = Integer.parseInt(map_edtingnumber
						.get(String.valueOf(position)));
				if (buy_product_number == 1) {
					map_edtingnumber.put(String.valueOf(position), "1");
					mCartProductInterface.setEdtingNumber(map_edtingnumber);

				} else {
					buy_product_number--;
					map_edtingnumber.put(String.valueOf(position),
							String.valueOf(buy_product_number));
					mCartProductInterface.setEdtingNumber(map_edtingnumber);
				}
			}
		});

		viewHolder.tv_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				buy_product_number = Integer.parseInt(map_edtingnumber
						.get(String.valueOf(position)));
				// The ceiling is 10: a stored 10 or more is reported as "10" with a toast, while 9
				// becomes 10.
				if (buy_product_number >= 10) {
					map_edtingnumber.put(String.valueOf(position), "10");
					mCartProductInterface.setEdtingNumber(map_edtingnumber);
					Toast.makeText(mContext, "最多购买10件", 1000).show();
				} else {
					buy_product_number++;
					map_edtingnumber.put(String.valueOf(position),
							String.valueOf(buy_product_number));
					mCartProductInterface.setEdtingNumber(map_edtingnumber);
				}
			}
		});

		viewHolder.tv_remove.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The key is the web id, a dash and the row index, e.g. web id 57 at row 3 gives
				// "57-3".
				String remove_product = obj.getWeb_id() + "-" + position;
				mCartProductInterface.getRemoveCartProduct(remove_product);
			}
		});

		// Copied into a final local so this listener reads this row's box even after the
		// viewHolder field moves on to another row.
		final EditText ed_add_num = viewHolder.ed_add_num;
		viewHolder.tv_sure_number.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String type_product = obj.getWeb_id() + "-" + position;
				// The count shown in this row's box; an empty box sends 0.
				String shown = ed_add_num.getText().toString();
				int buy_number = ADUtil.isNull(shown) ? 0 : Integer.parseInt(shown);
				mCartProductInterface
						.getChangeNumber(type_product, buy_number);
			}
		});

		// The redraw after the selection toggles refreshes the choose icons.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles this row through the "children" path, which also updates the quantity
				// and amount totals.
				setChoose_product(position, "children");
				notifyDataSetChanged();
			}
		});

		return view;
	}

	/**
	 * Caches one row's child views and is stored as the row view's tag.
	 */
	private static class ViewHolder {
		private ImageView iv_choose_product;

		private ImageView iv_product;

		private RelativeLayout rl_product;

		private TextView tv_product_title;

		private TextView tv_product_price;

		private TextView tv_product_number;

		private RelativeLayout rl_edting;

		private TextView tv_remove;

		private TextView tv_reduce;

		private TextView tv_add;

		private EditText ed_add_num;

		private TextView tv_sure_number;

	}

	/**
	 * Callbacks through which the adapter hands its state to the screen holding the whole cart.
	 */
	public interface CartProductInterface {
		/**
		 * flat is true only when count_children equals this store's product count.
		 */
		void getChooseChildren(Boolean flat, int store_position);

		void getnumber(Map<String, String> mMap_number);

		void getTotalMoney(Map<String, String> map_money);

		void setEdtingNumber(Map<String, String> map_editingnumber);

		/**
		 * type_product uses the same "webId-position" key as removal; buy_product_number is the
		 * count read from the edit box.
		 */
		void getChangeNumber(String type_product, int buy_product_number);

		void getRemoveCartProduct(String remove_product);
	}

}
