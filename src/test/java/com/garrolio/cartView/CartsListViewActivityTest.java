/*
 * Checks the cart screen for uid 1: shops in lv_cart, each with its items in an inner
 * lv_buy_product list, and a footer showing the chosen count and total. setUp resets ShopStub,
 * saves the uid and waits for both shop rows to be drawn. Clicking an item toggles its choice, and
 * the edting button on a shop shows per-item editing; its sure and remove buttons reach the stub
 * and reload the cart, which reloadAfter waits out through the toast. confirm() follows the settle
 * intent into SureOrderListActivity to read what would be ordered.
 */
package com.garrolio.cartView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrolio.APP_111.R;
import com.garrolio.ShopStub;
import com.garrolio.orderView.SureOrderListActivity;
import com.garrolio.util.UserInfoSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The cart on the stub's seed for uid 1: Garrolio Store holds T-shirt 59 x2 (cart id 1,
 * group 1) and Plain tee 39 x1 (id 3), Garrolio Outlet holds Running shoes 299 x1 (id 2).
 */
@RunWith(RobolectricTestRunner.class)
public class CartsListViewActivityTest {
	private Context context;
	private CartsListViewActivity cart;
	private ListView shops;

	@Before
	public void setUp() {
		ShopStub.reset();
		context = RuntimeEnvironment.getApplication();
		new UserInfoSharedPreferences(context).saveUid("1");
		cart = Robolectric.buildActivity(CartsListViewActivity.class).setup().get();
		shops = cart.findViewById(R.id.lv_cart);
		// Waits on drawn child views rather than adapter items, because shop() and item() read
		// children by index.
		ShopStub.waitFor(() -> shops.getChildCount() == 2);
	}

	private View shop(int index) {
		return shops.getChildAt(index);
	}

	private View item(int shop, int row) {
		return ((ViewGroup) shop(shop).findViewById(R.id.lv_buy_product)).getChildAt(row);
	}

	private String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private void click(View parent, int id) {
		parent.findViewById(id).performClick();
		ShopStub.waitFor(() -> true);
	}

	/**
	 * getCreatedFromResId tells which drawable resource the image was made from.
	 */
	private int icon(View parent, int id) {
		return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * The settle label holds the summed quantity, not the number of rows; for example the T-shirt
	 * alone counts 2 and totals 2 x 59 = 118.0.
	 */
	private void assertChosen(int count, String total) {
		assertEquals(context.getString(R.string.end_ccount) + "(" + count + ")", text(cart.getWindow().getDecorView(), R.id.tv_settle_accounts));
		assertEquals(context.getString(R.string.count_all) + total, text(cart.getWindow().getDecorView(), R.id.tv_total_money));
	}

	private void reloadAfter(View parent, int id, int toast) {
		ShadowToast.reset();
		click(parent, id);
		ShopStub.waitFor(() -> context.getString(toast).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void showsChoosesChangesRemovesAndSettles() {
		assertEquals("Garrolio Store", text(shop(0), R.id.tv_store_name));
		assertEquals("Garrolio Outlet", text(shop(1), R.id.tv_store_name));
		assertEquals("Basic T-shirt", text(item(0, 0), R.id.tv_product_title));
		assertEquals("¥59.0", text(item(0, 0), R.id.tv_product_price));
		assertEquals("x2", text(item(0, 0), R.id.tv_product_number));
		assertEquals("Plain tee", text(item(0, 1), R.id.tv_product_title));

		item(0, 0).performClick();
		assertChosen(2, "118.0");
		item(0, 1).performClick();
		// Adding the plain tee gives 2 + 1 = 3 and 118 + 39 = 157.0.
		assertChosen(3, "157.0");
		click(cart.getWindow().getDecorView(), R.id.tv_settle_accounts);
		Intent settle = shadowOf(cart).getNextStartedActivity();
		assertEquals(SureOrderListActivity.class.getName(), settle.getComponent().getClassName());
		// The settle intent's "map" bundle lists the chosen items under key "1" as cart id and
		// group joined by a dash; they are sorted because the order is not asserted.
		String[] ids = settle.getBundleExtra("map").getStringArray("1");
		Arrays.sort(ids);
		assertArrayEquals(new String[] { "1-1", "3-0" }, ids);

		// edit the T-shirt in the first of the two shops: plus twice, then sure sends 4
		click(shop(0), R.id.edting);
		assertEquals(View.VISIBLE, item(0, 0).findViewById(R.id.rl_edting).getVisibility());
		click(item(0, 0), R.id.tv_add);
		click(item(0, 0), R.id.tv_add);
		// Two pluses raise 2 to 4 in the box before anything is sent.
		assertEquals("4", text(item(0, 0), R.id.ed_add_num));
		reloadAfter(item(0, 0), R.id.tv_sure_number, R.string.change_success);
		ShopStub.waitFor(() -> "x4".equals(text(item(0, 0), R.id.tv_product_number)));

		// remove the plain tee from the store
		click(shop(0), R.id.edting);
		reloadAfter(item(0, 1), R.id.tv_remove, R.string.remove_success);
		// After the remove, the store's inner list holds one row.
		ShopStub.waitFor(() -> ((ListView) shop(0).findViewById(R.id.lv_buy_product)).getCount() == 1);
		assertEquals("Basic T-shirt", text(item(0, 0), R.id.tv_product_title));
		assertEquals("x4", text(item(0, 0), R.id.tv_product_number));
	}

	/** Checks out and opens the confirm screen from the settle intent: its count and total. */
	private String confirm() {
		click(cart.getWindow().getDecorView(), R.id.tv_settle_accounts);
		SureOrderListActivity sure = Robolectric.buildActivity(SureOrderListActivity.class, shadowOf(cart).getNextStartedActivity()).setup().get();
		View screen = sure.getWindow().getDecorView();
		// The confirm screen fills in after it is built, so the OK( prefix marks it as ready.
		ShopStub.waitFor(() -> text(screen, R.id.tv_sure).startsWith("OK("));
		return text(screen, R.id.tv_sure) + " " + text(screen, R.id.tv_total_money);
	}

	@Test
	public void allShopAndItemChoicesCountEveryShopAndCheckOutWhatIsChosen() {
		click(shop(0), R.id.iv_all_choose_store);
		// The store's icon chooses both its items, 3 and 157.0; the confirm screen shows the same
		// total with two decimals.
		assertChosen(3, "157.0");
		assertEquals("OK(3) Total: ¥157.00", confirm());
		click(cart.getWindow().getDecorView(), R.id.ll_all_choose);
		// The all-choose row adds the outlet's shoes: 4 and 157 + 299 = 456.0.
		assertChosen(4, "456.0");
		assertEquals(R.drawable.icon_choose, icon(cart.getWindow().getDecorView(), R.id.iv_all_choose));
		assertEquals("OK(4) Total: ¥456.00", confirm());
		// un-choose the T-shirt: its own shop's icon shows unchosen, the outlet's stays chosen
		item(0, 0).performClick();
		// Dropping the T-shirt's 2 x 59 leaves 2 and 338.0.
		assertChosen(2, "338.0");
		assertEquals(R.drawable.icon_no_choose, icon(shop(0), R.id.iv_all_choose_store));
		assertEquals(R.drawable.icon_choose, icon(shop(1), R.id.iv_all_choose_store));
		click(cart.getWindow().getDecorView(), R.id.ll_all_choose);
		// The all-choose row now clears every choice.
		assertChosen(0, "0.0");
		item(0, 0).performClick();
		item(1, 0).performClick();
		// T-shirt and shoes: 2 + 1 = 3 and 118 + 299 = 417.0.
		assertChosen(3, "417.0");
		// un-choose the T-shirt: only the outlet's shoes go on
		item(0, 0).performClick();
		assertChosen(1, "299.0");
		assertEquals("OK(1) Total: ¥299.00", confirm());
	}

	@Test
	public void afterAReloadChoosingEachShopChoosesAll() {
		click(cart.getWindow().getDecorView(), R.id.ll_all_choose);
		// a changed count reloads the cart with nothing chosen
		click(shop(1), R.id.edting);
		reloadAfter(item(1, 0), R.id.tv_sure_number, R.string.change_success);
		ShopStub.waitFor(() -> true);
		// Choosing each shop's icon in turn chooses all four items and also sets the all-choose
		// icon.
		click(shop(0), R.id.iv_all_choose_store);
		click(shop(1), R.id.iv_all_choose_store);
		assertChosen(4, "456.0");
		assertEquals(R.drawable.icon_choose, icon(cart.getWindow().getDecorView(), R.id.iv_all_choose));
	}

	@Test
	public void countStaysFrom1To10AndTheTypedCountIsSent() {
		click(shop(1), R.id.edting);
		// Minus at 1 leaves the count at 1.
		click(item(1, 0), R.id.tv_reduce);
		assertEquals("1", text(item(1, 0), R.id.ed_add_num));
		// Ten pluses from 1 stop at 10, and the toast asserted next is the one shown at that cap.
		for (int i = 0; i < 10; i++) {
			click(item(1, 0), R.id.tv_add);
		}
		assertEquals("10", text(item(1, 0), R.id.ed_add_num));
		assertEquals("最多购买10件", ShadowToast.getTextOfLatestToast());

		// the count typed in the box is sent: 0 is refused by the server with its message, 5 is kept
		EditText box = item(1, 0).findViewById(R.id.ed_add_num);
		box.setText("0");
		ShadowToast.reset();
		click(item(1, 0), R.id.tv_sure_number);
		// For 0, the toast is the server's own message.
		ShopStub.waitFor(() -> "the quantity must be at least 1".equals(ShadowToast.getTextOfLatestToast()));
		box.setText("5");
		reloadAfter(item(1, 0), R.id.tv_sure_number, R.string.change_success);
		// After the reload the typed 5 replaces the old count of 1.
		ShopStub.waitFor(() -> "x5".equals(text(item(1, 0), R.id.tv_product_number)));
	}
}
