/*
 * Shows the products matching a query passed in as a Bundle under "map", with pull-down to refresh
 * and pull-up to load more. onCreate copies every key of that Bundle into map, adds rows and reads
 * the title; map is the whole request given to getProductsData. A worker thread posts the result
 * to handler on the main thread. Handler replaces all_result, refreshes the adapter and shows or
 * hides the footer. Tapping a row opens the detail screen for that product.
 */
package com.garrolio.productView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.garrolio.APP_111.R;
import com.garrolio.productData.ProductListObject;
import com.garrolio.productData.ProductNetworkData;
import com.garrolio.util.ADTopBarView;
import com.garrolio.util.CheckNet;
import com.garrolio.util.ProgressDialogUtil;
import com.garrolio.util.PullToRefreshView;
import com.garrolio.util.PullToRefreshView.OnFooterRefreshListener;
import com.garrolio.util.PullToRefreshView.OnHeaderRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProductListViewActivity extends Activity implements OnFooterRefreshListener,
		OnHeaderRefreshListener {
	private PullToRefreshView pull_refresh_view;
	private ListView lv_productList;
	private ProductListViewAdapter adapter;
	private final int RESULTSUCCESS = 0;
	private final int RESULTFAIL = 1;
	/**
	 * The worker thread writes this list and handler reads it after the message. all_result is the
	 * list the adapter shows and that item clicks index.
	 */
	private List<ProductListObject> result = new ArrayList<ProductListObject>();  
	private List<ProductListObject> all_result = new ArrayList<ProductListObject>(); 
	private int rows = 10;
	private String title;
	/**
	 * Holds the request parameters. Its "rows" entry must be kept in step with the rows field,
	 * because only the map is passed to the fetch.
	 */
	private Map<String,String> map;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_productlistview);
		map = new HashMap<String, String>();
		Bundle bundle = getIntent().getBundleExtra("map");
		// Bundle.getString returns null for keys that hold other types, so those keys end up with
		// null values in map.
		Set<String> keySet = bundle.keySet();
		for (Iterator iter = keySet.iterator(); iter.hasNext();) { 
			String key = (String) iter.next(); 
			map.put(key, bundle.getString(key)); 
		} 
		// This is added after the copy, so it overrides any "rows" key that came in the Bundle.
		map.put("rows", String.valueOf(rows));
		// The title stays in map, so it is also sent as a request parameter.
		title = map.get("title");
		initView();
		initData();
	}
	private void initView() {
		ADTopBarView topBarView = new ADTopBarView(this);
		topBarView.btnBack.setVisibility(View.VISIBLE);
		topBarView.tvTitle.setVisibility(View.VISIBLE);
		topBarView.setTitleText(title);
		lv_productList = (ListView) findViewById(R.id.lv_productList);
		pull_refresh_view = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		pull_refresh_view.setOnHeaderRefreshListener(this);
		pull_refresh_view.setOnFooterRefreshListener(this);
		adapter = new ProductListViewAdapter(this,all_result);
		lv_productList.setAdapter(adapter); 
		lv_productList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent(ProductListViewActivity.this,ProductDetailViewActivity.class);
				// position indexes all_result, the same list that was handed to the adapter.
				intent.putExtra("id", all_result.get(position).getId());
				startActivity(intent);
			}
			
		});
	}
	private void initData() {
		ProgressDialogUtil.showProgress(this,
				getResources().getString(R.string.add_data));
		new Thread() {
			@Override
			public void run() {
				if (CheckNet.checkNetWorkInfo(ProductListViewActivity.this)) {
					result = new ProductNetworkData().getProductsData(map);
					// An empty list counts as no data, so the success branch always has at least
					// one product.
					if (result.size() > 0) {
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
				// The answer holds the first rows items, so it replaces the held list.
				all_result.clear();
				all_result.addAll(result);
				adapter.setData(all_result);
				adapter.notifyDataSetChanged();
				pull_refresh_view.onHeaderRefreshComplete();
				pull_refresh_view.onFooterRefreshComplete();
				// Getting fewer items than a multiple of rows means the end was reached. With rows
				// 20 and 13 back, the remainder 13 hides the footer; with 20 back, it stays shown.
				if (all_result.size() % rows != 0) {
					pull_refresh_view.hideFooterView(true);
					pull_refresh_view.mFooterView.setVisibility(View.GONE);
				} else {
					pull_refresh_view.hideFooterView(false);
					pull_refresh_view.mFooterView.setVisibility(View.VISIBLE);
				}
				ProgressDialogUtil.dismiss();
			}
				break;
			case RESULTFAIL:
				// A pull-down cleared all_result, so the rows shown and the clicks follow it.
				adapter.setData(all_result);
				adapter.notifyDataSetChanged();
				pull_refresh_view.hideFooterView(true);
				pull_refresh_view.mFooterView.setVisibility(View.GONE);  
				Toast.makeText(ProductListViewActivity.this, msg.obj.toString(),Toast.LENGTH_SHORT).show();
				ProgressDialogUtil.dismiss();
				break;
			default:
				break;
			}
		};
	};
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Clears the shown list and resets the count to 10, writing it into map so the next
		// request starts over.
		all_result.clear();
		rows = 10;
		map.put("rows", String.valueOf(rows));
		initData();
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Pull-up widens the request. With 10 loaded and rows at 10, rows becomes 20 and is
		// written to map before the fetch; the first 20 then replace the 10.
		rows = rows + all_result.size();
		map.put("rows", String.valueOf(rows));
		initData();
	}
}
