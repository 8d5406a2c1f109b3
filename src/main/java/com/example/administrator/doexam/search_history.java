/*
 * Shows the search-history list. initView builds a FragmentReuse with the recycler_view layout, a
 * history URL, null, choose_text_3 as the fourth argument and the tag "searchHistory". The
 * fragment is added to fragment_container in one committed transaction, and back finishes the
 * activity.
 */
package com.example.administrator.doexam;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

public class search_history extends BaseActivity  implements FragmentReuse.InnerItemGet {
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
        headTitle.setText("选择");
        String url = "http://www.family-site.example/index.php?m=member&c=tupu&a=search_history";
        // Unlike the privacy screens, the fourth argument here is a layout id instead of 0 or -3.
        FragmentReuse f = FragmentReuse.newInstance(R.layout.recycler_view,url,null, R.layout.choose_text_3,"searchHistory");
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
