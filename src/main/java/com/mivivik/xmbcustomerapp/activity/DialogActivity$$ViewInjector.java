package com.mivivik.xmbcustomerapp.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mivivik.xmbcustomerapp.R;

public class DialogActivity$$ViewInjector<T extends DialogActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.action_zing, "field 'action_zing' and method 'todo'");
    target.action_zing = finder.castView(view, R.id.action_zing, "field 'action_zing'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.todo(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.shop_zing, "field 'shop_zing' and method 'todo'");
    target.shop_zing = finder.castView(view, R.id.shop_zing, "field 'shop_zing'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.todo(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.action_share, "field 'action_share' and method 'todo'");
    target.action_share = finder.castView(view, R.id.action_share, "field 'action_share'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.todo(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.shop_about, "field 'shop_about' and method 'todo'");
    target.shop_about = finder.castView(view, R.id.shop_about, "field 'shop_about'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.todo(p0);
        }
      });
  }

  /**
   * Clears only the field references; the click listeners stay on the views.
   */
  @Override public void reset(T target) {
    target.action_zing = null;
    target.shop_zing = null;
    target.action_share = null;
    target.shop_about = null;
  }
}
