/*
 * Shows one notice, whose id comes from the "noticeId" intent extra, by requesting its details
 * with the current user's memberToken as soon as the views are bound. On code "0", each non-empty
 * field fills its TextView, with the time and summary given fixed prefixes. Code "100" clears the
 * stored login, opens ActivityLogin and shows the server message. Other replies only toast their
 * message, and network failures change nothing on screen.
 */
package com.fast.location.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fast.charge.R;
import com.fast.location.http.AbsHttpResponse;
import com.fast.location.http.HttpInterface;
import com.fast.location.model.MessageDetailDao;
import com.fast.location.model.MessageItem;
import com.fast.location.provider.AccountProvider;
import com.fast.location.utils.StringUtils;

import cz.msebera.android.httpclient.Header;

public class ActivityMessageDetail extends AbsListViewBaseActivity implements View.OnClickListener{
    private ImageView mIvBack;
    private TextView tv_detail_title;
    private TextView tv_detail_time;
    private TextView tv_detail_sub_content;
    private TextView tv_detail_content;

    private String noticeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        initView();
    }

    private void initView(){
        // Read before getMessageDetail runs; if the extra is missing, null is sent as the id.
        noticeId  = getIntent().getStringExtra("noticeId");

        mIvBack = (ImageView) findViewById(R.id.iv_back);
        tv_detail_title = (TextView) findViewById(R.id.tv_detail_title);
        tv_detail_time = (TextView) findViewById(R.id.tv_detail_time);
        tv_detail_sub_content = (TextView) findViewById(R.id.tv_detail_sub_content);
        tv_detail_content = (TextView) findViewById(R.id.tv_detail_content);

        mIvBack.setOnClickListener(this);

        getMessageDetail();
    }



    private void getMessageDetail(){
        // Calls AccountProvider.getCurrentUser() directly, so a current user must exist when this
        // screen opens.
        HttpInterface.getMessageDetail(AccountProvider.getCurrentUser().memberToken,noticeId, new AbsHttpResponse<MessageDetailDao>(MessageDetailDao.class) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MessageDetailDao response){
                if(response!=null && "0".equals(response.getCode())){
                    if (response.getData() != null) {
                    	MessageItem messageItem = response.getData();
                    	// Empty fields are skipped, so the TextView keeps whatever the layout
                    	// shows.
                    	if (!StringUtils.isEmpty(messageItem.getTitle())) {
							tv_detail_title.setText(messageItem.getTitle());
						}
						if (!StringUtils.isEmpty(messageItem.getCreateTime())) {
							tv_detail_time.setText("时间："+messageItem.getCreateTime());
						}
						if (!StringUtils.isEmpty(messageItem.getSubTitle())) {
							tv_detail_sub_content.setText("摘要："+messageItem.getSubTitle());
						}
						if (!StringUtils.isEmpty(messageItem.getContent())) {
							tv_detail_content.setText(messageItem.getContent());
						}
                    }


                }else if(response!=null && "100".equals(response.getCode())) {
					// This screen is not finished here, so it stays beneath the login screen.
					AccountProvider.clearLoginInfo();
					Intent intent = new Intent(getApplicationContext(), ActivityLogin.class);
					startActivity(intent);
					if(response!=null && !StringUtils.isEmpty(response.getMsg())) {
						Toast.makeText(getApplicationContext(), ""+response.getMsg(), Toast.LENGTH_SHORT).show();
					}
				} else if (response != null && !StringUtils.isEmpty(response.getMsg())) {
					Toast.makeText(getApplicationContext(), "" + response.getMsg(), Toast.LENGTH_SHORT).show();
				}
            }
            @Override
            public void onFailure(int statusCode, Header[] headers,Throwable throwable, String rawJsonData, MessageDetailDao response) {

            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();//返回
                break;
        }

    }
}
