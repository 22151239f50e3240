/*
 * Connects the Settings screen's five annotated fields to their views. bind looks up each required
 * view by resource id inside the source, casts it to the field's declared type and assigns it, and
 * the quoted label names the field in the error raised when a view is absent. unbind clears the
 * same five fields so the activity no longer holds its views.
 */
package com.raldera.cleanmaster.Activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raldera.cleanmaster.R;

public class Settings$$ViewBinder<T extends com.raldera.cleanmaster.Activity.Settings> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.spinner_low_space, "field 'spinnerLowSpace'");
        target.spinnerLowSpace = finder.castView(view, R.id.spinner_low_space, "field 'spinnerLowSpace'");
        view = finder.findRequiredView(source, R.id.textView3, "field 'textView3'");
        target.textView3 = finder.castView(view, R.id.textView3, "field 'textView3'");
        view = finder.findRequiredView(source, R.id.spinner_power_saver, "field 'spinnerPowerSaver'");
        target.spinnerPowerSaver = finder.castView(view, R.id.spinner_power_saver, "field 'spinnerPowerSaver'");
        view = finder.findRequiredView(source, R.id.btnsave, "field 'btnsave'");
        target.btnsave = finder.castView(view, R.id.btnsave, "field 'btnsave'");
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    }

    /**
     * Sets each field that bind assigned back to null, in the same order as bind.
     */
    @Override public void unbind(T target) {
        target.spinnerLowSpace = null;
        target.textView3 = null;
        target.spinnerPowerSaver = null;
        target.btnsave = null;
        target.toolbar = null;
    }
}
