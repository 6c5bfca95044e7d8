/*
 * Shows a list of area names in a ListView, one centred TextView per entry, with a single row
 * highlighted by index. The address screen uses one instance for each of its province, city and
 * region lists. setData swaps the backing list and setSelectedPosition moves the highlight; the
 * caller then calls notifyDataSetChanged.
 */
package com.garrolio.addressView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrolio.APP_111.R;
import com.garrolio.addressData.CityObject;

import java.util.List;

public class CityAdapter extends BaseAdapter{

	private Context mContext;
	private List<CityObject> list_city;
	/**
	 * Starts at 0 so that the first row is highlighted, matching the screen's first-item default.
	 */
	private int selectedPosition = 0;
	
	public CityAdapter(Context mContext, List<CityObject> list_city) {
		
		this.mContext = mContext;
		this.list_city = list_city;
		
	}  
	
	public void setData(List<CityObject> list_city){
		
		this.list_city = list_city;
		
	}	
	
	public void setSelectedPosition(int position) {  
        selectedPosition = position;  
    }  
	
	@Override
	public int getCount() {
		return list_city.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		CityObject obj = list_city.get(position);
		
        // A new TextView is made on every call instead of reusing convertView, so rows that are
        // not selected never keep an old highlight background.
        TextView tv = new TextView(mContext);
        tv.setPadding(0, 10, 0, 10);
        if(selectedPosition == position){  
        	tv.setBackground(mContext.getResources().getDrawable(R.color.top_color));
        }  
        tv.setGravity(Gravity.CENTER|Gravity.CENTER_VERTICAL);
        tv.setText(obj.getName());
        tv.setTextSize(14);
        
		return tv;
	}

}
