/*
 * Drives the article list, the article detail and the comment list as Robolectric activities
 * against ShopStub, which setUp resets before each test so the seeded articles and comments start
 * from the same state. Each screen is built from an intent carrying the extras it reads: a "map"
 * bundle with title and cid for the list, an int "id" for the detail, and an int "art_id" for the
 * comments. The screens fill in after they are built, so each check first waits through
 * ShopStub.waitFor for a visible result, such as an adapter count, a title or a toast text.
 */
package com.garrolio.articleView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garrolio.APP_111.R;
import com.garrolio.ShopStub;
import com.garrolio.userView.UserLoginActivity;
import com.garrolio.util.CommonUtil;
import com.garrolio.util.PullToRefreshView;
import com.garrolio.util.UserInfoSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

/**
 * The article screens: article list, article detail with its comment rules, comment list.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleScreensTest {
	/**
	 * Application context from Robolectric, used both to build intents and to read string
	 * resources for comparison.
	 */
	private Context context;

	@Before
	public void setUp() {
		// Reset comes first because tests post comments; without it, art 1 would not start with
		// the two comments the later counts assume.
		ShopStub.reset();
		context = RuntimeEnvironment.getApplication();
	}

	private String text(int id) {
		return context.getResources().getString(id);
	}

	/**
	 * The list reads its title and category from a Bundle under the "map" extra, not from plain
	 * extras; setup() takes the activity through create, start and resume.
	 */
	private ArticleListViewActivity openList(String cid) {
		Bundle map = new Bundle();
		map.putString("title", "News");
		map.putString("cid", cid);
		Intent intent = new Intent(context, ArticleListViewActivity.class).putExtra("map", map);
		return Robolectric.buildActivity(ArticleListViewActivity.class, intent).setup().get();
	}

	/**
	 * Returns only after the title view has text, which marks the article as loaded; the comment
	 * tests send through this detail and rely on it being filled.
	 */
	private Article_First_DetailViewActivity openDetail(int id) {
		Intent intent = new Intent(context, Article_First_DetailViewActivity.class).putExtra("id", id);
		Article_First_DetailViewActivity detail = Robolectric.buildActivity(Article_First_DetailViewActivity.class, intent).setup().get();
		TextView title = detail.findViewById(R.id.tv_title);
		ShopStub.waitFor(() -> title.getText().length() > 0);
		return detail;
	}

	private ListView openComments(Intent intent) {
		Activity list = Robolectric.buildActivity(ArticleCommentListViewActivity.class, intent).setup().get();
		return list.findViewById(R.id.lv_articlecomment);
	}

	/**
	 * Both article bodies go into WebViews through loadDataWithBaseURL, so the shadow's last such
	 * call holds the HTML to search.
	 */
	private String html(Activity detail, int id) {
		return shadowOf((WebView) detail.findViewById(id)).getLastLoadDataWithBaseURL().data;
	}

	private void send(Activity detail, String comment) {
		((EditText) detail.findViewById(R.id.ed_input)).setText(comment);
		detail.findViewById(R.id.iv_send).performClick();
	}

	@Test
	public void listShowsTheCategoryPagesByPullUpAndOpensTheDetail() {
		ArticleListViewActivity list = openList("1");
		ListView lv = list.findViewById(R.id.lv_articleList);
		PullToRefreshView pull = list.findViewById(R.id.pull_refresh_view);
		// Category 1 has 13 articles; the first page shows 10, and the footer stays visible while
		// more remain.
		ShopStub.waitFor(() -> lv.getAdapter().getCount() == 10);
		assertEquals("News", ((TextView) list.findViewById(R.id.tv_topBar_titles)).getText().toString());
		assertEquals(View.VISIBLE, pull.mFooterView.getVisibility());

		// the first 20 (all 13) replace the 10 held, each once
		list.onFooterRefresh(pull);
		ShopStub.waitFor(() -> lv.getAdapter().getCount() == 13);
		// With all 13 shown there is nothing more to pull up, so the footer is hidden.
		assertEquals(View.GONE, pull.mFooterView.getVisibility());

		// A header refresh reloads from the start, which brings the list back to the first page of
		// 10.
		list.onHeaderRefresh(pull);
		ShopStub.waitFor(() -> lv.getAdapter().getCount() == 10);

		// Position 1 is the second article, so the detail is started with id 2.
		lv.performItemClick(null, 1, 1);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(Article_First_DetailViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("id", -1));

		// a pull down that gets no articles still ends the refresh
		CommonUtil.HttpURL = "http://127.0.0.1:1/";
		// A drag of 300 pixels: y runs 200, 350, 500, 500 at 0, 50, 100 and 150 ms, since Math.min
		// caps the step count at 2, and the last event lifts the finger.
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(0, i * 50, actions[i], 100, 200 + Math.min(i, 2) * 150, 0));
		}
		ShopStub.waitFor(() -> text(R.string.no_data).equals(ShadowToast.getTextOfLatestToast()));
		// Once the no_data toast shows, the header label reads the pull-down text again, so the
		// failed load still closed the refresh.
		assertEquals(text(R.string.product_pull_down_refresh), ((TextView) pull.getChildAt(0)).getText().toString());
	}

	@Test
	public void listRowsPickTheirImageAndTitleForm() {
		ArticleListViewActivity list = openList("1");
		ListView lv = list.findViewById(R.id.lv_articleList);
		ShopStub.waitFor(() -> lv.getAdapter().getCount() == 10);
		// row 0: both thumbs (mobile_thumb wins); row 1: thumb only, short title; row 2: none
		View both = lv.getAdapter().getView(0, null, lv);
		View thumb = lv.getAdapter().getView(1, null, lv);
		View none = lv.getAdapter().getView(2, null, lv);
		// Image choice is read from the URL set as the view's tag, HttpURL plus the
		// Uploads/article path.
		assertEquals(CommonUtil.HttpURL + "Uploads/article/m1.png", both.findViewById(R.id.iv_showImage).getTag());
		assertEquals(CommonUtil.HttpURL + "Uploads/article/t2.png", thumb.findViewById(R.id.iv_showImage).getTag());
		assertEquals(View.GONE, none.findViewById(R.id.iv_showImage).getVisibility());
		// Row 0 shows its title in tv_only_title with tv_title hidden; row 1, which has a short
		// title, puts it in tv_second_title and hides tv_only_title.
		assertEquals(View.VISIBLE, both.findViewById(R.id.tv_only_title).getVisibility());
		assertEquals(View.GONE, both.findViewById(R.id.tv_title).getVisibility());
		assertEquals("In short: news 2", ((TextView) thumb.findViewById(R.id.tv_second_title)).getText().toString());
		assertEquals(View.GONE, thumb.findViewById(R.id.tv_only_title).getVisibility());

		// a category whose only image is mobile_thumb
		ArticleListViewActivity care = openList("2");
		ListView lv2 = care.findViewById(R.id.lv_articleList);
		// Category 2 holds only 2 articles.
		ShopStub.waitFor(() -> lv2.getAdapter().getCount() == 2);
		View mobile = lv2.getAdapter().getView(0, null, lv2);
		assertEquals(CommonUtil.HttpURL + "Uploads/article/m14.png", mobile.findViewById(R.id.iv_showImage).getTag());
	}

	@Test
	public void detailShowsTheArticleAndAPostedCommentReachesTheCommentList() {
		// Comments require a login here, so uid 1 is saved first and the post goes through instead
		// of opening the login screen.
		CommonUtil.is_article_comment = 1;
		new UserInfoSharedPreferences(context).saveUid("1");
		Article_First_DetailViewActivity detail = openDetail(1);
		assertEquals("Shop news 1", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
		// The expected time text is built with the same CommonUtil call on the same seconds value
		// rather than written out.
		assertEquals(CommonUtil.getInstance().longtoDate("1699913600"),
				((TextView) detail.findViewById(R.id.tv_time)).getText().toString());
		assertEquals(CommonUtil.HttpURL + "Uploads/article/t1.png", detail.findViewById(R.id.iv_title_image).getTag());
		assertTrue(html(detail, R.id.web_short_content).contains("Summary of news 1."));
		assertTrue(html(detail, R.id.web_content).contains("The full text of news 1."));

		send(detail, "Nice shop");
		ShopStub.waitFor(() -> text(R.string.comment_success).equals(ShadowToast.getTextOfLatestToast()));
		// A successful post empties the input box.
		assertEquals("", ((EditText) detail.findViewById(R.id.ed_input)).getText().toString());

		detail.findViewById(R.id.tv_articlecomment).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(ArticleCommentListViewActivity.class.getName(), next.getComponent().getClassName());
		ListView lv = openComments(next);
		// Art 1 starts with two comments, so 3 means the new one arrived; it sits at position 0
		// under the name "demo" of uid 1.
		ShopStub.waitFor(() -> lv.getAdapter().getCount() == 3);
		View newest = lv.getAdapter().getView(0, null, lv);
		assertEquals("demo", ((TextView) newest.findViewById(R.id.tv_username)).getText().toString());
		assertEquals("Nice shop", ((TextView) newest.findViewById(R.id.tv_content)).getText().toString());
	}

	@Test
	public void commentRulesFollowIsArticleCommentAndTheLogin() {
		CommonUtil.is_article_comment = 1;
		Article_First_DetailViewActivity detail = openDetail(1);
		// empty text: refused before anything else
		send(detail, "  ");
		assertEquals(text(R.string.edting_comment), ShadowToast.getTextOfLatestToast());
		// No activity is started for empty text.
		assertNull(shadowOf(detail).getNextStartedActivity());

		// comments need a login and nobody is logged in: the login screen opens, nothing is sent
		send(detail, "Hello");
		Intent login = shadowOf(detail).getNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		// The typed text stays in the box while the login screen opens.
		assertEquals("Hello", ((EditText) detail.findViewById(R.id.ed_input)).getText().toString());

		// is_article_comment 0: posted at once as a guest (uid 0), no login
		CommonUtil.is_article_comment = 0;
		send(detail, "Hello");
		ShopStub.waitFor(() -> text(R.string.comment_success).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void commentListShowsGuestsAndNoDataForAnArticleWithoutComments() {
		ListView lv = openComments(new Intent(context, ArticleCommentListViewActivity.class).putExtra("art_id", 1));
		ShopStub.waitFor(() -> lv.getAdapter().getCount() == 2);
		View guest = lv.getAdapter().getView(0, null, lv);
		// The first comment of art 1 has no user and shows the article_guest string as its name.
		assertEquals(text(R.string.article_guest), ((TextView) guest.findViewById(R.id.tv_username)).getText().toString());

		ListView empty = openComments(new Intent(context, ArticleCommentListViewActivity.class).putExtra("art_id", 2));
		// Art 2 has no comments: the no_data toast shows and the adapter stays empty.
		ShopStub.waitFor(() -> text(R.string.no_data).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, empty.getAdapter().getCount());
	}

	@Test
	public void commentListPagesByPullUpWithNoCommentTwice() {
		// Guest posting, so the eleven posts need no login.
		CommonUtil.is_article_comment = 0;
		Article_First_DetailViewActivity detail = openDetail(3);
		// Eleven posts give one more comment than the first page of 10 shows.
		for (int i = 1; i <= 11; i++) {
			// Reset before each post so waitFor sees this post's success toast and not the
			// previous one's.
			ShadowToast.reset();
			send(detail, "Comment " + i);
			ShopStub.waitFor(() -> text(R.string.comment_success).equals(ShadowToast.getTextOfLatestToast()));
		}
		ListView lv = openComments(new Intent(context, ArticleCommentListViewActivity.class).putExtra("art_id", 3));
		ShopStub.waitFor(() -> lv.getAdapter().getCount() == 10);
		// The ListView's context is the comment list activity itself, which gives the
		// onFooterRefresh callback to call directly.
		ArticleCommentListViewActivity list = (ArticleCommentListViewActivity) lv.getContext();
		list.onFooterRefresh((PullToRefreshView) list.findViewById(R.id.pull_refresh_view));
		ShopStub.waitFor(() -> lv.getAdapter().getCount() == 11);
		// The set of 11 contents has size 11 only if the pull up added the missing comment and
		// none from the first page came twice.
		Set<String> contents = new HashSet<String>();
		for (int i = 0; i < 11; i++) {
			contents.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_content)).getText().toString());
		}
		assertEquals(11, contents.size());
	}
}
