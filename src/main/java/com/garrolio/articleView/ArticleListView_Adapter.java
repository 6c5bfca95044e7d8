/*
 * Feeds the article list to a ListView. Each row is built from one article and shows a thumbnail
 * and either a title with a short title or a lone title. Rows reuse recycled views through a
 * ViewHolder kept in the view's tag.
 */
package com.garrolio.articleView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrolio.APP_111.R;
import com.garrolio.app.image.ImageManager2;
import com.garrolio.articleData.ActicleListDataObject;
import com.garrolio.util.ADUtil;
import com.garrolio.util.CommonUtil;

import java.util.List;

public class ArticleListView_Adapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The caller's list is held by reference, so changes to it appear after notifyDataSetChanged.
	 */
	private List<ActicleListDataObject> list_article;

	public ArticleListView_Adapter(Context context,List<ActicleListDataObject> list_article) {
		this.mContext = context;
		this.list_article = list_article;
	}
	
	public void setData(List<ActicleListDataObject> list_article){
		this.list_article = list_article;
	}
	
	@Override
	public int getCount() {
		return list_article.size();
	}

	@Override
	public Object getItem(int position) {
		// This returns the position, not the article, so callers index their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		final View view;
		final ViewHolder viewHolder;
		// A new row inflates the layout and caches its four child views in the tag. A recycled row
		// reuses them, so every branch below sets visibility explicitly to clear what the previous
		// article left.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.articlelist_item, null);
			viewHolder.iv_showImage = (ImageView)view.findViewById(R.id.iv_showImage);
			viewHolder.tv_title = (TextView)view.findViewById(R.id.tv_title);
			viewHolder.tv_second_title = (TextView)view.findViewById(R.id.tv_second_title);
			viewHolder.tv_only_title = (TextView)view.findViewById(R.id.tv_only_title);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		ActicleListDataObject article_obj = list_article.get(position);
		// mobile_thumb is used whenever ADUtil.isNull accepts it. thumb is used only when
		// mobile_thumb is rejected, and with neither one the image is hidden.
		if(!ADUtil.isNull(article_obj.getMobile_thumb()) && !ADUtil.isNull(article_obj.getThumb())){
			viewHolder.iv_showImage.setVisibility(View.VISIBLE);
			ImageManager2.from(mContext).displayImage(viewHolder.iv_showImage, CommonUtil.getInstance().getImageUrlString(article_obj.getMobile_thumb()), 0, false, 0, 0);
		}else if(!ADUtil.isNull(article_obj.getMobile_thumb())){
			viewHolder.iv_showImage.setVisibility(View.VISIBLE);
			ImageManager2.from(mContext).displayImage(viewHolder.iv_showImage, CommonUtil.getInstance().getImageUrlString(article_obj.getMobile_thumb()), 0, false, 0, 0);
		}else if(!ADUtil.isNull(article_obj.getThumb())){
			viewHolder.iv_showImage.setVisibility(View.VISIBLE);
			ImageManager2.from(mContext).displayImage(viewHolder.iv_showImage, CommonUtil.getInstance().getImageUrlString(article_obj.getThumb()), 0, false, 0, 0);
		}else{
			viewHolder.iv_showImage.setVisibility(View.GONE);
		}
			
		// With a short title, the title and the short title fill two lines. Without one, the title
		// alone goes into tv_only_title.
		if(!ADUtil.isNull(article_obj.getShort_title())){
			viewHolder.tv_title.setVisibility(View.VISIBLE);
			viewHolder.tv_second_title.setVisibility(View.VISIBLE);
			viewHolder.tv_only_title.setVisibility(View.GONE);
			viewHolder.tv_title.setText(article_obj.getTitle());
			viewHolder.tv_second_title.setText(article_obj.getShort_title());
		}else{
			viewHolder.tv_title.setVisibility(View.GONE);
			viewHolder.tv_second_title.setVisibility(View.GONE);
			viewHolder.tv_only_title.setVisibility(View.VISIBLE);
			viewHolder.tv_only_title.setText(article_obj.getTitle());
		}
		return view;
	}
	
	private static class ViewHolder {
		private ImageView iv_showImage;
		private TextView tv_title;
		private TextView tv_second_title;
		private TextView tv_only_title;
	}
}
