/*
 * Shows a two-column grid of products for one category, loads it from the network in growing
 * pages, and offers a pop-up menu to change the category. The request parameters live in map,
 * which starts as a copy of the intent's bundle; the code then rewrites its rows and cate_id keys
 * before each call to initData. Each of the three loaders runs its network call on a new thread,
 * stores the answer in a field, and posts a message code to handler. The handler then updates the
 * adapters on the main thread. The pop-up has two lists: top-level categories, and a second list
 * that shows either the children of a chosen category or, one step deeper, the grandchildren with
 * a back entry first.
 */
package com.garrolio.productView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.garrolio.APP_111.R;
import com.garrolio.productData.ProductCategoryObject;
import com.garrolio.productData.ProductListObject;
import com.garrolio.productData.ProductNetworkData;
import com.garrolio.util.ADTopBarView;
import com.garrolio.util.CheckNet;
import com.garrolio.util.ProgressDialogUtil;
import com.garrolio.util.PullToRefreshView;
import com.garrolio.util.PullToRefreshView.OnFooterRefreshListener;
import com.garrolio.util.PullToRefreshView.OnHeaderRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Product_FirstCategory_Activity extends Activity implements
		OnFooterRefreshListener, OnHeaderRefreshListener {
	/**
	 * Count of items asked for in the next request: 10 at the start and after any reset, raised by
	 * each footer pull, and also the divisor that decides whether the footer stays.
	 */
	private int rows;
	private PullToRefreshView pull_refresh_view;
	private LinearLayout ll_main;
	private ADTopBarView topBarView;
	private GridView gv_productcategory;
	private ListView lv_productcategory_menu;
	private ListView lv_productcategory_secondmenu;
	private Productcategory_PopupWindow_Adapter popup_adapter;
	private Productcategory_PopupWindow_Adapter popup_secondadapter;
	private Product_FirstCategory_Adapter adapter;
	/**
	 * Parameters sent to getProductsData; every value is a string, so numbers are stored with
	 * String.valueOf.
	 */
	private Map<String, String> map;
	/**
	 * Last product answer, written by the worker thread and copied into all_result by the handler.
	 */
	private List<ProductListObject> result;
	/**
	 * The one list that the grid adapter and the item click both index, so a position in the grid
	 * is a position here.
	 */
	private List<ProductListObject> all_result;
	private List<ProductCategoryObject> result_category;
	/**
	 * Top-level menu: an added all_category entry at index 0, then the fetched categories. Entries
	 * are only appended, never cleared, and onCreate loads it once.
	 */
	private List<ProductCategoryObject> all_result_category;

	private List<ProductCategoryObject> result_secondcategory;
	/**
	 * Second menu, cleared and refilled on each successful child request; index 0 is the
	 * all_category or back_back entry.
	 */
	private List<ProductCategoryObject> all_result_secondcategory;
	/**
	 * Category sent as cate_id; 0 is the starting value and the one the top list's index 0
	 * restores.
	 */
	private int cate_id;
	private String title;
	/**
	 * Parent id for the top-level category request; it stays 0.
	 */
	private int pid;
	/**
	 * Id of the top-level category last opened or chosen, -1 until then; the second list's
	 * all_category entry loads products for it.
	 */
	private int firstcategory_id;
	//first级 id
	private int secondcategory_id;
	//second级 id

	// 下一次加载的子菜单是否为第三级
	private Boolean falt_three_category;

	/**
	 * Null whenever the menu is closed; every dismissal path in this class sets it back to null so
	 * that the next tap builds a fresh one.
	 */
	private PopupWindow popupWindow;
	/**
	 * Message codes for handler; only RESULTFAIL carries text in obj, which is shown as a toast.
	 */
	private final int RESULTSUCCESS = 0;
	private final int RESULTFAIL = 1;
	private final int RESULTCATEGORYSUCCESS = 2;
	private final int RESULTSECONDCATEGORYSUCCESS = 3;

	/**
	 * The lists are created here because adapters and worker threads use them before any reply
	 * arrives; -1 marks that no category has been chosen.
	 */
	public Product_FirstCategory_Activity() {
		result_category = new ArrayList<ProductCategoryObject>();
		all_result_category = new ArrayList<ProductCategoryObject>();
		result_secondcategory = new ArrayList<ProductCategoryObject>();
		all_result_secondcategory = new ArrayList<ProductCategoryObject>();
		result = new ArrayList<ProductListObject>();
		all_result = new ArrayList<ProductListObject>();
		rows = 10;
		cate_id = 0;
		pid = 0;
		falt_three_category = false;
		firstcategory_id=-1;
		secondcategory_id=-1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_productfirstcategory);
		map = new HashMap<String, String>();
		// The caller must put a Bundle under "map", or keySet is called on null; a value that is
		// not a string is stored as null.
		Bundle bundle = getIntent().getBundleExtra("map");
		Set<String> keySet = bundle.keySet();
		Iterator<String> iter = keySet.iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			map.put(key, bundle.getString(key));
		}
		// Overrides any rows value from the bundle so the first request asks for 10 items.
		map.put("rows", String.valueOf(rows));
		title = map.get("title");
		// The threads start before initView, but their messages are handled on the main thread
		// only after onCreate returns, when the adapter and refresh view already exist.
		initCategoryData();
		initData();
		initView();
	}

	private void initView() {
		topBarView = new ADTopBarView(Product_FirstCategory_Activity.this);
		topBarView.btnBack.setVisibility(View.VISIBLE);
		topBarView.tvTitle.setVisibility(View.VISIBLE);
		topBarView.tv_category.setVisibility(View.VISIBLE);
		topBarView.setTitleText(title);
		ll_main = (LinearLayout) findViewById(R.id.ll_main);
		gv_productcategory = (GridView) findViewById(R.id.gv_productcategory);
		pull_refresh_view = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		pull_refresh_view.setOnHeaderRefreshListener(this);
		pull_refresh_view.setOnFooterRefreshListener(this);
		// Wraps all_result itself, so clearing or filling that list shows after
		// notifyDataSetChanged.
		adapter = new Product_FirstCategory_Adapter(
				Product_FirstCategory_Activity.this, all_result);
		
		gv_productcategory.setNumColumns(2);
		gv_productcategory.setAdapter(adapter);
		gv_productcategory.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				Intent intent = new Intent();
				intent.setClass(Product_FirstCategory_Activity.this, BrowseProductActivity.class);
				// The chosen product is passed whole as a Serializable extra under
				// "ProductListObject".
				intent.putExtra("ProductListObject",(Serializable)all_result.get(position));
				startActivity(intent);
			}
		});
		
		topBarView.tv_category.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Builds the menu and dims the window when none is open.
				getPopupWindow();
				popupWindow.showAsDropDown(v);
			}
		});
		ll_main.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the main layout restores full opacity if the dimming was left on.
				backgroundAlpha(1f);
			}
		});
	}

	/**
	 * Builds the two-list menu and its click logic; each list's adapter wraps the matching field
	 * list, so a refill only needs notifyDataSetChanged.
	 */
	protected void initPopuptWindow() {
		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.productfirstcategory_popup_menu, null, false);
		lv_productcategory_menu = (ListView) popupWindow_view
				.findViewById(R.id.lv_productcategory_menu);
		popup_adapter = new Productcategory_PopupWindow_Adapter(
				Product_FirstCategory_Activity.this, all_result_category);
		lv_productcategory_menu.setAdapter(popup_adapter);
		lv_productcategory_menu.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Marks the tapped row as selected in the adapter.
				popup_adapter.setSelecterItem(position);
				popup_adapter.notifyDataSetChanged();
				// A category without children is chosen at once and the products reload. A
				// category with children opens its children in the second list instead.
				if (all_result_category.get(position).getChild_count() == 0) {
					if (position == 0) {
						// Cleared before the request, so a failed or empty answer leaves the grid
						// empty.
						all_result.clear();
						rows = 10;
						cate_id = 0;
						map.put("rows", String.valueOf(rows));
						map.put("cate_id", String.valueOf(cate_id));
						initData();
					} else {
						all_result.clear();
						rows = 10;
						cate_id = all_result_category.get(position).getId();
						firstcategory_id=(all_result_category.get(position).getId());
						map.put("rows", String.valueOf(rows));
						map.put("cate_id", String.valueOf(cate_id));
						initData();
					}
					// Closing also restores opacity and drops the window, so the next tap rebuilds
					// it with the current lists.
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
						backgroundAlpha(1f);
						popupWindow = null;
					}
				} else {
					// The second list's "all" entry reads firstcategory_id, so it is set here too.
					firstcategory_id=(all_result_category.get(position).getId());
					// Remembered so that the back_back entry of a third-level list can reload this
					// category's children.
					secondcategory_id=(all_result_category.get(position)
							.getId());
					initSecondCategoryData(all_result_category.get(position)
							.getId());
				}
			}
		});

		lv_productcategory_secondmenu = (ListView) popupWindow_view
				.findViewById(R.id.lv_productcategory_secondmenu);
		popup_secondadapter = new Productcategory_PopupWindow_Adapter(
				Product_FirstCategory_Activity.this, all_result_secondcategory);
		lv_productcategory_secondmenu.setAdapter(popup_secondadapter);
		lv_productcategory_secondmenu
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						// The leading entry's name tells the mode. back_back means the list holds
						// third-level items, and these always load products because no deeper
						// level is opened.
						if (all_result_secondcategory.get(0).getName()
								.equals(getResources().getString(R.string.back_back))) {
							if (position == 0) {
								// Reloads the second level; falt_three_category is already false,
								// so its first entry reads all_category again.
								initSecondCategoryData(secondcategory_id);
							} else {
								all_result.clear();
								rows = 10;
								cate_id = all_result_secondcategory
										.get(position).getId();
								map.put("rows", String.valueOf(rows));
								map.put("cate_id", String.valueOf(cate_id));
								initData();
								if (popupWindow != null
										&& popupWindow.isShowing()) {
									popupWindow.dismiss();
									backgroundAlpha(1f);
									popupWindow = null;
								}
							}
						}else{
							// Second level: the same rule as the top list, choose when childless
							// and go deeper otherwise.
							if (all_result_secondcategory.get(position)
									.getChild_count() == 0) {
								if (position == 0) {
									all_result.clear();
									rows = 10;
									// The all_category entry of the second list loads the products
									// of the top-level category it came from.
									cate_id = firstcategory_id;
									map.put("rows", String.valueOf(rows));
									map.put("cate_id", String.valueOf(cate_id));
									initData();
								} else {
									all_result.clear();
									rows = 10;
									cate_id = all_result_secondcategory
											.get(position).getId();
									map.put("rows", String.valueOf(rows));
									map.put("cate_id", String.valueOf(cate_id));
									initData();
								}
								if (popupWindow != null
										&& popupWindow.isShowing()) {
									popupWindow.dismiss();
									backgroundAlpha(1f);
									popupWindow = null;
								}
							} else {//到第三层
								// The next refill of the same list is the third level, with
								// back_back first.
								falt_three_category = true;
								initSecondCategoryData(all_result_secondcategory
										.get(position).getId());
							}
						}

					}
				});

		// Focusable, so the pop-up takes input focus while shown; full height, width to fit the
		// lists.
		popupWindow = new PopupWindow(popupWindow_view,
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setAnimationStyle(R.style.AnimationFade);
		// Any touch that reaches the root view closes the menu; returning false leaves the event
		// unconsumed.
		popupWindow_view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					backgroundAlpha(1f);
					popupWindow = null;
				}
				return false;
			}
		});
		// Dims the activity window while the menu is open.
		backgroundAlpha(0.5f);
	}

	/**
	 * Acts as a toggle: it dismisses an existing menu and returns, and otherwise builds one.
	 */
	private void getPopupWindow() {
		if (null != popupWindow) {
			popupWindow.dismiss();
			return;
		} else {
			initPopuptWindow();
		}
	}

	/**
	 * 设置添加屏幕的背景透明度
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Alpha applies to the whole activity window: 0.5 while the menu is open, 1 otherwise.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0~1.0
		getWindow().setAttributes(lp);
	}

	/**
	 * Loads top-level categories for pid 0 on a worker thread. On success it prepends the
	 * all_category entry, and the menu reads the list the next time it is built.
	 */
	private void initCategoryData() {
		new Thread() {
			@Override
			public void run() {
				if (CheckNet.checkNetWorkInfo(Product_FirstCategory_Activity.this)) {
					result_category = (new ProductNetworkData())
							.getProductCategoryData(pid);
					if (result_category.size() > 0) {
						ProductCategoryObject obj = new ProductCategoryObject();
						obj.setName(getResources().getString(R.string.all_category));
						all_result_category.add(obj);
						all_result_category.addAll(result_category);
						handler.obtainMessage(RESULTCATEGORYSUCCESS, "")
								.sendToTarget();
					} else {
						handler.obtainMessage(
								RESULTFAIL,
								getResources().getString(
										R.string.no_categorydata)).sendToTarget();
					}
				} else {
					handler.obtainMessage(RESULTFAIL,
							getResources().getString(R.string.no_network))
							.sendToTarget();
				}
			};
		}.start();
	}

	/**
	 * The parameter pid shadows the field and is the category whose children are fetched. An empty
	 * answer keeps the old second list and only shows a toast.
	 */
	private void initSecondCategoryData(final int pid) {
		new Thread() {
			@Override
			public void run() {
				if (CheckNet.checkNetWorkInfo(Product_FirstCategory_Activity.this)) {
					result_secondcategory = (new ProductNetworkData())
							.getProductCategoryData(pid);
					if (result_secondcategory.size() > 0) {
						all_result_secondcategory.clear();
						ProductCategoryObject obj = new ProductCategoryObject();
						// The flag is read and cleared on the worker thread, so it affects only
						// this one refill.
						if(falt_three_category){
							obj.setName(getResources().getString(R.string.back_back));
							falt_three_category=false;
						}else{
							obj.setName(getResources().getString(R.string.all_category));
						}
						
						all_result_secondcategory.add(obj);
						all_result_secondcategory.addAll(result_secondcategory);
						handler.obtainMessage(RESULTSECONDCATEGORYSUCCESS, "")
								.sendToTarget();
					} else {
						handler.obtainMessage(
								RESULTFAIL,
								getResources().getString(
										R.string.no_categorydata)).sendToTarget();
					}
				} else {
					handler.obtainMessage(RESULTFAIL,
							getResources().getString(R.string.no_network))
							.sendToTarget();
				}
			};
		}.start();
	}

	/**
	 * Shows a progress dialog on the calling thread, then fetches products for the current map on
	 * a worker thread; an empty answer is reported as no_data.
	 */
	private void initData() {
		ProgressDialogUtil.showProgress(Product_FirstCategory_Activity.this,
				getResources().getString(R.string.add_data));
		new Thread() {
			@Override
			public void run() {
				if (CheckNet.checkNetWorkInfo(Product_FirstCategory_Activity.this)) {
					result = (new ProductNetworkData())
							.getProductsData(map);
					if (result.size() > 0) {
						handler.obtainMessage(RESULTSUCCESS, "")
								.sendToTarget();
					} else {
						handler.obtainMessage(RESULTFAIL,
								getResources().getString(R.string.no_data))
								.sendToTarget();
					}
				} else {
					handler.obtainMessage(RESULTFAIL,
							getResources().getString(R.string.no_network))
							.sendToTarget();
				}
			};
		}.start();
	}

	/**
	 * Created with no looper, so it uses the thread that builds the activity, the main thread;
	 * every view update after a load happens here.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case RESULTSUCCESS:
				// The answer holds the first rows items, so it replaces the held list, here on the
				// main thread that the grid reads it from.
				all_result.clear();
				all_result.addAll(result);
				adapter.setData(all_result);
				adapter.notifyDataSetChanged();
				pull_refresh_view.onHeaderRefreshComplete();
				pull_refresh_view.onFooterRefreshComplete();
				// The footer stays only when the count held is a multiple of rows: with rows 20,
				// 20 items show it, while 17 hide it. An empty page never gets here, because it is
				// sent as RESULTFAIL.
				if (all_result.size() % rows != 0) {
					pull_refresh_view.hideFooterView(true);
					pull_refresh_view.mFooterView.setVisibility(View.GONE);
				} else {
					pull_refresh_view.hideFooterView(false);
					pull_refresh_view.mFooterView.setVisibility(View.VISIBLE);
				}
				ProgressDialogUtil.dismiss();
				break;
			// The grid keeps what all_result holds, the refresh spinners stop, and the footer
			// keeps its last visibility.
			case RESULTFAIL:
				adapter.setData(all_result);
				adapter.notifyDataSetChanged();
				pull_refresh_view.onHeaderRefreshComplete();
				pull_refresh_view.onFooterRefreshComplete();
				Toast.makeText(Product_FirstCategory_Activity.this,
						msg.obj.toString(), Toast.LENGTH_SHORT).show();
				ProgressDialogUtil.dismiss();
				break;
			// Nothing to refresh: the menu adapter wraps the list and reads it when the menu
			// opens.
			case RESULTCATEGORYSUCCESS:
				ProgressDialogUtil.dismiss();
				break;
			case RESULTSECONDCATEGORYSUCCESS:
				// Makes the second list visible, which the first child load needs.
				if (all_result_secondcategory.size() > 0) {
					lv_productcategory_secondmenu.setVisibility(View.VISIBLE);
					popup_secondadapter.setData(all_result_secondcategory);
					popup_secondadapter.notifyDataSetChanged();
				}
				ProgressDialogUtil.dismiss();
				break;
			}
		};
	};

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The next request asks for the current count plus rows. For example, rows 10 with 10
		// items loaded sends rows 20. The answer, the first 20, replaces all_result.
		rows = rows + all_result.size();
		map.put("rows", String.valueOf(rows));
		initData();
	}

	/**
	 * Starts again at 10 items for the cate_id that map still holds.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		all_result.clear();
		rows = 10;
		map.put("rows", String.valueOf(rows));
		initData();
	}
}
