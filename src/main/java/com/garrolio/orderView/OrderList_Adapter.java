/*
 * Binds one row per shop order, showing the shop name, the status text, a nested product list, the
 * amount paid and one action control picked by the order's status code. The activity hands its
 * list in at construction and later swaps it through setData before calling notifyDataSetChanged.
 * Recycled rows reuse the views found once and kept as a ViewHolder tag. Clicks on the two
 * customer-service buttons join the product ids with dashes and pass them to the callback set by
 * setOrderListItemOnclick, along with the order id, service number, status and total. That
 * callback must be set before any such click.
 */
package com.garrolio.orderView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrolio.APP_111.R;
import com.garrolio.orderData.OrderListStoreObject;
import com.garrolio.util.NoScrollListView;

import java.util.List;

/**
 * 订单的适配器
 */
public class OrderList_Adapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Shared by all getView calls and reassigned at the start of each, so only the value from the
	 * current call matters.
	 */
	private ViewHolder viewHolder;
	/**
	 * Held by reference, not copied; after setData the caller must call notifyDataSetChanged for
	 * the list view to pick up the change.
	 */
	private List<OrderListStoreObject> list_orderproduct;
	private OrderListItemOnclick itemonclick;
	
	
	public OrderList_Adapter(Context mContext,List<OrderListStoreObject> list_orderproduct) {
		this.mContext = mContext;
		this.list_orderproduct =list_orderproduct;
	}
	
	public void setOrderListItemOnclick(OrderListItemOnclick itemonclick){
		this.itemonclick =itemonclick;
	}
	
	public void setData(List<OrderListStoreObject> list_orderproduct){
		this.list_orderproduct =list_orderproduct;
	}
	
	@Override
	public int getCount() {
		// Needs a non-null list, since the row count is taken straight from its size.
		return list_orderproduct.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the order object; code that needs the order has to
		// index list_orderproduct itself.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		final View view;
		// A fresh holder is built on every call, but for a recycled row it is dropped at once in
		// favour of the one stored in the tag.
		viewHolder = new ViewHolder();
		if(convertView == null){
			view = LayoutInflater.from(mContext).inflate(R.layout.orderlist_item, null);
			viewHolder.tv_store_name = (TextView)view.findViewById(R.id.tv_store_name);
			viewHolder.tv_whether_paymoney = (TextView)view.findViewById(R.id.tv_whether_paymoney);
			viewHolder.lv_storeproduct = (NoScrollListView)view.findViewById(R.id.lv_storeproduct);
			viewHolder.tv_totalmoney = (TextView)view.findViewById(R.id.tv_totalmoney);
			viewHolder.tv_pay = (TextView)view.findViewById(R.id.tv_pay);
			viewHolder.tv_already_pay = (TextView)view.findViewById(R.id.tv_already_pay);
			viewHolder.tv_alreadycomplete = (TextView)view.findViewById(R.id.tv_alreadycomplete);
			viewHolder.tv_look_customerservice = (TextView)view.findViewById(R.id.tv_look_customerservice);
			viewHolder.rl_customerservice = (RelativeLayout)view.findViewById(R.id.rl_customerservice);
			viewHolder.tv_sure_receivegoods = (TextView)view.findViewById(R.id.tv_sure_receivegoods);
			viewHolder.tv_apply_customerservice = (TextView)view.findViewById(R.id.tv_apply_customerservice);
			view.setTag(viewHolder);
		}else{
			view =convertView;
			viewHolder = (ViewHolder)view.getTag();
		}
		// obj is final so the click listeners created below capture this row's order.
		final OrderListStoreObject obj = list_orderproduct.get(position);
		viewHolder.tv_store_name.setText(obj.getShop_name());
		viewHolder.tv_whether_paymoney.setText(obj.getStatus_name());
		// A new nested adapter is built on every bind, so the product rows always match this order
		// even when the row view is recycled.
		OrderProduct_Adapter adapter = new OrderProduct_Adapter(mContext,obj.getList_OrderListStoreProduct());
		viewHolder.lv_storeproduct.setAdapter(adapter);
		// The label and the total are joined by a space, and characters 0 to 2 of the joined text
		// are coloured orange.
		SpannableStringBuilder style = new SpannableStringBuilder(mContext.getResources().getString(R.string.actually_paid)+" "+obj.getTotal());  
        style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.orange)), 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);   
        viewHolder.tv_totalmoney.setText(style);
        // One action view per order status: 0 pay, 1 already paid, 5 complete, 7 view customer
        // service, 4 the customer-service block; any other status shows none.
        if(obj.getStatus()==0){
        	viewHolder.tv_pay.setVisibility(View.VISIBLE);
    		viewHolder.tv_already_pay.setVisibility(View.GONE);
    		viewHolder.tv_alreadycomplete.setVisibility(View.GONE);
    		viewHolder.tv_look_customerservice.setVisibility(View.GONE);
    		viewHolder.rl_customerservice.setVisibility(View.GONE);
            // The text is set again on every bind because a recycled row may hold text from
            // another order.
            viewHolder.tv_pay.setText(mContext.getResources().getString(R.string.pay_money));
        }else if(obj.getStatus()==1){
        	viewHolder.tv_pay.setVisibility(View.GONE);
    		viewHolder.tv_already_pay.setVisibility(View.VISIBLE);
    		viewHolder.tv_alreadycomplete.setVisibility(View.GONE);
    		viewHolder.tv_look_customerservice.setVisibility(View.GONE);
    		viewHolder.rl_customerservice.setVisibility(View.GONE);
    		viewHolder.tv_already_pay.setText(mContext.getResources().getString(R.string.already_pay));
        }else if(obj.getStatus()==5){
        	viewHolder.tv_pay.setVisibility(View.GONE);
    		viewHolder.tv_already_pay.setVisibility(View.GONE);
    		viewHolder.tv_alreadycomplete.setVisibility(View.VISIBLE);
    		viewHolder.tv_look_customerservice.setVisibility(View.GONE);
    		viewHolder.rl_customerservice.setVisibility(View.GONE);
    		viewHolder.tv_alreadycomplete.setText(mContext.getResources().getString(R.string.alreadycomplete));
        }else if(obj.getStatus()==7){
        	viewHolder.tv_pay.setVisibility(View.GONE);
    		viewHolder.tv_already_pay.setVisibility(View.GONE);
    		viewHolder.tv_alreadycomplete.setVisibility(View.GONE);
    		viewHolder.tv_look_customerservice.setVisibility(View.VISIBLE);
    		viewHolder.rl_customerservice.setVisibility(View.GONE);
    		viewHolder.tv_look_customerservice.setText(mContext.getResources().getString(R.string.look_customerservice));
        }else if(obj.getStatus()==4){
        	viewHolder.tv_pay.setVisibility(View.GONE);
    		viewHolder.tv_already_pay.setVisibility(View.GONE);
    		viewHolder.tv_alreadycomplete.setVisibility(View.GONE);
    		viewHolder.tv_look_customerservice.setVisibility(View.GONE);
    		// Status 4 shows the customer-service block and sets no text, so the block's layout
    		// supplies its content.
    		viewHolder.rl_customerservice.setVisibility(View.VISIBLE);
        }else{
        	// Hiding every action view here keeps a recycled row from showing an action left over
        	// from an earlier order.
        	viewHolder.tv_pay.setVisibility(View.GONE);
    		viewHolder.tv_already_pay.setVisibility(View.GONE);
    		viewHolder.tv_alreadycomplete.setVisibility(View.GONE);
    		viewHolder.tv_look_customerservice.setVisibility(View.GONE);
    		viewHolder.rl_customerservice.setVisibility(View.GONE);
        }
        
        // Set on every bind so that the new listener replaces the one from the row's previous
        // order and refers to the current obj.
        viewHolder.tv_apply_customerservice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Product ids are joined with dashes and no trailing dash; for ids 12, 34 and 56
				// the loop gives "12-34-56", one product gives "12", and none gives "".
				String order_list="";
				if(obj.getList_OrderListStoreProduct().size()==1){
					order_list = String.valueOf(obj.getList_OrderListStoreProduct().get(0).getId());
				}else if(obj.getList_OrderListStoreProduct().size()>1){
					for (int i = 0; i < obj.getList_OrderListStoreProduct().size(); i++) {
						if(i==obj.getList_OrderListStoreProduct().size()-1){
							order_list = order_list+obj.getList_OrderListStoreProduct().get(i).getId();
						}else{
							order_list = order_list+obj.getList_OrderListStoreProduct().get(i).getId()+"-";
						}
					}
				}
				String service_no = "";
				// Only status 7 sends a service number, taken from the first product; every other
				// status sends "".
				if(obj.getStatus()==7){
					service_no = obj.getList_OrderListStoreProduct().get(0).getService_no();
				}
				// The order status is passed on as apply_status.
				itemonclick.OnclickApply_customerservice(String.valueOf(obj.getId()),order_list,service_no,String.valueOf(obj.getStatus()),obj.getTotal());
			}
		});
        
        // Builds the same payload as the apply button and differs only in which callback receives
        // it.
        viewHolder.tv_look_customerservice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String order_list="";
				if(obj.getList_OrderListStoreProduct().size()==1){
					order_list = String.valueOf(obj.getList_OrderListStoreProduct().get(0).getId());
				}else if(obj.getList_OrderListStoreProduct().size()>1){
					for (int i = 0; i < obj.getList_OrderListStoreProduct().size(); i++) {
						if(i==obj.getList_OrderListStoreProduct().size()-1){
							order_list = order_list+obj.getList_OrderListStoreProduct().get(i).getId();
						}else{
							order_list = order_list+obj.getList_OrderListStoreProduct().get(i).getId()+"-";
						}
					}
				}
				String service_no = "";
				if(obj.getStatus()==7){
					service_no = obj.getList_OrderListStoreProduct().get(0).getService_no();
				}
				itemonclick.OnclickLook_customerservice(String.valueOf(obj.getId()),order_list,service_no,String.valueOf(obj.getStatus()),obj.getTotal());
			}
		});
        return view;
	}
	/**
	 * 每个item的button点击事件接口
	 */
	public interface OrderListItemOnclick {
		/**
		 * Every value reaches the callback as a string, with the numeric id and status converted
		 * through String.valueOf.
		 */
		public void OnclickApply_customerservice(String order_id,String order_list,String service_no,String apply_status,String total);
		public void OnclickLook_customerservice(String order_id,String order_list,String service_no,String apply_status,String total);
	}
	/**
	 * 存放控件
	 */
	private static class ViewHolder{
		private TextView tv_store_name; //商家名称
		private TextView tv_whether_paymoney; // 是否已经付款订单状态
		private NoScrollListView lv_storeproduct;  //商品信息
		private TextView tv_totalmoney; // 商家订单中商品总计金额
		private TextView tv_pay; //支付
		private TextView tv_already_pay; //已经付款
		private TextView tv_alreadycomplete; //已经完成
		private TextView tv_look_customerservice; //查看客服
		private RelativeLayout rl_customerservice;
		private TextView tv_sure_receivegoods;//确认收货
		private TextView tv_apply_customerservice;//申请客服
	}
	

}
