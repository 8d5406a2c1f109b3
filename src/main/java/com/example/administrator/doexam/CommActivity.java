/*
 * A list screen built on FragmentReuse: initView picks the title, URL and parameters from the
 * ActivityFlag extra, then adds the fragment to fragment_container. With flag searchHistory it
 * loads the history with no parameters. Any other flag, or none, loads the relatives list instead,
 * posting the logged-in userid from the login preferences and an optional id extra.
 */
package com.example.administrator.doexam;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list screen: the search history, or the persons of my family tree (ActivityFlag).
 */
public class CommActivity extends BaseActivity implements FragmentReuse.InnerItemGet {
    @BindView(R.id.head_title)
    TextView headTitle;
    public FragmentReuse listFragment;

    /**
     * Required by FragmentReuse.InnerItemGet; this screen does nothing per child view.
     */
    @Override
    public void getChild(View v) {
    }

    @Override
    protected void initView() {
        String activityFlag = getIntent().getStringExtra("ActivityFlag");
        if ("searchHistory".equals(activityFlag)) {
            headTitle.setText("搜索历史");
            listFragment = FragmentReuse.newInstance(R.layout.recycler_view, "http://www.family-site.example/index.php?m=member&c=tupu&a=search_history", null, R.layout.choose_text_3, "searchHistory");
        } else {
            headTitle.setText("我的亲戚");
            Map<String, String> paras = new HashMap<>();
            // all holds the stored login reply; if it is empty or lacks detail.userid, the
            // JSONException is printed and the request goes without userid.
            String all = getSharedPreferences("login", Context.MODE_PRIVATE).getString("all", "");
            try {
                paras.put("userid", new JSONObject(all).getJSONObject("detail").getString("userid"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // id is sent only when the starting intent carries it; otherwise the request has
            // userid alone.
            String id = getIntent().getStringExtra("id");
            if (id != null) {
                paras.put("id", id);
            }
            listFragment = FragmentReuse.newInstance(R.layout.recycler_view, "http://www.family-tree.example/index.php?m=member&c=tupu&a=addMobile", paras, R.layout.choose_text_3, "AllAtlas");
        }
        listFragment.setActivity(this);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, listFragment).commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.choose_data;
    }

    @OnClick(R.id.back)
    public void onViewClicked(View view) {
        finish();
    }
}
