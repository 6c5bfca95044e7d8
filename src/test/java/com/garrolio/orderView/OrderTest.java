/*
 * Robolectric tests for checking out a cart and handling the orders that result. Each test starts
 * from the data ShopStub.reset() restores and with uid "1" saved as the user. settle() adds one
 * more cart line and groups the cart's line ids by web id into a Bundle. It then opens
 * SureOrderListActivity with that Bundle, where the tests check totals and the address line, place
 * the order, and return from the address screen. orders() opens OrderListActivity and waits for
 * its five orders, which the tab and customer-service tests filter and act on.
 */
package com.garrolio.orderView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garrolio.APP_111.R;
import com.garrolio.ShopStub;
import com.garrolio.addressData.AddressNetworkData;
import com.garrolio.addressView.AddresManageActivity;
import com.garrolio.cartData.CartNetworkData;
import com.garrolio.cartData.Carts_carts_Object;
import com.garrolio.orderData.OrderListStoreObject;
import com.garrolio.orderData.OrderNetworkData;
import com.garrolio.util.UserInfoSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {
	@Before
	public void setUp() {
		ShopStub.reset();
		// The screens read the user from preferences, while the data calls below pass user 1
		// explicitly.
		new UserInfoSharedPreferences(RuntimeEnvironment.getApplication()).saveUid("1");
	}

	/**
	 * Reads a TextView by id; the cast throws ClassCastException if the id belongs to another kind
	 * of view.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(android.app.Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Cart lines as read after settle() adds its line; the tests compute expected counts and
	 * totals from them.
	 */
	private List<Carts_carts_Object> cart;

	/** The whole cart (seed and shoes of shop 2) chosen, sent as the cart's settle does. */
	private SureOrderListActivity settle() {
		// The line is added before the cart is read, so cart includes it.
		new CartNetworkData().addCartData(2, "6", 299f, "0", 1, 1);
		// Only the first group in the cart response is read; its lines are the ones sent to
		// settle.
		cart = new CartNetworkData().getCartData(1).getList_Carts_Object().get(0).getList_Carts_carts_Object();
		Map<String, List<String>> ids = new TreeMap<>();
		for (Carts_carts_Object c : cart) {
			// Each entry is "id-group_attr", so a line with id 7 and group attr 0 adds "7-0" under
			// its web id.
			ids.computeIfAbsent(String.valueOf(c.getWeb_id()), k -> new ArrayList<>()).add(c.getId() + "-" + c.getGroup_attr());
		}
		Bundle map = new Bundle();
		// The Bundle gets one string array per web id, the shape the "map" extra carries.
		ids.forEach((k, v) -> map.putStringArray(k, v.toArray(new String[0])));
		SureOrderListActivity a = Robolectric.buildActivity(SureOrderListActivity.class,
				new Intent().putExtra("map", map)).setup().get();
		// The "OK(" label is taken as the sign that the preview loaded in the background, before
		// the other views are read.
		ShopStub.waitFor(() -> text(a, R.id.tv_sure).startsWith("OK("));
		return a;
	}

	@Test
	public void confirmAndSaveAnOrder() {
		SureOrderListActivity a = settle();
		// Expected values are worked out from the cart rather than hard-coded, so they follow the
		// stub's prices.
		int count = 0;
		double total = 0, outlet = 0;
		Carts_carts_Object shoes = null;
		for (Carts_carts_Object c : cart) {
			count += c.getNum();
			// Unit prices are strings and are parsed here; two items at "59.00" add 118.0 to
			// total.
			total += c.getNum() * Double.parseDouble(c.getUnit_price());
			if (c.getWeb_id() == 2) {
				outlet += c.getNum() * Double.parseDouble(c.getUnit_price());
				// Only the first web-id-2 line is kept; it is expected first in that shop's
				// product list.
				shoes = shoes == null ? c : shoes;
			}
		}
		assertEquals("OK(" + count + ")", text(a, R.id.tv_sure));
		// Locale.US forces a dot as the decimal separator whatever the JVM's default locale is.
		assertEquals(String.format(Locale.US, "Total: ¥%.2f", total), text(a, R.id.tv_total_money));
		assertEquals("广东省广州市天河区88 Tiyu West Road", text(a, R.id.tv_address));
		ListView lv = (ListView) a.findViewById(R.id.lv_sureorder);
		assertEquals(2, lv.getAdapter().getCount());
		// Position 1 is the second shop section, the web-id-2 shop.
		View shop = lv.getAdapter().getView(1, null, lv);
		ListView products = (ListView) shop.findViewById(R.id.lv_show_product);
		View product = products.getAdapter().getView(0, null, products);
		assertEquals("Garrolio Outlet " + shoes.getName() + " ¥" + shoes.getUnit_price() + " x" + shoes.getNum(), text(shop, R.id.tv_store_name) + " "
				+ text(product, R.id.tv_product_title) + " " + text(product, R.id.tv_product_price) + " " + text(product, R.id.tv_product_number));

		a.findViewById(R.id.tv_sure).performClick();
		// Placing the order runs in the background; the toast is the signal, after which the
		// screen finishes and the cart is empty.
		ShopStub.waitFor(() -> "Order placed: 2 order(s) to pay".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.isFinishing());
		assertEquals(0, new CartNetworkData().getCartData(1).getList_Carts_Object().get(0).getList_Carts_carts_Object().size());
		List<OrderListStoreObject> toPay = new OrderNetworkData().getOrderListData(1, 0).getList_orderproduct();
		// The toast counted two new orders but three are expected, so the list also holds an order
		// to pay that existed before.
		assertEquals(3, toPay.size());
		// The first entry is the outlet's order, and its total is the outlet subtotal computed
		// above.
		assertEquals(String.format(Locale.US, "Garrolio Outlet %.2f", outlet), toPay.get(0).getShop_name() + " " + toPay.get(0).getTotal());

		a.findViewById(R.id.tv_add_new_address).performClick();
		assertEquals(AddresManageActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noDefaultAddressIsAskedFor() {
		// The same call as in the next test, where the comment says it takes the default mark
		// away; here it leaves user 1 with no default address.
		new AddressNetworkData().getSaveAddressData(1, null, "Li Ming", 1, 11, 111, "88 Tiyu West Road", "13800000000", null, null, 1, 0);
		SureOrderListActivity a = settle();
		String ask = a.getString(R.string.please_set_default_address);
		assertEquals(ask, text(a, R.id.tv_address));
		a.findViewById(R.id.tv_sure).performClick();
		assertEquals(ask, ShadowToast.getTextOfLatestToast());
		// Placing the order was refused, so every cart line is still there.
		assertEquals(cart.size(), new CartNetworkData().getCartData(1).getList_Carts_Object().get(0).getList_Carts_carts_Object().size());
	}

	@Test
	public void backFromTheAddressScreenShowsTheCurrentAddressAndItems() {
		SureOrderListActivity a = settle();
		// The label is read before the data changes so the reload can be detected.
		String before = text(a, R.id.tv_sure), ask = a.getString(R.string.please_set_default_address);
		// meanwhile the default address lost its mark and the plain tee left the cart
		new AddressNetworkData().getSaveAddressData(1, null, "Li Ming", 1, 11, 111, "88 Tiyu West Road", "13800000000", null, null, 1, 0);
		// "1-1" is the id-group key form that settle() builds, here for the tee's line.
		new CartNetworkData().removeCartProduct("1-1", 1);
		a.findViewById(R.id.tv_add_new_address).performClick();
		// Feeding the started intent back as a result acts as a return from the address screen,
		// which reloads the address and the items.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 0, null);
		// The item count in the label changes, which shows the reload has finished.
		ShopStub.waitFor(() -> !before.equals(text(a, R.id.tv_sure)));
		ListView lv = (ListView) a.findViewById(R.id.lv_sureorder);
		// The first shop section now lists a single product.
		assertEquals(1, ((ListView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.lv_show_product)).getAdapter().getCount());
		assertEquals(ask, text(a, R.id.tv_address));
		a.findViewById(R.id.tv_sure).performClick();
		assertEquals(ask, ShadowToast.getTextOfLatestToast());
	}

	private OrderListActivity orders() {
		OrderListActivity a = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		// The screen opens on the full list, which holds five orders.
		ShopStub.waitFor(() -> ((ListView) a.findViewById(R.id.lv_myallorder)).getAdapter().getCount() == 5);
		return a;
	}

	@Test
	public void ordersAreListedByTab() {
		OrderListActivity a = orders();
		ListView lv = (ListView) a.findViewById(R.id.lv_myallorder);
		// Each pair is a tab's clickable layout and its label; the label's text colour marks which
		// tab is active.
		int[][] tabs = { { R.id.ll_wait_paymoney, R.id.tv_wait_paymoney }, { R.id.ll_wait_sendgoods, R.id.tv_wait_sendgoods },
				{ R.id.ll_wait_receivegoods, R.id.tv_wait_receivegoods }, { R.id.ll_alreadycomplete, R.id.tv_alreadycomplete } };
		String[] names = { "To pay", "To send", "To receive", "Completed" };
		for (int i = 0; i < tabs.length; i++) {
			String name = names[i];
			a.findViewById(tabs[i][0]).performClick();
			// Each status tab is expected to list exactly one order, and that order's status text
			// matches the tab name.
			ShopStub.waitFor(() -> lv.getAdapter().getCount() == 1
					&& text(lv.getAdapter().getView(0, null, lv), R.id.tv_whether_paymoney).equals(name));
			assertEquals(a.getResources().getColor(R.color.top_color), ((TextView) a.findViewById(tabs[i][1])).getCurrentTextColor());
			assertEquals(a.getResources().getColor(R.color.black), ((TextView) a.findViewById(R.id.tv_all)).getCurrentTextColor());
		}
		// After the loop the Completed tab is active, so this row is the completed order.
		View row = lv.getAdapter().getView(0, null, lv);
		ListView products = (ListView) row.findViewById(R.id.lv_storeproduct);
		assertEquals("Garrolio Outlet Sum 89.00 Sandals", text(row, R.id.tv_store_name) + " " + text(row, R.id.tv_totalmoney)
				+ " " + text(products.getAdapter().getView(0, null, products), R.id.tv_product_title));
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_alreadycomplete).getVisibility());
		// a row of an order to pay, reused for an order of another status (6), shows no pay button
		List<OrderListStoreObject> list = new OrderNetworkData().getOrderListData(1, -1).getList_orderproduct();
		list.get(0).setStatus(0);
		list.get(1).setStatus(6);
		OrderList_Adapter adapter = new OrderList_Adapter(a, list);
		// Row 0's view is passed back as convertView, so the status 6 row must hide the pay button
		// that the status 0 row showed.
		row = adapter.getView(1, adapter.getView(0, null, lv), lv);
		assertEquals(View.GONE, row.findViewById(R.id.tv_pay).getVisibility());
	}

	@Test
	public void applyForAndLookAtCustomerService() {
		OrderListActivity a = orders();
		ListView lv = (ListView) a.findViewById(R.id.lv_myallorder);
		a.findViewById(R.id.ll_wait_receivegoods).performClick();
		// Exactly one order is waiting to be received.
		ShopStub.waitFor(() -> lv.getAdapter().getCount() == 1);
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_apply_customerservice).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		// The extras are joined with single spaces; the double space comes from an empty
		// service_no.
		assertEquals("3 3-4  4 158.00", intent.getStringExtra("order_id") + " " + intent.getStringExtra("order_list") + " "
				+ intent.getStringExtra("service_no") + " " + intent.getStringExtra("apply_status") + " " + intent.getStringExtra("total"));
		ApplyCustomerServiceActivity s = Robolectric.buildActivity(ApplyCustomerServiceActivity.class, intent).setup().get();
		assertEquals("Order no. 3 Total: ¥158.00", text(s, R.id.tv_order) + " " + text(s, R.id.tv_total));
		s.findViewById(R.id.tv_send).performClick();
		// Sending without a reason is refused with a prompt to enter one.
		assertEquals(s.getString(R.string.order_input_reason), ShadowToast.getTextOfLatestToast());
		((TextView) s.findViewById(R.id.ed_reason)).setText("The bag is torn");
		s.findViewById(R.id.tv_send).performClick();
		// Once the request is stored the screen finishes, and the toast reports the new service
		// number.
		ShopStub.waitFor(s::isFinishing);
		assertEquals("Request sent, service no. SV00002", ShadowToast.getTextOfLatestToast());

		// back reloads: the order is now under service (7)
		shadowOf(a).receiveResult(intent, 0, null);
		// The to-receive tab is still active after the reload, and the order no longer appears in
		// it.
		ShopStub.waitFor(() -> lv.getAdapter().getCount() == 0);
		a.findViewById(R.id.ll_all).performClick();
		ShopStub.waitFor(() -> lv.getAdapter().getCount() == 5);
		// The serviced order is now third in the full list.
		View row = lv.getAdapter().getView(2, null, lv);
		assertEquals("Customer service", text(row, R.id.tv_whether_paymoney));
		row.findViewById(R.id.tv_look_customerservice).performClick();
		ApplyCustomerServiceActivity look = Robolectric.buildActivity(ApplyCustomerServiceActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		// Viewing an existing request hides the apply form and loads the request's record.
		assertEquals(View.GONE, look.findViewById(R.id.ll_apply).getVisibility());
		ShopStub.waitFor(() -> text(look, R.id.tv_service).contains("Waiting for the shop's reply"));
		assertTrue(text(look, R.id.tv_service).startsWith("Service no. SV00002\nReason: The bag is torn"));
	}
}
