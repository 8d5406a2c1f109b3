/*
 * Supplies a ViewPager with fragments and tab titles from two lists set through setters after
 * construction, where each position indexes both lists in parallel. The context and flag setters
 * only store their values; nothing in this class reads them.
 */
package com.example.administrator.doexam;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MyFragmentPagerAdapter1 extends FragmentPagerAdapter {

    private List<Fragment> fragmentArr;
    private List<String> list;
    private Context mcontext;
    private int flag;

    public MyFragmentPagerAdapter1(FragmentManager fm) {
        super(fm);
    }

    public void setFragmentArr(List<Fragment> fragmentArr) {
        this.fragmentArr = fragmentArr;
    }

    public void setTitleArr(List<String> titleArr) {
        this.list = titleArr;
    }

    public void setContext(Context ctx) {
        this.mcontext = ctx;
    }

    public void setFlag(int flag) {
        this.flag=flag;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentArr.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from the title list, so both lists must be set, non-null and of
        // equal length before the pager asks for pages.
        return list.size();
    }

    /**
     * Returns the title stored for the given page.
     *
     * @param position The position of the title requested
     * @return A title for the requested page
     */
    @Override
    public CharSequence getPageTitle(int position) {
        System.out.println("Fragment getItem title " + list.get(position));
        return list.get(position);
    }
}
