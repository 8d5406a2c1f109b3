/*
 * Matches privacy line for line: the same choose_data layout, the same header title, and the same
 * FragmentReuse arguments (show_msg_3, the same URL, null, 0 and the tag "privacy") added to
 * fragment_container. Back finishes the activity.
 */
package com.example.administrator.doexam;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

public class privacy1 extends BaseActivity implements   FragmentReuse.InnerItemGet{
    @BindView(R.id.head_title)
    TextView headTitle;
    @Override
    protected void initData() {

    }

    @Override
    public void getChild(View rootView) {

    }

    @Override
    protected void initView() {
        headTitle.setText("联系我们");
        String url = "http://www.family-site.example/index.php?m=content&c=index&a=listsMobile&catid=13";
        FragmentReuse f = FragmentReuse.newInstance(R.layout.show_msg_3,url,null,0,"privacy");
        // The fragment gets this activity as its InnerItemGet, whose getChild is empty, so the
        // fragment's callbacks change nothing here.
        f.setActivity(this);
        FragmentManager fm = getSupportFragmentManager();
       FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.fragment_container,f);
       transaction.commit();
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
