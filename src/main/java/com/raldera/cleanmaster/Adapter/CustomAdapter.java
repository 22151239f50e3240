/*
 * Feeds a ListView with rows that each show an app name, its package name, its launcher icon and a
 * checkbox. The row at position i reads items[i] and packageNames[i], and the checkbox reads
 * checkBoxState[i]. The checkbox keeps its tick when a row is inflated again because the tick
 * lives in that array and not in the view. Other code can read checkBoxState, which is public, to
 * find which apps the user ticked.
 */
package com.raldera.cleanmaster.Adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldera.cleanmaster.R;

import java.util.ArrayList;

public class CustomAdapter extends BaseAdapter {
    /**
     * Has one slot per item and is sized when the adapter is built, so it does not grow if items
     * grows later.
     */
    public boolean[] checkBoxState;
    /**
     * Runs parallel to items, so it needs at least as many entries as items.
     */
    public ArrayList<String> packageNames;
    Context context;
    int layoutResourceId;
    ArrayList<String> items;
    private LayoutInflater inflater = null;


    /**
     * Needs a context that can supply LAYOUT_INFLATER_SERVICE and a package manager, because
     * getView relies on both.
     */
    public CustomAdapter(Context context, int layoutResourceId, ArrayList<String> items, ArrayList<String> packageNames) {

        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.items = items;
        this.packageNames = packageNames;

        //  Initialising layout inflater.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        checkBoxState = new boolean[items.size()];
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the id, so ids are stable only while the list order stays the
        // same.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Inflating a view from XML.
        View result = inflater.inflate(R.layout.snippet_list_row, parent, false);
        final ViewHolder holder = new ViewHolder();
        holder.text = (TextView) result.findViewById(R.id.app_name);
        holder.textPackage = (TextView) result.findViewById(R.id.app_paackage);
        holder.image = (ImageView) result.findViewById(R.id.app_icon);
        holder.checkbox = (CheckBox) result.findViewById(R.id.checkBox1);

        holder.text.setText(items.get(position));
        holder.textPackage.setText(packageNames.get(position));
        holder.checkbox.setChecked(checkBoxState[position]);

        // The tick is written back to the shared array and the list is redrawn, so the next
        // getView shows the new state.
        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CheckBox) v).isChecked()) {
                    checkBoxState[position] = true;
                } else {
                    checkBoxState[position] = false;
                }
                notifyDataSetChanged();
            }
        });
        // If no app is installed under that package name, the exception is only logged and the row
        // keeps whatever image the layout sets.
        try {
            Drawable app = context.getPackageManager().getApplicationIcon(packageNames.get(position));
            holder.image.setImageDrawable(app);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static class ViewHolder {
        public TextView text, textPackage, textWide;
        public CheckBox checkbox;
        public ImageView image;
    }
}
