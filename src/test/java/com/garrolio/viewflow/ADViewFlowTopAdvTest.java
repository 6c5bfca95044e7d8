/*
 * Places an ADViewFlowTopAdv banner in a bare activity and feeds it adverts through
 * setDataAndShow. It then checks the flow height, the PointWidget's count and current point, the
 * title shown, the automatic turning of pages, and the taps reported through setSelectInterface.
 * Time is advanced on Robolectric's paused main looper, so the turn can be pinned between 4.4 and
 * 4.5 seconds. An empty list and a single advert are checked for showing nothing and never
 * turning.
 */
package com.garrolio.viewflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrolio.APP_111.R;
import com.garrolio.ShopStub;
import com.garrolio.util.CommonUtil;
import com.garrolio.webAdData.AdListObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The advert banner in an activity: points, pages, the timer, taps; one advert; none. */
@RunWith(RobolectricTestRunner.class)
public class ADViewFlowTopAdvTest {
	private ADViewFlowTopAdv banner;
	/**
	 * Collects every advert that the banner reports as tapped, in order.
	 */
	private final List<AdListObject> tapped = new ArrayList<AdListObject>();

	@Before
	public void setUp() {
		ShopStub.reset();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The banner sizes itself from this width; with 640 and the 160 passed below, the flow
		// height is 640 * 160 / 320 = 320.
		CommonUtil.SCREEN_WIDTH = 640;
		banner = new ADViewFlowTopAdv(activity, 160);
		activity.setContentView(banner.getPageView());
		banner.setSelectInterface(tapped::add);
	}

	private static AdListObject advert(String title, String thumb) {
		AdListObject advert = new AdListObject();
		advert.setTitle(title);
		advert.setThumb(thumb);
		return advert;
	}

	private List<AdListObject> show(AdListObject... adverts) {
		// A copy that the supplier lambda hands back each time the banner asks for data.
		final List<AdListObject> list = new ArrayList<AdListObject>(java.util.Arrays.asList(adverts));
		banner.setDataAndShow(() -> list);
		return list;
	}

	private PointWidget points() {
		return banner.getPageView().findViewById(R.id.viewflowindic);
	}

	private ViewGroup flow() {
		return banner.getPageView().findViewById(R.id.viewflow);
	}

	// the point the indicator draws as the current one
	private int shownPoint() {
		try {
			// Reads PointWidget's private "current" field by reflection, so renaming that field
			// breaks this helper.
			Field current = PointWidget.class.getDeclaredField("current");
			current.setAccessible(true);
			return current.getInt(points());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private String title() {
		return ((TextView) flow().findViewById(R.id.tv_item_viewflow_topadv)).getText().toString();
	}

	private void waitSeconds(double seconds) {
		// Runs every main-looper post that falls due within the given time, including the banner's
		// timer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	@Test
	public void twoAdvertsTurnByThemselvesAndATapReportsTheShownOne() {
		List<AdListObject> list = show(advert("Spring sale", "Uploads/ad1.png"), advert("New shoes", ""));
		assertEquals(640 * 160 / 320, flow().getLayoutParams().height);
		assertEquals(2, points().getPointLenth());
		assertEquals(0, shownPoint());
		assertEquals("Spring sale", title());
		ImageView image = flow().findViewById(R.id.img_item_viewflow_topadv);
		// The first advert's picture loads asynchronously from its thumb path, so the test waits
		// for it before starting the clock.
		ShopStub.waitFor(() -> image.getDrawable() != null);
		waitSeconds(4.4);
		assertEquals("Spring sale", title());
		// The turn falls between 4.4 and 4.5 seconds, measured from here.
		waitSeconds(0.1);
		assertEquals("New shoes", title());
		assertEquals(1, shownPoint());
		// Even the advert with an empty thumb ends up with a drawable.
		assertNotNull(((ImageView) flow().findViewById(R.id.img_item_viewflow_topadv)).getDrawable());
		flow().findViewById(R.id.img_item_viewflow_topadv).performClick();
		assertEquals(list.get(1), tapped.get(0));
		// After the last advert the banner wraps around to the first.
		waitSeconds(4.5);
		assertEquals("Spring sale", title());
		assertEquals(0, shownPoint());
		// a second banner, as on another screen, leaves this one its own view
		View page = banner.getPageView();
		// Each banner builds its own page view, so two screens never share one.
		assertNotSame(page, new ADViewFlowTopAdv((Activity) page.getContext(), 160).getPageView());
		banner.hide();
		assertEquals(View.GONE, page.getVisibility());
		banner.show();
		assertEquals(View.VISIBLE, page.getVisibility());
	}

	@Test
	public void oneAdvertStaysAndNoneShowsNothing() {
		// With no adverts there are no points and no pages.
		show();
		assertEquals(0, points().getPointLenth());
		assertEquals(0, flow().getChildCount());
		List<AdListObject> list = show(advert("Only one", ""));
		assertEquals(1, points().getPointLenth());
		// Nine seconds cover two timer periods, yet a single advert is never replaced.
		waitSeconds(9);
		assertEquals("Only one", title());
		assertEquals(0, shownPoint());
		flow().findViewById(R.id.img_item_viewflow_topadv).performClick();
		assertEquals(list.get(0), tapped.get(0));
	}
}
