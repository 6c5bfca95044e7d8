/*
 * Lets the user create or edit a delivery address (contact, phone, area and street detail) and
 * save it with a background network call. The area is picked in a bottom dialog with three linked
 * lists. A tap on the area field loads the top level, then the handler chains each load into the
 * next: province, then city, then region. Each background thread fills one of the shared result
 * lists and posts a message code, and the handler updates views on the main thread. The ids picked
 * in the dialog become the address's area ids only when the dialog is confirmed.
 */
package com.garrolio.addressView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrolio.APP_111.R;
import com.garrolio.addressData.AddressNetworkData;
import com.garrolio.addressData.CityObject;
import com.garrolio.addressData.SaveAddressResultStatus;
import com.garrolio.orderData.AddressObject;
import com.garrolio.util.ADTopBarView;
import com.garrolio.util.ADUtil;
import com.garrolio.util.CheckNet;
import com.garrolio.util.CommonUtil;
import com.garrolio.util.ProgressDialogUtil;
import com.garrolio.util.UserInfoSharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址详情页
 */
public class AddressDetailActivity extends Activity {

	private ADTopBarView adTopBarView;
	private EditText ed_linkman;// 联系人
	private EditText ed_tel;// 电话
	private TextView tv_area;// 地区
	private EditText ed_detailaddress;// 详细地址
	private TextView tv_set_address;// 设为默认地址
	private SaveAddressResultStatus result_save;
	/**
	 * Message codes for the handler; the threads below post these, and the text to show travels in
	 * msg.obj.
	 */
	private final int RESULTSUCCESS = 0;
	private final int RESULTFAIL = 1;
	private final int CITYSUCCESS = 2;
	private final int REGIONSUCCESS = 3;
	private CityAdapter adapter_province,adapter_city,adapter_region;
	private TextView tv;
	private List<CityObject> result_province = new ArrayList<CityObject>();
	private List<CityObject> result_city = new ArrayList<CityObject>();
	private List<CityObject> result_region = new ArrayList<CityObject>();
	private Dialog mDlgUse;
	/**
	 * Parent id passed to getOrderListData; 0 asks for the top-level (province) list, and the city
	 * and region loads pass the chosen parent's id.
	 */
	private int pid = 0;
	private int pid_city = 0;
	private int pid_region = 0;
	/**
	 * While true, the next REGIONSUCCESS builds the dialog; list clicks set it false so later
	 * loads only refresh the open dialog.
	 */
	private Boolean flat_show = true;
	/**
	 * When true, CITYSUCCESS or REGIONSUCCESS takes the first item of the new list as the default
	 * pick.
	 */
	private Boolean flat_city = true;
	private Boolean flat_region = true;
	private String str_province;
	private String str_city;
	private String str_region;
	/**
	 * Row indexes highlighted by the three adapters; reset to 0 whenever a higher level changes,
	 * to match the first-item default.
	 */
	private int postion_province = 0;
	private int postion_city = 0;
	private int postion_region = 0;
	private CommonUtil commonutil = CommonUtil.getInstance();
	private int uid;
	/**
	 * 0 is sent for a new address; after a successful save it holds the returned id, so a second
	 * save from this screen sends that id.
	 */
	private int id = 0;
	private int is_default = 0;
	private String title = null;
	/**
	 * Ids of the current pick inside the dialog, separate from the area_* ids that are saved.
	 */
	private int province_id = 0;
	private int city_id = 0;
	private int region_id = 0;
	// 地址保存的地区 id，只在选择框确定时更新
	private int area_province_id = 0;
	private int area_city_id = 0;
	private int area_region_id = 0;
	private List<AddressObject> list_address = new ArrayList<AddressObject>();
	/**
	 * Index into list_address of the address being edited; -1 means a new address.
	 */
	private int position = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_addressdetail);

		list_address = (List<AddressObject>) getIntent().getSerializableExtra(
				"list_address");
		// The position extra arrives as a string; a missing or non-numeric value makes parseInt
		// throw NumberFormatException.
		position = Integer.parseInt(getIntent().getStringExtra("position"));
		uid = Integer.parseInt(new UserInfoSharedPreferences(this).getUid());

		initUI();
	}

	private void initUI() {
		adTopBarView = new ADTopBarView(this);
		adTopBarView.btnBack.setVisibility(View.VISIBLE);
		adTopBarView.tvTitle.setVisibility(View.VISIBLE);
		adTopBarView.tv_save.setVisibility(View.VISIBLE);
		adTopBarView
				.setTitleText(getResources().getString(R.string.address_detail));
		ed_linkman = (EditText) findViewById(R.id.ed_linkman);
		ed_tel = (EditText) findViewById(R.id.ed_tel);
		tv_area = (TextView) findViewById(R.id.tv_area);
		ed_detailaddress = (EditText) findViewById(R.id.ed_detailaddress);
		tv_set_address = (TextView) findViewById(R.id.tv_set_address);

		adTopBarView.tv_save.setOnClickListener(listener);
		tv_area.setOnClickListener(listener);
		tv_set_address.setOnClickListener(listener);

		// When editing, the fields and the saved area ids start from the chosen address, so saving
		// without reopening the area dialog keeps its area.
		if (position != -1) {
			ed_linkman.setText(list_address.get(position).getRealname());
			ed_tel.setText(list_address.get(position).getPhone());
			tv_area.setText(list_address.get(position).getCity_region());
			ed_detailaddress.setText(list_address.get(position).getAddress());
			area_province_id = list_address.get(position).getProvince();
			area_city_id = list_address.get(position).getCity();
			area_region_id = list_address.get(position).getZone();
			id = list_address.get(position).getId();
			is_default = list_address.get(position).getIs_default();
		} else {
			// A new address starts with id 0 and is not the default.
			id = 0;
			is_default = 0;
		}
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Tapping the area field clears every earlier pick and id and restarts from the
			// top-level list (pid 0). Nothing from an earlier choice carries into the new one, and
			// the address keeps its area ids until the dialog is confirmed.
			if (v == tv_area) {
				pid = 0;
				flat_show = true;
				flat_city = true;
				flat_region = true;
				postion_province = 0;
				postion_city = 0;
				postion_region = 0;
				province_id = 0;
				city_id = 0;
				region_id = 0;
				initProvinceData();
			} else if (v == tv_set_address) {
					if (ADUtil.isNull(ed_linkman.getText().toString())) {
						commonutil.showToast(AddressDetailActivity.this,
								getResources().getString(R.string.please_intput_linkman));
					} else if (ADUtil.isNull(ed_tel.getText().toString())) {
						commonutil.showToast(AddressDetailActivity.this,
								getResources().getString(R.string.please_input_tel));
					} else if (ADUtil.isNull(tv_area.getText().toString())) {
						commonutil.showToast(AddressDetailActivity.this,
								getResources().getString(R.string.please_choose_area));
					} else if (ADUtil.isNull(ed_detailaddress.getText()
							.toString())) {
						commonutil
								.showToast(AddressDetailActivity.this,getResources().getString(R.string.please_intput_detailaddress));
					} else if (!ADUtil.isMobileNO(ed_tel.getText()
							.toString())) {
						commonutil.showToast(AddressDetailActivity.this,
								getResources().getString(R.string.please_input_sure_tel));
					} else {
						is_default = 1;
						initSaveAddressData();
					}
			} else if (v == adTopBarView.tv_save) {
				if (ADUtil.isNull(ed_linkman.getText().toString())) {
					commonutil.showToast(AddressDetailActivity.this,
							getResources().getString(R.string.please_intput_linkman));
				} else if (ADUtil.isNull(ed_tel.getText().toString())) {
					commonutil.showToast(AddressDetailActivity.this,
							getResources().getString(R.string.please_input_tel));
				} else if (ADUtil.isNull(tv_area.getText().toString())) {
					commonutil.showToast(AddressDetailActivity.this,
							getResources().getString(R.string.please_choose_area));
				} else if (ADUtil.isNull(ed_detailaddress.getText().toString())) {
					commonutil.showToast(AddressDetailActivity.this,
							getResources().getString(R.string.please_intput_detailaddress));
				} else if (!ADUtil.isMobileNO(ed_tel.getText().toString())) {
					commonutil.showToast(AddressDetailActivity.this,
							getResources().getString(R.string.please_input_sure_tel));
				} else {
					initSaveAddressData();
				}
			} else if (v == adTopBarView.btnBack) {
				// Returns result code 0 with an empty intent to the caller.
				Intent intent = new Intent();
				setResult(0, intent);
				finish();
			}
		}
	};

	// 保存地址数据
	private void initSaveAddressData() {
		new Thread() {
			@Override
			public void run() {
				// The save runs off the main thread. Whatever the outcome, the message goes
				// through the handler so the toast is shown on the main thread.
				if (CheckNet.checkNetWorkInfo(AddressDetailActivity.this)) {
					result_save = new AddressNetworkData()
							.getSaveAddressData(id, title,ed_linkman.getText().toString(),
									area_province_id, area_city_id, area_region_id,
									ed_detailaddress.getText().toString(),
									ed_tel.getText().toString(), null, null,
									uid, is_default);
					// Status 1 counts as saved, and getData carries the stored address id.
					if (result_save.getStatus() == 1) {
						id = result_save.getData();
						handler.obtainMessage(
								RESULTFAIL,
								getResources().getString(R.string.save_success))
								.sendToTarget();
					} else {
						handler.obtainMessage(RESULTFAIL,
								getResources().getString(R.string.save_fail)).sendToTarget();
					}
				} else {
					handler.obtainMessage(RESULTFAIL,
							getResources().getString(R.string.no_network)).sendToTarget();
				}
			}
		}.start();
	}

	
	// 加载省份数据
	private void initProvinceData() {
		// The progress dialog stays up until one of the handler cases dismisses it.
		ProgressDialogUtil.showProgress(AddressDetailActivity.this,
				getResources().getString(R.string.add_data));
		new Thread() {
			@Override
			public void run() {
				if (CheckNet.checkNetWorkInfo(AddressDetailActivity.this)) {
					// pid is 0 here, because the area-field click reset it just before this call.
					result_province = new AddressNetworkData()
							.getOrderListData(pid);
					// An empty province list is reported as no data. City and region loads post
					// success even when empty; an empty city list goes on to the region step with no
					// regions.
					if (result_province.size() > 0)
						handler.obtainMessage(RESULTSUCCESS, "").sendToTarget();
					else
						handler.obtainMessage(
								RESULTFAIL,
								getResources().getString(R.string.no_data)).sendToTarget();
				} else
					handler.obtainMessage(RESULTFAIL,getResources().getString(R.string.no_network))
							.sendToTarget();
			}
		}.start();
	}

	// 加载市数据
	private void initCityData() {
		new Thread() {
			@Override
			public void run() {
				if (CheckNet.checkNetWorkInfo(AddressDetailActivity.this)) {
					result_city = new AddressNetworkData()
							.getOrderListData(pid_city);
					handler.obtainMessage(CITYSUCCESS, "").sendToTarget();
				} else
					handler.obtainMessage(RESULTFAIL,
							getResources().getString(R.string.no_network)).sendToTarget();
			}
		}.start();
	}

	// 加载县数据
	private void initRegionData() {
		new Thread() {
			@Override
			public void run() {
				if (CheckNet.checkNetWorkInfo(AddressDetailActivity.this)) {
					result_region = new AddressNetworkData()
							.getOrderListData(pid_region);
					handler.obtainMessage(REGIONSUCCESS, "").sendToTarget();
				} else
					handler.obtainMessage(RESULTFAIL,
							getResources().getString(R.string.no_network)).sendToTarget();
			}
		}.start();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESULTSUCCESS:
				if (result_province.size() > 0) {
					// The first province is preselected, and its id becomes the parent for the
					// city load, so one area tap runs three loads in sequence.
					pid_city = result_province.get(0).getId();
					str_province = result_province.get(0).getName();
					province_id = result_province.get(0).getId();
					initCityData();
				}
				ProgressDialogUtil.dismiss();
				break;
			case RESULTFAIL:
				Toast.makeText(AddressDetailActivity.this, msg.obj.toString(),
						1000).show();
				ProgressDialogUtil.dismiss();
				break;
			case CITYSUCCESS:
				// flat_city is checked to decide whether the first city becomes the pick and the
				// parent of the region load.
				if (result_city.size() > 0) {
					if (flat_city) {
						pid_region = result_city.get(0).getId();
						city_id = result_city.get(0).getId();
						str_city = result_city.get(0).getName();
					}
					initRegionData();
				} else {
					// With no cities, the handler posts REGIONSUCCESS itself, so the dialog still
					// opens or refreshes. It then shows only the province, and city_id and
					// region_id stay 0.
					str_city = "";
					city_id = 0;
					result_region.clear();
					obtainMessage(REGIONSUCCESS, "").sendToTarget();
				}
				ProgressDialogUtil.dismiss();
				break;
			case REGIONSUCCESS:
				// An empty region list clears the region, so the preview text falls back to
				// province plus city.
				if (result_region.size() > 0) {
					if (flat_region) {
						str_region = result_region.get(0).getName();
						region_id = result_region.get(0).getId();
					}
				} else {
					str_region = null;
					region_id = 0;
				}
				// On the first pass after an area tap this builds the dialog. After a list click
				// it updates the open dialog's preview and adapters instead.
				if (flat_show)
					showDialog();
				else {
					// Preview text is the plain concatenation of the names; for example province
					// "P", city "C" and no region show "PC".
					if (!ADUtil.isNull(str_region))
						tv.setText(str_province + str_city + str_region);
					else
						tv.setText(str_province + str_city);
					adapter_province.setSelectedPosition(postion_province);
					// setData is needed because the load threads assign new list objects to
					// result_province, result_city and result_region, so an adapter's old
					// reference would not see them.
					adapter_province.setData(result_province);
					adapter_province.notifyDataSetChanged();
					adapter_city.setSelectedPosition(postion_city);
					adapter_city.setData(result_city);
					adapter_city.notifyDataSetChanged();
					adapter_region.setSelectedPosition(postion_region);
					adapter_region.setData(result_region);
					adapter_region.notifyDataSetChanged();
				}
				ProgressDialogUtil.dismiss();
				break;

			default:
				break;
			}
		};
	};

	// 选择省市县的dialog
	private void showDialog() {
		// Dismisses any earlier dialog so that a new area tap leaves only one dialog open.
		if (mDlgUse != null) {
			mDlgUse.dismiss();
		}
		mDlgUse = new Dialog(this, R.style.yunka_dialog);
		mDlgUse.getWindow().setGravity(Gravity.BOTTOM);
		mDlgUse.setContentView(R.layout.dailog_city);
		tv = (TextView) mDlgUse.findViewById(R.id.dialog_content);
		if (!ADUtil.isNull(str_region))
			tv.setText(str_province + str_city + str_region);
		else
			tv.setText(str_province + str_city);
		ListView lv_province = (ListView) mDlgUse.findViewById(R.id.lv_province);
		// The adapters start on the current result lists, which the handler has already filled
		// with the first-item defaults.
		adapter_province = new CityAdapter(AddressDetailActivity.this, result_province);
		lv_province.setAdapter(adapter_province);
		ListView lv_city = (ListView) mDlgUse.findViewById(R.id.lv_city);
		adapter_city = new CityAdapter(AddressDetailActivity.this, result_city);
		lv_city.setAdapter(adapter_city);
		ListView lv_region = (ListView) mDlgUse.findViewById(R.id.lv_region);
		adapter_region = new CityAdapter(AddressDetailActivity.this, result_region);
		lv_region.setAdapter(adapter_region);

		lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view_,int position, long id) {
				// Choosing a province resets the lower levels to their first rows and reloads
				// cities. The REGIONSUCCESS that follows refreshes this dialog rather than opening
				// a new one, because flat_show is now false.
				flat_city = true;
				flat_show = false;
				postion_province = position;
				postion_city = 0;
				postion_region = 0;
				pid_city = result_province.get(position).getId();
				province_id = result_province.get(position).getId();
				str_province = result_province.get(position).getName();
				// The old city and region entries are removed at once, before the new cities
				// arrive.
				result_city.clear();
				result_region.clear();
				initCityData();
			}
		});

		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view_,int position, long id) {
				// Choosing a city keeps the province and reloads only the regions.
				flat_region = true;
				flat_show = false;
				postion_city = position;
				postion_region = 0;
				pid_region = result_city.get(position).getId();
				city_id = result_city.get(position).getId();
				str_city = result_city.get(position).getName();
				result_region.clear();
				initRegionData();
			}
		});

		lv_region.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view_,int position, long id) {
				// Choosing a region needs no network call; it only updates the pick, the preview
				// and the highlight.
				postion_region = position;
				str_region = result_region.get(position).getName();
				region_id = result_region.get(position).getId();
				if (!ADUtil.isNull(str_region))
					tv.setText(str_province + str_city + str_region);
				else
					tv.setText(str_province + str_city);
				adapter_region.setSelectedPosition(postion_region);
				adapter_region.notifyDataSetChanged();
			}
		});

		View mConfirm = mDlgUse.findViewById(R.id.group_confirm_btn);
		View mCancel = mDlgUse.findViewById(R.id.group_cancel_btn);

		mConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The preview text and the ids set while picking become the address's area.
				tv_area.setText(tv.getText().toString());
				area_province_id = province_id;
				area_city_id = city_id;
				area_region_id = region_id;
				mDlgUse.dismiss();
			}
		});

		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Cancel leaves tv_area and the area_* ids as they were; the picks in the dialog
				// are discarded.
				mDlgUse.dismiss();
			}
		});

		mDlgUse.show();
	}

}
