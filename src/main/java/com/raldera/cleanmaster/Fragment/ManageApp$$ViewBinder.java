/*
 * Fills ManageApp's two annotated fields from its inflated layout and clears them again. bind
 * looks up listView1 and button1 by resource id, failing with the quoted field name if either is
 * missing, and casts each to its field type. unbind sets both to null so the fragment no longer
 * holds the views.
 */
package com.raldera.cleanmaster.Fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.raldera.cleanmaster.R;

public class ManageApp$$ViewBinder<T extends com.raldera.cleanmaster.Fragment.ManageApp> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView1, "field 'listView1'");
    target.listView1 = finder.castView(view, R.id.listView1, "field 'listView1'");
    view = finder.findRequiredView(source, R.id.button1, "field 'button1'");
    target.button1 = finder.castView(view, R.id.button1, "field 'button1'");
  }

  @Override public void unbind(T target) {
    target.listView1 = null;
    target.button1 = null;
  }
}
