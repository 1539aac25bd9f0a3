/*
 * Single-field editor: the old text arrives as an extra and is shown with the cursor at its end,
 * and the trimmed new text goes back to the caller through setResult before finish.
 */
package com.fast.location.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fast.charge.R;
import com.fast.location.utils.StringUtils;

/** Edits one text (the nickname): "before_edit_info" in, "edited_result" back with RESULT_OK. */
public class ActivityInfoEdit extends AbsListViewBaseActivity implements View.OnClickListener {
    private EditText mEtInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_edit);
        mEtInfo = (EditText) findViewById(R.id.et_info);
        String before = getIntent().getStringExtra("before_edit_info");
        if (before != null) {
            mEtInfo.setText(before);
            // A selection at the text length puts the cursor after the last character.
            mEtInfo.setSelection(before.length());
        }
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back finishes without setResult, so the caller sees RESULT_CANCELED and no extra.
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_save:
                // The trimmed text is what is returned; blank input shows a toast and keeps the
                // screen open with no result set.
                String info = mEtInfo.getText().toString().trim();
                if (StringUtils.isEmpty(info)) {
                    Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra("edited_result", info));
                finish();
                break;
        }
    }
}
