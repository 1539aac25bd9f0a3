/*
 * Shows a warning text with confirm and cancel buttons and reports the choice through lisn;
 * setData must run before showing, and onActivityCreated then fills the views and wires both
 * buttons, each of which notifies the listener and then dismisses.
 */
package com.fast.location.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.fast.charge.R;

public class WarnningDialog extends DialogFragment {
    private Dialog view;
    private String content;
    private String positiveBtn;
    private lisn lisn;

    public interface lisn {
        void commit();

        void cancel();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        view = new Dialog(getActivity(), R.style.myTransparent);
        view.requestWindowFeature(Window.FEATURE_NO_TITLE);
        view.setContentView(R.layout.fragment_warnning_dialog);
        // Outside taps don't close it; the back key still can, and then neither listener method is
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
     * handlers call lisn with no null check.
     */
    public void setData(
            String content,
            String positiveBtn,
             lisn lisn) {

        this.content = content;
        this.positiveBtn = positiveBtn;
        this.lisn = lisn;
    }

    public void InitView() {
        TextView tv_content = (TextView)view. findViewById(R.id.tv_warnning_content);
        // Only the confirm button is relabelled; the cancel button keeps the text from the layout.
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_commit = (TextView)view. findViewById(R.id.tv_commit);

        tv_content.setText(content);

        tv_commit.setText(positiveBtn);

        tv_cancel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                lisn.cancel();
                dismiss();
            }
        });

        tv_commit.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                lisn.commit();
                dismiss();
            }
        });
    }
}
