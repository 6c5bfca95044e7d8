/*
 * Loads the comments of the article whose id arrives as the "art_id" extra and shows them in a
 * pull-to-refresh list. initData runs the request on a new thread and posts RESULTSUCCESS or
 * RESULTFAIL, with a message text, to handler. handler runs on the main thread, copies result_list
 * into all_result_list, and then updates the adapter and the footer. rows is the number of
 * comments asked for: the header gesture resets it to 10, and the footer gesture grows it by the
 * number already held.
 */
package com.garrolio.articleView;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import com.garrolio.APP_111.R;
import com.garrolio.articleData.ArticleCommentsObject;
import com.garrolio.articleData.ArticleNetwordData;
import com.garrolio.util.ADTopBarView;
import com.garrolio.util.CheckNet;
import com.garrolio.util.ProgressDialogUtil;
import com.garrolio.util.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the comments of one article. Both pull gestures reload through initData, and each answer
 * replaces all_result_list.
 */
public class ArticleCommentListViewActivity extends Activity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener{
	
	private PullToRefreshView pull_refresh_view;
	private ArticleCommentList_Adapter adapter;
	private ListView lv_comment;
	private final int RESULTSUCCESS = 0;
	private final int RESULTFAIL = 1;
	private int art_id;
	private List<ArticleCommentsObject> result_list = new ArrayList<ArticleCommentsObject>();
	private List<ArticleCommentsObject> all_result_list = new ArrayList<ArticleCommentsObject>();
	/**
	 * Number of comments requested. It starts at 10 and only the two refresh callbacks change it.
	 */
	private int rows = 10;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESULTSUCCESS:
				// The answer holds the first rows comments, so it replaces the held list.
				all_result_list.clear();
				all_result_list.addAll(result_list);
				adapter.setData(all_result_list);
                adapter.notifyDataSetChanged();
                pull_refresh_view.onHeaderRefreshComplete();
                pull_refresh_view.onFooterRefreshComplete();
                // A full answer is a multiple of rows, so the footer stays for another pull. For
                // example, 10 comments with rows 10 gives 0 and keeps it, while 7 comments gives 7
                // and hides it.
                if(all_result_list.size()%rows != 0){
            		pull_refresh_view.hideFooterView(true);
                	pull_refresh_view.mFooterView.setVisibility(View.GONE);
            	}else{
            		pull_refresh_view.hideFooterView(false);
                	pull_refresh_view.mFooterView.setVisibility(View.VISIBLE);
            	}
				ProgressDialogUtil.dismiss();
				break;
			case RESULTFAIL:
				// Both failures, no network and an empty answer, hide the footer and show the text
				// carried in msg.obj.
				pull_refresh_view.hideFooterView(true);
            	pull_refresh_view.mFooterView.setVisibility(View.GONE);
				Toast.makeText(ArticleCommentListViewActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				ProgressDialogUtil.dismiss();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_articlecommentlistview);
		// -1 is the fallback when the extra is absent, and it goes into the request unchanged.
		art_id = getIntent().getIntExtra("art_id", -1);
		initUI();
		initData();
	}
	
	private void initUI(){
		ADTopBarView topBar = new ADTopBarView(this);
		topBar.btnBack.setVisibility(View.VISIBLE);
		topBar.tvTitle.setVisibility(View.VISIBLE);
		topBar.setTitleText(getResources().getString(R.string.comment_list));
		
		pull_refresh_view = (PullToRefreshView)findViewById(R.id.pull_refresh_view);
		pull_refresh_view.setOnHeaderRefreshListener(this);
		pull_refresh_view.setOnFooterRefreshListener(this);
		
		lv_comment = (ListView)findViewById(R.id.lv_articlecomment);
		// The adapter starts on all_result_list itself, so the list the handler fills is the list
		// it shows.
		adapter = new ArticleCommentList_Adapter(this,all_result_list);
		lv_comment.setAdapter(adapter);
	}
	
	private void initData(){
		ProgressDialogUtil.showProgress(this, getResources().getString(R.string.add_data));
		new Thread(){
			public void run() {
				if (CheckNet.checkNetWorkInfo(ArticleCommentListViewActivity.this)) {
					// This runs off the main thread and touches no views; it only sets result_list
					// and posts a message.
					result_list = new ArticleNetwordData().getArticleCommentsData(art_id, rows);
					if(result_list.size()>0){
						handler.obtainMessage(RESULTSUCCESS, "").sendToTarget();
					}else{
						handler.obtainMessage(RESULTFAIL, getResources().getString(R.string.no_data)).sendToTarget();
					}
				} else {
					handler.obtainMessage(RESULTFAIL, getResources().getString(R.string.no_network)).sendToTarget();
				}
			}
		}.start();
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pull-down starts over from the first page.
		all_result_list.clear();
		rows = 10;
		initData();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After a first page of 10, rows becomes 20, so the next request asks for the first 20
		// comments.
		rows = rows + all_result_list.size();
		initData();
	}
	

}
