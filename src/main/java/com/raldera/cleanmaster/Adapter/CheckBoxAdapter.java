/*
 * Backs a list whose rows each carry a check box, keeping the checked state per position in an
 * array rather than in the views. getView inflates a row, lets the subclass fill it through bind,
 * then sets the box from checkBoxState and writes each click back to it, so callers read the
 * selection from checkBoxState.
 */
package com.raldera.cleanmaster.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import com.raldera.cleanmaster.R;

import java.util.ArrayList;

/**
 * Rows with a check box each, whose state checkBoxState keeps; subclasses fill the other views.
 */
public abstract class CheckBoxAdapter extends ArrayAdapter<String> {
    /**
     * One entry per item, sized once from the item count at construction and all false until a row
     * is clicked; public so code outside the adapter can read and set the selection.
     */
    public boolean[] checkBoxState;
    int layoutResourceId;

    CheckBoxAdapter(Context context, int layoutResourceId, ArrayList<String> items) {
        super(context, layoutResourceId, items);
        this.layoutResourceId = layoutResourceId;
        checkBoxState = new boolean[items.size()];
    }

    abstract void bind(View row, int position);

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so no recycled row can carry another position's
        // check into this one.
        View row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        bind(row, position);
        CheckBox checkbox = (CheckBox) row.findViewById(R.id.checkBox1);
        checkbox.setChecked(checkBoxState[position]);
        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures position, so a click writes to that row's own slot;
                // CheckBox has already toggled when onClick runs, so isChecked gives the new
                // state.
                checkBoxState[position] = ((CheckBox) v).isChecked();
            }
        });
        return row;
    }
}
