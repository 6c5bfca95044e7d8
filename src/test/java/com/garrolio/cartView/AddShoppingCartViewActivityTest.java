/*
 * Opens the add-to-cart panel for a product detail fetched through ProductNetworkData, chooses
 * attribute rows and taps the sure button, then reads uid 1's cart back through CartNetworkData to
 * see what was added. setUp resets ShopStub and saves uid 1 so the panel stays open. Each sure()
 * clears the toasts and waits for one expected text, which is how the refusals are told apart in
 * the order the panel checks them.
 */
package com.garrolio.cartView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garrolio.APP_111.R;
import com.garrolio.ShopStub;
import com.garrolio.cartData.CartNetworkData;
import com.garrolio.cartData.Carts_carts_Object;
import com.garrolio.productData.ProductDetailObject;
import com.garrolio.productData.ProductNetworkData;
import com.garrolio.userView.UserLoginActivity;
import com.garrolio.util.UserInfoSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The add-to-cart panel against the stub: product 1 has sizes and colours, 2 is out of stock, 3 is plain. */
@RunWith(RobolectricTestRunner.class)
public class AddShoppingCartViewActivityTest {
	private Context context;
	/**
	 * Set by open; tests call open again to switch products, so these always refer to the latest
	 * panel.
	 */
	private AddShoppingCartViewActivity panel;
	private ListView list;

	@Before
	public void setUp() {
		ShopStub.reset();
		context = RuntimeEnvironment.getApplication();
		new UserInfoSharedPreferences(context).saveUid("1");
	}

	private void open(int id) {
		open(new ProductNetworkData().getProductDetailData(id));
	}

	/**
	 * The detail object is passed whole as the productDetailObject extra, so a test can change its
	 * values before opening.
	 */
	private void open(ProductDetailObject detail) {
		Intent intent = new Intent(context, AddShoppingCartViewActivity.class).putExtra("productDetailObject", detail);
		panel = Robolectric.buildActivity(AddShoppingCartViewActivity.class, intent).setup().get();
		list = panel.findViewById(R.id.lv_attribute);
	}

	private TextView row(int position) {
		return (TextView) list.getAdapter().getView(position, null, list);
	}

	private void choose(int position) {
		// The click goes through the list's item click with a freshly built row view, and the
		// waitFor after it comes before the next step.
		list.performItemClick(row(position), position, position);
		ShopStub.waitFor(() -> true);
	}

	private EditText number() {
		// the quantity row is the last one; its buttons act on the count the adapter keeps
		return list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.et_shownum);
	}

	private String text(int id) {
		return context.getString(id);
	}

	private void sure(int toast) {
		ShadowToast.reset();
		panel.findViewById(R.id.btn_sure).performClick();
		ShopStub.waitFor(() -> text(toast).equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Searches only the first shop in uid 1's cart for a matching name and group; gives null when
	 * nothing matches.
	 */
	private Carts_carts_Object inCart(String name, String group) {
		List<Carts_carts_Object> items = new CartNetworkData().getCartData(1).getList_Carts_Object().get(0).getList_Carts_carts_Object();
		for (Carts_carts_Object item : items) {
			if (item.getName().equals(name) && item.getGroup_attr().equals(group)) {
				return item;
			}
		}
		return null;
	}

	@Test
	public void addsASizeAndColourProductAndAPlainOne() {
		open(1);
		// Size, Small, Medium, Colour, red, blue, Quantity, number
		assertEquals(8, list.getCount());
		assertEquals("Basic T-shirt", ((TextView) panel.findViewById(R.id.tv_title)).getText().toString());
		EditText count = number();
		((android.view.View) count.getParent()).findViewById(R.id.iv_right).performClick();
		assertEquals("2", count.getText().toString());
		// Rows 2 and 4 are Medium and red; a chosen value turns blue while the other size, row 1,
		// does not.
		choose(2);
		choose(4);
		assertEquals(Color.BLUE, row(2).getCurrentTextColor());
		assertEquals(Color.BLUE, row(4).getCurrentTextColor());
		assertTrue(row(1).getCurrentTextColor() != Color.BLUE);
		// the choices redraw the list: the quantity row still shows the count that is added
		assertEquals("2", number().getText().toString());
		sure(R.string.already_add_cart);
		// Medium with red is group 3, added 2 at a unit price of 65.
		Carts_carts_Object added = inCart("Basic T-shirt", "3");
		assertEquals(2, added.getNum());
		assertEquals(65.0f, Float.valueOf(added.getUnit_price()), 0.001f);

		open(3);
		// Product 3 has no attributes, so only the Quantity header and the number row remain.
		assertEquals(2, list.getCount());
		number().setText("3");
		sure(R.string.already_add_cart);
		// The seed already holds 1 plain tee in group 0, so adding 3 gives 4.
		assertEquals(1 + 3, inCart("Plain tee", "0").getNum());
		panel.findViewById(R.id.iv_cancel).performClick();
		assertTrue(panel.isFinishing());
	}

	@Test
	public void aValueIsASizeOrAColourByItsAttributeNotItsText() {
		// size M (no small m), colour cream (with one)
		ProductDetailObject detail = new ProductNetworkData().getProductDetailData(1);
		// These are the same rows 2 and 4 as before with only their text changed, so the group
		// must still come out as 3.
		detail.getList_AttrSaleObject().get(0).getList_vals().get(1).setAttr_val("M");
		detail.getList_AttrSaleObject().get(1).getList_vals().get(0).setAttr_val("cream");
		open(detail);
		choose(2);
		choose(4);
		assertEquals(Color.BLUE, row(2).getCurrentTextColor());
		assertEquals(Color.BLUE, row(4).getCurrentTextColor());
		sure(R.string.already_add_cart);
		assertEquals(1, inCart("Basic T-shirt", "3").getNum());
	}

	@Test
	public void sureChecksStockSizeColourGroupAndCountInThatOrder() {
		open(2);
		// Product 2 is refused for stock before any choice is checked.
		sure(R.string.save_no_goods);

		open(1);
		sure(R.string.choose_size);
		choose(2);
		sure(R.string.choose_color);
		// Row 5 is blue, and Medium with blue has no group.
		choose(5);
		sure(R.string.no_save_this_collocation);
		// Switching to Small gives Small with blue, group 2, which exists.
		choose(1);
		EditText count = number();
		((android.view.View) count.getParent()).findViewById(R.id.iv_left).performClick();
		assertEquals("minus stops at 1", "1", count.getText().toString());
		count.setText("");
		sure(R.string.edting_shopping_number);
		// Small + blue is group 2; more than the stock of 20 is refused by the server
		count.setText("30");
		sure(R.string.no_add_cart);
		// The refused add leaves no group 2 item in the cart.
		assertNull(inCart("Basic T-shirt", "2"));
	}

	@Test
	public void nobodyLoggedInOpensTheLogin() {
		// An empty uid counts as nobody logged in: both the panel and the cart close themselves
		// and start the login screen.
		new UserInfoSharedPreferences(context).saveUid("");
		open(3);
		assertTrue(panel.isFinishing());
		assertEquals(UserLoginActivity.class.getName(), shadowOf(panel).getNextStartedActivity().getComponent().getClassName());
		CartsListViewActivity cart = Robolectric.buildActivity(CartsListViewActivity.class).setup().get();
		assertTrue(cart.isFinishing());
		assertEquals(UserLoginActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
	}
}
