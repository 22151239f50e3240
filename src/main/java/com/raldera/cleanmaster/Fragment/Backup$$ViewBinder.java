/*
 * Wires the Backup fragment's five annotated view fields to the views in its inflated layout. bind
 * looks up each view by id. ButterKnife fails with the quoted field description if that id is
 * missing, then casts the view to the field's declared type. unbind sets all five fields to null
 * so the fragment stops holding views it no longer shows. bind must run before any of these fields
 * is used.
 */
package com.raldera.cleanmaster.Fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.github.clans.fab.FloatingActionButton;
import com.raldera.cleanmaster.R;

public class Backup$$ViewBinder<T extends Backup> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listViewSMS, "field 'listViewSMS'");
    target.listViewSMS = finder.castView(view, R.id.listViewSMS, "field 'listViewSMS'");
    view = finder.findRequiredView(source, R.id.btngmail, "field 'btngmail'");
    target.btngmail = finder.castView(view, R.id.btngmail, "field 'btngmail'");
    view = finder.findRequiredView(source, R.id.btnSelectAll, "field 'btnSelectAll'");
    target.btnSelectAll = finder.castView(view, R.id.btnSelectAll, "field 'btnSelectAll'");
    view = finder.findRequiredView(source, R.id.btntxt, "field 'btntxt'");
    target.btntxt = finder.castView(view, R.id.btntxt, "field 'btntxt'");
    view = finder.findRequiredView(source, R.id.btnvcf, "field 'btnvcf'");
    target.btnvcf = finder.castView(view, R.id.btnvcf, "field 'btnvcf'");
  }

  /**
   * unbind clears the same five fields that bind set.
   */
  @Override public void unbind(T target) {
    target.listViewSMS = null;
    target.btngmail = null;
    target.btnSelectAll = null;
    target.btntxt = null;
    target.btnvcf = null;
  }
}
