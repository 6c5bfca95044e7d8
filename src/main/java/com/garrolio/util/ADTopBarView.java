/*
 * Binds the shared top bar in an activity's layout. It looks up the bar and its buttons and
 * labels, paints them with CommonUtil's colors, wires the back button to finish the activity, and
 * then hides every child. Each screen then turns on only what it needs through the public fields.
 * The activity's content view must already be set, because every lookup goes through findViewById.
 */
package com.garrolio.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrolio.APP_111.R;

public class ADTopBarView {

	public ImageView btnBack, iv_code, iv_setting;
	public TextView tvTitle, tv_registration, tv_category, tv_articlecommentList,
			tv_edting_all,tv_save;
	private Activity mContext;
	private RelativeLayout rl_top_bar;
	/**
	 * Only the back button is registered with this listener, so the btnBack check is the only path
	 * that does anything.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == btnBack) {
				mContext.finish();
			}
		}
	};

	public ADTopBarView(Activity context) {
		mContext = context;
		intiView();
	}

	private void intiView() {
		rl_top_bar = (RelativeLayout) mContext.findViewById(R.id.rl_top_bar);
		btnBack = (ImageView) mContext.findViewById(R.id.iv_backbutton);
		tvTitle = (TextView) mContext.findViewById(R.id.tv_topBar_titles);
		iv_code = (ImageView) mContext.findViewById(R.id.iv_code);
		iv_setting = (ImageView) mContext.findViewById(R.id.iv_setting);
		tv_registration = (TextView) mContext.findViewById(R.id.tv_registration);
		tv_category = (TextView) mContext.findViewById(R.id.tv_category);
		tv_articlecommentList = (TextView) mContext.findViewById(R.id.tv_articlecomment);
		tv_edting_all = (TextView) mContext.findViewById(R.id.tv_edting_all);
		tv_save = (TextView) mContext.findViewById(R.id.tv_save);

		// Colors are read at construction, so a later change to CommonUtil's static colors affects
		// only bars built after it.
		rl_top_bar.setBackgroundColor(CommonUtil.navBarBgColor);
		tvTitle.setTextColor(CommonUtil.navBarTitleTextColor);
		tv_registration.setTextColor(CommonUtil.navBarTitleTextColor);
		tv_category.setTextColor(CommonUtil.navBarTitleTextColor);
		tv_articlecommentList.setTextColor(CommonUtil.navBarTitleTextColor);
		tv_edting_all.setTextColor(CommonUtil.navBarTitleTextColor);
		tv_save.setTextColor(CommonUtil.navBarTitleTextColor);

		btnBack.setOnClickListener(listener);

		btnBack.setVisibility(View.GONE);
		tvTitle.setVisibility(View.GONE);
		iv_code.setVisibility(View.GONE);
		iv_setting.setVisibility(View.GONE);
		tv_registration.setVisibility(View.GONE);
		tv_category.setVisibility(View.GONE);
		tv_articlecommentList.setVisibility(View.GONE);
		tv_edting_all.setVisibility(View.GONE);
		tv_save.setVisibility(View.GONE);
	}

	public void setTitleText(String title) {
		tvTitle.setText(title);
	}
}
