/*
 * Shows a dialog with one email field and cancel and confirm buttons, reporting the result through
 * the lisn callback. setData must supply the listener before the dialog is shown;
 * onActivityCreated then runs InitView, which wires the buttons, the clear icon and a text
 * watcher. Both buttons notify the listener first and then dismiss.
 */
package com.fast.location.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fast.charge.R;

public class ResetEmailDialog extends DialogFragment {
    private Dialog view;
    private lisn lisn;

    public interface lisn {
        void sure(String email);

        void cancel();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        view = new Dialog(getActivity(), R.style.myTransparent);
        view.requestWindowFeature(Window.FEATURE_NO_TITLE);
        view.setContentView(R.layout.fragment_resetemail_dialog);
        // Outside taps don't close it; the back key still can, and then neither sure nor cancel is
        // called.
        view.setCanceledOnTouchOutside(false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // A dialog the system restores (rotation, process restore) had no setData call, so it
        // has no listener and closes itself.
        if (lisn != null) {
            InitView();
        }
        super.onActivityCreated(savedInstanceState);
        if (lisn == null) {
            dismiss();
        }
    }

    /**
     * Must be called before showing; without a listener the dialog closes itself, and the click
     * handlers call it with no null check.
     */
    public void setData(
            lisn lisn
    ) {

        this.lisn = lisn;
    }

    public void InitView() {
        final EditText et_email = (EditText) view.findViewById(R.id.et_email);
        final ImageView iv_delete_email = (ImageView) view.findViewById(R.id.iv_delete_email);
        final TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        final TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);

        tv_cancel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                lisn.cancel();
                dismiss();
            }
        });

        tv_sure.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Passes the trimmed text with no format or emptiness check, so an empty or
                // all-space field reaches sure as an empty string.
                lisn.sure(et_email.getText().toString().trim());
                dismiss();
            }
        });

        iv_delete_email.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Clearing the field triggers afterTextChanged, which then hides this icon.
                et_email.setText("");
            }
        });

        et_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear icon only while the field holds at least one character; until
                // the first edit its visibility is whatever the layout sets.
                if (s.toString().length() > 0) {
                    iv_delete_email.setVisibility(View.VISIBLE);
                } else {
                    iv_delete_email.setVisibility(View.GONE);
                }
            }
        });
    }
}
