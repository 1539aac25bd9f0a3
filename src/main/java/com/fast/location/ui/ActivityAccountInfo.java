/*
 * Shows the signed-in member's nickname, phone and avatar, and lets the member edit the nickname,
 * pick a new avatar or open the password screen. Edits come back through onActivityResult: a
 * nickname goes to updateUserName, and a picked image path goes to uploadAvatar, which compresses
 * the image with Luban before uploading it. Both run their network calls on the application's
 * limitedTaskExecutor, write to the stored account only when the server answers code "0", and post
 * the ReqResult to mUIHandler as REQ_RESULT. The handler hides the progress bar and then either
 * toasts the server message or refreshes the views from the stored account. onResume rereads the
 * stored account each time the screen returns.
 */
package com.fast.location.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fast.charge.R;
import com.fast.location.common.ChargingPileCommon;
import com.fast.location.common.ChargingPileGlobal;
import com.fast.location.demo.LocationApplication;
import com.fast.location.http.UserHttp;
import com.fast.location.model.MessageEvent;
import com.fast.location.model.ReqResult;
import com.fast.location.model.UserInfo;
import com.fast.location.provider.AccountProvider;
import com.fast.location.provider.FileProvider;
import com.fast.location.ui.image.ActivityPhotoGroup;
import com.fast.location.utils.StringUtils;
import com.fast.location.widget.RoundImageView;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ActivityAccountInfo extends AbsListViewBaseActivity{
    /**
     * Request code for the nickname editor; onActivityResult matches it to read the
     * "edited_result" extra.
     */
    private static final int EDITED_NICKNAME = 201;
    /**
     * Request code for the photo picker; the chosen path is read from
     * ChargingPileGlobal.sSelectLocalImagePaths, not from the result Intent.
     */
    public static final int SELECT_PIC_BY_PICK_PHOTO = 205;
    
    private RoundImageView mAvatarView;
    private TextView mNicknameView;
    private TextView mMobileView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	setContentView(R.layout.activity_account_info);
        super.onCreate(savedInstanceState);
        mAvatarView = (RoundImageView) findViewById(R.id.avatar);
        mNicknameView = (TextView)findViewById(R.id.nickname_tv);
        mMobileView = (TextView)findViewById(R.id.mobile_tv);
        
        // Opens the editor prefilled with the nickname now on screen; the edited value returns
        // through onActivityResult under EDITED_NICKNAME.
        findViewById(R.id.nickname_ly).setOnClickListener(new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(ActivityAccountInfo.this,ActivityInfoEdit.class);
				in.putExtra("before_edit_info", mNicknameView.getText().toString());
				startActivityForResult(in, EDITED_NICKNAME);
			}
        });
        
        findViewById(R.id.avatar_ly).setOnClickListener(new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				gallery();
			}
        });
        
        findViewById(R.id.modify_pwd).setOnClickListener(new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				// Opens ActivityRegister with "pwd_model" 2 and waits for no result.
				Intent in = new Intent(ActivityAccountInfo.this,ActivityRegister.class);
				in.putExtra("pwd_model", 2);
				startActivity(in);
			}
        });
        
        
        
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Rereads the stored account on every resume, so values saved while this screen was hidden
    	// show up when it returns.
    	setViewData();
    }
    
    public void gallery() {
		Intent it = new Intent(this, ActivityPhotoGroup.class);
		it.putExtra("num", 0);
		// The picked path comes back in the shared ChargingPileGlobal list, so only the request
		// code is used to recognise the reply.
		startActivityForResult(it, SELECT_PIC_BY_PICK_PHOTO);
	}
    
    private void setViewData(){
    	// Fills the three views from AccountProvider's current user, which must be present before
    	// this screen opens.
    	UserInfo user = AccountProvider.getCurrentUser();
    	mNicknameView.setText(user.nickName);
    	mMobileView.setText(user.telephone);
    	if (StringUtils.isEmpty(user.headImage)) {
    		mAvatarView.setImageResource(R.drawable.icon_avatar);
    	} else {
    		// Glide loads the image with the application context, so the request is not tied to
    		// this activity's lifecycle.
    		Glide.with(getApplicationContext()).load(user.headImage).into(mAvatarView);
    	}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, and the views keep what they showed.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case EDITED_NICKNAME:
				// A null extra would set an empty nickname on the view; avatar updates send the
				// saved nickname, not the view's.
				String newNickname = data.getStringExtra("edited_result");
				mNicknameView.setText(newNickname);
				updateUserName();
				break;
			case SELECT_PIC_BY_PICK_PHOTO:
				// 从相册取图片
				String mLocalPath = ChargingPileGlobal.sSelectLocalImagePaths.get(0);
				uploadAvatar(mLocalPath);
				break;
			}
		}
	}
	
	private void updateUserName() {
		if (!ChargingPileCommon.isNetworkAvailable(ActivityAccountInfo.this)) {
			Toast.makeText(ActivityAccountInfo.this, "网络异常", Toast.LENGTH_SHORT).show();
			return;
		}
		// Runs only when the network check passes; with no network the user sees a toast and
		// nothing is queued. The name is read here, since onResume shows the stored one again.
		final String name = mNicknameView.getText().toString();
		LocationApplication.getInstance().limitedTaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// Sends the stored headImage unchanged together with the new name, because
				// updateUser takes both values.
				ReqResult result = UserHttp.getInstance().updateUser(AccountProvider.getCurrentUser().headImage, name);
				// Only code "0" writes the name into the stored account; the result goes to the UI
				// thread either way, and the handler picks between a toast and a refresh.
				if ("0".equals(result.code)) {
					UserInfo user = AccountProvider.getCurrentUser();
					user.nickName = name;
					AccountProvider.saveAccount(user);
				}
				Message msg = mUIHandler.obtainMessage(REQ_RESULT);
				msg.obj = result;
				msg.sendToTarget();
			}
		});
	}
	
	private void uploadAvatar(String path){
		// An empty path returns before any progress bar is shown. ignoreBy(100) tells Luban to
		// skip compressing images under 100 KB, and output goes to the temp folder.
		if (StringUtils.isEmpty(path))
    		return;
		showProgressBar("修改头像中...", true);
		Luban.with(this)
        	.load(path)
        	.ignoreBy(100)
        	.setTargetDir(FileProvider.getTempFolder())
        	.setCompressListener(new OnCompressListener() {
	            @Override
	            public void onStart() {
	            }
	
	            @Override
	            public void onSuccess(final File file) {
	            	// Hides and then shows the progress bar again for the upload step; mUIHandler
	            	// hides it when the result arrives.
	            	closeProcessBar();
	            	showProgressBar("修改头像中...", true);
	            	LocationApplication.getInstance().limitedTaskExecutor.execute(new Runnable() {
	        			@Override
	        			public void run() {
	        				ReqResult uploadResult = UserHttp.getInstance().uploadUserAvatar(file);
	        				// Code "0" means the upload worked, and data then holds the value
	        				// passed to updateUser alongside the saved nickname (not the view's
	        				// text); any other code goes straight to the UI handler.
	        				if ("0".equals(uploadResult.code)) {
	        					String headImage = uploadResult.data;
	        					ReqResult updateResult = UserHttp.getInstance()
	        							.updateUser(headImage, AccountProvider.getCurrentUser().nickName);
	        					// The stored headImage changes only when updateUser also returns
	        					// "0"; the handler then gets updateResult, so a failed profile
	        					// update shows its own message even after the file was uploaded.
	        					if ("0".equals(updateResult.code)) {
	        						UserInfo user = AccountProvider.getCurrentUser();
	        						user.headImage = headImage;
	        						AccountProvider.saveAccount(user);
	        					}
	        					Message msg = mUIHandler.obtainMessage(REQ_RESULT);
		        				msg.obj = updateResult;
		        				msg.sendToTarget();
	        				} else {
	        					Message msg = mUIHandler.obtainMessage(REQ_RESULT);
	    	    	            msg.obj = uploadResult;
	    	    	            msg.sendToTarget();
	        				}
	        				
	        			}
	        		});
	            }
	
	            @Override
	            public void onError(Throwable e) {
	            	// A compression failure only toasts and hides the progress bar, and no upload
	            	// is tried.
	            	Toast.makeText(ActivityAccountInfo.this, "Compress failed...", Toast.LENGTH_SHORT).show();
	            	closeProcessBar();
	            }
			}).launch();
	}
	
	private static final int REQ_RESULT = 1;
	/**
	 * Created with the no-argument constructor while the activity is built, so it is bound to the
	 * main looper; handleMessage can therefore touch views after the worker-thread calls.
	 */
	private Handler mUIHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		// Hides the progress bar for every message, whether or not one was shown, as in a
    		// nickname update.
    		closeProcessBar();
    		switch (msg.what) {
    		case REQ_RESULT:
    			ReqResult result = (ReqResult) msg.obj;
        		// A non-"0" code shows the server message; success refreshes the view data and tells the
        		// screens that show the member.
        		if (!"0".equals(result.code)) {
        			Toast.makeText(ActivityAccountInfo.this, result.message, Toast.LENGTH_SHORT).show();
        		} else {
        			setViewData();
        			EventBus.getDefault().post(new MessageEvent("USERINFO"));
        		}
    			break;
    		default:
    			break;
    		}
    	}
    };
}
