/*
 * Lists the articles that match the parameters passed in the "map" bundle extra, and opens the
 * detail screen for a tapped item. onCreate copies each string in that bundle into map, adds the
 * "rows" count, and takes the top bar title from the "title" entry. From then on, map is the whole
 * request that initData sends from a new thread. handler applies the result on the main thread.
 * The pull gestures change rows and write it back into map before they reload.
 */
package com.garrolio.articleView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.garrolio.APP_111.R;
import com.garrolio.articleData.ActicleListDataObject;
import com.garrolio.articleData.ArticleNetwordData;
import com.garrolio.util.ADTopBarView;
import com.garrolio.util.CheckNet;
import com.garrolio.util.ProgressDialogUtil;
import com.garrolio.util.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ArticleListViewActivity extends Activity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener{
	
	private ListView lv_article;
	private ArticleListView_Adapter adapter;
	private PullToRefreshView pull_refresh_view;
	private String title;
	private final int RESULTSUCCESS = 0;
	private final int RESULTFAIL = 1;
	private List<ActicleListDataObject> result = new ArrayList<ActicleListDataObject>();
	private List<ActicleListDataObject> all_result = new ArrayList<ActicleListDataObject>();
	/**
	 * Request parameters: every key from the incoming bundle plus "rows", kept in step with the
	 * rows field.
	 */
	private Map<String, String> map;
	private int rows = 10;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESULTSUCCESS:
				// The answer holds the first rows articles, so it replaces the held list, here on
				// the main thread that the list reads it from.
				all_result.clear();
				all_result.addAll(result);
				adapter.setData(all_result);
                adapter.notifyDataSetChanged();
                pull_refresh_view.onHeaderRefreshComplete();
                pull_refresh_view.onFooterRefreshComplete();
				// The footer shows only when the count is a multiple of rows. For example, 10
				// items with rows 10 keeps it, and 14 items with rows 20 hides it.
				if(all_result.size()%rows != 0){
            		pull_refresh_view.hideFooterView(true);
                	pull_refresh_view.mFooterView.setVisibility(View.GONE);
            	}else{
            		pull_refresh_view.hideFooterView(false);
                	pull_refresh_view.mFooterView.setVisibility(View.VISIBLE);
            	}
				ProgressDialogUtil.dismiss();
				break;
			case RESULTFAIL:
				// Failure closes both refresh states as success does, but leaves the footer's
				// visibility as it was.
				pull_refresh_view.onHeaderRefreshComplete();
				pull_refresh_view.onFooterRefreshComplete();
				Toast.makeText(ArticleListViewActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				ProgressDialogUtil.dismiss();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_articlelistview);
		map = new HashMap<String, String>();
		Bundle bundle = getIntent().getBundleExtra("map");
		// Each value is read with getString, so map carries the bundle's entries as strings.
		Set<String> keySet = bundle.keySet();
		Iterator<String> iter = keySet.iterator();
		while(iter.hasNext()){
			String key = iter.next();
			map.put(key, bundle.getString(key));
		}
		map.put("rows", String.valueOf(rows));
		title = map.get("title");
		// initData can run before initUI because handler gets its message on the main thread only
		// after onCreate returns. By then adapter and pull_refresh_view exist.
		initData();
		initUI();
	}
	
	private void initUI(){
		ADTopBarView topBarView = new ADTopBarView(this);
		topBarView.btnBack.setVisibility(View.VISIBLE);
		topBarView.tvTitle.setVisibility(View.VISIBLE);
		topBarView.setTitleText(title);
		lv_article = (ListView)findViewById(R.id.lv_articleList);
		adapter = new ArticleListView_Adapter(this,all_result);
		lv_article.setAdapter(adapter);
		lv_article.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(ArticleListViewActivity.this,Article_First_DetailViewActivity.class);
				// The lookup goes by position in all_result, the list the adapter shows. The
				// article id is passed as the "id" extra that the detail screen reads.
				intent.putExtra("id", all_result.get(position).getId());
				startActivity(intent);
			}
		});
		
		pull_refresh_view = (PullToRefreshView)findViewById(R.id.pull_refresh_view);
		pull_refresh_view.setOnHeaderRefreshListener(this);
		pull_refresh_view.setOnFooterRefreshListener(this);
	}
	
	private void initData(){
		ProgressDialogUtil.showProgress(this, getResources().getString(R.string.add_data));
		new Thread(){
			public void run() {
				if (CheckNet.checkNetWorkInfo(ArticleListViewActivity.this)) {
					result = new ArticleNetwordData().getActicleData(map);
					if(result.size()>0){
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
		all_result.clear();
		rows = 10;
		// The reset must also go into map, because the request reads rows from there and not from
		// the field.
		map.put("rows", String.valueOf(rows));
		initData();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After a first page of 10, rows becomes 20 and the request asks for 20. Whatever comes
		// back replaces the existing items.
		rows = rows + all_result.size();
		map.put("rows", String.valueOf(rows));
		initData();
	}
	

}
