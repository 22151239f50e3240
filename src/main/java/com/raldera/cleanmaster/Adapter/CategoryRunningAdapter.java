package com.raldera.cleanmaster.Adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldera.cleanmaster.R;

import java.util.ArrayList;

/**
 * One row per running package: its label, icon and a check box. result holds the packages in row
 * order, checkBoxState whether each row is checked.
 */
public class CategoryRunningAdapter extends ArrayAdapter<String> {
    public boolean[] checkBoxState;
    public ArrayList<String> result;
    int layoutResourceId;

    public CategoryRunningAdapter(Context context, int layoutResourceId, ArrayList<String> packages) {
        super(context, layoutResourceId, packages);
        this.layoutResourceId = layoutResourceId;
        this.result = packages;
        checkBoxState = new boolean[packages.size()];
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        TextView name = (TextView) row.findViewById(R.id.app_name);
        ImageView icon = (ImageView) row.findViewById(R.id.app_icon);
        CheckBox checkbox = (CheckBox) row.findViewById(R.id.checkBox1);

        PackageManager pm = getContext().getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(result.get(position), 0);
            name.setText(pm.getApplicationLabel(info));
            icon.setImageDrawable(pm.getApplicationIcon(info));
        } catch (PackageManager.NameNotFoundException e) {
            name.setText(result.get(position));
        }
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
