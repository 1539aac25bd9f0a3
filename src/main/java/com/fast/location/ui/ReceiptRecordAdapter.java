/*
 * Shows the invoices handed in through setContents, each row with title, amount, type, request
 * time and mail address. When a row's resend button is tapped, its invoice id goes to the
 * EmailInterface.
 */
package com.fast.location.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fast.charge.R;
import com.fast.location.model.ReceiptItem;

import java.util.List;

/** Rows of issued invoices; "重发邮件" hands the row's invoice id to the EmailInterface. */
public class ReceiptRecordAdapter extends BaseAdapter {
    private final Context context;
    private final EmailInterface emailInterface;
    /**
     * Null until setContents; getCount treats null as empty.
     */
    private List<ReceiptItem> objects;

    public ReceiptRecordAdapter(Context context, EmailInterface emailInterface) {
        this.context = context;
        this.emailInterface = emailInterface;
    }

    public void setContents(List<ReceiptItem> objects) {
        this.objects = objects;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return objects == null ? 0 : objects.size();
    }

    @Override
    public Object getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when there is one; every text is rewritten below.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_receipt_record, parent, false);
        // The amount is shown as the server string after "¥", unformatted; type 2 reads as 企业发票,
        // while any other value, 1 included, reads as 个人发票.
        final ReceiptItem item = objects.get(position);
        ((TextView) view.findViewById(R.id.tv_title)).setText(item.getInvoiceTitle());
        ((TextView) view.findViewById(R.id.tv_money)).setText("¥" + item.getInvoiceMoney());
        ((TextView) view.findViewById(R.id.tv_type)).setText(item.getInvoiceType() == 2 ? "企业发票" : "个人发票");
        ((TextView) view.findViewById(R.id.tv_time)).setText("申请时间：" + item.getCreateTime());
        ((TextView) view.findViewById(R.id.tv_email)).setText("邮箱：" + item.getSendEmail());
        view.findViewById(R.id.tv_resend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the invoice id goes out; the address shown in the row is not passed.
                emailInterface.changeEmail(item.getInvoiceId());
            }
        });
        return view;
    }
}
