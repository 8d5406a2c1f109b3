/*
 * Edits one relative's record in a family-tree screen, collecting the fields from a reusable form
 * fragment plus this activity's own views. On start, initData adds the form fragment and wires the
 * sex radio group and the submit button, while initView posts the user id on a background thread
 * to fetch relation and person lists. MyHandler receives every network result on the handler's
 * thread: it turns the loaded lists into pickers, retries failed requests, finishes the screen on
 * a successful save, or shows the server's message. The fragment passes its view back through
 * getChild, which copies address and age text into fields that the submit handler validates and
 * sends. The "login", "relatives" and "tupu" preferences supply userid, guanxi and pid, and the
 * latter two are cleared when the save succeeds or the user goes back.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyRelatives extends BaseActivity implements FragmentReuse.InnerItemGet {
    /**
     * Province text copied by getChild; shi, xian and zhen below hold city, county and town the
     * same way. Submit calls equalsIgnoreCase on all four, so getChild must have run before the
     * button is pressed or these are still null.
     */
    private String sheng;
    private String shi;
    private String xian;
    private String zhen;
    /**
     * Phone text read from dianhuaC only when submit is pressed, then checked against the mobile
     * pattern and sent as "dianhua".
     */
    private String dianhua;
    private String data1;
    private String name;
    private String pass;
    private Context mContext;
    private String nicknameStr;
    /**
     * Age text from the fragment; submit trims it to the part before "~" or "岁" and writes the
     * trimmed value back here before sending.
     */
    private String nianling;
    public RadioButton btnMan;
    public RadioButton btnWoman;
    // 网络请求失败重试次数
    private int loginFailTimes = 0;
    /**
     * Holds the last request Runnable built; each Runnable puts a reference to itself in
     * Message.obj so the handler can rerun exactly that request.
     */
    private Runnable networkTask;
    private MyHandler handler;
    private Thread mThread;
    private CustomDialogFragment dialog;
    /**
     * "1" for btnMan and "0" for btnWoman; starting at "1" means an untouched group is submitted
     * as the man value.
     */
    private String sexStr = "1";
    /**
     * Filled at submit time from the "pid" key of the "tupu" preferences, and guanxi from the "id"
     * key of "relatives"; both stay empty when those preferences hold no value.
     */
    String pid = "";
    /**
     * Keeps its initial empty string in this class, so the self-relation check matches whenever no
     * pid has been stored.
     */
    String myID = "";
    String guanxi = "";

    @BindView(R.id.back)
    TextView back;
    @BindView(R.id.nickname)
    TextView nickname;
    @BindView(R.id.dianhua)
    EditText dianhuaC;
    @BindView(R.id.login_bg)
    ImageView loginBg;
    @BindView(R.id.login_but)
    Button login_but;
    @BindView(R.id.head_title)
    TextView headTitle;

    private Unbinder mBind;

    /**
     * Callback from FragmentReuse with the form's root view; it rereads all five TextViews on each
     * call, so the fields reflect the form as it was at that moment.
     */
    @Override
    public void getChild(View v) {
        sheng = ((TextView) v.findViewById(R.id.province)).getText().toString();
        shi = ((TextView) v.findViewById(R.id.city)).getText().toString();
        xian = ((TextView) v.findViewById(R.id.county)).getText().toString();
        zhen = ((TextView) v.findViewById(R.id.town)).getText().toString();
        nianling = ((TextView) v.findViewById(R.id.age)).getText().toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        //添加到Activity栈中
        AppManager.getAppManager().addActivity(this);
        // The Unbinder is kept so onDestroy can release the ButterKnife view bindings.
        mBind = ButterKnife.bind(this);
    }

    @Override
    protected void init() {
        // The handler is created before initView starts its thread, because that thread posts its
        // result into handler.
        handler = new MyHandler(this);
        headTitle.setText("修改亲戚");
        initData();
        initView();
    }

    /**
     * Sends a fixed form-encoded username and password body to url through OkHttp's asynchronous
     * enqueue; both the failure and the response body are only printed, and nothing returns to the
     * UI.
     */
    public void transData(String url) {
        try {
            //json格式数据
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", "demo1234");
            jsonObject.put("password", "PASSWORD_PLACEHOLDER");
            //http格式的数据
            String data = "username=demo1234&password=PASSWORD_PLACEHOLDER";
            RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), data);
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            OkHttpClient okHttpClient = new OkHttpClient();
            okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    System.out.println("okhttp3  onFailure");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    ResponseBody body = response.body();
                    // OkHttp's ResponseBody.string reads the whole body in one go and can be
                    // consumed only once.
                    System.out.println("okhttp3 onResponse" + body.string());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        mContext = this;

        FragmentReuse fragment = null;
        // "all" holds the login JSON, read as detail.userid; for {"detail":{"userid":"42"}} userid
        // becomes "42". When the preference is empty or a key is missing, userid stays empty and
        // the JSONException is only printed.
        SharedPreferences login = getSharedPreferences("login", MODE_PRIVATE);
        String all = login.getString("all", "");
        String userid = new String();
        if (all != "") {
            JSONObject obj1;
            try {
                obj1 = new JSONObject(all);
                JSONObject obj0 = obj1.getJSONObject("detail");
                userid = obj0.getString("userid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // With an "id" extra, the fragment gets the editMobile url carrying that id and the
        // userid; without one, it gets a null url. Both branches add it to fragment_container with
        // the "modifyAtlas" tag, the same prefix the back handler uses to clear stored form
        // preferences.
        String id = getIntent().getStringExtra("id");
        if (id != null) {
            String url = "http://www.familytree.example/index.php?m=member&c=tupu&a=editMobile&id=" + id + "&userid=" + userid;
            fragment = FragmentReuse.newInstance(R.layout.search_model, url, null, -1, "modifyAtlas");
            fragment.setActivity((AppCompatActivity) mContext);
            FragmentManager manager = ((AppCompatActivity) mContext).getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.fragment_container, fragment);
            transaction.commit();
        } else {
            fragment = FragmentReuse.newInstance(R.layout.search_model, null, null, -1, "modifyAtlas");
            fragment.setActivity((AppCompatActivity) mContext);
            FragmentManager manager = ((AppCompatActivity) mContext).getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.fragment_container, fragment);
            transaction.commit();
        }
        RadioGroup sex = (RadioGroup) findViewById(R.id.radioGroup);
        btnMan = (RadioButton) findViewById(R.id.btnMan);
        btnWoman = (RadioButton) findViewById(R.id.btnWoman);

        sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedID) {
                // Reads the checked id from the group instead of the checkedID argument; an id
                // outside the two buttons leaves sexStr unchanged.
                switch (group.getCheckedRadioButtonId()) {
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
            public void onClick(View view) {
                // Checks run in this order: name, added-by name, phone format, self-relation, age,
                // province, city, county. The first failed check shows a dialog in the
                // customprogressdialog layout, whose message text is set in getItem, and no
                // request is sent.
                nicknameStr = nickname.getText().toString();
                if (nicknameStr.equalsIgnoreCase("")) {
                    Toast.makeText(mContext, "姓名不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    String uname = ((EditText) findViewById(R.id.uname)).getText().toString();
                    if (uname.equalsIgnoreCase("")) {
                        CustomDialogFragment dialog = CustomDialogFragment.newInstance(null, R.layout.customprogressdialog, (AppCompatActivity) mContext);
                        dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                            @Override
                            public void getItem(View v) {
                                ((TextView) v.findViewById(R.id.msg)).setText("添加人姓名不能为空!");
                            }
                        });
                    } else {
                        dianhua = dianhuaC.getText().toString();
                        // The pattern requires 11 digits, a leading 1 and a second digit of 3, 4,
                        // 5, 7 or 8: "13812345678" passes and "12812345678" fails. The empty-phone
                        // dialog does not stop the flow, so an empty number still reaches the else
                        // branch below.
                        boolean isMobile = HttpUtils.findPattern(dianhua, "^[1][3,4,5,7,8][0-9]{9}$");
                        if (dianhua.equals("")) {
                            CustomDialogFragment dialog = CustomDialogFragment.newInstance(null, R.layout.customprogressdialog, (AppCompatActivity) mContext);
                            dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                                @Override
                                public void getItem(View v) {

                                }
                            });
                        }
                        if (!dianhua.equalsIgnoreCase("") && isMobile == false) {
                            CustomDialogFragment dialog = CustomDialogFragment.newInstance(null, R.layout.customprogressdialog, (AppCompatActivity) mContext);
                            dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                                @Override
                                public void getItem(View v) {
                                    ((TextView) v.findViewById(R.id.msg)).setText("电话号码格式错误");
                                }
                            });
                        } else {
                            System.out.println("send info is " + name + " " + pass);
                            // Reads userid again from the login preferences in the same way as
                            // initData, so a login stored after start-up is picked up.
                            SharedPreferences login = getSharedPreferences("login", MODE_PRIVATE);
                            String all = login.getString("all", "");
                            String userid = new String();
                            if (all != "") {
                                JSONObject obj = null;
                                try {
                                    obj = new JSONObject(all);
                                    JSONObject obj0 = obj.getJSONObject("detail");
                                    userid = obj0.getString("userid");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The anonymous Runnable below captures url, loginData, loginData1 and
                            // the intent id, so these are fixed when the request is built,
                            // including for later retries.
                            String url = "http://www.familytree.example/index.php?m=member&c=tupu&a=editMobile&id=" + id + "&userid=" + userid;
                            Map<String, String> loginData = new HashMap<String, String>();
                            loginData.put("userid", userid);
                            // Keeps only the number before the separator: "20~30岁" becomes "20",
                            // "25岁" becomes "25", and "25" is left as it is.
                            String ageText = nianling;
                            if (ageText.contains("~")) {
                                int t = ageText.indexOf("~");
                                ageText = ageText.substring(0, t);
                            } else {
                                if (!ageText.contains("~") && ageText.contains("岁")) {
                                    int t = ageText.indexOf("岁");
                                    ageText = ageText.substring(0, t);
                                }
                            }
                            nianling = ageText;
                            Map<String, String> loginData1 = new HashMap<String, String>();
                            // The "relatives" and "tupu" values are read only to test whether a
                            // picker choice was stored; the actual ids come from their "id" and
                            // "pid" keys.
                            SharedPreferences guanxiPref = getSharedPreferences("relatives", MODE_PRIVATE);
                            String relatives = guanxiPref.getString("relatives", "");

                            SharedPreferences tupuPref = getSharedPreferences("tupu", MODE_PRIVATE);
                            String tupu = tupuPref.getString("tupu", "");

                            if (!relatives.equalsIgnoreCase("")) {
                                guanxi = getSharedPreferences("relatives", MODE_PRIVATE).getString("id", "");
                            }
                            if (!tupu.equalsIgnoreCase("")) {
                                pid = getSharedPreferences("tupu", MODE_PRIVATE).getString("pid", "");
                            }
                            // Refuses to save a relation from the user to themselves; with myID
                            // empty, this also blocks submission whenever pid is still empty.
                            if (myID.equals(pid)) {
                                dialog = CustomDialogFragment.newInstance(null, R.layout.customprogressdialog, (AppCompatActivity) mContext);
                                dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                                    @Override
                                    public void getItem(View v) {
                                        ((TextView) v.findViewById(R.id.msg)).setText("自己不能添加自己的关系");
                                    }
                                });
                            } else {
                                if (nianling.equals("")) {
                                    dialog = CustomDialogFragment.newInstance(null, R.layout.customprogressdialog, (AppCompatActivity) mContext);
                                    dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                                        @Override
                                        public void getItem(View v) {
                                            ((TextView) v.findViewById(R.id.msg)).setText("年龄不能为空");
                                        }
                                    });
                                } else {
                                    if (sheng.equalsIgnoreCase("")) {
                                        dialog = CustomDialogFragment.newInstance(null, R.layout.customprogressdialog, (AppCompatActivity) mContext);
                                        dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                                            @Override
                                            public void getItem(View v) {
                                                ((TextView) v.findViewById(R.id.msg)).setText("省份不能为空");
                                            }
                                        });
                                    } else {
                                        if (shi.equalsIgnoreCase("")) {
                                            dialog = CustomDialogFragment.newInstance(null, R.layout.customprogressdialog, (AppCompatActivity) mContext);
                                            dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                                                @Override
                                                public void getItem(View v) {
                                                    ((TextView) v.findViewById(R.id.msg)).setText("市不能为空");
                                                }
                                            });
                                        } else {
                                            if (xian.equalsIgnoreCase("")) {
                                                dialog = CustomDialogFragment.newInstance(null, R.layout.customprogressdialog, (AppCompatActivity) mContext);
                                                dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                                                    @Override
                                                    public void getItem(View v) {
                                                        ((TextView) v.findViewById(R.id.msg)).setText("县不能为空");
                                                    }
                                                });
                                            } else {
                                                if (zhen.equalsIgnoreCase("")) {
                                                    dialog = CustomDialogFragment.newInstance(null, R.layout.customprogressdialog, (AppCompatActivity) mContext);
                                                    dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                                                        @Override
                                                        public void getItem(View v) {
                                                        }
                                                    });
                                                }
                                                // Request fields: the relation context (pid,
                                                // guanxi), the person (uname, sex, trimmed age,
                                                // phone) and the four address levels, sent as the
                                                // fourth argument of submitPostData1 with loginData
                                                // carrying userid.
                                                loginData1.put("pid", pid);
                                                loginData1.put("uname", uname);
                                                loginData1.put("guanxi", guanxi);
                                                loginData1.put("sex", sexStr);
                                                loginData1.put("nianling", nianling);
                                                loginData1.put("dianhua", dianhua);
                                                loginData1.put("sheng", sheng);
                                                loginData1.put("shi", shi);
                                                loginData1.put("xian", xian);
                                                loginData1.put("zhen", zhen);

                                                // The button shows progress text; MyHandler restores
                                                // "修改" only after the final failed retry or when the
                                                // reply cannot be parsed.
                                                login_but.setText("正在修改亲戚数据");
                                                loginFailTimes = 0;
                                                networkTask = new Runnable() {
                                                    public void run() {
                                                        Message msg = new Message();
                                                        // msg.obj is the Runnable itself, and what stays 0,
                                                        // so the handler treats the reply as a save result
                                                        // and can rerun this same request.
                                                        msg.obj = this;
                                                        Bundle data = new Bundle();
                                                        String re = HttpUtils.submitPostData1(url, loginData, "info", loginData1, "UTF-8");
                                                        System.out.println("server's info is " + re);
                                                        // A reply of exactly "-1", or one where findPattern
                                                        // finds "fail", is reduced to the string "fail" so
                                                        // the handler's retry path takes it.
                                                        if (re.equals("-1") || HttpUtils.findPattern(re, "fail")) {
                                                            data.putString("value", "fail");
                                                            msg.setData(data);
                                                            handler.sendMessage(msg);
                                                        } else {
                                                            data.putString("value", re);
                                                            msg.setData(data);
                                                            handler.sendMessage(msg);
                                                        }
                                                    }
                                                };
                                                mThread = new Thread(networkTask);
                                                mThread.start();
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }
                }

            }
        });

    }

    /**
     * Holds the activity weakly and handles both request kinds, told apart by Message.what: 1 for
     * the list load from initView and 0 for a save.
     */
    private class MyHandler extends Handler {
        private final WeakReference<ModifyRelatives> mActivity;

        public MyHandler(ModifyRelatives activity) {
            mActivity = new WeakReference<ModifyRelatives>(activity);
        }

        public void handleMessage(Message msg) {
            ModifyRelatives activity = mActivity.get();
            // Drops the message if the activity has been collected or the button binding is gone.
            if (activity != null && login_but != null) {
                super.handleMessage(msg);
                JSONObject jsonObject = null;
                String val = msg.getData().getString("value");
                // Retry trace: failures move loginFailTimes from 0 to 5 and each one restarts the
                // request, so the sixth failure finds 5 and only resets the button, giving six
                // attempts in all.
                if (val.equals("fail")) {
                    if (loginFailTimes == 5) {
                        login_but.setText("修改");
                    } else {
                        ++loginFailTimes;
                        // Reruns the Runnable carried in msg.obj on a new thread; that Runnable
                        // sets the same what value, so the retry keeps its original path.
                        mThread = new Thread((Runnable) msg.obj);
                        mThread.start();
                    }
                } else {
                    try {
                        jsonObject = new JSONObject(val);
                        // The list-load reply must contain the "tupu_m_d" object and the
                        // "relalist" and "tuplist" arrays; if any is missing, getJSON* throws and
                        // the catch resets the button.
                        if (msg.what == 1) {
                            jsonObject.getJSONObject("tupu_m_d");
                            final JSONArray relalist = jsonObject.getJSONArray("relalist");
                            final JSONArray tuplist = jsonObject.getJSONArray("tuplist");
                            // Each picker opens choose_data with its array as the "staticArray"
                            // extra; the choice comes back through the preferences that onResume
                            // reads.
                            activity.findViewById(R.id.guanxi).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startActivity(new Intent(ModifyRelatives.this, choose_data.class).putExtra("staticArray", relalist.toString()));
                                }
                            });
                            activity.findViewById(R.id.nickname).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startActivity(new Intent(ModifyRelatives.this, choose_data.class).putExtra("staticArray", tuplist.toString()));
                                }
                            });

                        } else {
                            String code = jsonObject.getString("code");
                            // On a "true" code, the stored picker choices are cleared before
                            // finishing so the next edit starts empty.
                            if (code.equalsIgnoreCase("true")) {
                                Toast.makeText(mContext, "亲戚数据修改成功", Toast.LENGTH_SHORT).show();
                                getSharedPreferences("relatives", MODE_PRIVATE).edit().clear().commit();
                                getSharedPreferences("tupu", MODE_PRIVATE).edit().clear().commit();
                                ((Activity) mContext).finish();
                            } else {
                                // On any other code, the server's "msg" text is shown in a dialog.
                                final String detail1 = jsonObject.getString("msg");
                                final CustomDialogFragment dialog = CustomDialogFragment.newInstance(null, R.layout.customprogressdialog, (AppCompatActivity) mContext);
                                dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                                    @Override
                                    public void getItem(View v) {
                                        ((TextView) v.findViewById(R.id.msg)).setText(detail1);
                                        // The timer is set with a 1000 ms period but cancels
                                        // itself on its first run, so the dialog is dismissed once
                                        // after about one second.
                                        final Timer timer = new Timer();
                                        TimerTask task = new TimerTask() {
                                            @Override
                                            public void run() {
                                                dialog.dismiss();
                                                timer.cancel();
                                            }
                                        };
                                        timer.schedule(task, 1000, 1000);

                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        // A reply that is not valid JSON or lacks an expected key ends here, and
                        // the button text is restored so the user can try again.
                        e.printStackTrace();
                        login_but.setText("修改");
                    }
                }

            }
        }
    }


    /**
     * Fixes the background image at 500 px wide with wrapped height, capped at the screen width,
     * then starts the list-loading request.
     */
    protected void initView() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        ViewGroup.LayoutParams lp = loginBg.getLayoutParams();
        lp.width = 500;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        loginBg.setLayoutParams(lp);
        loginBg.setMaxWidth(width);

        // Same userid lookup as in initData; an empty userid is still sent.
        SharedPreferences login = getSharedPreferences("login", MODE_PRIVATE);
        String all = login.getString("all", "");
        String userid = new String();
        if (all != "") {
            JSONObject obj1;
            try {
                obj1 = new JSONObject(all);
                JSONObject obj0 = obj1.getJSONObject("detail");
                userid = obj0.getString("userid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        final Map<String, String> loginData = new HashMap<String, String>();
        loginData.put("userid", userid);
        // Sets what to 1 in both branches so the handler, and every retry of this Runnable, treats
        // the reply as the list load.
        networkTask = new Runnable() {
            public void run() {
                Message msg = new Message();
                msg.obj = this;
                Bundle data = new Bundle();
                // Posts only the userid map to the addMobile endpoint, with null in place of the
                // "info" fields.
                String re = HttpUtils.submitPostData1("http://www.familytree.example/index.php?m=member&c=tupu&a=addMobile", loginData, "info", null, "UTF-8");
                System.out.println("server's info is " + re);
                if (re.equals("-1") || HttpUtils.findPattern(re, "fail")) {
                    data.putString("value", "fail");
                    msg.setData(data);
                    msg.what = 1;
                    handler.sendMessage(msg);
                } else {
                    data.putString("value", re);
                    msg.setData(data);
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            }
        };
        mThread = new Thread(networkTask);
        mThread.start();
    }

    /**
     * Logs pixel size, density and size in dp; for example, a 1080 px wide screen at density 3.0
     * gives (int)(1080 / 3.0) = 360 dp.
     */
    public void getAndroiodScreenProperty() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);// 获取屏幕分辨率到DisplayMetrics对象

        int width = dm.widthPixels; // 屏幕宽度（像素）
        int height = dm.heightPixels; // 屏幕高度（像素）
        float density = dm.density; // 屏幕密度（0.75 / 1.0 / 1.5）
        int densityDpi = dm.densityDpi; // 屏幕密度dpi（120 / 160 / 240）
        // 屏幕宽度算法:屏幕宽度（像素）/屏幕密度
        int screenWidth = (int) (width / density); // 屏幕宽度(dp)
        int screenHeight = (int) (height / density);// 屏幕高度(dp)
        Log.d("h_bl", "屏幕宽度（像素）：" + width);
        Log.d("h_bl", "屏幕高度（像素）：" + height);
        Log.d("h_bl", "屏幕密度（0.75 / 1.0 / 1.5）：" + density);
        Log.d("h_bl", "屏幕密度dpi（120 / 160 / 240）：" + densityDpi);
        Log.d("h_bl", "屏幕宽度（dp）：" + screenWidth);
        Log.d("h_bl", "屏幕高度（dp）：" + screenHeight);

    }

    @Override
    protected int getLayoutId() {
        // The screen uses the add_relatives layout; BaseActivity takes its layout from here.
        return R.layout.add_relatives;
    }

    /**
     * Clear-button handler: the clicked view's grandparent must be a LinearLayout whose second
     * child is the EditText to empty, or the casts throw.
     */
    public void click(View v) {
        LinearLayout nameP = (LinearLayout) v.getParent();
        LinearLayout parent = (LinearLayout) nameP.getParent();
        EditText et = (EditText) parent.getChildAt(1);
        et.setText("");
    }


    @OnClick(R.id.back)
    public void onViewClicked(View view) {

        // Going back discards the picker choices and every saved form state whose preference name
        // starts with "modifyAtlas".
        switch (view.getId()) {
            case R.id.back:
                finish();
                getSharedPreferences("relatives", MODE_PRIVATE)
                        .edit()
                        .clear()
                        .commit();
                getSharedPreferences("tupu", MODE_PRIVATE)
                        .edit()
                        .clear()
                        .commit();
                String alreadyStore = getSharedPreferences("alreadyStore", MODE_PRIVATE).getString("value", "");
                // Entries are separated by ";" and prefixed by a tag before "_": for
                // "modifyAtlas_3;other_1" only the preference file "modifyAtlas_3" is cleared, and
                // an empty value gives one empty entry that matches nothing.
                String[] arr = alreadyStore.split(";");
                for (int i = 0; i < arr.length; i++) {
                    String[] brr = arr[i].split("_");
                    if (brr[0].equalsIgnoreCase("modifyAtlas")) {
                        getSharedPreferences(arr[i], MODE_PRIVATE).edit().clear().commit();
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife bindings created in onCreate.
        if (mBind != null)
            mBind.unbind();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences guanxiPref = getSharedPreferences("relatives", MODE_PRIVATE);
        String relatives = guanxiPref.getString("relatives", "");

        SharedPreferences tupuPref = getSharedPreferences("tupu", MODE_PRIVATE);
        String tupu = tupuPref.getString("tupu", "");

        if (!relatives.equalsIgnoreCase("")) {
            ((TextView) findViewById(R.id.guanxi)).setText(relatives);
        }
        if (!tupu.equalsIgnoreCase("")) {
            ((TextView) findViewById(R.id.nickname)).setText(tupu);
        }
    }
}
