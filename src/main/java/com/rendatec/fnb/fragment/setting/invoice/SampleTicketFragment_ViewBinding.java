/*
 * Binds the six label views of SampleTicketFragment to its ci1–ci6 fields and routes a click on
 * any of them to the fragment's single onClick method. The constructor finds each required view,
 * casts it to TextView, keeps a private reference, and attaches a debounced listener. unbind nulls
 * the fields, removes the listeners and clears the target, and calling it twice throws.
 */
package com.rendatec.fnb.fragment.setting.invoice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

public class SampleTicketFragment_ViewBinding<T extends SampleTicketFragment> implements Unbinder {
  protected T target;

  /**
   * These private references let unbind clear listeners after the matching target fields have been
   * nulled.
   */
  private View ci1View;

  private View ci2View;

  private View ci3View;

  private View ci4View;

  private View ci5View;

  private View ci6View;

  @UiThread
  public SampleTicketFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ci_1, "field 'ci1' and method 'onClick'");
    target.ci1 = Utils.castView(view, R.id.ci_1, "field 'ci1'", TextView.class);
    ci1View = view;
    // All six listeners call the same onClick, which tells the labels apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ci_2, "field 'ci2' and method 'onClick'");
    target.ci2 = Utils.castView(view, R.id.ci_2, "field 'ci2'", TextView.class);
    ci2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ci_3, "field 'ci3' and method 'onClick'");
    target.ci3 = Utils.castView(view, R.id.ci_3, "field 'ci3'", TextView.class);
    ci3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ci_4, "field 'ci4' and method 'onClick'");
    target.ci4 = Utils.castView(view, R.id.ci_4, "field 'ci4'", TextView.class);
    ci4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ci_5, "field 'ci5' and method 'onClick'");
    target.ci5 = Utils.castView(view, R.id.ci_5, "field 'ci5'", TextView.class);
    ci5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ci_6, "field 'ci6' and method 'onClick'");
    target.ci6 = Utils.castView(view, R.id.ci_6, "field 'ci6'", TextView.class);
    ci6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after a previous unbind, so this stops a second call before it touches
    // any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ci1 = null;
    target.ci2 = null;
    target.ci3 = null;
    target.ci4 = null;
    target.ci5 = null;
    target.ci6 = null;

    // Removing each listener drops the anonymous listener that captured the fragment, so the views
    // no longer reference it.
    ci1View.setOnClickListener(null);
    ci1View = null;
    ci2View.setOnClickListener(null);
    ci2View = null;
    ci3View.setOnClickListener(null);
    ci3View = null;
    ci4View.setOnClickListener(null);
    ci4View = null;
    ci5View.setOnClickListener(null);
    ci5View = null;
    ci6View.setOnClickListener(null);
    ci6View = null;

    // This runs last so the guard above catches any later call.
    this.target = null;
  }
}
