/*
 * Shows the stored real name, birthday and avatar, and lets the user change each one. Name and
 * birthday edits go through a shared input dialog, and initData then sends the whole profile from
 * a worker thread: the stored fields plus the one new value. An avatar taken by camera or picked
 * from the gallery always ends as a file path, which upLoadHeaderImage turns into a one-entry
 * image list for upLoadImage. Both worker paths report to one Handler, which reads the shared
 * change field to decide what to save and show on success. For that reason change and the pending
 * value must be set before a request starts.
 */
package com.garrolio.userView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrolio.APP_111.R;
import com.garrolio.app.image.ImageManager2;
import com.garrolio.userData.UserNetworkData;
import com.garrolio.userData.UserResultStatusObject;
import com.garrolio.util.ADTopBarView;
import com.garrolio.util.ADUtil;
import com.garrolio.util.AppUtil;
import com.garrolio.util.CheckNet;
import com.garrolio.util.CommonUtil;
import com.garrolio.util.ProgressDialogUtil;
import com.garrolio.util.UserInfoSharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人信息设置页面
 */
public class PersonalInformationActivity extends Activity {

	/**
	 * Source of every profile value sent to the server. Name and birthday are written back here
	 * only after a successful save.
	 */
	private UserInfoSharedPreferences shareddata;

	private ImageView iv_header_image; // 头像

	private LinearLayout ll_header_image;
	private RelativeLayout rl_realname;
	private RelativeLayout rl_birthday;
	private TextView tv_realname;
	private TextView tv_birthday;

	private String Str_realname;
	private String Str_birthday;
	private Dialog mDlgUse;

	// 用户普通信息
	private int uid;
	/**
	 * These stay 0 when the stored value is empty, because initUI parses each one only when it is
	 * present.
	 */
	private int sex;
	private int province;
	private int city;
	private int zone;
	private String address;
	private String photo;
	private String member_auth; // 图片模块需要

	// 判断修改的是什么东西
	private String change;
	/**
	 * Held until the handler gets a success message, then saved to preferences and shown in the
	 * matching view.
	 */
	private String modifly_after_birthday;
	private String modifly_after_realname;

	private UserResultStatusObject result;
	private final int RESULTSUCCESS = 0; // 用于handler
	private final int RESULTFAIL = 1; // 用于handler

	private Calendar c = null;

	private final String IMAGE_TYPE = "image/*";
	/**
	 * Request codes that onActivityResult switches on to tell a gallery pick from a camera
	 * capture.
	 */
	private final int IMAGE_CODE = 0; // 这里的IMAGE_CODE是自己任意定义的
	private final int CAMERA_CODE = 1;

	/**
	 * Camera thumbnail taken from the result's "data" extra when the camera returns no Uri.
	 */
	private Bitmap mBitmap = null;

	/**
	 * File path of the chosen image. It is set by onActivityResult and read by upLoadHeaderImage.
	 */
	private String path = "";
	private String filePath = "";

	/**
	 * Rebuilt on each avatar upload with exactly one map holding "name" and "img".
	 */
	private List<Map<String, Object>> img;

	/**
	 * The image shown in the avatar view once an upload succeeds.
	 */
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_personalinformation);

		shareddata = new UserInfoSharedPreferences(PersonalInformationActivity.this);

		initUI();
	}

	private void initUI() {
		ADTopBarView topBarView = new ADTopBarView(
				PersonalInformationActivity.this);
		topBarView.btnBack.setVisibility(View.VISIBLE);
		topBarView.tvTitle.setVisibility(View.VISIBLE);
		topBarView.setTitleText(getResources().getString(R.string.personal_setting));

		ll_header_image = (LinearLayout) findViewById(R.id.ll_header_image);
		iv_header_image = (ImageView) findViewById(R.id.iv_header_image);
		rl_realname = (RelativeLayout) findViewById(R.id.rl_realname);
		tv_realname = (TextView) findViewById(R.id.tv_realname);
		rl_birthday = (RelativeLayout) findViewById(R.id.rl_birthday);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);

		// A remote avatar is loaded only when a photo value is stored. The full URL is built by
		// CommonUtil from that value.
		if (!ADUtil.isNull(shareddata.getPhoto())) {
			ImageManager2.from(PersonalInformationActivity.this).displayImage(iv_header_image, CommonUtil.getInstance().getImageUrlString(shareddata.getPhoto()),0, false, 0,0);
		}

		Str_realname = shareddata.getRealname();
		Str_birthday = shareddata.getBirthday();

		// An empty name or birthday shows the not-set placeholder instead of blank text.
		if (ADUtil.isNull(Str_realname)) {
			tv_realname.setText(getResources().getString(R.string.no_setting));
		} else {
			tv_realname.setText(Str_realname);
		}
		if (ADUtil.isNull(Str_birthday)) {
			tv_birthday.setText(getResources().getString(R.string.no_setting));
		} else {
			tv_birthday.setText(Str_birthday);
		}

		ll_header_image.setOnClickListener(listener);
		rl_realname.setOnClickListener(listener);
		rl_birthday.setOnClickListener(listener);

		if (!ADUtil.isNull(shareddata.getUid())) {
			uid = Integer.parseInt(shareddata.getUid());
		}
		if (!ADUtil.isNull(shareddata.getSex())) {
			sex = Integer.parseInt(shareddata.getSex());
		}
		if (!ADUtil.isNull(shareddata.getProvince())) {
			province = Integer.parseInt(shareddata.getProvince());
		}
		if (!ADUtil.isNull(shareddata.getCity())) {
			city = Integer.parseInt(shareddata.getCity());
		}
		if (!ADUtil.isNull(shareddata.getZone())) {
			zone = Integer.parseInt(shareddata.getZone());
		}
		address = shareddata.getAddress();
		photo = shareddata.getPhoto();

		member_auth = shareddata.getMember_auth();
	}

	OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// One listener serves all three rows and dispatches on the clicked view's id. Any
			// other id is ignored.
			switch (v.getId()) {

			case R.id.ll_header_image:
				takePhoto();
				break;
			case R.id.rl_realname:
				showUseDialog(getResources().getString(R.string.input_really_name), "realname");
				break;
			case R.id.rl_birthday:
				showUseDialog(getResources().getString(R.string.input_sure_data), "birthday");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 选择照片
	 */
	private void takePhoto() {
		// 创建AlertDialog对象
		AlertDialog.Builder builder = new AlertDialog.Builder(
				PersonalInformationActivity.this);
		// Item 0 starts the camera capture, item 1 opens a picker for any image type, and item 2
		// does nothing beyond closing the list.
		builder.setTitle(getResources().getString(R.string.choose))
				.setItems(new String[] { "\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", "\u0221\ufffd\ufffd" },
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									Intent getImageByCamera = new Intent(
											"android.media.action.IMAGE_CAPTURE");
									startActivityForResult(getImageByCamera,
											CAMERA_CODE);
									break;
								case 1:
									// 相册
									Intent getAlbum = new Intent(
											Intent.ACTION_GET_CONTENT);
									getAlbum.setType(IMAGE_TYPE);
									startActivityForResult(getAlbum, IMAGE_CODE);
									break;
								case 2:
									break;
								default:
									break;
								}
							}
						}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than OK, including the user backing out, shows a centred toast and
		// uploads nothing, whatever the request code.
		if (resultCode != Activity.RESULT_OK) {
			Toast toast = Toast.makeText(PersonalInformationActivity.this, getResources().getString(R.string.cannal_modifly_heardimage),
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		} else {
			switch (requestCode) {
			case IMAGE_CODE: // 相册
				ContentResolver resolver = getContentResolver();

				try {
					/** 使用ContentProvider通过URI获取原始图片 */
					Uri originalUri = data.getData();
					// The full bitmap is loaded first so it can be saved to a file if the provider
					// gives no path.
					Bitmap picked = MediaStore.Images.Media.getBitmap(resolver,
							originalUri);

					String[] proj = { MediaStore.Images.Media.DATA };

					// 通过ContentProvider查询图片路径
					Cursor cursor = managedQuery(originalUri, proj, null, null,
							null);
					// Reads the DATA column of the picked Uri's first row to get the image's file
					// path.
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA); // 图片路径所在列的索引
					cursor.moveToFirst(); // 将光标移至开头
					path = cursor.getString(column_index); // 最后根据索引值获取图片路径
					// 云端或文档提供者不给路径：把取到的图片存成文件
					if (path == null) {
						path = AppUtil.saveBitmap(picked);
					}

					Log.e("", "=====path==sdcard===" + path);
					
					upLoadHeaderImage();
				} catch (IOException e) {
					Toast.makeText(PersonalInformationActivity.this, e.toString(),
							Toast.LENGTH_SHORT).show();
				}

				break;

			case CAMERA_CODE: // 调用照相机
				// A camera result with a Uri gets its file path from the DATA column. A result
				// without one falls back to the thumbnail in the extras.
				if (data != null) {
					if (data.getData() != null) {
						// Cleared so that the decode from filePath below is used when a Uri was
						// returned.
						mBitmap = null;
						Cursor cursor = this.getContentResolver().query(
								data.getData(), null, null, null, null);
						if (cursor.moveToFirst()) {
							filePath = cursor.getString(cursor
									.getColumnIndex(MediaStore.Images.Media.DATA));
						}
						cursor.close();
					} else {
						Bundle extras = data.getExtras();
						mBitmap = extras == null ? null : (Bitmap) extras.get("data");
					}

					this.bitmap = mBitmap;

					if (bitmap == null) {
						bitmap = BitmapFactory.decodeFile(filePath);
					}
					// Both camera branches end by saving the bitmap to a new file, so
					// upLoadHeaderImage always works from a path.
					path = AppUtil.saveBitmap(bitmap);
					
					Log.e("", "=====path====="+path);
					upLoadHeaderImage();
				}
				break;
			default:
				break;
			}
		}
	}

	// 相册和相机的图片（path）都由这里上传
	private void upLoadHeaderImage() {
		// Set before the upload so the handler knows to update the avatar view on success.
		change="headerImage";
		
		// Example: "/sdcard/pic/a.jpg" gives imageName "a.jpg" and imageStyle "jpg". With no '/'
		// the name is the whole path, and with no '.' the style is the whole path.
		int lastStr = path.lastIndexOf("/");//截取图片名称
		int lastStyle = path.lastIndexOf(".");//截取图片格式
		
		String imageName = path.substring(lastStr+1);
		String imageStyle =path.substring(lastStyle+1);

		// Reloaded from the saved path. This bitmap is both the one encoded for upload and the one
		// the handler displays.
		bitmap = AppUtil.getLoacalBitmap(path);
		
		img = new ArrayList<Map<String, Object>>();
		
		Map<String, Object> mapImage = new HashMap<String, Object>();
		
		mapImage.put("name", imageName);
		// Bitmap2Bytes encodes only for "png", "jpg" or "jpeg" in any case. Any other extension
		// gives an empty byte array.
		mapImage.put("img", Bitmap2Bytes(bitmap,imageStyle));
		
		img.add(mapImage);

		upLoadImage();
	}
	/**
	 * 将bitmap转字节
	 * @param bm
	 * @param imageStyle 图片格式
	 * @return
	 */
	public byte[] Bitmap2Bytes(Bitmap bm,String imageStyle) {          
		ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		// The comparison ignores case, so "PNG" and "JPEG" match too. PNG is lossless, so the
		// quality value only affects JPEG.
		if(imageStyle.equalsIgnoreCase("png")){  
			bm.compress(Bitmap.CompressFormat.PNG, 100, baos); 
		}else if(imageStyle.equalsIgnoreCase("jpg") || imageStyle.equalsIgnoreCase("jpeg")){
			bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		}
		      
		// Returns only what compress wrote. Both branches use quality 100.
		return baos.toByteArray();  
		  
	}
	
	

	// 将日期字符串转换为秒级时间戳
	@SuppressLint("SimpleDateFormat")
	private int secondTime(String sDt) {
		// The date is parsed in the device's default time zone. Example: "2015-01-01" in UTC gives
		// 1420070400. An empty input (no birthday) and unparseable text return 0.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date;
		int intTime = 0;
		if(ADUtil.isNull(sDt)){
			return intTime;
		}
		try {
			date = sdf.parse(sDt);
			// Date.getTime is in milliseconds, so dividing by 1000 gives seconds before the
			// narrowing cast to int.
			long lTime = date.getTime() / 1000;
			intTime = (int) lTime;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return intTime;
	}

	/**
	 * 弹出修改信息的dialog
	 */
	private void showUseDialog(String title, final String type) {

		// Closes any earlier dialog so only one editor is open at a time.
		if (mDlgUse != null) {
			mDlgUse.dismiss();
		}

		// One layout serves both fields, and type picks which validation and request the confirm
		// button runs.
		mDlgUse = new Dialog(PersonalInformationActivity.this,
				R.style.yunka_dialog);
		mDlgUse.setContentView(R.layout.dlg_edittext_buttom);
		TextView tv_title = (TextView) mDlgUse
				.findViewById(R.id.group_dialog_title);
		tv_title.setText(title);

		final EditText editing_content = (EditText) mDlgUse
				.findViewById(R.id.et_editing_content);

		// 确定
		View mConfirm = mDlgUse.findViewById(R.id.group_confirm_btn);
		mConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each save sends both name and birthday. The field not being edited is resent
				// from the stored value. Birthday text not in yyyy-MM-dd form, which secondTime
				// cannot convert, is not sent.
				if (type.equals("birthday")) {
					// secondTime returns 0 for empty or unparseable text, so 0 is treated here as
					// an invalid date and the dialog stays open.
					if (secondTime(editing_content.getText().toString()) != 0) {
						change = "birthday";
						modifly_after_birthday = editing_content.getText()
								.toString();
						initData(
								shareddata.getRealname(),
								secondTime(editing_content.getText()
										.toString()));
						// The dialog closes as soon as the request starts. The outcome arrives
						// later as a toast from the handler.
						mDlgUse.dismiss();
					} else {
						Toast.makeText(PersonalInformationActivity.this,
								getResources().getString(R.string.input_sure_data),
								1000).show();
					}
				} else if (type.equals("realname")) {
					if (!ADUtil.isNull(editing_content.getText().toString())) {
						change = "realname";
						modifly_after_realname = editing_content.getText()
								.toString();
						// The stored birthday text is converted again, so an empty stored birthday
						// is sent as 0.
						initData(editing_content.getText().toString(),
								secondTime(shareddata.getBirthday()));
						mDlgUse.dismiss();
					} else {
						Toast.makeText(PersonalInformationActivity.this,
								getResources().getString(R.string.please_input),
								1000).show();
					}
				}
			}
		});

		// 取消
		View mCancel = mDlgUse.findViewById(R.id.group_cancel_btn);
		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mDlgUse.dismiss();
			}
		});
		mDlgUse.show();
	}

	/**
	 * 传值更改个人信息
	 * realname--真实姓名
	 * birthday--生日
	 * */
	private void initData(final String realname, final int birthday) {
		// Shown before the thread starts. Every message the worker can send makes the handler
		// dismiss it.
		ProgressDialogUtil.showProgress(PersonalInformationActivity.this,getResources().getString(R.string.modifling_waiting));
		new Thread() {
			public void run() {
				if (CheckNet.checkNetWorkInfo(PersonalInformationActivity.this)) {
					// The other profile fields come from the values read in initUI, and the last
					// argument is always null here.
					result = new UserNetworkData().modiflyUserData(uid,
							realname, birthday, sex,
							province, city, zone, address,
							photo, null);
					// A status of 1 is the only success value. Anything else sends the failure
					// text.
					if (result.getStatus() == 1) {
						handler.obtainMessage(RESULTSUCCESS, getResources().getString(R.string.modifly_suceess))
								.sendToTarget();
					} else {
						handler.obtainMessage(RESULTFAIL, getResources().getString(R.string.modifly_fail))
								.sendToTarget();
					}
				} else {
					handler.obtainMessage(RESULTFAIL, getResources().getString(R.string.no_network))
							.sendToTarget();
				}
			};
		}.start();
	}

	/**
	 * 上传图片
	 * */
	private void upLoadImage() {
		// Uses a different progress text from initData, but reports through the same handler and
		// message codes.
		ProgressDialogUtil.showProgress(PersonalInformationActivity.this,getResources().getString(R.string.add_data));
		new Thread() {
			public void run() {
				if (CheckNet.checkNetWorkInfo(PersonalInformationActivity.this)) {
					// This uploads the single-entry img list built in upLoadHeaderImage, with
					// member_auth taken from stored preferences.
					result = new UserNetworkData().uploadImgData(
							member_auth,img);
					if (result.getStatus() == 1) {
						handler.obtainMessage(RESULTSUCCESS, getResources().getString(R.string.modifly_suceess))
								.sendToTarget();
					} else {
						handler.obtainMessage(RESULTFAIL, getResources().getString(R.string.modifly_fail))
								.sendToTarget();
					}
				} else {
					handler.obtainMessage(RESULTFAIL, getResources().getString(R.string.no_network))
							.sendToTarget();
				}
			};
		}.start();
	}

	/**
	 * Created during construction on the UI thread, so handleMessage runs there and may update
	 * views and preferences.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESULTSUCCESS:
				// change picks what to keep. Name and birthday are saved and shown, while the
				// avatar branch only updates the view and leaves the stored photo value as it was.
				if (change.equals("birthday")) {
					shareddata.saveBirthday(modifly_after_birthday);
					tv_birthday.setText(modifly_after_birthday);
				} else if (change.equals("realname")) {
					shareddata.saveRealname(modifly_after_realname);
					tv_realname.setText(modifly_after_realname);
				}else if (change.equals("headerImage")) {
					iv_header_image.setImageBitmap(bitmap);
				}

				Toast.makeText(PersonalInformationActivity.this,
						msg.obj.toString(), 1000).show();
				ProgressDialogUtil.dismiss();
				break;
			// Failure leaves preferences and views unchanged. The pending values are simply
			// overwritten by the next edit.
			case RESULTFAIL:
				Toast.makeText(PersonalInformationActivity.this,
						msg.obj.toString(), 1000).show();
				ProgressDialogUtil.dismiss();
				break;

			default:
				break;
			}
		};
	};
}
