/*
 * Feedback screen: it checks that the text is not blank, maps the checked radio button to a type
 * number, and posts both with the member's token before acting on the reply code. A progress
 * dialog covers the request and is closed on success and failure alike.
 */
package com.fast.location.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.fast.charge.R;
import com.fast.location.http.AbsHttpResponse;
import com.fast.location.http.HttpInterface;
import com.fast.location.model.SuperInfo;
import com.fast.location.provider.AccountProvider;
import com.fast.location.utils.StringUtils;

import cz.msebera.android.httpclient.Header;

/** 意见反馈: a type (1 功能建议, 2 充电问题, 3 其他) and a text, sent with postFeedBack. */
public class ActivityFeedBack extends AbsListViewBaseActivity implements View.OnClickListener {
    private RadioGroup mRgType;
    private EditText mEtContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        mRgType = (RadioGroup) findViewById(R.id.rg_type);
        mEtContent = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    private void submit() {
        // Trimmed first, so text made only of spaces counts as empty and is refused.
        String content = mEtContent.getText().toString().trim();
        if (StringUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // The type is the checked button's position among the group's children plus one, so the
        // layout order fixes the numbers: the second button gives index 1 and type 2. With nothing
        // checked the id is -1, the lookup finds no view, indexOfChild gives -1 and the type is 0.
        int type = mRgType.indexOfChild(findViewById(mRgType.getCheckedRadioButtonId())) + 1;
        showProgressBar("提交中...", true);
        HttpInterface.postFeedBack(AccountProvider.getCurrentUser().memberToken, type, content, "", new AbsHttpResponse<SuperInfo>(SuperInfo.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, SuperInfo info) {
                closeProcessBar();
                if (info != null && !StringUtils.isEmpty(info.getMsg())) {
                    Toast.makeText(getApplicationContext(), info.getMsg(), Toast.LENGTH_SHORT).show();
                }
                // Code 0 closes the screen. Code 100 clears the stored login and opens
                // ActivityLogin on top, leaving this screen on the stack. Any other code only
                // shows its message.
                if (info != null && "0".equals(info.getCode())) {
                    finish();
                } else if (info != null && "100".equals(info.getCode())) {
                    AccountProvider.clearLoginInfo();
                    startActivity(new Intent(getApplicationContext(), ActivityLogin.class));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, SuperInfo info) {
                closeProcessBar();
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
