/*
 * Draws the flat string list from the add-to-cart panel as three kinds of rows: headers for
 * strings in listTag, a quantity editor for the "number" marker, and plain value rows. Header rows
 * are disabled, so list clicks reach only value rows. The quantity is kept in allnumber, which the
 * minus and plus buttons and the text watcher share, and each text change is reported through
 * NumberIterface. setNumberIterface must be called before the quantity field changes, because the
 * watcher calls it directly. setItemValue stores the chosen size and color texts that value rows
 * are highlighted with.
 */
package com.garrolio.cartView;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrolio.APP_111.R;
import com.garrolio.util.ADUtil;

import java.util.List;

/*
 添加产品到购物车时候的选择面板 适配器
 */
public class AddShoppingCartViewAdapter extends ArrayAdapter<String> {

	/**
	 * Header strings; any row whose text is in this list is drawn and treated as a header.
	 */
	private List<String> listTag;// 需要分组的属性名称--添加标签的

	public AddShoppingCartViewAdapter(Context mContext, List<String> objects, List<String> listtag) {
		// Resource id 0 is passed because getView inflates its own layouts.
		super(mContext, 0, objects);
		listTag = listtag;
	}

	// 让分组标签不可点击
	@Override
	public boolean isEnabled(int position) {
		// The match is by text, so a value row whose text equals a header label is also disabled.
		return listTag.contains(getItem(position)) ? false : super.isEnabled(position);
	}

	private NumberIterface numberIterface;

	/**
	 * Receives the quantity as text; an empty string means the field was cleared.
	 */
	public interface NumberIterface {
		void getNumber(String product_n);
	}

	public void setNumberIterface(NumberIterface interfaces) {
		this.numberIterface = interfaces;
	}

	private String strmeasurement, strcolor;

	/**
	 * Stored until the next redraw; a null text highlights nothing.
	 */
	public void setItemValue(String str_m, String str_c) {
		this.strmeasurement = str_m;
		this.strcolor = str_c;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 添加标签适配
		if (listTag.contains(getItem(position))) {
			// Every row is inflated fresh and convertView is not reused, so each quantity row gets
			// only its own watcher and button listeners.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.addshoppingcart_list_item_tag, null);
			TextView textView = (TextView) convertView.findViewById(R.id.tv_tag);
			textView.setText(getItem(position));
		}

		// 属性适配
		else {

			if (getItem(position).equals("number")) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.addshoppingcart_list_number, null);
				final EditText et_shownum = (EditText) convertView.findViewById(R.id.et_shownum);
				final ImageView iv_left = (ImageView) convertView.findViewById(R.id.iv_left);
				final ImageView iv_right = (ImageView) convertView.findViewById(R.id.iv_right);
				// 重绘时显示已记录的数量
				et_shownum.setText(String.valueOf(allnumber));

				// Only afterTextChanged acts: non-empty text is parsed into allnumber and
				// reported, and empty text sets allnumber to 0 and reports "".
				et_shownum.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {

						if (!ADUtil.isNull(et_shownum.getText().toString())) {
							// 记录数值
							allnumber = Integer.parseInt(et_shownum.getText().toString());
							numberIterface.getNumber(et_shownum.getText().toString());
						}

						else {
							// 记录数值
							allnumber = 0;
							numberIterface.getNumber("");
						}

					}
				});

				// Minus does nothing at 1 or 0, so the buttons never take the count below 1; from
				// 3 it goes to 2.
				iv_left.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 当减少的数量不低于1时
						if (allnumber != 1) {
							// 当减少的数量为0时 就不做处理继续等待数量增加时
							if (allnumber != 0) {
								// 否则就把数量减1
								allnumber--;
								// setText fires the watcher, which reports the new count to the
								// callback.
								et_shownum.setText(String.valueOf(allnumber));
								// Puts the cursor after the new digits.
								et_shownum.setSelection(et_shownum.length());
							}
						}
					}
				});
				// Plus has no upper bound here; from 2 it goes to 3 and is reported through the
				// watcher.
				iv_right.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 数量相加
						allnumber++;
						et_shownum.setText(String.valueOf(allnumber));
						et_shownum.setSelection(et_shownum.length());

					}
				});

			} else {

				convertView = LayoutInflater.from(getContext()).inflate(R.layout.addshoppingcart_list_item, null);
				TextView textView = (TextView) convertView.findViewById(R.id.tv_text);
				textView.setText(getItem(position));
				// The chosen size and the chosen color are highlighted.
				if (!ADUtil.isNull(strmeasurement) && strmeasurement.equals(getItem(position))) {
					// =="measurementsize"
					textView.setTextColor(Color.BLUE);
				}
				// Both checks can run, so a row whose text equals both chosen texts is still blue.
				if (!ADUtil.isNull(strcolor) && strcolor.equals(getItem(position))) {

					// =="colortype"
					textView.setTextColor(Color.BLUE);
				}
			}
		}

		return convertView;
	}

	/**
	 * Starts at 1 and lives in the adapter, so a redraw shows the last count instead of resetting
	 * it.
	 */
	private int allnumber = 1;
}
