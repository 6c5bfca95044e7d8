/*
 * Feeds a ListView with comment rows from a private list. It inflates productcomment_item only
 * when no row is offered for reuse, and it rewrites all three texts on every call so a reused row
 * shows nothing stale. setData swaps the private list but does not notify the view, so the caller
 * must call notifyDataSetChanged on the main thread afterwards.
 */
package com.garrolio.productView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrolio.APP_111.R;
import com.garrolio.productData.ProductCommentsObject;
import com.garrolio.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Comment rows: user name, time and text.
 * It shows a copy of the list that setData hands in, so the screen may fill its own list off
 * the main thread.
 */
public class ProductCommentListView_Adapter extends BaseAdapter {
	private Context mContext;
	private List<ProductCommentsObject> list_comment;

	public ProductCommentListView_Adapter(Context context, List<ProductCommentsObject> list_comment) {
		this.mContext = context;
		// A null list makes this copy throw NullPointerException.
		this.list_comment = new ArrayList<ProductCommentsObject>(list_comment);
	}

	public void setData(List<ProductCommentsObject> list_comment) {
		this.list_comment = new ArrayList<ProductCommentsObject>(list_comment);
	}

	@Override
	public int getCount() {
		return list_comment.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the comment object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.productcomment_item, null);
		}
		// position is bounded by getCount, which reads the same private copy.
		ProductCommentsObject obj = list_comment.get(position);
		((TextView) convertView.findViewById(R.id.tv_username)).setText(obj.getUsername());
		((TextView) convertView.findViewById(R.id.tv_time)).setText(CommonUtil.getInstance().longtoDate(obj.getAdd_time()));
		((TextView) convertView.findViewById(R.id.tv_content)).setText(obj.getContent());
		return convertView;
	}
}
