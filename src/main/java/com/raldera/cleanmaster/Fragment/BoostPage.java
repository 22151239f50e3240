/*
 * Inflates the boost page layout and starts the Running_Boost activity when its button is clicked;
 * the page keeps no state of its own.
 */
package com.raldera.cleanmaster.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldera.cleanmaster.Activity.Running_Boost;
import com.raldera.cleanmaster.R;
import com.raldera.cleanmaster.Utils.NewFragment;

/**
 * The first page: its button opens the running apps to boost.
 */
public class BoostPage extends NewFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.boost_page, container, false);
        view.findViewById(R.id.btnBoost).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity is the Intent's context; BoostTest reads this intent back from
                // MainActivity's started activities.
                startActivity(new Intent(getActivity(), Running_Boost.class));
            }
        });
        return view;
    }
}
