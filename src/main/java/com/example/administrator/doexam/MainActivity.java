/*
 * Hosts four tab views that switch fragments inside one container. Each click hides every existing
 * fragment and then adds or shows the chosen one in a single transaction. Fragments are created
 * lazily on first use and tagged so that onCreate can look them up and reuse them after the
 * activity is recreated. onCreate also styles the tab icons and paints a coloured strip behind the
 * translucent status bar.
 */
package com.example.administrator.doexam;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;

public class MainActivity extends BaseActivity implements View.OnClickListener, FragmentReuse.InnerItemGet {

    /**
     * The four tab views are assigned in bindView; each has a matching fragment field below, null
     * until its tab is first opened.
     */
    private FrameLayout ly_content;
    private TextView exam, msgsend, msgshow, person;

    private IndexModel indexFragment;
    private Introduction introductionFragment;
    private msgShow msgShowFragment;
    private myInfo myInfoFragment;
    private FragmentModel fragmentModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkNetWorkState checkNetWork = new checkNetWorkState(this);
        checkNetWork.checkNetwork();
        // These locals only carry the tab icons; bindView fills the fields of the same names.
        TextView exam = (TextView) findViewById(R.id.exam);
        Drawable dr1 = getResources().getDrawable(R.drawable.search_bar);
        TextView msgsend = (TextView) findViewById(R.id.msgsend);
        Drawable dr2 = getResources().getDrawable(R.drawable.gaikuang_4);
        TextView msgshow = (TextView) findViewById(R.id.msgshow);
        Drawable dr3 = getResources().getDrawable(R.drawable.shenpi);
        TextView person = (TextView) findViewById(R.id.person);
        Drawable dr4 = getResources().getDrawable(R.drawable.qingjia);
        setDrawAssist(exam, dr1);
        setDrawAssist(msgsend, dr2);
        setDrawAssist(msgshow, dr3);
        setDrawAssist(person, dr4);
        setStatusBar(getWindow());
        // 旋转屏幕后恢复的fragment
        indexFragment = (IndexModel) getSupportFragmentManager().findFragmentByTag("index");
        introductionFragment = (Introduction) getSupportFragmentManager().findFragmentByTag("introduction");
        msgShowFragment = (msgShow) getSupportFragmentManager().findFragmentByTag("msgShow");
        myInfoFragment = (myInfo) getSupportFragmentManager().findFragmentByTag("myInfo");
        bindView();
        // This runs after the tag lookups, so a restored index fragment is shown instead of a new
        // one being added.
        showFirstFragmentUnit();
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.orange));
    }

    @Override
    public void getChild(View v) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    private void bindView() {
        exam = (TextView) findViewById(R.id.exam);
        msgsend = (TextView) findViewById(R.id.msgsend);
        msgshow = (TextView) findViewById(R.id.msgshow);
        person = (TextView) findViewById(R.id.person);
        ly_content = (FrameLayout) findViewById(R.id.fragment_container);

        exam.setOnClickListener(this);
        msgsend.setOnClickListener(this);
        msgshow.setOnClickListener(this);
        person.setOnClickListener(this);
    }

    public void selected() {

        // Clears the selected state of all four tabs so that exactly the one set afterwards
        // appears selected.
        exam.setSelected(false);
        msgsend.setSelected(false);
        msgshow.setSelected(false);
        person.setSelected(false);
    }

    public void hideAllFragment(FragmentTransaction fragmentTransaction) {

        // Each fragment is checked for null because fragments exist only after their tab has been
        // opened once.
        if (indexFragment != null) {
            fragmentTransaction.hide(indexFragment);
        }
        if (introductionFragment != null) {
            fragmentTransaction.hide(introductionFragment);
        }
        if (msgShowFragment != null) {
            fragmentTransaction.hide(msgShowFragment);
        }
        if (myInfoFragment != null) {
            fragmentTransaction.hide(myInfoFragment);
        }
    }

    public void setDrawAssist(TextView textView, Drawable dr) {

        // setCompoundDrawables uses these bounds as given: an 80 by 80 px icon, drawn 20 px below
        // the top of its slot.
        dr.setBounds(0, 20, 80, 100);
        textView.setCompoundDrawables(null, dr, null, null);
    }

    public void setStatusBar(Window window){
        // With a translucent status bar the content extends under it, so a view of status bar
        // height is added at the top of the decor view to fill that area.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 添加一个view填充状态栏
        ViewGroup decorViewGroup = (ViewGroup) window.getDecorView();
        View statusBarView = new View(window.getContext());
        int height = getStatusBarHeight(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                height);
        layoutParams.gravity = Gravity.TOP;
        statusBarView.setLayoutParams(layoutParams);
        statusBarView.setBackgroundResource(R.color.colorAccent);
        decorViewGroup.addView(statusBarView);
    }

    /**
     * Reads the platform's status_bar_height dimension in pixels, or returns 0 when getIdentifier
     * finds no such resource and returns 0.
     */
    public int getStatusBarHeight(Context context) {
        int result = 0;
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void showFirstFragmentUnit() {

        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        // Hides everything and clears all tab selection, then shows only the index fragment.
        hideAllFragment(transaction);
        selected();
        if (indexFragment == null) {
            indexFragment = new IndexModel();
            transaction.add(R.id.fragment_container, indexFragment, "index");
        } else {
            transaction.show(indexFragment);
        }
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        // The hide and the add or show go into one transaction, so the switch is applied at once
        // on commit.
        final FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        hideAllFragment(transaction);
        switch (v.getId()) {
            case R.id.exam: {
                selected();
                exam.setSelected(true);
                // Each case creates its fragment only once, with the same tag that onCreate uses
                // for lookup; later clicks just show it again.
                if (indexFragment == null) {
                    indexFragment = new IndexModel();
                    transaction.add(R.id.fragment_container, indexFragment, "index");
                } else {
                    transaction.show(indexFragment);
                }
                break;
            }
            case R.id.msgsend: {
                selected();
                msgsend.setSelected(true);
                if (introductionFragment == null) {
                    introductionFragment = new Introduction();
                    transaction.add(R.id.fragment_container, introductionFragment, "introduction");
                } else {
                    transaction.show(introductionFragment);
                }
                break;
            }
            case R.id.msgshow: {
                selected();
                msgshow.setSelected(true);
                if (msgShowFragment == null) {
                    msgShowFragment = new msgShow();
                    transaction.add(R.id.fragment_container, msgShowFragment, "msgShow");
                } else {
                    transaction.show(msgShowFragment);
                }
                break;
            }
            case R.id.person: {
                selected();
                person.setSelected(true);
                if (myInfoFragment == null) {
                    myInfoFragment = new myInfo();
                    transaction.add(R.id.fragment_container, myInfoFragment, "myInfo");
                } else {
                    transaction.show(myInfoFragment);
                }
                break;
            }
        }
        transaction.commit();
    }
}
