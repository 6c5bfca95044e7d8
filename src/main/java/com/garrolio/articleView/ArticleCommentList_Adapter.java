/*
 * Binds ArticleCommentsObject rows to articlecommentlist_item views through a ViewHolder, showing
 * a guest label for comments without a username and a formatted time. Because the incoming list is
 * copied, later changes to the caller's list stay invisible until setData is called again. setData
 * itself does not notify observers, so notifyDataSetChanged is still needed for the list to
 * redraw.
 */
package com.garrolio.articleView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrolio.APP_111.R;
import com.garrolio.articleData.ArticleCommentsObject;
import com.garrolio.util.ADUtil;
import com.garrolio.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds comment rows: who, when and what. It shows a copy of the list that setData hands in.
 */
public class ArticleCommentList_Adapter extends BaseAdapter {
	private Context mContext;
	private List<ArticleCommentsObject> list_comment;

	public ArticleCommentList_Adapter(Context context, List<ArticleCommentsObject> list_comment) {
		this.mContext = context;
		// Copying means a null list throws here, and the adapter never writes back to the caller's
		// list.
		this.list_comment = new ArrayList<ArticleCommentsObject>(list_comment);
	}

	public void setData(List<ArticleCommentsObject> list_comment) {
		this.list_comment = new ArrayList<ArticleCommentsObject>(list_comment);
	}

	@Override
	public int getCount() {
		return list_comment.size();
	}

	@Override
	public Object getItem(int position) {
		return list_comment.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// three TextViews are found once. Otherwise the holder stored in the tag is reused.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.articlecommentlist_item, null);
			viewHolder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ArticleCommentsObject comment = list_comment.get(position);
		// 匿名评论（uid为0）没有用户名
		if (ADUtil.isNull(comment.getUsername())) {
			viewHolder.tv_username.setText(mContext.getResources().getString(R.string.article_guest));
		} else {
			viewHolder.tv_username.setText(comment.getUsername());
		}
		// The raw addtime string is handed to CommonUtil's longtoDate, and its result is what the
		// row shows.
		viewHolder.tv_time.setText(CommonUtil.getInstance().longtoDate(comment.getAddtime()));
		viewHolder.tv_content.setText(comment.getContent());
		return convertView;
	}

	private static class ViewHolder {
		private TextView tv_username;
		private TextView tv_time;
		private TextView tv_content;
	}
}
