/*
 * Builds the search page. Two child FragmentReuse forms, search for the user and searched for the
 * sought person, are added once. The 搜索 button gathers their stored answers, adds the logged-in
 * userid, and posts both on a worker thread. The reply comes back through handler to showResult,
 * which opens WebOpen with the result detail when code is true and otherwise shows the server's
 * msg in a dialog. Answers are read from preferences, not views: alreadyStore lists store names
 * separated by ;, each named with its form flag and _, and each store holds a field's view id as
 * type and its text as value.
 */
package com.example.administrator.doexam;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The search page: my details and the sought person's, each a FragmentReuse form; 搜索 posts them
 * and opens the result in WebOpen.
 */
public class IndexModel extends Fragment {
    /**
     * FIELD_IDS and FIELD_NAMES are parallel: the view id at index i is sent under the server name
     * at index i, so both arrays must keep the same length and order.
     */
    private static final int[] FIELD_IDS = {R.id.name, R.id.sex, R.id.age, R.id.province, R.id.city, R.id.county, R.id.town};
    private static final String[] FIELD_NAMES = {"uname", "sex", "nianling", "sheng", "shi", "xian", "zhen"};
    private FragmentReuse search;
    private FragmentReuse searched;
    private Handler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.index_model, container, false);
        view.findViewById(R.id.back).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.head_title)).setText("搜索");
        // The fragment instance can outlive its view; this check keeps the child forms from being
        // added a second time when the view is made again.
        if (search == null) {
            search = FragmentReuse.newInstance(R.layout.search_model, null, null, 0, "search");
            search.setActivity((AppCompatActivity) getActivity());
            searched = FragmentReuse.newInstance(R.layout.search_model, null, null, 0, "searched");
            searched.setActivity((AppCompatActivity) getActivity());
            getChildFragmentManager().beginTransaction().add(R.id.search_container, search).add(R.id.searched_container, searched).commit();
        }
        // The handler is created here on the main thread, so handleMessage, and with it
        // showResult, runs there, away from the worker thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                showResult(msg.getData().getString("value"));
            }
        };
        view.findViewById(R.id.search_but).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Map<String, String> mine = readForm("search");
                final Map<String, String> sought = readForm("searched");
                String all = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE).getString("all", "");
                // Without a stored login the search goes without userid; a malformed login reply
                // is printed and likewise skipped.
                if (!all.equals("")) {
                    try {
                        mine.put("userid", new JSONObject(all).getJSONObject("detail").getString("userid"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // mine goes as plain fields and sought as info[...] fields, for example
                        // info[uname]. A failed request yields -1, which showResult cannot parse
                        // as an object, so it is only printed and nothing is shown.
                        String re = HttpUtils.submitPostData1("http://www.app-host.example/index.php?m=member&c=tupu&a=searchMobile", mine, "info", sought, "UTF-8");
                        Message msg = new Message();
                        Bundle data = new Bundle();
                        data.putString("value", re);
                        msg.setData(data);
                        handler.sendMessage(msg);
                    }
                }).start();
            }
        });
        return view;
    }

    /**
     * The entries a form stored in preferences alreadyStore, by field name.
     */
    private Map<String, String> readForm(String flag) {
        Map<String, String> form = new HashMap<>();
        // An empty or missing list splits into one empty name, which matches neither flag.
        String[] marks = getActivity().getSharedPreferences("alreadyStore", Context.MODE_PRIVATE).getString("value", "").split(";");
        for (String mark : marks) {
            // Only the part before the first _ is compared, so search_x belongs to search and
            // searched_x to searched, and neither flag takes the other's stores.
            if (mark.split("_")[0].equals(flag)) {
                SharedPreferences store = getActivity().getSharedPreferences(mark, Context.MODE_PRIVATE);
                // type is the view id of the field this store answers; the default 0 matches no
                // resource id.
                int type = store.getInt("type", 0);
                for (int i = 0; i < FIELD_IDS.length; i++) {
                    if (FIELD_IDS[i] == type) {
                        String value = store.getString("value", "");
                        // sex is sent as 1 for 男 and as 0 for anything else, an empty value
                        // included.
                        if (type == R.id.sex) {
                            value = value.equals("男") ? "1" : "0";
                        } else if (type == R.id.age) {
                            //去掉岁，和'~40'
                            value = value.split("[~岁]")[0];
                        }
                        // Example: age text 15~40岁 is cut at the first ~ or 岁 and sent as 15. A
                        // later store with the same type overwrites the earlier value.
                        form.put(FIELD_NAMES[i], value);
                    }
                }
            }
        }
        return form;
    }

    private void showResult(String value) {
        // The reply can arrive after the fragment has left its activity; it is then dropped, since
        // startActivity and the dialog both need the activity.
        if (getActivity() == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(value);
            // Any code other than true goes to the msg dialog; a missing code or msg throws and is
            // only printed.
            if (jsonObject.getString("code").equals("true")) {
                JSONObject detail = jsonObject.getJSONObject("detail");
                startActivity(new Intent(getActivity(), WebOpen.class).putExtra("content", detail.toString()).putExtra("type", detail.getString("type")));
            } else {
                final String detail = jsonObject.getString("msg");
                // newInstance already shows the dialog. Setting the listener afterwards still
                // works because the dialog hands its view over in a posted message, which runs
                // after this call returns.
                CustomDialogFragment dialog = CustomDialogFragment.newInstance(null, R.layout.customprogressdialog, getActivity());
                dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                    @Override
                    public void getItem(View v) {
                        ((TextView) v.findViewById(R.id.msg)).setText(detail);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
