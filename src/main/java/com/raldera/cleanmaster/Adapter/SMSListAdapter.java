/*
 * Shows each SMS item as an address line and a body line, splitting the item string the list holds
 * at its first separator.
 */
package com.raldera.cleanmaster.Adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.raldera.cleanmaster.R;

import java.util.ArrayList;

/**
 * One row per SMS, each item being address + "vbb98" + body: the address, the body and a check
 * box.
 */
public class SMSListAdapter extends CheckBoxAdapter {

    public SMSListAdapter(Context context, int layoutResourceId, ArrayList<String> sms) {
        super(context, layoutResourceId, sms);
    }

    @Override
    void bind(View row, int position) {
        // The limit of 2 splits at the first "vbb98" only, so "abcvbb98xvbb98y" gives "abc" and
        // "xvbb98y"; an item without the separator gives one part, shown whole as the address with
        // an empty body.
        String[] sms = getItem(position).split("vbb98", 2);
        ((TextView) row.findViewById(R.id.sms_address)).setText(sms[0]);
        ((TextView) row.findViewById(R.id.sms_body)).setText(sms.length > 1 ? sms[1] : "");
    }
}
