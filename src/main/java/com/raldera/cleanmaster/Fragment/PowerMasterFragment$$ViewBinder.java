/*
 * Fills PowerMasterFragment's nine annotated fields from its inflated layout and clears them
 * again. bind finds each view by resource id, failing with the quoted field name if one is
 * missing, and casts it to the field's declared type. unbind sets all nine to null.
 */
package com.raldera.cleanmaster.Fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raldera.cleanmaster.R;

public class PowerMasterFragment$$ViewBinder<T extends com.raldera.cleanmaster.Fragment.PowerMasterFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The source here is the fragment's root view, passed by ButterKnife.bind in onCreateView. Each
   * field is set on its own, so the lookup order does not matter.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progressbar, "field 'progressbar'");
    target.progressbar = finder.castView(view, R.id.progressbar, "field 'progressbar'");
    view = finder.findRequiredView(source, R.id.textInside, "field 'textInside'");
    target.textInside = finder.castView(view, R.id.textInside, "field 'textInside'");
    view = finder.findRequiredView(source, R.id.textViewTemp, "field 'textViewTemp'");
    target.textViewTemp = finder.castView(view, R.id.textViewTemp, "field 'textViewTemp'");
    view = finder.findRequiredView(source, R.id.textViewvoltage, "field 'textViewvoltage'");
    target.textViewvoltage = finder.castView(view, R.id.textViewvoltage, "field 'textViewvoltage'");
    view = finder.findRequiredView(source, R.id.textViewHealth, "field 'textViewHealth'");
    target.textViewHealth = finder.castView(view, R.id.textViewHealth, "field 'textViewHealth'");
    view = finder.findRequiredView(source, R.id.textViewStatus, "field 'textViewStatus'");
    target.textViewStatus = finder.castView(view, R.id.textViewStatus, "field 'textViewStatus'");
    view = finder.findRequiredView(source, R.id.textViewTech, "field 'textViewTech'");
    target.textViewTech = finder.castView(view, R.id.textViewTech, "field 'textViewTech'");
    view = finder.findRequiredView(source, R.id.btnConsume, "field 'btnConsume'");
    target.btnConsume = finder.castView(view, R.id.btnConsume, "field 'btnConsume'");
    view = finder.findRequiredView(source, R.id.btnPSett, "field 'btnPSett'");
    target.btnPSett = finder.castView(view, R.id.btnPSett, "field 'btnPSett'");
  }

  /**
   * Reached through ButterKnife.unbind in onDestroyView, after onStop has unregistered the battery
   * receiver. Only progress steps that are already posted can still run, and they check
   * progressbar for null first.
   */
  @Override public void unbind(T target) {
    target.progressbar = null;
    target.textInside = null;
    target.textViewTemp = null;
    target.textViewvoltage = null;
    target.textViewHealth = null;
    target.textViewStatus = null;
    target.textViewTech = null;
    target.btnConsume = null;
    target.btnPSett = null;
  }
}
