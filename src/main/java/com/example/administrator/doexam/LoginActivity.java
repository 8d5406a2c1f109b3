/*
 * Signs a user in against a remote login endpoint and, on success, saves the credentials and opens
 * MainActivity1. initData either starts an automatic login from the pair stored in the login
 * preferences or waits for the login button. Both paths post a username/password map on a new
 * thread through networkTask and hand the outcome to MyHandler as a message. MyHandler reruns
 * networkTask on failure up to the retry limit, and otherwise reads the code field of the JSON
 * reply. The static name and pass fields carry the sent credentials from the request to the
 * handler, which writes them to preferences on success.
 */
package com.example.administrator.doexam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    /**
     * The views are filled by ButterKnife.bind in onCreate and released by the unbind in
     * onDestroy.
     */
    @BindView(R.id.username)
    EditText editPhone;
    @BindView(R.id.password)
    EditText editPsw;
    @BindView(R.id.login_bg)
    ImageView loginBg;
    @BindView(R.id.head_title)
    TextView head_title;
    @BindView(R.id.back)
    TextView back;
    @BindView(R.id.head_type)
    TextView head_type;
    /**
     * The login button's label also shows progress: the click handler sets the in-progress text,
     * and MyHandler resets or replaces it with the result.
     */
    @BindView(R.id.login_but)
    TextView login_but;
    private Context mContext;
    private Unbinder mBind;
    private MyHandler handler;
    /**
     * These hold the most recent worker thread and request body; MyHandler reuses networkTask to
     * repeat exactly the last request.
     */
    private Thread mThread;
    private Runnable networkTask;

    /**
     * Counts the automatic retries of the current request; the login button resets it to 0 and
     * MyHandler stops retrying once it reaches 5.
     */
    private int loginFailTimes = 0;
    /**
     * These are static, so the credentials of the request in flight stay reachable from MyHandler,
     * which stores exactly this pair after a successful reply.
     */
    private static String name;
    private static String pass;

    /**
     * The dialog currently on screen; each new state replaces it, and MyHandler dismisses the old
     * one before showing a failure.
     */
    CustomDialogFragment dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        AppManager.getAppManager().addActivity(this);
        mBind = ButterKnife.bind(this);
        head_title.setText("");
        // The right-hand header text is made a link to Register1Activity by the click listener
        // below.
        head_type.setText("注册");
        head_type.setTextColor(getResources().getColor(R.color.pink));
        ((RelativeLayout)head_title.getParent()).setBackgroundColor(Color.TRANSPARENT);
        Drawable mRouteOnDraw = getResources().getDrawable(R.drawable.quxiao);
        mRouteOnDraw.setBounds(0, 0, 53, 53);
        back.setCompoundDrawablesWithIntrinsicBounds(null, null, mRouteOnDraw, null);
        head_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, Register1Activity.class));
            }
        });
    }

    @Override
    protected void init() {
        mContext = this;
        handler = new MyHandler(this);
        initData();
        initView();
        back.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {

        // The login preferences hold username, password and, under all, the raw body of the last
        // successful reply, all written by MyHandler.
        SharedPreferences sp = this.getSharedPreferences("login", Context.MODE_PRIVATE);
        String name;
        String pass;
        name = sp.getString("username", "");
        pass = sp.getString("password", "");
        String data = sp.getString("all","");
        System.out.println("server's info is " + data);
        // A stored username triggers an automatic login with the saved pair, using the same
        // request and handler path as the button.
        if(name != ""){
            LoginActivity.name = name;
            LoginActivity.pass = pass;
            // The callback writes the status text into the msg view of the dialog's progress
            // layout.
            dialog = CustomDialogFragment.newInstance(null, R.layout.customprogressdialog, (AppCompatActivity) mContext);
            dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                @Override
                public void getItem(View v) {
                    TextView msg = (TextView) v.findViewById(R.id.msg);
                    msg.setText("正在自动登录");
                }
            });
            editPhone.setText(name);
            editPsw.setText(pass);
            final Map<String, String> re = new HashMap<>();
            re.put("username",name);
            re.put("password",pass);
            // This runs on a worker thread, so its only output is a handler message whose value is
            // either fail or the raw response body.
            networkTask = new Runnable() {
                @Override
                public void run() {
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    String res = HttpUtils.submitPostData("https://www.app-server.example/index.php?m=member&c=index&a=loginMobile", re, "UTF-8");
                    System.out.println("server's info is " + res);
                    // A body of -1 or any body containing fail is folded into the single value
                    // fail, which MyHandler treats as retryable rather than parsing it.
                    if(res.equals("-1") || HttpUtils.findPattern(res, "fail")) {
                        data.putString("value", "fail");
                        msg.setData(data);
                        handler.sendMessage(msg);
                    }else{
                        data.putString("value", res);
                        msg.setData(data);
                        handler.sendMessage(msg);
                    }
                }
            };
            mThread = new Thread(networkTask);
            mThread.start();
        }
        login_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be non-blank after trimming; otherwise only a message dialog is
                // shown and no request is sent.
                if(!(editPhone.getText().toString().trim().length() == 0 || editPsw.getText().toString().trim().length() == 0)) {
                    login_but.setText("正在登录");
                    dialog = CustomDialogFragment.newInstance(null, R.layout.customprogressdialog, (AppCompatActivity) mContext);
                    dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                        @Override
                        public void getItem(View v) {
                            TextView msg = (TextView) v.findViewById(R.id.msg);
                            msg.setText("正在登录");
                        }
                    });
                    // The untrimmed text is what gets sent and later saved: typing " abc " passes
                    // the blank check and is posted with its spaces.
                    LoginActivity.name = editPhone.getText().toString();
                    LoginActivity.pass = editPsw.getText().toString();
                    System.out.println("send info is " + LoginActivity.name);
                    final Map<String, String> data = new HashMap<>();
                    data.put("username",LoginActivity.name);
                    data.put("password",LoginActivity.pass);
                    networkTask = new Runnable() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            Bundle data1 = new Bundle();
                            String re = HttpUtils.submitPostData("https://www.app-server.example/index.php?m=member&c=index&a=loginMobile", data, "UTF-8");
                            System.out.println("server's info is " + re);
                            if(re.equals("-1") || HttpUtils.findPattern(re, "fail")) {
                                data1.putString("value", "fail");
                                msg.setData(data1);
                                handler.sendMessage(msg);
                            }else{
                                data1.putString("value", re);
                                msg.setData(data1);
                                handler.sendMessage(msg);
                            }
                        }
                    };
                    // Resetting here gives each button press its own full set of five retries.
                    loginFailTimes = 0;
                    mThread = new Thread(networkTask);
                    mThread.start();
                }else{
                    dialog = CustomDialogFragment.newInstance(null, R.layout.customprogressdialog, (AppCompatActivity) mContext);
                    dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                        @Override
                        public void getItem(View v) {
                            TextView msg = (TextView) v.findViewById(R.id.msg);
                            msg.setText("用户名或者密码不能为空");
                        }
                    });
                }
            }
        });
    }

    /**
     * Clears the field belonging to a clear button: the clicked view's grandparent must be a
     * LinearLayout whose first child is the EditText.
     */
    public void click(View v){
        LinearLayout child = (LinearLayout)v.getParent();
        LinearLayout parent = (LinearLayout)child.getParent();
        EditText text = ((EditText)parent.getChildAt(0));
        text.setText("");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    public void onViewClicked() {
    }

    @Override
    protected void initView() {

        // The background image is fixed at 350 px wide with wrapped height, and its maximum width
        // is capped at the screen width in pixels.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        ViewGroup.LayoutParams lp = loginBg.getLayoutParams();
        lp.width = 350;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        loginBg.setLayoutParams(lp);
        loginBg.setMaxWidth(screenWidth);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mBind is null if onDestroy runs before onCreate reached the bind.
        if (mBind != null) mBind.unbind();
    }

    @OnClick({R.id.back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Holds the activity weakly so a pending message does not keep a finished activity alive. The
     * handler binds to the looper of the thread that built it in init, so its messages are handled
     * on that thread rather than the worker thread.
     */
    private class MyHandler extends Handler{
        private final WeakReference<LoginActivity> mActivity;
        public MyHandler(LoginActivity activity){
            mActivity = new WeakReference<LoginActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            LoginActivity activity = mActivity.get();
            // Messages that arrive after the activity has been collected are dropped.
            if (activity != null) {
                super.handleMessage(msg);
                String res = msg.getData().getString("value");
                Toast.makeText(mContext,res,Toast.LENGTH_LONG);
                // With a counter starting at 0, one request plus five reruns of networkTask means
                // six attempts before the failure dialog appears.
                if(res.equals("fail")){
                    // retry the last login request, at most five times
                    if (loginFailTimes != 5){
                        loginFailTimes++;
                        mThread = new Thread(networkTask);
                        mThread.start();
                    }else{
                        // login_but is checked for null because the view may already be unbound
                        // when a late reply arrives.
                        if(login_but!=null) {
                            login_but.setText("登录");
                        }
                        if(dialog != null){
                            dialog.dismiss();
                        }
                        dialog = CustomDialogFragment.newInstance(null, R.layout.customprogressdialog, (AppCompatActivity) mContext);
                        dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                            @Override
                            public void getItem(View v) {
                                TextView msg = (TextView) v.findViewById(R.id.msg);
                                msg.setText("登录失败，请检查网络");
                            }
                        });
                    }
                }else{
                    JSONObject jsonObject = null;
                    try {
                        // A non-JSON body, or a reply without code or msg, throws JSONException
                        // and ends in the catch below.
                        jsonObject = new JSONObject(res);
                        String code = jsonObject.getString("code");
                        // The code field is compared as a string, ignoring case, so both true and
                        // TRUE count as success.
                        if(code.equalsIgnoreCase("true")){
                            if(login_but!=null) {
                                login_but.setText("登录成功");
                            }
                            SharedPreferences sp =  mContext.getSharedPreferences("login", MODE_PRIVATE);
                            // The credentials and the full reply are committed in two separate
                            // edits, both before MainActivity1 starts.
                            sp.edit().putString("username", name).putString("password",pass).commit();
                            sp.edit().putString("all",res).commit();
                            mContext.startActivity(new Intent(mContext, MainActivity1.class));
                            ((Activity)mContext).finish();
                        }else{
                            // The server's msg text is shown as the failure reason in a fresh
                            // dialog.
                            String detail = jsonObject.getString("msg");
                            if(dialog != null){
                                dialog.dismiss();
                            }
                            dialog = CustomDialogFragment.newInstance(null, R.layout.customprogressdialog, (AppCompatActivity) mContext);
                            dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                                @Override
                                public void getItem(View v) {
                                    TextView msg = (TextView) v.findViewById(R.id.msg);
                                    msg.setText(detail);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // A parse failure is not retried; it resets the button, closes the dialog
                        // and shows a short toast.
                        e.printStackTrace();
                        if(login_but!=null) {
                            login_but.setText("登录");
                        }
                        if(dialog != null){
                            dialog.dismiss();
                        }
                        Toast.makeText(mContext, "登录失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}
