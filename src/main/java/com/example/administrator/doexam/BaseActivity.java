/*
 * Base for screens: onCreate sets the subclass's layout, binds the annotated views with
 * ButterKnife, then calls init, which runs initData before initView; subclasses override those
 * hooks and getLayoutId.
 */
package com.example.administrator.doexam;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * Every screen: sets its layout, binds its views, then runs init().
 */
public abstract class BaseActivity extends AppCompatActivity {
    public Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Binding must follow setContentView, because the annotated views are looked up in the
        // layout just set; init runs afterwards so overrides can use the bound fields.
        ButterKnife.bind(this);
        init();
    }

    protected void init() {
        initData();
        initView();
    }

    protected void initData() {
    }

    protected void initView() {
    }

    protected abstract int getLayoutId();
}
