/*
 * Shows one course passed as a SerializableMap under obj: its course entry becomes the title and
 * alreadyDoShowStr the body text.
 */
package com.example.administrator.doexam;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.Map;

/**
 * A course opened from courseDetailAdapter (Bundle "obj"): its name and what was done.
 */
public class answerDetail extends BaseActivity {
    @BindView(R.id.head_title)
    TextView headTitle;
    @BindView(R.id.msgContainer)
    TextView msgContainer;

    @Override
    protected void initView() {
        // Requires the obj extra; started without extras, this line throws a NullPointerException.
        Map<String, String> course = ((SerializableMap) getIntent().getExtras().getSerializable("obj")).getMap();
        headTitle.setText(course.get("course"));
        msgContainer.setText(course.get("alreadyDoShowStr"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.show_msg_2;
    }

    @OnClick(R.id.back)
    public void onViewClicked(View view) {
        finish();
    }
}
