/*
 * Shows an agreement dialog whose body text carries two tappable links, each opening
 * PublicShowActivity with a title and a page address. The caller must call setData before showing
 * it; onActivityCreated then runs InitView, which fills the views from those fields and wires the
 * buttons. Cancel works in two stages: the first tap swaps to a second warning view, and
 * isSecondWarning decides what each button does next. The listener hears commit only from the
 * agreement view and cancel only from the warning view, each followed by dismiss.
 */
package com.fast.location.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fast.charge.R;

public class ProtecolDialog extends DialogFragment {
    /**
     * The Dialog built in onCreateDialog; InitView finds every child view through it, so InitView
     * must run after onCreateDialog.
     */
    private Dialog view;
    private Context mContext;
    private String title;
    private String content;
    private String positiveBtn;
    private String nagativeBtn;
    /**
     * False while the agreement view is shown and true while the second warning view is shown;
     * only the two button handlers flip it.
     */
    private boolean isSecondWarning;
    private lisn lisn;

    public interface lisn {
        void commit();

        void cancel();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        view = new Dialog(getActivity(), R.style.myTransparent);
        view.requestWindowFeature(Window.FEATURE_NO_TITLE);
        view.setContentView(R.layout.fragment_protecol_dialog);
        // Only outside taps are blocked; the back key can still cancel the dialog, and that path
        // calls neither listener method.
        view.setCanceledOnTouchOutside(false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // InitView looks up views on the dialog created in onCreateDialog, which has already run
        // by this point. A dialog the system restores (rotation, process restore) had no setData
        // call, so it closes itself; the screen shows a new one.
        if (lisn != null) {
            InitView();
        }
        super.onActivityCreated(savedInstanceState);
        if (lisn == null) {
            dismiss();
        }
    }

    /**
     * Must be called before the dialog is shown; InitView reads these fields, and the click
     * handlers call lisn without a null check. Without it the dialog closes itself.
     */
    public void setData(Context mContext,
                        String title,
                        String content,
                        String positiveBtn,
                        String nagativeBtn,
                        lisn lisn) {
        this.mContext = mContext;
        this.title = title;
        this.content = content;
        this.positiveBtn = positiveBtn;
        this.nagativeBtn = nagativeBtn;
        this.lisn = lisn;
    }

    public void InitView() {
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        final LinearLayout ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_warnning_content);
        TextView tv_second = (TextView) view.findViewById(R.id.tv_second);
        final TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        final TextView tv_commit = (TextView) view.findViewById(R.id.tv_commit);

        tv_title.setText(title);

        SpannableStringBuilder mSpannableBuilder = new SpannableStringBuilder(content);
        // Paints a white background under the whole text; the EXCLUSIVE_INCLUSIVE flag would also
        // cover any text later appended at the end.
        mSpannableBuilder.setSpan(
                new BackgroundColorSpan(Color.parseColor("#ffffff")),
                0,
                mSpannableBuilder.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // The two links sit at fixed character offsets 23 to 31 and 32 to 38 of content, so
        // content must be at least 38 characters long or setSpan throws; each span opens
        // PublicShowActivity through the fragment's startActivity, using the Context given to
        // setData.
        mSpannableBuilder.setSpan(new UserInfoTextView(mContext) {
                                      @Override
                                      public void onClick(android.view.View widget) {
                                          Intent Intent = new Intent(mContext, PublicShowActivity.class);
                                          Intent.putExtra("title", "用户服务协议");
                                          Intent.putExtra("htmlUrl", "http://203.0.113.10/user");
                                          startActivity(Intent);
                                      }
                                  },
                23, 31,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSpannableBuilder.setSpan(new UserInfoTextView(mContext) {
                                      @Override
                                      public void onClick(android.view.View widget) {
                                          Intent Intent = new Intent(mContext, PublicShowActivity.class);
                                          Intent.putExtra("title", "隐私政策");
                                          Intent.putExtra("htmlUrl", "http://203.0.113.10/register");
                                          startActivity(Intent);
                                      }
                                  },
                32, 38,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_content.setText(mSpannableBuilder);
        // Without LinkMovementMethod the TextView never forwards taps to the ClickableSpan
        // objects, so neither link would open.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());


        tv_commit.setText(positiveBtn);
        tv_cancel.setText(nagativeBtn);

        tv_cancel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Example: the first cancel tap only switches views; a second cancel tap, with
                // isSecondWarning now true, reports cancel and closes.
                if (isSecondWarning) {
                    lisn.cancel();
                    dismiss();
                } else {
                    tv_title.setVisibility(View.GONE);
                    ll_content.setVisibility(View.GONE);
                    tv_second.setVisibility(View.VISIBLE);
                    tv_cancel.setText("不同意并退出");
                    tv_commit.setText("再次查看");
                    isSecondWarning = true;
                }
            }
        });

        tv_commit.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (isSecondWarning) {
                    // Returns to the agreement view, but with the fixed labels 不同意 and 同意 rather
                    // than the button texts given to setData.
                    tv_title.setVisibility(View.VISIBLE);
                    ll_content.setVisibility(View.VISIBLE);
                    tv_second.setVisibility(View.GONE);
                    tv_cancel.setText("不同意");
                    tv_commit.setText("同意");
                    isSecondWarning = false;
                } else {
                    // Commit is reported only from the agreement view; in the warning view the
                    // same button means view again.
                    lisn.commit();
                    dismiss();
                }
            }
        });
    }
}
