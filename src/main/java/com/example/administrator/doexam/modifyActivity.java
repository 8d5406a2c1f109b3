/*
 * Lets a logged-in user edit a profile made of nickname, phone, sex, age and a province, city,
 * county and town location. initData adds a FragmentReuse to the fragment container, fills the
 * form from the stored login JSON and wires the submit button. getChild and the per-field modify
 * preference files supply the location and age values. A submit checks the input, builds two
 * parameter maps and starts a thread that posts them; the reply reaches MyHandler, which retries
 * failures, shows the server message and on success opens LoginActivity.
 */
package com.example.administrator.doexam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class modifyActivity extends BaseActivity implements FragmentReuse.InnerItemGet {

    /**
     * Number of retries made for the current submit; reset to 0 on each submit, and MyHandler
     * stops retrying once it reaches 5.
     */
    private int loginFailTimes = 0;
    private String nicknameStr = "";
    /**
     * Sex code sent to the server: 1 for the man button, 0 for the woman button. It stays 1 until
     * stored data or the radio group changes it.
     */
    private String sexStr = "1";
    /**
     * Age and location values. getChild fills them from the fragment, and at submit any stored
     * modify preference entry overrides them.
     */
    private String nianling = "";
    private String dianhua = "";
    private String sheng = "";
    private String shi = "";
    private String xian = "";
    private String zhen = "";
    /**
     * Dialog for server replies and location errors, kept as a field so the timer task can dismiss
     * it.
     */
    private CustomDialogFragment dialog;
    @BindView(R.id.back)
    TextView back;
    @BindView(R.id.erase)
    TextView erase;
    @BindView(R.id.head_title)
    TextView headTitle;
    @BindView(R.id.nickname)
    EditText nickname;
    @BindView(R.id.dianhua)
    EditText dianhuaC;
    @BindView(R.id.login_but)
    Button login_but;
    @BindView(R.id.login_bg)
    ImageView loginBg;

    /**
     * fail 就循环调用获取接口
     */
    private class MyHandler extends Handler {

        /**
         * Weak reference, so queued messages do not keep the activity reachable; a message that
         * arrives after the activity is collected is ignored.
         */
        private final WeakReference<modifyActivity> mActivity;

        public MyHandler(modifyActivity activity) {
            mActivity = new WeakReference<modifyActivity>(activity);
        }


        @Override
        public void handleMessage(Message msg) {
            modifyActivity activity = mActivity.get();
            if (activity != null) {
                super.handleMessage(msg);
                // The value is either the literal fail or the raw reply string from the server.
                String val = msg.getData().getString("value");
                if (val.equals("fail")) {
                    // Retries while fewer than five retries have been made. Since submit resets
                    // the counter to 0, a request that keeps failing runs six times in total
                    // before the toast appears.
                    if (loginFailTimes != 5) {
                        loginFailTimes++;
                        mThread = new Thread(networkTask);
                        mThread.start();
                    } else {
                        Toast.makeText(mContext, "修改失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    try {
                        // The reply must be JSON with string fields code and msg; malformed text
                        // or a missing field goes to the catch and shows nothing.
                        JSONObject jsonObject = new JSONObject(val);
                        String code = jsonObject.getString("code");
                        final String detail = jsonObject.getString("msg");
                        dialog = CustomDialogFragment.newInstance(null, R.layout.customprogressdialog, (AppCompatActivity) mContext);
                        // The listener puts the server text into the dialog's msg view. It also
                        // schedules a timer whose first run, one second later, dismisses the
                        // dialog and cancels the timer, so the timer fires only once.
                        dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                            @Override
                            public void getItem(View v) {
                                TextView textView = v.findViewById(R.id.msg);
                                textView.setText(detail);
                                final Timer timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                        timer.cancel();
                                    }
                                }, 1000, 1000);
                            }
                        });

                        // Only the exact code true counts as success; any other code keeps the
                        // user on this screen with the message shown.
                        if (code.equals("true")) {
                            mContext.startActivity(new Intent(mContext, LoginActivity.class));
                            ((Activity) mContext).finish();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    /**
     * Request runnable, rebuilt on every submit that passes the checks. MyHandler starts it again
     * for retries, so each retry resends the same maps.
     */
    private Runnable networkTask;
    private String name;
    private String pass;
    private Thread mThread;
    private MyHandler handler;
    private Context mContext;
    private Unbinder mBind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        //添加到Activity工具类
        AppManager.getAppManager().addActivity(this);
        //绑定View
        mBind = ButterKnife.bind(this);
        erase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout re = (LinearLayout) v.getParent().getParent();
                EditText e = (EditText) re.getChildAt(0);
                e.setText("");
            }
        });
    }

    /**
     * 初始化数据
     */
    @Override
    protected void init() {

        // The handler must exist before initData wires the submit button, because the network
        // thread posts to it; messages are handled on the thread that runs init.
        handler = new MyHandler(this);
        //初始化数据
        initData();
        //初始化页面
        initView();
        headTitle.setText("我的个人信息");
    }

    /**
     * 获取碎片的界面
     */
    @Override
    public void getChild(View v) {
        TextView tv = v.findViewById(R.id.province);
        sheng = tv.getText().toString();
        tv = v.findViewById(R.id.city);
        shi = tv.getText().toString();
        tv = v.findViewById(R.id.county);
        xian = tv.getText().toString();
        tv = v.findViewById(R.id.town);
        zhen = tv.getText().toString();
        tv = v.findViewById(R.id.age);
        nianling = tv.getText().toString();
    }

    /**
     * 利用okhttp3发送请求获取数据
     *
     * @param url 网址
     */
    public void transData(final String url) {
        // Posts a fixed form-encoded username and password body asynchronously through a new
        // OkHttpClient. The outcome is only printed: a line on failure, the response body on
        // success. Nothing reaches the handler or the UI.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", "testuser1234");
            jsonObject.put("password", "PASSWORD_PLACEHOLDER");
            String data = "username=testuser1234&password=PASSWORD_PLACEHOLDER";
            RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), data);
            //这就是你的请求内容
            Request request = new Request.Builder().url(url).post(body).build();
            OkHttpClient okHttpClient = new OkHttpClient();
            //这段代码可以异步请求
            okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override

                public void onFailure(Call call, IOException e) {
                    System.out.println("okhttp3  onFailure");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    ResponseBody body = response.body();
                    System.out.println("okhttp3 onResponse" + body.string());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // Adds the FragmentReuse built with the search_model layout and the modify tag to
        // fragment_container, and gives it this activity through setActivity.
        FragmentReuse fragment = FragmentReuse.newInstance(R.layout.search_model, null, null, -2, "modify");
        fragment.setActivity(this);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.fragment_container, fragment);
        transaction.commit();

        RadioGroup sex = findViewById(R.id.radioGroup);
        RadioButton btnMan = findViewById(R.id.btnMan);
        RadioButton btnWoman = findViewById(R.id.btnWoman);
        // The login preferences hold a JSON string under all, and its detail object supplies
        // nickname, phone and sex. A parse error prints the trace and can leave some fields
        // unfilled.
        SharedPreferences share = getSharedPreferences("login", Activity.MODE_PRIVATE);
        String all = share.getString("all", "");
        System.out.print("all is " + all);
        JSONObject obj1;
        if (all != "") {
            try {
                JSONObject obj = new JSONObject(all);
                obj1 = obj.getJSONObject("detail");
                TextView v = (TextView) findViewById(R.id.nickname);
                v.setText(obj1.getString("nickname"));
                v = (TextView) findViewById(R.id.dianhua);
                v.setText(obj1.getString("dianhua"));
                // Any stored sex other than 1 checks the woman button and sets the code to 0, so
                // the field matches the checked button from the start.
                if (obj1.getString("sex").equals("1")) btnMan.setChecked(true);
                else { btnWoman.setChecked(true); sexStr = "0"; }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Keeps sexStr in step with the checked button; a checked id that matches neither button
        // leaves it unchanged.
        sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.btnMan:
                        sexStr = "1";
                        break;

                    case R.id.btnWoman:
                        sexStr = "0";
                        break;
                }
            }
        });

        login_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nicknameStr = nickname.getText().toString();
                // An empty nickname stops the submit with a toast; nothing else is checked or
                // sent.
                if (nicknameStr.equals("")) {
                    Toast.makeText(mContext, "姓名不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // If the pattern matches, a dialog is created with an empty listener and the
                    // submit continues.
                    boolean isChinese = HttpUtils.findPattern(nicknameStr, "[^\\u4e00-\\u9fcc]+");
                    if (isChinese) {
                        CustomDialogFragment dialog = CustomDialogFragment.newInstance(null, R.layout.customprogressdialog, (AppCompatActivity) mContext);
                        dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                            @Override
                            public void getItem(View v) {
                            }
                        });
                    }

                    dianhua = dianhuaC.getText().toString();
                    // The pattern accepts 11 digits that start with 1 followed by 3, 4, 5, 7 or 8.
                    // For example, 13812345678 passes and 12345678901 fails on its second digit.
                    boolean isMobile = HttpUtils.findPattern(dianhua, "^[1][34578][0-9]{9}$");
                    // A non-empty phone that fails the pattern shows the format error and ends the
                    // submit; an empty phone is allowed through.
                    if (!dianhua.equals("") && !isMobile) {
                        CustomDialogFragment dialog = CustomDialogFragment.newInstance(null, R.layout.customprogressdialog, (AppCompatActivity) mContext);
                        dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                            @Override
                            public void getItem(View v) {
                                TextView textView = v.findViewById(R.id.msg);
                                textView.setText("电话号码格式错误");
                            }
                        });

                    } else {
                        if (dianhua.equals("")) {
                            CustomDialogFragment dialog = CustomDialogFragment.newInstance(null, R.layout.customprogressdialog, (AppCompatActivity) mContext);
                            dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                                @Override
                                public void getItem(View v) {
                                }
                            });
                        }


                        //获取已存储的数据，如果填写的就更新数据，如果没有保存就不更新
                        SharedPreferences pro = mContext.getSharedPreferences("alreadyStore", Activity.MODE_PRIVATE);
                        String alreadyStore = pro.getString("value", "");
                        // alreadyStore holds preference file names separated by semicolons. Only
                        // names whose part before the first underscore is modify are read; for
                        // example, from modify_a;other_b only modify_a is read. Each file stores a
                        // field's view id under type and its text under value, and a later entry
                        // for the same id wins.
                        String[] arr = alreadyStore.split(";");
                        for (int i = 0; i < arr.length; ++i) {
                            String show = arr[i];
                            if (show.split("_")[0].equals("modify")) {
                                SharedPreferences store = mContext.getSharedPreferences(arr[i], Activity.MODE_PRIVATE);
                                int type = store.getInt("type", 0);
                                String value = store.getString("value", "");
                                if (type == R.id.province) {
                                    sheng = value;
                                } else if (type == R.id.city) {
                                    shi = value;
                                } else if (type == R.id.county) {
                                    xian = value;
                                } else if (type == R.id.town) {
                                    zhen = value;
                                } else if (type == R.id.age) {
                                    nianling = value;
                                }
                            }
                        }

                        System.out.println("send info is " + name + " " + pass);

                        SharedPreferences login = getSharedPreferences("login", Activity.MODE_PRIVATE);
                        String all = login.getString("all", "");
                        // userid stays empty when no login JSON is stored or it cannot be parsed,
                        // and is sent that way.
                        String userid = new String();
                        JSONObject obj1;
                        if (all != "") {
                            try {
                                JSONObject obj = new JSONObject(all);
                                obj1 = obj.getJSONObject("detail");
                                userid = obj1.getString("userid");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        Map<String, String> loginData = new HashMap<String, String>();
                        loginData.put("userid", userid);
                        loginData.put("nickname", nicknameStr);
                        // Age text is cut at the first ~ or, if there is none, at the character 岁.
                        // So 20~30 becomes 20, 25岁 becomes 25, and any other text is sent
                        // unchanged.
                        String ageText = nianling;
                        if (ageText.contains("~")) {
                            int index = ageText.indexOf("~");
                            ageText = ageText.substring(0, index);
                        } else if (!ageText.contains("~")) {
                            if (ageText.contains("岁")) {
                                int index = ageText.indexOf("岁");
                                ageText = ageText.substring(0, index);
                            }
                        }
                        nianling = ageText;
                        // Profile fields go in a second map, passed to the post separately from
                        // the userid and nickname map.
                        Map<String, String> loginData1 = new HashMap<String, String>();
                        loginData1.put("sex", sexStr);
                        loginData1.put("nianling", nianling);
                        loginData1.put("dianhua", dianhua);
                        // Province, city and county are required, checked in that order. The first
                        // empty one shows its error and nothing is sent. An empty town only
                        // creates a dialog with an empty listener, and the request still goes out.
                        if (sheng.equals("")) {
                            dialog = CustomDialogFragment.newInstance(null, R.layout.customprogressdialog, (AppCompatActivity) mContext);
                            dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                                @Override
                                public void getItem(View v) {
                                    TextView textView = v.findViewById(R.id.msg);
                                    textView.setText("省份不能为空");
                                }
                            });
                        } else if (shi.equals("")) {
                            dialog = CustomDialogFragment.newInstance(null, R.layout.customprogressdialog, (AppCompatActivity) mContext);
                            dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                                @Override
                                public void getItem(View v) {
                                    TextView textView = v.findViewById(R.id.msg);
                                    textView.setText("市不能为空");
                                }
                            });
                        } else if (xian.equals("")) {
                            dialog = CustomDialogFragment.newInstance(null, R.layout.customprogressdialog, (AppCompatActivity) mContext);
                            dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                                @Override
                                public void getItem(View v) {
                                    TextView textView = v.findViewById(R.id.msg);
                                    textView.setText("县不能为空");
                                }
                            });
                        } else {
                            if (zhen.equals("")) {
                                dialog = CustomDialogFragment.newInstance(null, R.layout.customprogressdialog, (AppCompatActivity) mContext);
                                dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                                    @Override
                                    public void getItem(View v) {
                                    }
                                });
                            }
                            loginData1.put("sheng", sheng);
                            loginData1.put("shi", shi);
                            loginData1.put("xian", xian);
                            loginData1.put("zhen", zhen);

                            // Runs on a worker thread. A reply of -1, or one that matches fail,
                            // becomes the fail message that triggers a retry; any other reply is
                            // passed to MyHandler as it is.
                            networkTask = new Runnable() {
                                @Override
                                public void run() {
                                    Message msg = new Message();
                                    Bundle data = new Bundle();
                                    String re = HttpUtils.submitPostData1("https://www.exam-app.example/index.php?m=member&c=index&a=account_manage_info_mobile", loginData, "info", loginData1, "UTF-8");
                                    System.out.println("server's info is " + re);
                                    if (!re.equals("-1") && !HttpUtils.findPattern(re, "fail")) {
                                        data.putString("value", re);
                                        msg.setData(data);
                                        handler.sendMessage(msg);
                                    } else {
                                        data.putString("value", "fail");
                                        msg.setData(data);
                                        handler.sendMessage(msg);
                                    }
                                }
                            };
                            // Resets the retry count so each submit gets its own five retries.
                            loginFailTimes = 0;
                            mThread = new Thread(networkTask);
                            mThread.start();
                        }

                    }
                }
            }
        });

    }

    /**
     * 初始化页面
     */
    @Override
    protected void initView() {
        // Fixes the background image width at 500 pixels with wrapped height, and caps its width
        // at the screen width in pixels.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        ViewGroup.LayoutParams lp = loginBg.getLayoutParams();
        lp.width = 500;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        loginBg.setLayoutParams(lp);
        loginBg.setMaxWidth(width);
    }

    /**
     * Logs the screen size in pixels and dp plus the density. A dp value is pixels divided by
     * density, so 1080 px at density 3.0 gives 360 dp.
     */
    public void getAndroiodScreenProperty() {
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display d = wm.getDefaultDisplay(); // 获取手机的分辨率值
        d.getMetrics(dm);
        int width = dm.widthPixels; // 屏幕宽（像素，如：480px）
        int height = dm.heightPixels; // 屏幕高（像素，如：800px）
        float density = dm.density; // 屏幕密度（ 0.75 / 1.0 / 1.5）
        int densityDpi = dm.densityDpi; // 屏幕密度DPI（ 120 / 160 / 240 ）

        // 每个尺寸的单位都为dp
        int screenWidth = (int) (width / density); // 屏幕宽(dp，如：0.75则为320dp)
        int screenHeight = (int) (height / density);// 屏幕高(dp，如：0.75则为533dp)

        Log.d("h_bl", "屏幕宽度（像素）：" + width);
        Log.d("h_bl", "屏幕高度（像素）：" + height);
        Log.d("h_bl", "屏幕密度（0.75 / 1.0 / 1.5）：" + density);
        Log.d("h_bl", "屏幕密度dpi（120 / 160 / 240）：" + densityDpi);
        Log.d("h_bl", "屏幕宽度（dp）：" + screenWidth);
        Log.d("h_bl", "屏幕高度（dp）：" + screenHeight);
    }

    /**
     * 获取layout
     *
     * @return layout
     */
    @Override
    protected int getLayoutId() {
        return R.layout.modify_info;
    }


    /**
     * Back clears every modify preference file listed in alreadyStore, so a later submit reads no
     * values from them, then finishes. The list string itself is left as it is.
     */
    @OnClick({R.id.back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                SharedPreferences share = getSharedPreferences("alreadyStore", Activity.MODE_PRIVATE);
                String alreadyStore = share.getString("value", "");
                String[] arr = alreadyStore.split(";");
                for (int i = 0; i < arr.length; ++i) {
                    String[] brr = arr[i].split("_");
                    if (brr[0].equals("modify")) {
                        SharedPreferences store = getSharedPreferences(arr[i], Activity.MODE_PRIVATE);
                        store.edit().clear().commit();
                    }
                }
                finish();
                break;
        }
    }

    /**
     * 点击事件，清空同一行的输入框
     *
     * @param v
     */
    public void click(View v) {
        // Expects the clicked view to sit two levels inside a LinearLayout whose first child is an
        // EditText; any other layout makes the casts throw.
        LinearLayout re = (LinearLayout) v.getParent().getParent();
        EditText e = (EditText) re.getChildAt(0);
        e.setText("");
    }


    /**
     * 在Activity destroy的时候进行解绑操作
     */
    @Override
    protected void onDestroy() {
        // Releases the ButterKnife binding made in onCreate; the check covers the case where
        // binding never happened.
        super.onDestroy();
        if (mBind != null) {
            mBind.unbind();
        }
    }
}
