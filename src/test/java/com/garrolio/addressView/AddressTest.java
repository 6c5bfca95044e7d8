/*
 * Robolectric tests drive the address list and the address form against the shop server. Before
 * each test, ShopStub.reset restores the server's seed data and the base URL, and setUp then
 * stores uid "1" as the signed-in user. Every step that starts network work is followed by
 * ShopStub.waitFor, which joins the worker threads and idles the main looper until the screen
 * reaches the expected state. Saved results are checked by reading user 1's list back from the
 * server with AddressNetworkData.
 */
package com.garrolio.addressView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garrolio.APP_111.R;
import com.garrolio.ShopStub;
import com.garrolio.addressData.AddressNetworkData;
import com.garrolio.orderData.AddressObject;
import com.garrolio.util.CommonUtil;
import com.garrolio.util.UserInfoSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {
	@Before
	public void setUp() {
		ShopStub.reset();
		new UserInfoSharedPreferences(RuntimeEnvironment.getApplication()).saveUid("1");
	}

	private AddresManageActivity list() {
		// setup() creates, starts and resumes the activity, and the wait then ensures at least one
		// row exists before callers index rows 0 and 1.
		AddresManageActivity a = Robolectric.buildActivity(AddresManageActivity.class).setup().get();
		ShopStub.waitFor(() -> ((ListView) a.findViewById(R.id.lv_address)).getAdapter().getCount() > 0);
		return a;
	}

	private static void click(ListView lv, int i) {
		// The row view is built through the adapter, and i is passed as both position and id.
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
	}

	private static void toast(AddressDetailActivity d, int id, String text) {
		// Clearing earlier toasts first means only a toast raised by this click can end the wait.
		ShadowToast.reset();
		d.findViewById(id).performClick();
		ShopStub.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(android.app.Activity a, int id) {
		// Looking in the window's decor view lets the View overload serve activities as well as
		// dialogs.
		return text(a.getWindow().getDecorView(), id);
	}

	@Test
	public void addEditAndDefaultAnAddressWithThePicker() {
		AddresManageActivity a = list();
		ListView lv = (ListView) a.findViewById(R.id.lv_address);
		View row = lv.getAdapter().getView(0, null, lv);
		// The first seed address is the default, so only its row shows the default label.
		assertEquals("Li Ming 13800000000 广东省广州市天河区88 Tiyu West Road",
				text(row, R.id.tv_name) + " " + text(row, R.id.tv_phone) + " " + text(row, R.id.tv_address));
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_default).getVisibility());
		assertEquals(View.GONE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_default).getVisibility());

		// new address: the picker's 浙江省, then 宁波市 (its first region follows)
		a.findViewById(R.id.tv_add_new_address).performClick();
		// Robolectric only records started intents, so the test builds the detail activity from
		// that intent itself.
		Intent intent = shadowOf(a).getNextStartedActivity();
		AddressDetailActivity d = Robolectric.buildActivity(AddressDetailActivity.class, intent).setup().get();
		((TextView) d.findViewById(R.id.ed_linkman)).setText("Wang Fang");
		((TextView) d.findViewById(R.id.ed_tel)).setText("13711112222");
		d.findViewById(R.id.tv_area).performClick();
		// The dialog's content only appears once the area lists arrive, hence the wait.
		ShopStub.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView preview = (TextView) dialog.findViewById(R.id.dialog_content);
		assertEquals("广东省广州市天河区", preview.getText().toString());
		// Picking a province brings in its first city and region, so the preview changes in full.
		click((ListView) dialog.findViewById(R.id.lv_province), 1);
		ShopStub.waitFor(() -> preview.getText().toString().equals("浙江省杭州市西湖区"));
		click((ListView) dialog.findViewById(R.id.lv_city), 1);
		ShopStub.waitFor(() -> preview.getText().toString().equals("浙江省宁波市鄞州区"));
		// Confirming copies the preview text into the form's area field.
		dialog.findViewById(R.id.group_confirm_btn).performClick();
		assertEquals("浙江省宁波市鄞州区", text(d, R.id.tv_area));
		((TextView) d.findViewById(R.id.ed_detailaddress)).setText("5 Harbour Road");
		toast(d, R.id.tv_save, d.getString(R.string.save_success));
		// a second save updates it; set default makes it the default
		((TextView) d.findViewById(R.id.ed_detailaddress)).setText("6 Harbour Road");
		// After the second click the list still holds three entries, and the old default at index
		// 0 is cleared.
		toast(d, R.id.tv_set_address, d.getString(R.string.save_success));
		List<AddressObject> saved = new AddressNetworkData().getAddressListData(1);
		assertEquals(3, saved.size());
		// The area and the detail line are stored apart and joined here for the check.
		assertEquals("浙江省宁波市鄞州区6 Harbour Road", saved.get(2).getCity_region() + saved.get(2).getAddress());
		assertEquals(0, saved.get(0).getIs_default());
		assertEquals(1, saved.get(2).getIs_default());

		// back reloads the list; a row opens that address for editing
		d.findViewById(R.id.iv_backbutton).performClick();
		// Handing the start intent back with result code 0 and no data is what makes the list
		// reload.
		shadowOf(a).receiveResult(intent, 0, null);
		ShopStub.waitFor(() -> lv.getAdapter().getCount() == 3);
		// Row 1 is the second seed address; changing only the contact name keeps its address line
		// and its non-default flag.
		click(lv, 1);
		AddressDetailActivity e = Robolectric.buildActivity(AddressDetailActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("浙江省杭州市西湖区", text(e, R.id.tv_area));
		((TextView) e.findViewById(R.id.ed_linkman)).setText("Li Hua");
		toast(e, R.id.tv_save, e.getString(R.string.save_success));
		saved = new AddressNetworkData().getAddressListData(1);
		assertEquals("Li Hua 1 Longjing Road 0", saved.get(1).getRealname() + " " + saved.get(1).getAddress()
				+ " " + saved.get(1).getIs_default());
	}

	/** Opens the area picker, taps row i of the list and waits for the preview it gives. */
	private static Dialog pickArea(AddressDetailActivity d, int list, int i, String preview) {
		// Every open starts from the first province's preview, even after an earlier pick was
		// confirmed.
		d.findViewById(R.id.tv_area).performClick();
		ShopStub.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("广东省广州市天河区", text(dialog.getWindow().getDecorView(), R.id.dialog_content));
		click((ListView) dialog.findViewById(list), i);
		ShopStub.waitFor(() -> text(dialog.getWindow().getDecorView(), R.id.dialog_content).equals(preview));
		return dialog;
	}

	@Test
	public void theAreaIsTheConfirmedPickAndAnEmptyReloadEmptiesTheList() {
		AddresManageActivity a = list();
		ListView lv = (ListView) a.findViewById(R.id.lv_address);
		click(lv, 1);
		Intent intent = shadowOf(a).getNextStartedActivity();
		AddressDetailActivity e = Robolectric.buildActivity(AddressDetailActivity.class, intent).setup().get();
		// a cancelled pick keeps the address's area
		pickArea(e, R.id.lv_province, 2, "四川省成都市武侯区").findViewById(R.id.group_cancel_btn).performClick();
		toast(e, R.id.tv_save, e.getString(R.string.save_success));
		assertEquals("浙江省杭州市西湖区", new AddressNetworkData().getAddressListData(1).get(1).getCity_region());
		// a city with no regions, a province with no cities
		pickArea(e, R.id.lv_city, 2, "广东省东莞市").findViewById(R.id.group_confirm_btn).performClick();
		toast(e, R.id.tv_save, e.getString(R.string.save_success));
		assertEquals("广东省东莞市", new AddressNetworkData().getAddressListData(1).get(1).getCity_region());
		// Province row 3 has no cities, so the preview shows the province alone; nothing is
		// confirmed or saved.
		pickArea(e, R.id.lv_province, 3, "澳门特别行政区");

		// a reload that finds no addresses empties the list
		CommonUtil.HttpURL = "http://127.0.0.1:1/";
		shadowOf(a).receiveResult(intent, 0, null);
		ShopStub.waitFor(() -> lv.getAdapter().getCount() == 0);
	}

	@Test
	public void theFormIsCheckedInOrder() {
		// These extras open the form for a new address with no existing list, as the test expects.
		Intent intent = new Intent().putExtra("position", "-1").putExtra("list_address", new java.util.ArrayList<>());
		AddressDetailActivity d = Robolectric.buildActivity(AddressDetailActivity.class, intent).setup().get();
		// Each click stops at the first failing check and shows its toast, and both save buttons
		// follow the same order.
		toast(d, R.id.tv_save, d.getString(R.string.please_intput_linkman));
		((TextView) d.findViewById(R.id.ed_linkman)).setText("Wang Fang");
		toast(d, R.id.tv_set_address, d.getString(R.string.please_input_tel));
		((TextView) d.findViewById(R.id.ed_tel)).setText("12345");
		toast(d, R.id.tv_save, d.getString(R.string.please_choose_area));
		((TextView) d.findViewById(R.id.tv_area)).setText("浙江省宁波市鄞州区");
		toast(d, R.id.tv_save, d.getString(R.string.please_intput_detailaddress));
		((TextView) d.findViewById(R.id.ed_detailaddress)).setText("5 Harbour Road");
		// "12345" passes the earlier non-empty phone check and only fails the format check, which
		// comes last.
		toast(d, R.id.tv_set_address, d.getString(R.string.please_input_sure_tel));
		// No attempt saved anything, so the server still holds only the two seed addresses.
		assertEquals(2, new AddressNetworkData().getAddressListData(1).size());
	}
}
