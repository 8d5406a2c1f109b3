/*
 * Shows the contact page. It adds to the container of the shared choose_data layout a
 * FragmentReuse built with a fixed category list URL, no parameters, the show_msg_3 layout and the
 * tag "contact"; back closes the screen.
 */
package com.example.administrator.doexam;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

public class contact_us extends BaseActivity implements FragmentReuse.InnerItemGet {
    @BindView(R.id.head_title)
    TextView headTitle;

    @Override
    protected void initData() {

    }

    /**
     * Required by FragmentReuse.InnerItemGet; does nothing on this screen.
     */
    @Override
    public void getChild(View view) {
    }

    @Override
    protected void initView() {
        headTitle.setText("联系我们");
        String url = "http://www.app-host.example/index.php?m=content&c=index&a=listsMobile&catid=12";
        FragmentReuse contact = FragmentReuse.newInstance(R.layout.show_msg_3, url, null, 0, "contact");
        contact.setActivity(contact_us.this);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fragment_container, contact);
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
