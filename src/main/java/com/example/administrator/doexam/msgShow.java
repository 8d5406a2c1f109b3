/*
 * Fragment that inflates the news layout, hides its back button, sets the header title text and
 * removes the title's compound drawables.
 */
package com.example.administrator.doexam;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

public class msgShow extends Fragment {

    @BindView(R.id.back)
    TextView back;
    @BindView(R.id.head_title)
    TextView headTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.show_msg, container, false);
        // The views are looked up directly on the inflated layout, and these locals hide the
        // annotated fields of the same name.
        TextView back = view.findViewById(R.id.back);
        back.setVisibility(View.GONE);
        TextView title = view.findViewById(R.id.head_title);
        title.setText("动态新闻");
        title.setCompoundDrawables(null, null, null, null);
        return view;
    }


}
