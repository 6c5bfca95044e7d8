/*
 * Lists a product's comments, with pull-down to refresh and pull-up to load more. A worker thread
 * fetches the first rows comments for the product id and posts the outcome to handler. Handler
 * runs on the main thread, swaps the list, updates the adapter and decides whether the footer
 * stays. Both refresh callbacks only change rows and call initData again. So every request asks
 * from the start with a larger count, and its answer replaces what is shown.
 */
package com.garrolio.productView;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import com.garrolio.APP_111.R;
import com.garrolio.productData.ProductCommentsObject;
import com.garrolio.productData.ProductNetworkData;
import com.garrolio.util.ADTopBarView;
import com.garrolio.util.CheckNet;
import com.garrolio.util.ProgressDialogUtil;
import com.garrolio.util.PullToRefreshView;
import com.garrolio.util.PullToRefreshView.OnFooterRefreshListener;
import com.garrolio.util.PullToRefreshView.OnHeaderRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class ProductCommentListViewActivity extends Activity implements OnFooterRefreshListener,
		OnHeaderRefreshListener {
	private PullToRefreshView pull_refresh_view;
	private ListView lv_comment;
	private ProductCommentListView_Adapter adapter;
	/**
	 * These are the what codes for handler; RESULTFAIL messages carry the text to toast in obj.
	 */
	private final int RESULTSUCCESS = 0;
	private final int RESULTFAIL = 1;
	/**
	 * The worker thread writes this list and handler reads it after the message arrives.
	 * all_result_list is the list the adapter shows.
	 */
	private List<ProductCommentsObject> result_list = new ArrayList<ProductCommentsObject>();  
	private List<ProductCommentsObject> all_result_list = new ArrayList<ProductCommentsObject>(); 
	private int id;
	/**
	 * Number of comments requested. It starts at 10, is reset on pull-down and grows on pull-up.
	 */
	private int rows = 10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_productcommentlistview);
		// The id arrives as a string extra, and parseInt throws if it is not a whole number.
		id = Integer.parseInt(getIntent().getStringExtra("id"));
		initUI();
		initData();
	}
	private void initUI() {
		ADTopBarView topBar = new ADTopBarView(this);
		topBar.btnBack.setVisibility(View.VISIBLE);
		topBar.tvTitle.setVisibility(View.VISIBLE);
		topBar.setTitleText(this.getResources().getString(R.string.comment_list));
		pull_refresh_view = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		pull_refresh_view.setOnHeaderRefreshListener(this);
		pull_refresh_view.setOnFooterRefreshListener(this);
		lv_comment = (ListView) findViewById(R.id.lv_comment);
		adapter = new ProductCommentListView_Adapter(this,all_result_list);
		lv_comment.setAdapter(adapter); 
	}
	private void initData() {
		ProgressDialogUtil.showProgress(this, getResources().getString(R.string.add_data));
		new Thread() {
			@Override
			public void run() {
				if (CheckNet.checkNetWorkInfo(ProductCommentListViewActivity.this)) {
					result_list = new ProductNetworkData().getProductCommentsData(id,rows);
					// An empty answer is reported as no data, so the success branch always has at
					// least one comment.
					if (result_list.size() > 0) {
						handler.obtainMessage(RESULTSUCCESS,"").sendToTarget();
					} else {
						handler.obtainMessage(
								RESULTFAIL,
								getResources().getString(R.string.no_data))
								.sendToTarget();
					}
				} else {
					handler.obtainMessage(
							RESULTFAIL,
							getResources().getString(R.string.no_network))
							.sendToTarget();
				}
			}

		}.start();
	}
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case RESULTSUCCESS: {
				// The answer holds the first rows comments, so it replaces the held list.
				all_result_list.clear();
				all_result_list.addAll(result_list);
				adapter.setData(all_result_list);
				adapter.notifyDataSetChanged();
				pull_refresh_view.onHeaderRefreshComplete();
				pull_refresh_view.onFooterRefreshComplete();
				// A count that is not a multiple of rows means fewer came back than were asked
				// for, so there is nothing more to pull. With rows 20 and 15 back, the remainder
				// is 15 and the footer hides; with exactly 20 back, it stays visible.
				if (all_result_list.size() % rows != 0) {
					pull_refresh_view.hideFooterView(true);
					pull_refresh_view.mFooterView.setVisibility(View.GONE);
				} else {
					pull_refresh_view.hideFooterView(false);
					pull_refresh_view.mFooterView.setVisibility(View.VISIBLE);
				}
				ProgressDialogUtil.dismiss();
			}
				break;
			// Toasts the text from obj and hides the footer, so no further pull-up is offered.
			case RESULTFAIL:
				pull_refresh_view.hideFooterView(true);
				pull_refresh_view.mFooterView.setVisibility(View.GONE);  
				Toast.makeText(ProductCommentListViewActivity.this, msg.obj.toString(),Toast.LENGTH_SHORT).show();
				ProgressDialogUtil.dismiss();
				break;
			default:
				break;
			}
		};
	};
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Clearing the list and resetting rows to 10 means the next answer starts the list again.
		all_result_list.clear();
		rows = 10;
		initData();
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Pull-up asks for a larger count. With 10 loaded and rows at 10, the next request uses
		// rows 20, and its answer replaces the 10.
		rows = rows + all_result_list.size();
		initData();
	}
}
