package com.example.administrator.doexam;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class Register1Activity_ViewBinding<T extends Register1Activity> implements Unbinder {
  protected T target;

  private View view2131624243;

  @UiThread
  public Register1Activity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.loginBg = Utils.findRequiredViewAsType(source, R.id.login_bg, "field 'loginBg'", ImageView.class);
    target.editPhone = Utils.findRequiredViewAsType(source, R.id.username, "field 'editPhone'", EditText.class);
    target.editPsw = Utils.findRequiredViewAsType(source, R.id.password, "field 'editPsw'", EditText.class);
    target.repass = Utils.findRequiredViewAsType(source, R.id.repassword, "field 'repass'", EditText.class);
    target.nickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nickname'", EditText.class);
    target.dianhuaC = Utils.findRequiredViewAsType(source, R.id.dianhua, "field 'dianhuaC'", EditText.class);
    target.login_but = Utils.findRequiredViewAsType(source, R.id.login_but, "field 'login_but'", Button.class);
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", TextView.class);
    view2131624243 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.head_title = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'head_title'", TextView.class);
    target.head_type = Utils.findRequiredViewAsType(source, R.id.head_type, "field 'head_type'", TextView.class);
    target.erase = Utils.findRequiredViewAsType(source, R.id.erase, "field 'erase'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.loginBg = null;
    target.editPhone = null;
    target.editPsw = null;
    target.repass = null;
    target.nickname = null;
    target.dianhuaC = null;
    target.login_but = null;
    target.back = null;
    target.head_title = null;
    target.head_type = null;
    target.erase = null;

    view2131624243.setOnClickListener(null);
    view2131624243 = null;

    this.target = null;
  }
}
