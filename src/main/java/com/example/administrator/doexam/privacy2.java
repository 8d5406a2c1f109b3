/*
 * Shows the privacy-policy page as a FragmentReuse inside choose_data. Unlike privacy and
 * privacy1, it builds the fragment from show_msg_4 with -3 as the fourth argument and the tag
 * "privacy2". The URL is the same as theirs. Back finishes the activity, and onCreate adds nothing
 * beyond the superclass.
 */
package com.example.administrator.doexam;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

public class privacy2 extends BaseActivity  implements FragmentReuse.InnerItemGet {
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
        headTitle.setText("隐私政策");
        String url = "http://www.family-site.example/index.php?m=content&c=index&a=listsMobile&catid=13";
        // initView expects headTitle to be bound already and fragment_container to exist in the
        // layout that getLayoutId names.
        FragmentReuse f = FragmentReuse.newInstance(R.layout.show_msg_4,url,null,-3,"privacy2");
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
