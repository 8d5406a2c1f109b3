/*
 * Lets a signed-in user change their password: the submit handler checks the new password locally,
 * then posts the old and new passwords with the stored user id on a background thread. The
 * thread's reply goes through a Handler bound to the activity; a failed request is sent again a
 * fixed number of times. When the server accepts the change, every cached preferences file and the
 * login record are cleared and the login screen opens. The fields networkTask, loginFailTimes,
 * dialog and handler are shared between the click handler, the worker thread and the Handler, so a
 * new submit replaces the task and resets the retry count.
 */
package com.example.administrator.doexam;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPassword extends BaseActivity{
    @BindView(R.id.head_title)
    TextView headTitle;
    @BindView(R.id.submit)
    TextView submit;
    private Unbinder mBind;
    private Context mContext;
    /**
     * Counts retries of the current request; submit resets it to 0 and the Handler stops retrying
     * once it reaches 5.
     */
    private int loginFailTimes = 0;
    private Thread mThread;
    /**
     * Kept so the Handler can start the same request again without rebuilding its parameters.
     */
    private Runnable networkTask;
    /**
     * Holds the dialog that is showing so later messages can dismiss it before opening the next
     * one.
     */
    CustomDialogFragment dialog;
    private MyHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mBind = ButterKnife.bind(this);
    }
    public void click(View v)
    {
        // Assumes the clicked view sits two levels below a LinearLayout whose second child is the
        // EditText to clear; another layout shape makes these casts throw ClassCastException.
        LinearLayout linear = (LinearLayout)v.getParent().getParent();
        EditText edittext = ((EditText)linear.getChildAt(1));
        edittext.setText("");
    }
    @Override
    protected void init() {
        // Data first, then views; initView creates the handler, which the network task needs.
        initData();
        initView();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        headTitle.setText("修改密码");
        // The no-argument Handler constructor binds to the Looper of the thread running initView,
        // so handleMessage runs on that thread.
        handler = new MyHandler(ModifyPassword.this);
        mContext = this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.modify_password;
    }

    @OnClick({R.id.submit, R.id.back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.submit:
                String password = ((EditText)findViewById(R.id.password)).getText().toString();
                String newpassword = ((EditText)findViewById(R.id.newpassword)).getText().toString();
                String renewpassword = ((EditText)findViewById(R.id.renewpassword)).getText().toString();
                SharedPreferences loginInfoShared = this.getSharedPreferences("login", MODE_PRIVATE);
                // The stored login record is a JSON string whose detail.userid identifies the
                // account; if it is absent or malformed, userid stays blank and is still sent.
                String all = loginInfoShared.getString("all","");
                String userid = new String();
                if(all != "")
                {
                    try {
                        JSONObject jsonObject = new JSONObject(all);
                        userid = jsonObject.getJSONObject("detail").getString("userid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Rules are checked in order and only the first failing one is shown: "abc"
                // against "abd" reports the mismatch, not the short length; a new password passes
                // only with 6 to 20 characters.
                if(!newpassword.equals(renewpassword))
                {
                    // These dialogs are locals, so the dialog field keeps whatever it held before.
                    CustomDialogFragment dialog = CustomDialogFragment.newInstance(null, R.layout.customprogressdialog,(AppCompatActivity) mContext);
                    dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                        @Override
                        public void getItem(View v) {
                            ((TextView)v.findViewById(R.id.msg)).setText("密码前后不一致");
                        }
                    });
                    break;
                }
                else if(newpassword.length() < 6)
                {
                    CustomDialogFragment dialog = CustomDialogFragment.newInstance(null, R.layout.customprogressdialog,(AppCompatActivity) mContext);
                    dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                        @Override
                        public void getItem(View v) {
                            ((TextView)v.findViewById(R.id.msg)).setText("密码不能小于6位");
                        }
                    });
                    break;
                }
                else if(newpassword.length() > 20)
                {
                    CustomDialogFragment dialog = CustomDialogFragment.newInstance(null, R.layout.customprogressdialog,(AppCompatActivity) mContext);
                    dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                        @Override
                        public void getItem(View v) {
                            ((TextView)v.findViewById(R.id.msg)).setText("密码应该小于20位");
                        }
                    });
                    break;
                }
                // Assigned to the field so the Handler can dismiss this progress dialog when the
                // reply arrives.
                dialog = CustomDialogFragment.newInstance(null, R.layout.customprogressdialog,(AppCompatActivity) mContext);
                dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                    @Override
                    public void getItem(View v) {
                        ((TextView)v.findViewById(R.id.msg)).setText("修改密码中");
                    }
                });
                // The user id and the password fields go into separate maps because
                // submitPostData1 takes them as separate arguments.
                final Map<String, String> loginData1 = new HashMap<String,String>();
                loginData1.put("userid",userid);
                final Map<String, String> loginData = new HashMap<String,String>();
                loginData.put("password", password);
                loginData.put("newpassword", newpassword);
                loginData.put("renewpassword", renewpassword);

                networkTask = new Runnable(){
                    @Override
                    public void run() {
                        // A fresh Message and Bundle on every run, since a Message cannot be sent
                        // again once it is queued.
                        Message msg = new Message();
                        Bundle data = new Bundle();
                        String re = HttpUtils.submitPostData1("https://www.exam-site.example/index.php?m=member&c=index&a=account_manage_password_mobile", loginData1, "info", loginData, "UTF-8");
                        System.out.println("server's info is " + re);
                        // A reply of "-1", or one that findPattern matches against "fail", is
                        // reduced to the single value "fail"; any other reply is passed on
                        // unchanged for JSON parsing.
                        if(re.equals("-1") || HttpUtils.findPattern(re,"fail"))
                        {
                            data.putString("value", "fail");
                            msg.setData(data);
                            handler.sendMessage(msg);
                        }else {
                            data.putString("value", re);
                            msg.setData(data);
                            handler.sendMessage(msg);
                        }
                    }
                };
                // Resetting here means each submit gets its own full set of retries.
                loginFailTimes = 0;
                mThread = new Thread(networkTask);
                mThread.start();
                break;
            case R.id.back:
                finish();
                break;
        }
    }
    /**
     * Checks that the activity is still referenced before touching any state and drops the message
     * otherwise; its other reads go straight to the outer instance's fields.
     */
    private class MyHandler extends Handler {
        private final WeakReference<ModifyPassword> mActivity;

        public MyHandler(ModifyPassword activity) {
            mActivity = new WeakReference<ModifyPassword>(activity);
        }
        @Override
        public void handleMessage(Message msg){
            ModifyPassword activity = mActivity.get();
            if(activity != null){
                super.handleMessage(msg);
                String val = msg.getData().getString("value");
                if(val.equals("fail"))
                {
                    // retry the request until it has failed five more times
                    if(loginFailTimes == 5)
                    {
                        // After the fifth retry no further request is made; the progress dialog
                        // gives way to a failure message. Each submit starts the counter again.
                        submit.setText("确定");
                        if(dialog != null)
                            dialog.dismiss();
                        dialog = CustomDialogFragment.newInstance(null, R.layout.customprogressdialog,(AppCompatActivity) mContext);
                        dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                            @Override
                            public void getItem(View v) {
                                ((TextView)v.findViewById(R.id.msg)).setText("修改密码失败，请检查网络");
                            }
                        });
                    }else {
                        // Example: the first failure moves the count from 0 to 1 and resends; the
                        // sixth failure finds it at 5 and stops, so at most six requests go out
                        // per submit.
                        loginFailTimes++;
                        // A Thread cannot be started twice, so each retry gets a new one running
                        // the same task.
                        mThread = new Thread(networkTask);
                        mThread.start();
                    }
                }
                else{
                    try {
                        // A reply needs both "code" and "msg". If either is missing, the
                        // progress dialog gives way to a failure message.
                        JSONObject jsonObject = new JSONObject(val);
                        // getString throws JSONException when a key is missing, which sends
                        // control to the catch block below.
                        final String code = jsonObject.getString("code");
                        final String detail = jsonObject.getString("msg");
                        if(dialog != null)
                            dialog.dismiss();
                        dialog = CustomDialogFragment.newInstance(null, R.layout.customprogressdialog,(AppCompatActivity) mContext);
                        dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                            @Override
                            public void getItem(View v) {
                                ((TextView)v.findViewById(R.id.msg)).setText(detail);
                                // The accounts are cleared inside the listener, so this runs only
                                // when the dialog invokes getItem, and only for the exact string
                                // "true"; any other code just shows the server's message.
                                if(code.equals("true"))
                                {
                                    SharedPreferences preferences = getSharedPreferences("alreadyStore", MODE_PRIVATE);
                                    // The value lists preference file names separated by ';'; for
                                    // example "a;b" clears the files a and b before the list
                                    // itself is cleared.
                                    String[] arr = preferences.getString("value","").split(";");
                                    for(int i=0; i<arr.length; i++)
                                    {
                                        String show = arr[i];
                                        SharedPreferences mySharePreferences =   getSharedPreferences(show, MODE_PRIVATE);
                                        mySharePreferences.edit().clear().commit();
                                    }
                                    getSharedPreferences("alreadyStore", MODE_PRIVATE).edit().clear().commit();
                                    // Dropping the login record removes the stored userid, so the
                                    // next screen starts without a session.
                                    getSharedPreferences("login", MODE_PRIVATE).edit().clear().commit();
                                    final Timer timer = new Timer();
                                    TimerTask task = new TimerTask(){
                                        public void run() {
                                            // Reads the dialog field when the task runs, one
                                            // second later, not when it was scheduled.
                                            dialog.dismiss();
                                            // Although scheduled to repeat every second, the timer
                                            // is cancelled on its first run, so the login screen
                                            // opens only once.
                                            timer.cancel();
                                            Intent intent = new Intent(mContext, LoginActivity.class);
                                            startActivity(intent);
                                        }
                                    };
                                    timer.schedule(task, 1000, 1000);
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Restores the submit label and removes the progress dialog, so the user
                        // can try again after the toast.
                        submit.setText("确定");
                        if(dialog != null)
                            dialog.dismiss();
                        Toast.makeText(mContext, "修改密码失败", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }
    }
}
