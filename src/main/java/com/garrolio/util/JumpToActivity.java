/*
 * Turns a link under the server address into a native screen. It strips the prefix, takes a route
 * key and its parameters from the rest, decodes them into a Bundle and starts the activity for
 * that key. It returns false so the caller's WebView loads anything it cannot place. One shared
 * instance serves the whole app, and its main-thread handler reads mContext later. The buy route
 * fetches the product on a worker thread, and the handler then opens the cart panel or the error
 * screen.
 */
package com.garrolio.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garrolio.articleView.ArticleListViewActivity;
import com.garrolio.articleView.Article_First_DetailViewActivity;
import com.garrolio.cartView.AddShoppingCartViewActivity;
import com.garrolio.cartView.CartsListViewActivity;
import com.garrolio.mapView.MapActivity;
import com.garrolio.moreView.MoreActivity;
import com.garrolio.new_garrolio.ErrorActivity;
import com.garrolio.outLinksView.OutLinksActivity;
import com.garrolio.productData.ProductDetailObject;
import com.garrolio.productData.ProductNetworkData;
import com.garrolio.productView.ProductCommentListViewActivity;
import com.garrolio.productView.ProductDetailViewActivity;
import com.garrolio.productView.ProductListViewActivity;
import com.garrolio.productView.Product_FirstCategory_Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * 站内链接路由：能打开原生页面的链接返回 true，其余返回 false 交给 WebView
 */
public class JumpToActivity {
	/**
	 * Created when the class loads and handed out by getInstance, so all callers share mContext
	 * and the handler.
	 */
	private static final JumpToActivity single = new JumpToActivity();

	/**
	 * Message codes that only the worker thread in getProductDetail sends to the handler.
	 */
	private final int RESULTSUCCESS = 2;

	private final int RESULTFAIL = 3;

	/**
	 * Overwritten by every call that passes the prefix check, so a late buy result starts its
	 * activity from the context of the latest such call.
	 */
	private Context mContext;

	// 商品详情取回后打开加入购物车面板
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESULTSUCCESS:
				Intent intent = new Intent(mContext, AddShoppingCartViewActivity.class);
				intent.putExtra("productDetailObject", (ProductDetailObject) msg.obj);
				mContext.startActivity(intent);
				break;
			case RESULTFAIL:
				mContext.startActivity(new Intent(mContext, ErrorActivity.class));
				break;
			}
		}
	};

	private JumpToActivity() {
	}

	public static JumpToActivity getInstance() {
		return single;
	}

	public boolean getJumpType(Context context, String url) {
		if (ADUtil.isNull(url) || ADUtil.isNull(CommonUtil.HttpURL) || !url.startsWith(CommonUtil.HttpURL)) {
			return false;
		}
		mContext = context;
		String path = url.substring(CommonUtil.HttpURL.length());
		String route = path.split("\\?")[0];
		// Matches only two word segments, a question mark, a name and an equals sign; for example
		// "Product/lists?cid=3" matches, while "Cart/index" and "Cart/index?" do not and so get an
		// empty map.
		boolean query = path.matches("\\w+/\\w+\\?[^=]+=.*");
		// 栏目首页由 getMainColumn 认出（不认含 http:// 的链接），其余按路径；参数值解码
		Map<String, String> map = query ? CommonUtil.getInstance().getMainColumn(path, "") : null;
		// When getMainColumn gives a map, its main_column entry is removed and becomes the key, so
		// it never reaches the Bundle; otherwise the path before the question mark is the key.
		String key = map != null ? map.remove("main_column") : route;
		if (map == null) {
			map = query ? CommonUtil.getInstance().setPass_argument(path, "") : new HashMap<String, String>();
		}
		Bundle bundle = new Bundle();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			// setValue writes the decoded value back into the map, so the later reads of id, url
			// and title see decoded text too.
			entry.setValue(Uri.decode(entry.getValue()));
			bundle.putString(entry.getKey(), entry.getValue());
		}
		String id = map.get("id");
		Intent intent = new Intent();
		switch (key) {
		case "product":
			intent.setClass(context, Product_FirstCategory_Activity.class).putExtra("map", bundle);
			break;
		case "Product/lists":
			intent.setClass(context, ProductListViewActivity.class).putExtra("map", bundle);
			break;
		case "Product/detail":
			intent.setClass(context, ProductDetailViewActivity.class).putExtra("id", id);
			break;
		case "Product/comment":
			intent.setClass(context, ProductCommentListViewActivity.class).putExtra("id", id);
			break;
		case "Product/buy":
			// id must parse as a decimal int here. True is returned at once, and the activity
			// starts later from the handler.
			getProductDetail(Integer.parseInt(id));
			return true;
		case "Cart/index":
			intent.setClass(context, CartsListViewActivity.class);
			break;
		case "Member/index":
			intent.setClass(context, MoreActivity.class);
			break;
		case "article":
			intent.setClass(context, ArticleListViewActivity.class).putExtra("map", bundle);
			break;
		case "Article/detail":
			// This route passes id as an int, while the product routes pass the raw string.
			intent.setClass(context, Article_First_DetailViewActivity.class).putExtra("id", Integer.parseInt(id));
			break;
		case "links":
		case "Links/index":
			intent.setClass(context, OutLinksActivity.class).putExtra("url", map.get("url")).putExtra("title", map.get("title"));
			break;
		case "Map/index":
			intent.setClass(context, MapActivity.class).putExtra("url", url);
			break;
		default:// Pages/index 等交给 WebView
			return false;
		}
		context.startActivity(intent);
		return true;
	}

	// 在子线程取商品详情
	private void getProductDetail(final int id) {
		new Thread() {
			public void run() {
				ProductDetailObject result = new ProductNetworkData().getProductDetailData(id);
				if (result.getStatus() == 1) {
					handler.obtainMessage(RESULTSUCCESS, result).sendToTarget();
				} else {
					handler.obtainMessage(RESULTFAIL).sendToTarget();
				}
			};
		}.start();
	}
}
