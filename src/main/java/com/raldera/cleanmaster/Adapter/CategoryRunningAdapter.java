/*
 * Fills each row with the label and icon the PackageManager reports for a package name.
 * CheckBoxAdapter inflates the row, calls bind and wires the check box, so checkBoxState[i]
 * belongs to result.get(i).
 */
package com.raldera.cleanmaster.Adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldera.cleanmaster.R;

import java.util.ArrayList;

/**
 * One row per running package: its label, icon and a check box. result holds the packages in row
 * order.
 */
public class CategoryRunningAdapter extends CheckBoxAdapter {
    /**
     * The very list passed to the constructor, not a copy, so result.get(position) is the package
     * shown in row position.
     */
    public ArrayList<String> result;

    public CategoryRunningAdapter(Context context, int layoutResourceId, ArrayList<String> packages) {
        super(context, layoutResourceId, packages);
        this.result = packages;
    }

    @Override
    void bind(View row, int position) {
        TextView name = (TextView) row.findViewById(R.id.app_name);
        PackageManager pm = getContext().getPackageManager();
        try {
            // Flags 0 asks for the basic ApplicationInfo only, which is enough for the label and
            // icon.
            ApplicationInfo info = pm.getApplicationInfo(result.get(position), 0);
            name.setText(pm.getApplicationLabel(info));
            ((ImageView) row.findViewById(R.id.app_icon)).setImageDrawable(pm.getApplicationIcon(info));
        } catch (PackageManager.NameNotFoundException e) {
            // A package no longer installed shows its raw name as label and keeps the icon view as
            // the layout inflated it.
            name.setText(result.get(position));
        }
    }
}
