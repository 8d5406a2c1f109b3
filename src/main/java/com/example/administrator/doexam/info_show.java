/*
 * Shows one item's detail. It adds a FragmentReuse with the show_msg_4 layout, a URL built from
 * the intent's "id", no parameters, -3 and the tag "infoDetail" into the shared choose_data
 * container. A missing id is joined into the URL as the text "null". Back closes the screen.
 */
package com.example.administrator.doexam;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

public class info_show extends BaseActivity implements FragmentReuse.InnerItemGet {
    @BindView(R.id.head_title)
    TextView headTitle;

    @Override
    protected void initData() {

    }

    @Override
    public void getChild(View view) {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        headTitle.setText("详情");
        String id = getIntent().getStringExtra("id");
        String url = "http://www.app-host.example/index.php?m=content&c=index&a=showMobile&id=" + id;
        FragmentReuse actions = FragmentReuse.newInstance(R.layout.show_msg_4, url, null, -3, "infoDetail");
        actions.setActivity(info_show.this);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fragment_container, actions);
        ft.commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.choose_data;
    }

    @OnClick(R.id.back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

}
