/*
 * Opens the member centre with and without a saved uid, clicks each of its five list rows and
 * reads which activity, if any, each click started. Without a uid the first four rows lead to
 * login, and log out only shows the no_login_user toast; the login icon and register link open
 * their screens. With uid 1 the rows open their own screens, and log out empties the saved uid.
 * ShopStub is reset before each test.
 */
package com.garrolio.moreView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.garrolio.APP_111.R;
import com.garrolio.ShopStub;
import com.garrolio.addressView.AddresManageActivity;
import com.garrolio.orderView.OrderListActivity;
import com.garrolio.userView.ModiflyPasswordActivity;
import com.garrolio.userView.PersonalInformationActivity;
import com.garrolio.userView.RegistrtionActivity;
import com.garrolio.userView.UserLoginActivity;
import com.garrolio.util.UserInfoSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Member centre: the five rows behind the login check, log out, the avatar and register links. */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {
	private Activity more;
	private ListView list;

	@Before
	public void setUp() {
		ShopStub.reset();
	}

	private void open() {
		more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		list = (ListView) more.findViewById(R.id.lv_more);
	}

	/** Clicks a row, gives the screen it started (null for none). */
	private String click(int position) {
		// The row view is built fresh from the adapter; getNextStartedActivity takes the intent
		// off the queue, so each call reads only its own click's result.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Intent next = shadowOf(more).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void withoutLoginRowsAskForLoginAndLinksOpen() {
		open();
		String[] rows = { "Change password", "Personal information", "My orders", "My addresses", "Log out" };
		assertEquals(5, list.getAdapter().getCount());
		for (int i = 0; i < 5; i++) {
			// The adapter's items are the row labels themselves.
			assertEquals(rows[i], list.getAdapter().getItem(i));
		}
		for (int i = 0; i < 4; i++) {
			assertEquals(UserLoginActivity.class.getName(), click(i));
		}
		// Log out starts nothing when nobody is logged in.
		assertEquals(null, click(4));
		assertEquals(more.getString(R.string.no_login_user), ShadowToast.getTextOfLatestToast());
		more.findViewById(R.id.iv_login).performClick();
		assertEquals(UserLoginActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		more.findViewById(R.id.tv_registration).performClick();
		assertEquals(RegistrtionActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withLoginRowsOpenTheirScreensAndLogOutClearsTheUid() {
		new UserInfoSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).saveUid("1");
		open();
		Class<?>[] screens = { ModiflyPasswordActivity.class, PersonalInformationActivity.class, OrderListActivity.class,
				AddresManageActivity.class };
		for (int i = 0; i < 4; i++) {
			assertEquals(screens[i].getName(), click(i));
		}
		assertEquals(null, click(4));
		assertEquals(more.getString(R.string.success_exit_login), ShadowToast.getTextOfLatestToast());
		// After log out the saved uid reads back as the empty string, the same value the cart
		// tests save for nobody logged in.
		assertEquals("", new UserInfoSharedPreferences(more).getUid());
	}
}
