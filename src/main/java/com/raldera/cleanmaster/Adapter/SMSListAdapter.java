package com.raldera.cleanmaster.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

import com.raldera.cleanmaster.R;

/**
 * One row per SMS, each item being address + "vbb98" + body: the address, the body and a check
 * box whose state checkBoxState keeps.
 */
public class SMSListAdapter extends ArrayAdapter<String> {
    public boolean[] checkBoxState;
    int layoutResourceId;

    public SMSListAdapter(Context context, int layoutResourceId, ArrayList<String> sms) {
        super(context, layoutResourceId, sms);
        this.layoutResourceId = layoutResourceId;
        checkBoxState = new boolean[sms.size()];
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        String[] sms = getItem(position).split("vbb98", 2);
        ((TextView) row.findViewById(R.id.sms_address)).setText(sms[0]);
        ((TextView) row.findViewById(R.id.sms_body)).setText(sms.length > 1 ? sms[1] : "");
        CheckBox checkbox = (CheckBox) row.findViewById(R.id.checkBox1);
        checkbox.setChecked(checkBoxState[position]);
        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBoxState[position] = ((CheckBox) v).isChecked();
            }
        });
        return row;
    }
}
