/*
 * Binds MyQrActivity's QR image and name label: inject finds each required view in the source and
 * casts it into the target's field, and reset sets both fields back to null.
 */
package com.mivivik.xmbcustomerapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivivik.xmbcustomerapp.R;

/** ButterKnife 为 MyQrActivity 生成的视图注入类 */
public class MyQrActivity$$ViewInjector<T extends com.mivivik.xmbcustomerapp.activity.MyQrActivity> implements ButterKnife.Injector<T>{

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names the field in the error ButterKnife raises when the view is absent.
    view = finder.findRequiredView(source, R.id.qr_code_image, "field 'codeImage'");
    target.codeImage = finder.castView(view, R.id.qr_code_image, "field 'codeImage'");
    view = finder.findRequiredView(source, R.id.qr_name, "field 'qr_name'");
    target.qr_name = finder.castView(view, R.id.qr_name, "field 'qr_name'");
  }

  @Override public void reset(T target) {
    target.codeImage = null;
    target.qr_name = null;
  }
}
