/*
 * Checks JumpToActivity.getJumpType, which takes a full site URL and either starts a screen from a
 * bare activity and returns true, or starts nothing and returns false. route prefixes
 * CommonUtil.HttpURL to each link, takes the next started intent, and asserts that the return
 * value matches whether an intent was started. The buy link and unrouted links in the web view
 * start their screen only after a server fetch, so those tests poll with ShopStub.waitFor. The
 * last test goes through the WebViewClient that ADH5WebView.init installs.
 */
package com.garrolio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebViewClient;

import com.garrolio.ShopStub;
import com.garrolio.articleView.ArticleListViewActivity;
import com.garrolio.articleView.Article_First_DetailViewActivity;
import com.garrolio.cartView.AddShoppingCartViewActivity;
import com.garrolio.cartView.CartsListViewActivity;
import com.garrolio.mapView.MapActivity;
import com.garrolio.moreView.MoreActivity;
import com.garrolio.new_garrolio.ErrorActivity;
import com.garrolio.outLinksView.OutLinksActivity;
import com.garrolio.productData.ProductDetailObject;
import com.garrolio.productView.ProductCommentListViewActivity;
import com.garrolio.productView.ProductDetailViewActivity;
import com.garrolio.productView.ProductListViewActivity;
import com.garrolio.productView.Product_FirstCategory_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The link router: each row of its table, the links it declines, and the buy link's fetch. */
@RunWith(RobolectricTestRunner.class)
public class JumpToActivityTest {
	private Activity page;
	/**
	 * Also assigned inside waitFor lambdas, which is why it is a field rather than a local.
	 */
	private Intent started;

	@Before
	public void setUp() {
		ShopStub.reset();
		page = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Routes a link of the site; gives the screen class it started (null for none). */
	private Class<?> route(String link) throws Exception {
		boolean opened = JumpToActivity.getInstance().getJumpType(page, CommonUtil.HttpURL + link);
		started = shadowOf(page).getNextStartedActivity();
		// The link is the assertion message, so a failure names the route that broke.
		assertEquals(link, opened, started != null);
		return started == null ? null : Class.forName(started.getComponent().getClassName());
	}

	@Test
	public void eachRowOpensItsScreenWithTheExtrasItReads() throws Exception {
		// Query parameters reach the category screen inside a Bundle extra named "map"; a key
		// absent from the link is absent from the bundle.
		assertEquals(Product_FirstCategory_Activity.class, route("Product/index?cate_id=1&title=Clothing"));
		Bundle map = started.getBundleExtra("map");
		assertEquals("1", map.getString("cate_id"));
		assertEquals("Clothing", map.getString("title"));
		assertFalse(map.containsKey("main_column"));
		assertEquals(ProductListViewActivity.class, route("Product/lists?cate_id=0&title=All%20products"));
		// "%20" in the link arrives decoded as a space.
		assertEquals("All products", started.getBundleExtra("map").getString("title"));
		assertEquals(ProductDetailViewActivity.class, route("Product/detail?id=2"));
		assertEquals("2", started.getStringExtra("id"));
		assertEquals(ProductCommentListViewActivity.class, route("Product/comment?id=3"));
		assertEquals("3", started.getStringExtra("id"));
		assertEquals(CartsListViewActivity.class, route("Cart/index"));
		assertEquals(MoreActivity.class, route("Member/index"));
		assertEquals(ArticleListViewActivity.class, route("Article/index?cid=2&title=News"));
		assertEquals("2", started.getBundleExtra("map").getString("cid"));
		assertEquals(Article_First_DetailViewActivity.class, route("Article/detail?id=4"));
		// This route passes the id as an int extra, while the product routes pass it as a string.
		assertEquals(4, started.getIntExtra("id", -1));
		// the link browser: a plain url and an encoded one with a scheme
		assertEquals(OutLinksActivity.class, route("Links/index?url=www.example.com&title=Example"));
		assertEquals("www.example.com", started.getStringExtra("url"));
		assertEquals("Example", started.getStringExtra("title"));
		// A percent-encoded url is decoded once, keeping its scheme and its own query string
		// intact.
		assertEquals(OutLinksActivity.class, route("Links/index?url=http%3A%2F%2Fexample.com%2Fa%3Fb%3D1&title=Ex"));
		assertEquals("http://example.com/a?b=1", started.getStringExtra("url"));
		assertEquals(MapActivity.class, route("Map/index?address=x"));
		// The map screen receives the whole link, not just the address parameter.
		assertEquals(CommonUtil.HttpURL + "Map/index?address=x", started.getStringExtra("url"));
		// declined: the site's own pages, unknown routes, other sites
		assertNull(route("Pages/index?id=1"));
		assertNull(route("Product/unknown?id=1"));
		assertNull(route("nothing-here"));
		// A matching path on another host is still declined.
		assertFalse(JumpToActivity.getInstance().getJumpType(page, "http://example.com/Product/detail?id=1"));
	}

	@Test
	public void buyFetchesTheProductThenOpensTheCartPanel() throws Exception {
		// Returns true at once, although the screen only starts after the product fetch finishes.
		assertTrue(JumpToActivity.getInstance().getJumpType(page, CommonUtil.HttpURL + "Product/buy?id=1"));
		ShopStub.waitFor(() -> (started = shadowOf(page).getNextStartedActivity()) != null);
		assertEquals(AddShoppingCartViewActivity.class.getName(), started.getComponent().getClassName());
		ProductDetailObject detail = (ProductDetailObject) started.getSerializableExtra("productDetailObject");
		assertEquals("1", detail.getId());
		// The fetched detail carries its sale attributes to the cart panel.
		assertTrue(detail.getList_AttrSaleObject().size() > 0);
		// a product the shop doesn't have: the error page
		assertTrue(JumpToActivity.getInstance().getJumpType(page, CommonUtil.HttpURL + "Product/buy?id=999"));
		ShopStub.waitFor(() -> (started = shadowOf(page).getNextStartedActivity()) != null);
		assertEquals(ErrorActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void theH5WebViewsOwnClientRoutesShopLinksAndChecksTheRest() {
		ADH5WebView web = new ADH5WebView(page);
		web.init(page);
		WebViewClient client = shadowOf(web).getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(web, CommonUtil.HttpURL + "Cart/index"));
		assertEquals(CartsListViewActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		// A site link with no route is still taken by the client and ends on the error page once
		// checked.
		assertTrue(client.shouldOverrideUrlLoading(web, CommonUtil.HttpURL + "nothing-here"));
		ShopStub.waitFor(() -> (started = shadowOf(page).getNextStartedActivity()) != null);
		assertEquals(ErrorActivity.class.getName(), started.getComponent().getClassName());
	}
}
