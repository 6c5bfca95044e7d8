/*
 * Robolectric tests for the product screens: the category grid with its pop-up menus and
 * pull-to-refresh paging, the product list, the photo gallery, the detail page and the comments.
 * Each test starts from the data ShopStub.reset() restores. Screens that load in the background
 * are checked with ShopStub.waitFor on a condition over their adapters or toasts. texts() reads
 * one text view from every row an adapter builds, and drag() feeds a short touch sequence to a
 * PullToRefreshView. Setting CommonUtil.HttpURL to port 1 on the local host sends later requests
 * to an address where the tests expect no data.
 */
package com.garrolio.productView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrolio.APP_111.R;
import com.garrolio.ShopStub;
import com.garrolio.productData.ProductListObject;
import com.garrolio.productData.ProductNetworkData;
import com.garrolio.util.CommonUtil;
import com.garrolio.util.DetailWebView;
import com.garrolio.util.PullToRefreshView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ProductScreensTest {

	@Before
	public void setUp() {
		ShopStub.reset();
	}

	/**
	 * Keys and values alternate: ("title", "Shop") gives one entry, title=Shop. With an odd count
	 * the last key reads past the end of the array and throws.
	 */
	private static Intent mapIntent(Class<?> screen, String... keyValues) {
		Bundle map = new Bundle();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.putString(keyValues[i], keyValues[i + 1]);
		}
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("map", map);
	}

	/** The texts of a text view in each row of an adapter view. */
	private static List<String> texts(AdapterView<?> list, int textId) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are built with no convertView, so they are fresh views, not the ones on screen.
			View row = list.getAdapter().getView(i, null, list);
			texts.add(((TextView) row.findViewById(textId)).getText().toString());
		}
		return texts;
	}

	private static void waitForTexts(AdapterView<?> list, int textId, String... expected) {
		// the worker fills the list while we read it
		ShopStub.waitFor(() -> {
			try {
				return texts(list, textId).equals(List.of(expected));
			} catch (IndexOutOfBoundsException e) {
				return false;
			}
		});
	}

	/** A vertical drag over the view: by > 0 pulls down, by < 0 pulls up. */
	private static void drag(View view, int by) {
		// All four events share down time t and are 50 ms apart, at x 100 starting from y 200.
		long t = SystemClock.uptimeMillis();
		int y = 200;
		// With by = 300 the y values are 200, 220, 500 and 500: a small first step in the drag
		// direction, the full move, then the release where it ended.
		int[] ys = { y, y + Integer.signum(by) * 20, y + by, y + by };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0));
		}
	}

	private static ListView popupList(int id) {
		// The popup shown last is the one the tap just opened.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return (ListView) popup.getContentView().findViewById(id);
	}

	@Test
	public void categoryGridAtEachLevel() {
		Product_FirstCategory_Activity activity = Robolectric.buildActivity(Product_FirstCategory_Activity.class,
				mapIntent(Product_FirstCategory_Activity.class, "title", "Shop")).setup().get();
		AdapterView<?> grid = (AdapterView<?>) activity.findViewById(R.id.gv_productcategory);
		PullToRefreshView pull = (PullToRefreshView) activity.findViewById(R.id.pull_refresh_view);
		// The first page holds ten products, and a full page leaves the footer visible for more.
		ShopStub.waitFor(() -> grid.getAdapter().getCount() == 10);
		assertEquals("¥59.00", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_price)).getText().toString());
		assertEquals(View.VISIBLE, pull.mFooterView.getVisibility());

		// a pull up after a full page: the first 20 (all 14) replace the 10 held, none twice; the footer hides
		activity.onFooterRefresh(pull);
		// Waiting for at least 14 rather than exactly 14 lets the size and uniqueness checks below
		// catch any extra or repeated rows.
		ShopStub.waitFor(() -> grid.getAdapter().getCount() >= 14);
		List<String> titles = texts(grid, R.id.tv_title);
		assertEquals(14, titles.size());
		assertEquals(14, new HashSet<String>(titles).size());
		assertEquals(View.GONE, pull.mFooterView.getVisibility());

		// first level, no children: the grid shows the category and the pop-up closes
		TextView category = (TextView) activity.findViewById(R.id.tv_category);
		category.performClick();
		ListView first = popupList(R.id.lv_productcategory_menu);
		assertEquals(List.of("All", "Clothing", "Shoes", "Bags", "Watches"), texts(first, R.id.tv_name));
		// The view may be null; position 2 in the menu is "Shoes", which has no children.
		first.performItemClick(null, 2, 2);
		waitForTexts(grid, R.id.tv_title, "Running shoes", "Leather boots", "Sandals");
		assertTrue(!shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		// a short page hides the footer
		assertEquals(View.GONE, pull.mFooterView.getVisibility());

		// first level with children, second level with children, "back", third level
		category.performClick();
		// Position 1 is "Clothing", which has children, so the second list fills.
		popupList(R.id.lv_productcategory_menu).performItemClick(null, 1, 1);
		ListView second = popupList(R.id.lv_productcategory_secondmenu);
		waitForTexts(second, R.id.tv_name, "All", "Tops", "Trousers");
		second.performItemClick(null, 1, 1);
		waitForTexts(second, R.id.tv_name, "Back", "T-shirts", "Shirts");
		// At the third level position 0 reads "Back" and returns to Clothing's children.
		second.performItemClick(null, 0, 0);
		waitForTexts(second, R.id.tv_name, "All", "Tops", "Trousers");
		second.performItemClick(null, 1, 1);
		waitForTexts(second, R.id.tv_name, "Back", "T-shirts", "Shirts");
		// Position 1 at the third level is "T-shirts".
		second.performItemClick(null, 1, 1);
		waitForTexts(grid, R.id.tv_title, "Basic T-shirt", "Plain tee", "Polo shirt");

		// "all" of a first-level category shows everything below it
		category.performClick();
		popupList(R.id.lv_productcategory_menu).performItemClick(null, 1, 1);
		waitForTexts(popupList(R.id.lv_productcategory_secondmenu), R.id.tv_name, "All", "Tops", "Trousers");
		popupList(R.id.lv_productcategory_secondmenu).performItemClick(null, 0, 0);
		// Seven products sit below Clothing across its levels.
		ShopStub.waitFor(() -> grid.getAdapter().getCount() == 7);

		// a product opens its gallery
		grid.performItemClick(null, 0, 0);
		Intent gallery = shadowOf(activity).getNextStartedActivity();
		assertEquals(BrowseProductActivity.class.getName(), gallery.getComponent().getClassName());
		// The gallery receives the tapped product as a Serializable extra; the first cell is
		// product id 1.
		assertEquals("1", ((ProductListObject) gallery.getSerializableExtra("ProductListObject")).getId());
	}

	@Test
	public void emptyCategoryListSaysNoCategoryDataAndAFailedPullEnds() {
		Product_FirstCategory_Activity activity = Robolectric.buildActivity(Product_FirstCategory_Activity.class,
				mapIntent(Product_FirstCategory_Activity.class, "title", "Shop")).setup().get();
		ShopStub.waitFor(() -> ((AdapterView<?>) activity.findViewById(R.id.gv_productcategory)).getAdapter().getCount() == 10);
		activity.findViewById(R.id.tv_category).performClick();
		// the server gives no sub-categories
		CommonUtil.HttpURL = "http://127.0.0.1:1/";
		popupList(R.id.lv_productcategory_menu).performItemClick(null, 1, 1);
		ShopStub.waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.no_categorydata)));
		// An empty set of sub-categories leaves the second-level list hidden.
		assertEquals(View.GONE, popupList(R.id.lv_productcategory_secondmenu).getVisibility());

		// a pull down that gets no products still ends the refresh
		PullToRefreshView pull = (PullToRefreshView) activity.findViewById(R.id.pull_refresh_view);
		// Drags 300 pixels down across the refresh view.
		drag(pull, 300);
		ShopStub.waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.no_data)));
		// After the failed load, the first child's text is back to the pull-down prompt, which
		// shows the refresh ended.
		assertEquals(activity.getString(R.string.product_pull_down_refresh), ((TextView) pull.getChildAt(0)).getText().toString());
	}

	@Test
	public void gridCellRecycledForAProductWithoutThumbnailShowsNoPicture() {
		ProductListObject shown = new ProductListObject();
		shown.setThumb("Uploads/product/cell.png");
		ProductListObject bare = new ProductListObject();
		bare.setThumb("");
		Product_FirstCategory_Adapter cells = new Product_FirstCategory_Adapter(RuntimeEnvironment.getApplication(), List.of(shown, bare));
		// A null parent is passed, and this adapter builds the cell without it.
		View cell = cells.getView(0, null, null);
		ImageView image = (ImageView) cell.findViewById(R.id.iv_image);
		// recycled while the picture loads, then after it showed
		cells.getView(1, cell, null);
		ShopStub.waitFor(() -> true);
		assertNull(image.getDrawable());
		cells.getView(0, cell, null);
		// Bound again to the product with a thumbnail, the cell gets its picture.
		ShopStub.waitFor(() -> image.getDrawable() != null);
		cells.getView(1, cell, null);
		// Reused for the product without a thumbnail, the cell has its old picture cleared, not
		// kept.
		assertNull(image.getDrawable());
	}

	@Test
	public void galleryCounterAndDetailLink() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("rows", "10");
		// A "rows" value of 10 asks for ten products; the first is id 1, "Basic T-shirt".
		ProductListObject product = new ProductNetworkData().getProductsData(map).get(0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowseProductActivity.class)
				.putExtra("ProductListObject", product);
		BrowseProductActivity activity = Robolectric.buildActivity(BrowseProductActivity.class, intent).setup().get();
		TextView counter = (TextView) activity.findViewById(R.id.tv_photo_num);
		// The counter is current/total and counts from 1, so page 0 of 3 shows "1/3" and page 2
		// shows "3/3".
		assertEquals("1/3", counter.getText().toString());
		assertEquals("Basic T-shirt", ((TextView) activity.findViewById(R.id.tv_product_title)).getText().toString());
		assertEquals("¥59.00", ((TextView) activity.findViewById(R.id.tv_product_price)).getText().toString());
		((ViewPager) activity.findViewById(R.id.photo_pager)).setCurrentItem(2);
		assertEquals("3/3", counter.getText().toString());

		// Opening the detail page also finishes the gallery.
		activity.findViewById(R.id.rl_detail).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProductDetailViewActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("id"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void listPagesByPullUpAndRefreshStartsAgainFromTen() {
		ProductListViewActivity activity = Robolectric.buildActivity(ProductListViewActivity.class,
				mapIntent(ProductListViewActivity.class, "title", "All products")).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lv_productList);
		PullToRefreshView pull = (PullToRefreshView) activity.findViewById(R.id.pull_refresh_view);
		ShopStub.waitFor(() -> list.getAdapter().getCount() == 10);
		assertEquals(View.VISIBLE, pull.mFooterView.getVisibility());

		// a drag up at the end asks for the first 20, which replace the 10 held; all 14 is short, so the footer hides
		list.setSelection(9);
		ShopStub.waitFor(() -> list.getLastVisiblePosition() == 9);
		drag(pull, -300);
		ShopStub.waitFor(() -> list.getAdapter().getCount() == 14);
		assertEquals("Oxford shirt", texts(list, R.id.tv_title).get(13));
		// Fourteen distinct titles show the new page replaced the ten rows already held rather
		// than being added after them.
		assertEquals(14, new HashSet<String>(texts(list, R.id.tv_title)).size());
		assertEquals(View.GONE, pull.mFooterView.getVisibility());

		// a drag down from the top starts again from the first 10
		list.setSelection(0);
		ShopStub.waitFor(() -> list.getFirstVisiblePosition() == 0);
		drag(pull, 300);
		ShopStub.waitFor(() -> list.getAdapter().getCount() == 10);
		assertEquals("Basic T-shirt", texts(list, R.id.tv_title).get(0));
		assertEquals(View.VISIBLE, pull.mFooterView.getVisibility());

		// Row 1 is product id 2.
		list.performItemClick(null, 1, 1);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProductDetailViewActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("id"));

		// a pull down that gets nothing shows no row, as the list a tap reads is empty
		CommonUtil.HttpURL = "http://127.0.0.1:1/";
		drag(pull, 300);
		ShopStub.waitFor(() -> list.getAdapter().getCount() == 0);
	}

	@Test
	public void detailShowsMobileContent() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailViewActivity.class).putExtra("id", "1");
		Activity activity = Robolectric.buildActivity(ProductDetailViewActivity.class, intent).setup().get();
		DetailWebView web = (DetailWebView) activity.findViewById(R.id.web_image_text_datail);
		// The shadow records loadDataWithBaseURL; it stays null until the detail HTML arrives.
		ShopStub.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.startsWith("<p>Basic T-shirt: soft"));
	}

	@Test
	public void commentsPagedAndNoCommentsSaysNoData() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductCommentListViewActivity.class).putExtra("id", "1");
		ProductCommentListViewActivity activity = Robolectric.buildActivity(ProductCommentListViewActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lv_comment);
		ShopStub.waitFor(() -> list.getAdapter().getCount() == 10);
		// The newest comment comes first, so the first page runs from comment 12 down to comment
		// 3.
		assertEquals("Comment 12: fits well, nice colour.", texts(list, R.id.tv_content).get(0));
		// The footer load adds the last two, giving twelve distinct comments in descending order.
		activity.onFooterRefresh((PullToRefreshView) activity.findViewById(R.id.pull_refresh_view));
		ShopStub.waitFor(() -> list.getAdapter().getCount() == 12);
		assertEquals("Comment 1: fits well, nice colour.", texts(list, R.id.tv_content).get(11));
		assertEquals(12, new HashSet<String>(texts(list, R.id.tv_content)).size());

		// The same intent is reused with id 3, a product with no comments, so the screen toasts
		// no_data.
		intent.putExtra("id", "3");
		Activity none = Robolectric.buildActivity(ProductCommentListViewActivity.class, intent).setup().get();
		ShopStub.waitFor(() -> none.getString(R.string.no_data).equals(ShadowToast.getTextOfLatestToast()));
	}
}
