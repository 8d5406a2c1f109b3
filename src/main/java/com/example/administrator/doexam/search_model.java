/*
 * Shows the search_model layout with a header title. The submit and back buttons both just finish
 * the activity, so submit stores nothing.
 */
package com.example.administrator.doexam;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

public class search_model extends BaseActivity {
    @BindView(R.id.head_title)
    TextView headTitle;
    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        headTitle.setText("信息设置");

    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_model;
    }

    @OnClick({R.id.back, R.id.submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.submit:
                finish();
                break;
            case R.id.back:
                finish();
                break;
        }
    }

}
