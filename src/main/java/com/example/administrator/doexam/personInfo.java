/*
 * Builds the personal-info tab: it inflates person_info, styles the header and makes each menu row
 * start another screen. Login state comes from the "login" preferences file. Its "all" entry holds
 * JSON text with a detail object that carries userid. That text is parsed once when the view is
 * created and again on every tap of the addtlas row. When the text lacks the substring "zhen",
 * both paths post a delayed step on the host BaseActivity's handler, which dismisses a progress
 * dialog and opens modifyActivity. The logout row wipes several preference files and needs the
 * host to be a MainActivity1.
 */
package com.example.administrator.doexam;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class personInfo extends Fragment {
    private TextView mTextView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.person_info, container, false);
        ((TextView)rootView.findViewById(R.id.back)).setVisibility(View.GONE);
        ((TextView)rootView.findViewById(R.id.head_title)).setText("个人信息");
        Drawable mRouteOnDraw = getResources().getDrawable(
                R.drawable.find_relatives_47);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so the icon gets a
        // fixed 53 by 53 pixel box here instead of its intrinsic size.
        mRouteOnDraw.setBounds(0, 0, 53, 53);

        ((TextView)rootView.findViewById(R.id.head_title)).setCompoundDrawables(null, null, mRouteOnDraw, null);
        ((TextView)rootView.findViewById(R.id.person)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    startActivity(new Intent(getActivity(),modifyActivity.class));

            }
        });
        ((TextView)rootView.findViewById(R.id.addtlas)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                   // The preferences are read again on every tap instead of reusing the value read
                   // at creation, so a login made after the view was built is seen here.
                   SharedPreferences spf = getActivity().getSharedPreferences("login",Context.MODE_PRIVATE);
                    String str = spf.getString("all", "");
                    System.out.print("all is " + str);
                    if(str != ""){
                        try {
                            // getJSONObject and getString throw JSONException when detail or
                            // userid is missing; the catch only prints the trace, so such a tap
                            // opens nothing.
                            JSONObject obj = new JSONObject(str);
                            JSONObject detail = obj.getJSONObject("detail");
                            String userId = detail.getString("userid");
                            // When the stored text has no "zhen" anywhere, the user is sent to
                            // modifyActivity after half a second; when it has one, AddRelatives
                            // opens at once.
                            if(!str.contains("zhen")){
                                final CustomDialogFragment dialog = CustomDialogFragment.newInstance(null,
                                        R.layout.customprogressdialog,
                                        getActivity());
                                // The user can't dismiss the dialog until the delayed runnable
                                // makes it cancellable again.
                                dialog.setCancelable(false);
                                dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                                    @Override
                                    public void getItem(View rootView) {
                                        ((TextView)rootView.findViewById(R.id.msg)).setText("请先完善个人信息");
                                    }
                                });
                                ((BaseActivity)getActivity()).handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // This runs 500 ms later on the host's handler, and the
                                        // cast above throws ClassCastException at tap time unless
                                        // the host is a BaseActivity.
                                        dialog.setCancelable(true);
                                        dialog.dismiss();
                                        startActivity(new Intent(getActivity(),modifyActivity.class));
                                    }
                                },500);

                            }
                            else{
                                startActivity(new Intent(getActivity(),AddRelatives.class));

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
            }
        });
        ((TextView)rootView.findViewById(R.id.modifyPass)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    startActivity(new Intent(getActivity(),ModifyPassword.class));


            }
        });
        ((TextView)rootView.findViewById(R.id.searchHistory)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    startActivity(new Intent(getActivity(),CommActivity.class).putExtra("ActivityFlag","searchHistory"));
            }
        });
        ((TextView)rootView.findViewById(R.id.mytlas)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    startActivity(new Intent(getActivity(),CommActivity.class).putExtra("ActivityFlag","AllAtlas").putExtra("ItemFlag","AllAtlas"));

            }
        });
        ((TextView)rootView.findViewById(R.id.contactUs)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(),contact_us.class));
            }
        });
        ((TextView)rootView.findViewById(R.id.privacy)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(),privacy2.class));
            }
        });
        ((TextView)rootView.findViewById(R.id.userterms)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(),userterms.class));
            }
        });
        // The same stored login JSON is read once at creation, and this parse also gives the user
        // id that the allAltas row passes on.
        SharedPreferences spf = getActivity().getSharedPreferences("login",Context.MODE_PRIVATE);
        String str = spf.getString("all", "");
        System.out.print("all is " + str);
        // userId starts as an empty string, so when nothing is stored or parsing fails, WebOpen
        // receives "" as its id.
        String userId = new String();
        if(str != ""){
            try {
                    JSONObject obj = new JSONObject(str);
                    JSONObject detail = obj.getJSONObject("detail");
                     userId = detail.getString("userid");
                    // This is the same check as the add row, but with a 1000 ms delay and no else
                    // branch, so a record that contains "zhen" leaves the screen as it is.
                    if(!str.contains("zhen")){
                        final CustomDialogFragment dialog = CustomDialogFragment.newInstance(null,
                                R.layout.customprogressdialog,
                                getActivity());
                        dialog.setCancelable(false);
                        dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                            @Override
                            public void getItem(View rootView) {
                                ((TextView)rootView.findViewById(R.id.msg)).setText("请先完善个人信息");
                            }
                        });
                        ((BaseActivity)getActivity()).handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.setCancelable(true);
                                dialog.dismiss();
                                startActivity(new Intent(getActivity(),modifyActivity.class));
                            }
                        },1000);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The id is captured once here, so a later change of login shows only after the view is
        // recreated; for example, stored {"detail":{"userid":"7"}} makes the allAltas row send id
        // "7".
        final String userIdFinal = userId;
        ((TextView)rootView.findViewById(R.id.allAltas)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    startActivity(new Intent(getActivity(),WebOpen.class).putExtra("id",userIdFinal));

            }
        });
        ((TextView)rootView.findViewById(R.id.clearLoginState)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logout empties the login file at once, before the dialog callback runs, relabels
                // head_type, and then calls onResume directly on the host's personInfoFragment.
                SharedPreferences spf = getActivity().getSharedPreferences("login",Context.MODE_PRIVATE);
                spf.edit().clear().commit();
                ((TextView)rootView.findViewById(R.id.head_type)).setText("登录");
                final CustomDialogFragment dialog = CustomDialogFragment.newInstance(null,
                        R.layout.customprogressdialog,
                        (AppCompatActivity)getActivity());
                // The callback sets the dialog message, then empties the cached message files and
                // the login file again.
                dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                    @Override
                    public void getItem(View rootView) {
                        ((TextView)rootView.findViewById(R.id.msg)).setText("清除成功");
                        //清除消息缓存
                        String key = getActivity().getSharedPreferences("alreadyStore",Context.MODE_PRIVATE).getString("value","");
                        // The "value" entry of alreadyStore lists other preference file names
                        // separated by semicolons; for example, "a;b;" gives a and b because split
                        // drops trailing empty strings, and each named file is emptied before the
                        // list itself is cleared.
                        String[] keys = key.split(";");
                        for (int i = 0; i < keys.length; i++) {
                            String show = keys[i];
                            getActivity().getSharedPreferences(show,Context.MODE_PRIVATE).edit().clear().commit();
                        }
                        getActivity().getSharedPreferences("alreadyStore",Context.MODE_PRIVATE).edit().clear().commit();

                        //清除登陆缓存
                        getActivity().getSharedPreferences("login",Context.MODE_PRIVATE).edit().clear().commit();

                        // The dismiss is scheduled one second later on a Timer thread; the period
                        // is 1000 ms, but the task cancels its own timer, so it runs once.
                        final Timer timer = new Timer();
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                timer.cancel();
                            }
                        };
                        // The pager is switched to page 0 right away, without waiting for the
                        // timer.
                        timer.schedule(task,1000,1000);
                            ((MainActivity1)getActivity()).mViewPager.setCurrentItem(0);
                    }
                });
                ((TextView)rootView.findViewById(R.id.head_type)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only logout installs this listener, so from then on tapping head_type
                        // opens LoginActivity.
                        startActivity(new Intent(getActivity(),LoginActivity.class));

                    }
                });
                ((MainActivity1)getActivity()).personInfoFragment.onResume();

            }
        });
        // spf still holds the preferences read at creation, and the account text is replaced only
        // when a username is stored.
        String account = spf.getString("username", "");
        String password = spf.getString("password","");
        if(account != ""){
            ((TextView)rootView.findViewById(R.id.account)).setText(account);
        }
        //清除关系网缓存
        getActivity().getSharedPreferences("relatives",Context.MODE_PRIVATE).edit().clear().commit();
        // The relatives and tupu files are emptied every time this view is created, so their
        // contents never outlive a rebuild of this tab.
        getActivity().getSharedPreferences("tupu",Context.MODE_PRIVATE).edit().clear().commit();
        return rootView;
    }

}
