/*
 * Shows one article, given by the "id" extra, and lets the user post a comment on it. initData
 * fetches the detail on a new thread, and handler fills the title, image, time and two web views
 * on the main thread. The send button checks the input, picks the uid to post as, and calls
 * sendCommentData. That method posts the comment off the main thread and reports back through the
 * same handler. The top bar link opens ArticleCommentListViewActivity for the same id.
 */
package com.garrolio.articleView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrolio.APP_111.R;
import com.garrolio.app.image.ImageManager2;
import com.garrolio.articleData.ActicleDetailDataObject;
import com.garrolio.articleData.ArticleNetwordData;
import com.garrolio.articleData.ResultStatusObject;
import com.garrolio.userView.UserLoginActivity;
import com.garrolio.util.ADTopBarView;
import com.garrolio.util.ADUtil;
import com.garrolio.util.CheckNet;
import com.garrolio.util.CommonUtil;
import com.garrolio.util.DetailWebView;
import com.garrolio.util.ProgressDialogUtil;
import com.garrolio.util.UserInfoSharedPreferences;

public class Article_First_DetailViewActivity extends Activity{
	
	private ADTopBarView topBarView;
	private TextView tv_title;
	private ImageView iv_title_image;
	private TextView tv_time;
	private DetailWebView web_short_content;
	private DetailWebView web_content;
	private TextView iv_send;
	private EditText ed_input;
	private final int RESULTSUCCESS = 0;
	private final int RESULTFAIL = 1;
	private final int RESULTCOMMENTSUCCESS = 2;
	private int id;
	/**
	 * Poster id for the next comment. The click listener sets it just before sendCommentData reads
	 * it.
	 */
	private int uid;
	private ActicleDetailDataObject result_Data;
	private ResultStatusObject result_comment;
	
	View.OnClickListener listener = new View.OnClickListener(){
		@Override
    	public void onClick(View v) {
    		if(v == topBarView.tv_articlecommentList){
    			Intent intent = new Intent(Article_First_DetailViewActivity.this,ArticleCommentListViewActivity.class);
    			intent.putExtra("art_id", id);
    			startActivity(intent);
    		}else if(v == iv_send){
    			// Empty input only shows a prompt and sends nothing.
    			if(ADUtil.isNull(ed_input.getText().toString())){
            		CommonUtil.getInstance().showToast(Article_First_DetailViewActivity.this, getResources().getString(R.string.edting_comment));
            	}else{
            		// When is_article_comment is 0, the comment goes out with uid 0 and no login.
            		// Otherwise a stored uid is needed, and without one the login screen opens
            		// instead of sending.
            		if(CommonUtil.is_article_comment == 0){
                		uid = 0;
                		sendCommentData();
                	}else{
                		if(ADUtil.isNull(new UserInfoSharedPreferences(Article_First_DetailViewActivity.this).getUid())){
	        	    		Intent intent = new Intent(Article_First_DetailViewActivity.this, UserLoginActivity.class);
	        	    		startActivity(intent);
	        	    	}else{
	        	    		// The stored uid is a string, so it is parsed to an int before
	        	    		// sending.
	        	    		uid = Integer.parseInt(new UserInfoSharedPreferences(Article_First_DetailViewActivity.this).getUid());
	        	    		sendCommentData();
	        	    	}
                	}
            	}
    		}
    	}
	};
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESULTSUCCESS:
				// An image is loaded only when the article has a thumb, and getImageUrlString
				// turns that thumb into the address used.
				if(!ADUtil.isNull(result_Data.getThumb())){
					ImageManager2.from(Article_First_DetailViewActivity.this).displayImage(iv_title_image, CommonUtil.getInstance().getImageUrlString(result_Data.getThumb()), 0, true, 650, 150);
				}
				tv_title.setText(result_Data.getTitle());
				tv_time.setText(CommonUtil.getInstance().longtoDate(result_Data.getAddtime()));
				if(!ADUtil.isNull(result_Data.getShort_content())){
					// Html.fromHtml(...).toString() removes the markup, so each web view gets the
					// article's text without its HTML tags.
					web_short_content.loadData(Html.fromHtml(result_Data.getShort_content()).toString());
				}
				if(!ADUtil.isNull(result_Data.getMobile_content())){
					web_content.loadData(Html.fromHtml(result_Data.getMobile_content()).toString());
				}
				ProgressDialogUtil.dismiss();
				break;
			case RESULTFAIL:
				// Load failures and comment failures both end here, so a failed comment also calls
				// ProgressDialogUtil.dismiss.
				CommonUtil.getInstance().showToast(Article_First_DetailViewActivity.this, msg.obj.toString());
				ProgressDialogUtil.dismiss();
				break;
			case RESULTCOMMENTSUCCESS:
				// Clearing the input confirms that the comment was accepted. No progress dialog is
				// shown for comments, so none is dismissed here.
				ed_input.setText("");
				CommonUtil.getInstance().showToast(Article_First_DetailViewActivity.this, msg.obj.toString());
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_first_detailview);
		// -1 is the fallback when the extra is absent, and it is passed to the request unchanged.
		id = getIntent().getIntExtra("id", -1);
		initUI();
		initData();
	}
	
	private void initUI(){
		topBarView = new ADTopBarView(this);
		topBarView.btnBack.setVisibility(View.VISIBLE);
		topBarView.tv_articlecommentList.setVisibility(View.VISIBLE);
		topBarView.tv_articlecommentList.setOnClickListener(listener);
		
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_time = (TextView)findViewById(R.id.tv_time);
		iv_title_image = (ImageView)findViewById(R.id.iv_title_image);
		web_short_content = (DetailWebView)findViewById(R.id.web_short_content);
		web_content = (DetailWebView)findViewById(R.id.web_content);
		
		iv_send = (TextView)findViewById(R.id.iv_send);
		ed_input = (EditText)findViewById(R.id.ed_input);
		iv_send.setOnClickListener(listener);
	}
	
	private void initData(){
		ProgressDialogUtil.showProgress(this, getResources().getString(R.string.add_data));
		new Thread(){
			public void run() {
				if (CheckNet.checkNetWorkInfo(Article_First_DetailViewActivity.this)) {
					result_Data = new ArticleNetwordData().getActicleDetailData(id);
					// Only a status of 1 counts as success. Any other status is reported as no
					// data.
					if(result_Data.getStatus() == 1){
						handler.obtainMessage(RESULTSUCCESS, "").sendToTarget();
					}else{
						handler.obtainMessage(RESULTFAIL, getResources().getString(R.string.no_data)).sendToTarget();
					}
				} else {
					handler.obtainMessage(RESULTFAIL, getResources().getString(R.string.no_network)).sendToTarget();
				}
			}
		}.start();
	}
	
	private void sendCommentData(){
		new Thread(){
			public void run() {
				if (CheckNet.checkNetWorkInfo(Article_First_DetailViewActivity.this)) {
					result_comment = new ArticleNetwordData().addsaveArticleCommentData(id, uid, ed_input.getText().toString());
					// With a null result no message is posted, and the input keeps its text.
					if(result_comment != null){
						if(result_comment.getStatus() == 1){
							handler.obtainMessage(RESULTCOMMENTSUCCESS, getResources().getString(R.string.comment_success)).sendToTarget();
						}else{
							handler.obtainMessage(RESULTFAIL, getResources().getString(R.string.comment_fail)).sendToTarget();
						}
					}
				} else {
					handler.obtainMessage(RESULTFAIL, getResources().getString(R.string.no_network)).sendToTarget();
				}
			}
		}.start();
	}
	

}
