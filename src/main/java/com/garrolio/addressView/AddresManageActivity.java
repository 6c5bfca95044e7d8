/*
 * Shows the user's addresses in a list and opens the detail screen to edit one or add one.
 * onCreate reads the user id, wires the list and buttons in initUI, then calls initData. initData
 * fetches the list on a background thread and posts a message to handler, which runs on the main
 * thread, gives the list to the adapter and closes the progress dialog. The item click and the add
 * button both pass the whole current list plus a position string to AddressDetailActivity, and a
 * result code of 0 coming back starts a fresh load.
 */
package com.garrolio.addressView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrolio.APP_111.R;
import com.garrolio.addressData.AddressNetworkData;
import com.garrolio.orderData.AddressObject;
import com.garrolio.util.ADTopBarView;
import com.garrolio.util.CheckNet;
import com.garrolio.util.CommonUtil;
import com.garrolio.util.ProgressDialogUtil;
import com.garrolio.util.UserInfoSharedPreferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：地址管理【Activity】
 */
public class AddresManageActivity extends Activity {
    private ListView lv_address;
    private TextView tv_add_new_address;
    private AddressManage_Adapter adapter;
    /**
     * Message codes sent from the loader thread to handler, which switches on these two values.
     */
    final  private int RESULTSUCCESS = 0;
    final  private int RESULTFAIL = 1;
    private int uid;
    /**
     * Starts empty so the adapter and the intents have a list before the first load; each network
     * fetch replaces it with a new list.
     */
    private List<AddressObject> list_address = new ArrayList<AddressObject>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_addressmanage);
        // The stored uid must be a decimal integer string, otherwise parseInt throws and creation
        // stops.
        uid = Integer.parseInt(new UserInfoSharedPreferences(this).getUid());
        initUI();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initUI(){
        ADTopBarView adTopBarView = new ADTopBarView(this);
        adTopBarView.btnBack.setVisibility(View.VISIBLE);
        adTopBarView.tvTitle.setVisibility(View.VISIBLE);
        adTopBarView.setTitleText(getResources().getString(R.string.address_manage));
        tv_add_new_address = (TextView)findViewById(R.id.tv_add_new_address);
        lv_address = (ListView)findViewById(R.id.lv_address);
        tv_add_new_address.setTextColor(CommonUtil.navBarTitleTextColor);
        tv_add_new_address.setBackgroundColor(CommonUtil.navBarBgColor);
        adapter = new AddressManage_Adapter(this,list_address);
        lv_address.setAdapter(adapter);
        // 点击item
        lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(AddresManageActivity.this,AddressDetailActivity.class);
                    // Position is sent as a string; the add button sends "-1" in the same extra
                    // instead of a row index.
                    intent.putExtra("position",String.valueOf(position));
                    intent.putExtra("list_address",(Serializable) list_address);
                    startActivityForResult(intent,0);
            }
        });
        // 点击新添加的text
        tv_add_new_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddresManageActivity.this,AddressDetailActivity.class);
                intent.putExtra("position","-1");
                intent.putExtra("list_address",(Serializable) list_address);
                startActivityForResult(intent,0);
            }
        });
        adTopBarView.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Result code 0 is what the calling screen receives when the user leaves through
                // the top-bar back button.
                setResult(0,intent);
                AddresManageActivity.this.finish();
            }
        });
    }

    /**
     * 回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 0 equals RESULT_CANCELED, which the platform also returns when the detail screen closes
        // without setting a result, so a plain back press there reloads the list too; requestCode
        // is not checked.
        if(resultCode == 0) initData();
    }

    /**
     * 加载数据
     */
    private void initData(){
        // The dialog opened here is closed only in handler, in both of its result branches.
        ProgressDialogUtil.showProgress(this, this.getResources().getString(R.string.add_data));
        new Thread(){
            @Override
            public void run() {
                // Without a connection list_address is not reassigned, so the failure branch hands
                // the adapter the list it already had.
                if(CheckNet.checkNetWorkInfo(AddresManageActivity.this)){
                    list_address = new AddressNetworkData().getAddressListData(uid);
                    // An empty result goes down the failure path: a "no data" toast, and the
                    // adapter is given the empty list.
                    if(list_address.size() > 0){
                        // The handler was created on the main thread, so this message is handled
                        // there, where the adapter may be touched safely from the UI side.
                        handler.obtainMessage(RESULTSUCCESS,"").sendToTarget();
                    }else{
                        handler.obtainMessage(RESULTFAIL,getResources().getString(R.string.no_data)).sendToTarget();
                    }
                }else{
                    handler.obtainMessage(RESULTFAIL,getResources().getString(R.string.no_network)).sendToTarget();
                }
            }
        }.start();
    }

    /**
     * 消息接受的处理
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch (msg.what){
                case RESULTSUCCESS :
                    adapter.setData(list_address);
                    adapter.notifyDataSetChanged();
                    ProgressDialogUtil.dismiss();
                    break;
                case RESULTFAIL :
                    // The adapter is refreshed in the failure branch as well, so the rows match
                    // whatever list_address now holds, including an empty fetch result.
                    adapter.setData(list_address);
                    adapter.notifyDataSetChanged();
                    Toast.makeText(AddresManageActivity.this,msg.obj.toString(),1000).show();
                    ProgressDialogUtil.dismiss();
                    break;
                default :
                    break;
            }
        }
    };
}
