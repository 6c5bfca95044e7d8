/*
 * Drives the login, registration, password-change and personal-information activities under
 * Robolectric against ShopStub, which is reset before every test. The helpers type into fields and
 * press buttons, and they capture any toast shown at once. Toasts that only appear after a server
 * answer are polled for with awaitToast. Each outcome is checked in the activity (finishing, shown
 * text), in UserInfoSharedPreferences, and on the server by logging in again through
 * UserNetworkData or a raw HttpUtil post. The tests rely on the stub's "demo"/"demo123" account
 * having uid "1".
 */
package com.garrolio.userView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrolio.APP_111.R;
import com.garrolio.ShopStub;
import com.garrolio.userData.UserNetworkData;
import com.garrolio.util.CommonUtil;
import com.garrolio.util.HttpUtil;
import com.garrolio.util.UserInfoSharedPreferences;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/** Log in, register, change password and personal information, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserScreensTest {
	private Context app;
	private UserInfoSharedPreferences prefs;

	/**
	 * The password test changes demo's password to "fresh1", while the other tests log in with
	 * "demo123", so they only pass in any order because this reset runs first.
	 */
	@Before
	public void setUp() {
		ShopStub.reset();
		app = RuntimeEnvironment.getApplication();
		prefs = new UserInfoSharedPreferences(app);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks and gives the toast shown at once (null when the answer comes later). */
	private static String press(View button) {
		// Clears earlier toasts so that a stale one is never returned: a click whose toast comes
		// later gives null here.
		ShadowToast.reset();
		button.performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	private void awaitToast(int text) {
		// Resolves the resource text once, so each poll is a plain string comparison against the
		// latest toast.
		String expected = app.getString(text);
		ShopStub.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Fills the fields one by one: each press before a field is filled shows that field's text. */
	private void checkEmptyFieldsInOrder(Activity a, int button, int[] fields, String[] values, int[] texts) {
		// On pass i, fields 0 to i-1 are filled and field i is still empty, so the expected text
		// must be the check the activity makes for that field, and the arrays must follow the
		// activity's own check order; the values only need to be non-empty and may still fail
		// later format checks.
		for (int i = 0; i < fields.length; i++) {
			assertEquals(app.getString(texts[i]), press(a.findViewById(button)));
			type(a, fields[i], values[i]);
		}
	}

	private Activity logIn(String name, String password) {
		Activity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		type(login, R.id.ed_username, name);
		type(login, R.id.ed_password, password);
		// The immediate toast is dropped here; callers read it from ShadowToast or wait for the
		// server's answer.
		press(login.findViewById(R.id.btn_submit));
		return login;
	}

	private static boolean serverLogin(String name, String password) {
		// Goes around the UI to ask the server directly whether the credentials are accepted,
		// where a status of 1 counts as success.
		return new UserNetworkData().loginData(name, password).getStatus() == 1;
	}

	@Test
	public void logInStoresTheProfileAndAWrongPasswordNothing() {
		// With both fields empty, the name check comes first.
		Activity login = logIn("", "");
		assertEquals(app.getString(R.string.please_input_name), ShadowToast.getTextOfLatestToast());
		type(login, R.id.ed_username, "demo");
		assertEquals(app.getString(R.string.please_input_password), press(login.findViewById(R.id.btn_submit)));
		type(login, R.id.ed_password, "wrong");
		press(login.findViewById(R.id.btn_submit));
		// A wrong password is refused only after the server answers, and the screen stays open
		// with no uid stored.
		awaitToast(R.string.login_fail);
		assertFalse(login.isFinishing());
		assertEquals("", prefs.getUid());

		type(login, R.id.ed_password, "demo123");
		press(login.findViewById(R.id.btn_submit));
		awaitToast(R.string.login_success);
		assertTrue(login.isFinishing());
		// A successful login copies the stub's profile for demo into preferences, including a
		// non-empty member_auth.
		assertEquals("1", prefs.getUid());
		assertEquals("demo@example.com", prefs.getEmail());
		assertEquals("13800000000", prefs.getPhone());
		assertFalse(prefs.getMember_auth().isEmpty());
	}

	@Test
	public void registerChecksTheFormInOrderAndCreatesTheUser() {
		Activity reg = Robolectric.buildActivity(RegistrtionActivity.class).setup().get();
		View submit = reg.findViewById(R.id.btn_submit);
		// The filled values pass the emptiness checks but are chosen to fail the format checks
		// that follow: "12345" as a phone number, "new@" as an email address, and "pw1" against
		// "pw2".
		checkEmptyFieldsInOrder(reg, R.id.btn_submit,
				new int[] { R.id.ed_username, R.id.ed_tel, R.id.ed_emails, R.id.ed_passwords, R.id.ed_sure_passwords },
				new String[] { "demo", "12345", "new@", "pw1", "pw2" },
				new int[] { R.string.please_input_name, R.string.please_input_tel, R.string.please_input_email,
						R.string.please_input_password, R.string.input_sure_new_password });
		// Once every field is filled, the phone format is checked before the email, then the two
		// passwords are compared.
		assertEquals(app.getString(R.string.please_input_sure_tel), press(submit));
		type(reg, R.id.ed_tel, "13912345678");
		assertEquals(app.getString(R.string.please_input_sure_email), press(submit));
		type(reg, R.id.ed_emails, "new@example.com");
		assertEquals(app.getString(R.string.sure_new_password_no_collocation), press(submit));
		type(reg, R.id.ed_sure_passwords, "pw1");

		// a taken name is refused by the server
		press(submit);
		// The form is now valid, but "demo" already exists, so the refusal comes from the server
		// and the screen stays open.
		awaitToast(R.string.registrtion_fail);
		assertFalse(reg.isFinishing());

		type(reg, R.id.ed_username, "newbie");
		press(submit);
		awaitToast(R.string.registrtion_success);
		assertTrue(reg.isFinishing());
		// Proves that the account was really created with the typed password, not just that a
		// toast appeared.
		assertTrue(serverLogin("newbie", "pw1"));
	}

	@Test
	public void changePasswordChecksTheOldOneOnTheServer() {
		// Saving uid "1" stands in for a logged-in demo user without going through the login
		// screen.
		prefs.saveUid("1");
		Activity act = Robolectric.buildActivity(ModiflyPasswordActivity.class).setup().get();
		View submit = act.findViewById(R.id.btn_modify_pass);
		checkEmptyFieldsInOrder(act, R.id.btn_modify_pass,
				new int[] { R.id.edit_modify_old_pass, R.id.edit_modify_new_pass, R.id.edit_modify_re_new_pass },
				new String[] { "nope", "fresh1", "fresh2" },
				new int[] { R.string.input_old_password, R.string.input_new_password, R.string.input_sure_new_password });
		assertEquals(app.getString(R.string.sure_new_password_no_collocation), press(submit));
		type(act, R.id.edit_modify_re_new_pass, "fresh1");

		// The wrong old password "nope" is caught by the server, and the stored uid is left alone.
		press(submit);
		awaitToast(R.string.modifly_fail);
		assertEquals("1", prefs.getUid());

		type(act, R.id.edit_modify_old_pass, "demo123");
		press(submit);
		// A successful change logs the user out: the uid is cleared, the screen closes, and only
		// the new password works.
		awaitToast(R.string.modifly_suceess_re_login);
		assertTrue(act.isFinishing());
		assertEquals("", prefs.getUid());
		assertTrue(serverLogin("demo", "fresh1"));
		assertFalse(serverLogin("demo", "demo123"));
	}

	/** Opens a row's dialog, enters text and confirms; gives the toast shown at once. */
	private String edit(Activity act, int row, String text) {
		act.findViewById(row).performClick();
		// Clicking a row opens an editing dialog, which is taken as the most recent dialog
		// Robolectric saw.
		Dialog dlg = ShadowDialog.getLatestDialog();
		((EditText) dlg.findViewById(R.id.et_editing_content)).setText(text);
		return press(dlg.findViewById(R.id.group_confirm_btn));
	}

	@Test
	public void realNameAndBirthdayAreSavedOnTheServer() throws Exception {
		prefs.saveUid("1");
		Activity act = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
		TextView name = (TextView) act.findViewById(R.id.tv_realname);
		TextView birthday = (TextView) act.findViewById(R.id.tv_birthday);
		// Before any edit, both rows show the no_setting text.
		assertEquals(app.getString(R.string.no_setting), name.getText().toString());
		assertEquals(app.getString(R.string.no_setting), birthday.getText().toString());

		// A single space counts as no input and is refused at once, without a server call.
		assertEquals(app.getString(R.string.please_input), edit(act, R.id.rl_realname, " "));
		edit(act, R.id.rl_realname, "Ada");
		awaitToast(R.string.modifly_suceess);
		assertEquals("Ada", name.getText().toString());
		assertEquals("Ada", prefs.getRealname());
		// the name alone sets no birthday
		assertEquals("", new UserNetworkData().loginData("demo", "demo123").getBirthday());
		edit(act, R.id.rl_birthday, "1990-05-17");
		awaitToast(R.string.modifly_suceess);
		assertEquals("1990-05-17", birthday.getText().toString());
		// A date not in yyyy-MM-dd form is refused locally with input_sure_data.
		assertEquals(app.getString(R.string.input_sure_data), edit(act, R.id.rl_birthday, "17/05/1990"));

		// the server keeps the name and the birthday as seconds
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", "demo");
		params.put("password", "demo123");
		// A raw login post, so the fields come back exactly as the server stores them.
		JSONObject user = HttpUtil.post("Api/User/login", params);
		assertEquals("Ada", user.optString("realname"));
		// The birthday is stored as Unix seconds, which is the millisecond value of local midnight
		// on 1990-05-17 divided by 1000; UserNetworkData turns it back into "1990-05-17".
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("1990-05-17").getTime() / 1000, user.optLong("birthday"));
		assertEquals("1990-05-17", new UserNetworkData().loginData("demo", "demo123").getBirthday());
	}

	private static Bitmap solid(int colour) {
		// A small solid square whose colour can be told apart after upload and download.
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(colour);
		return b;
	}

	/** Taps the avatar, picks item 0 (camera) or 1 (gallery) and hands back its result. */
	private void pick(Activity act, int item, Intent result) {
		act.findViewById(R.id.ll_header_image).performClick();
		// Item 0 or 1 of the avatar chooser starts an activity for a result, which the next line
		// answers.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		ShadowToast.reset();
		// Replays the started request with RESULT_OK and the given data, which triggers the
		// upload; the toast reset first keeps an older success toast from satisfying the wait.
		shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
		awaitToast(R.string.modifly_suceess);
	}

	/** The avatar the server now gives for demo, read back at its photo path. */
	private static int servedAvatarColour() throws Exception {
		String photo = new UserNetworkData().loginData("demo", "demo123").getPhoto();
		// The returned photo is a path relative to CommonUtil.HttpURL, under "Uploads/".
		assertTrue(photo, photo.startsWith("Uploads/"));
		// Pixel (5,5) lies inside the 40 by 40 solid square, so it gives the uploaded colour.
		return BitmapFactory.decodeStream(new URL(CommonUtil.HttpURL + photo).openStream()).getPixel(5, 5);
	}

	@Test
	public void avatarFromGalleryAndCameraIsUploadedAndShownRound() throws Exception {
		// Logs in through the screen so preferences hold the full demo profile, rather than only
		// saving the uid as the other tests do.
		logIn("demo", "demo123");
		awaitToast(R.string.login_success);
		Activity act = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();

		// gallery: a picture file behind a content Uri
		final File file = new File(app.getCacheDir(), "pick.png");
		// An array, so the anonymous provider below can read a path that the test changes between
		// picks.
		final String[] data = { file.getPath() };
		FileOutputStream out = new FileOutputStream(file);
		solid(Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// Opening the Uri yields the blue PNG's bytes.
		shadowOf(app.getContentResolver()).registerInputStream(uri, new FileInputStream(file));
		// Answers any query on the "media" authority with one row whose "_data" column is the
		// current path, so the activity can turn the gallery Uri into a file path.
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
				MatrixCursor c = new MatrixCursor(new String[] { "_data" });
				c.addRow(new Object[] { data[0] });
				return c;
			}
			public String getType(Uri u) { return null; }
			public Uri insert(Uri u, ContentValues v) { return null; }
			public int delete(Uri u, String s, String[] a) { return 0; }
			public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		});
		pick(act, 1, new Intent().setData(uri));
		assertEquals(Color.BLUE, servedAvatarColour());
		// a ".JPEG" file, then an item with no file path (the picture read from the Uri) go up too
		File jpeg = new File(app.getCacheDir(), "pick.JPEG");
		out = new FileOutputStream(jpeg);
		solid(Color.GREEN).compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		data[0] = jpeg.getPath();
		pick(act, 1, new Intent().setData(uri));
		// A null path makes the activity decode the picture from the Uri stream instead of a file.
		data[0] = null;
		pick(act, 1, new Intent().setData(uri));

		// camera: the picture comes in the "data" extra
		pick(act, 0, new Intent().putExtra("data", solid(Color.RED)));
		// The camera picture is the latest upload, so the server now serves red.
		assertEquals(Color.RED, servedAvatarColour());

		// shown round: the corner stays clear
		ImageView avatar = (ImageView) act.findViewById(R.id.iv_header_image);
		Bitmap shown = Bitmap.createBitmap(avatar.getWidth(), avatar.getHeight(), Bitmap.Config.ARGB_8888);
		// Renders the ImageView as it would appear on screen, to inspect its pixels.
		avatar.draw(new Canvas(shown));
		// A fully transparent corner shows that the avatar is clipped round.
		assertEquals(0, Color.alpha(shown.getPixel(0, 0)));
		assertEquals(Color.RED, shown.getPixel(avatar.getWidth() / 2, avatar.getHeight() / 2));
	}
}
