/*
 * Shows the user-terms page the same way privacy2 shows its policy. It builds a FragmentReuse from
 * show_msg_4 with null, -3 and the tag "userterms", but with its own content URL. The fragment is
 * added to choose_data's fragment_container, and back finishes the activity.
 */
package com.example.administrator.doexam;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

public class userterms extends BaseActivity  implements FragmentReuse.InnerItemGet {
    @BindView(R.id.head_title)
    TextView headTitle;
    @Override
    protected void initData() {

    }

    @Override
    public void getChild(View rootView) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        headTitle.setText("用户协议");
        String url = "http://www.family-site.example/index.php?m=content&c=index&a=listsMobile&catid=14";
        // The tag string passed last differs for each host screen, while this activity serves as
        // the fragment's InnerItemGet with an empty getChild.
        FragmentReuse f = FragmentReuse.newInstance(R.layout.show_msg_4,url,null,-3,"userterms");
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
