/*
 * A FragmentReuse fixed to the introduction page: the constructor borrows the arguments that
 * newInstance builds for show_msg_2 and that list URL, and onAttach passes the host, which must be
 * an AppCompatActivity, to setActivity.
 */
package com.example.administrator.doexam;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

/**
 * The introduction page (content page 11), attached to the activity that hosts it.
 */
public class Introduction extends FragmentReuse {
    public Introduction() {
        String url = "http://www.app-server.example/index.php?m=content&c=index&a=listsMobile&catid=11";
        setArguments(FragmentReuse.newInstance(R.layout.show_msg_2, url, null, 0, "introduction").getArguments());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setActivity((AppCompatActivity) context);
    }
}
