/*
 * Opens a selection screen that hosts one FragmentReuse list in its fragment container. When the
 * intent carries "staticArray", that string is the fragment's only parameter and the URL is null.
 * Otherwise the fragment gets the address URL with an "id" parameter. The id is 0 when "belong" is
 * missing or equals "province" in any case; otherwise it is the intent's "value", so a belong of
 * "city" with value "12" sends id 12. The back button closes the screen.
 */
package com.example.administrator.doexam;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.HashMap;
import java.util.Map;

public class choose_data extends BaseActivity implements FragmentReuse.InnerItemGet {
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
        headTitle.setText("选择");
        String s = getIntent().getStringExtra("staticArray");
        if (s != null) {
            Map<String, String> para = new HashMap<>();
            para.put("staticArray", s);
            FragmentReuse actions = FragmentReuse.newInstance(R.layout.recycler_view, null, para, R.layout.choose_text_2, "staticArray");
            // Gives the fragment this activity, which implements FragmentReuse.InnerItemGet.
            actions.setActivity(choose_data.this);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.fragment_container, actions);
            ft.commit();
        } else {
            Map<String, String> para = new HashMap<>();
            String belong = getIntent().getStringExtra("belong");
            if (belong != null && !belong.equalsIgnoreCase("province")) {
                String id = getIntent().getStringExtra("value");
                para.put("id", id);
            } else {
                para.put("id", String.valueOf(0));
            }
            String url = "http://www.app-host.example/index.php?m=content&c=address";
            FragmentReuse actions = FragmentReuse.newInstance(R.layout.recycler_view, url, para, R.layout.choose_text_2, "choose_data");
            actions.setActivity(choose_data.this);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.fragment_container, actions);
            ft.commit();
        }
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
