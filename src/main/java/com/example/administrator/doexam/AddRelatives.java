/*
 * Drives a screen for adding a relative: an embedded FragmentReuse collects region and age, radio
 * buttons set the sex code, and preference files hold the chosen relation and tree. On start,
 * initView launches a background thread that posts the user id and hands the reply to MyHandler
 * with what set to 1; the handler then wires the relation and tree labels to open choose_data with
 * the returned lists. The submit button validates the form, merges region and age values stored by
 * the fragment, and runs a second thread whose reply reaches MyHandler with what 0. Failed replies
 * are retried through the same Runnable, counted in loginFailTimes, and the back button clears the
 * shared preference state before finishing.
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

/**
 * Implements FragmentReuse.InnerItemGet so the embedded fragment can hand its view back through
 * getChild; the fields below hold the form state that the submit listener gathers before sending.
 */
public class AddRelatives extends BaseActivity implements FragmentReuse.InnerItemGet{

    @BindView(R.id.nickname)
    TextView nickname;
    @BindView(R.id.head_title)
    TextView headTitle;
    /**
     * Receives results from both background threads; the threads send to it without a null check,
     * so it has to exist before any thread starts.
     */
    private AddRelatives.MyHandler handler;
    private String pass;
    private String nicknameStr;
    /**
     * Error dialog from the last failed submit, kept so MyHandler can dismiss it before building a
     * new one; the validation branches also reassign it.
     */
    private CustomDialogFragment dialog;
    /**
     * Sex code sent to the server: "1" for btnMan, "0" for btnWoman; it starts at "1", so a submit
     * without any radio change sends "1".
     */
    private String sexStr = "1";

    /**
     * Holds the Runnable last built by initView or the submit listener; each Runnable puts itself
     * in Message.obj so MyHandler can restart it after a failure.
     */
    private  Runnable networkTask;
    private Context mContext;
    private String name;
    private Thread mThread;
    /**
     * Retry counter shared by both network tasks; MyHandler stops retrying once it reaches 5, and
     * the submit path resets it to 0 before sending.
     */
    private int loginFailTimes = 0;

    @BindView(R.id.back)
    TextView back;
    @BindView(R.id.dianhua)
    EditText dianhuaC;
    @BindView(R.id.login_bg)
    ImageView login_bg;
    @BindView(R.id.login_but)
    Button login_but;

    /**
     * Region and age parts, first read from the fragment in getChild and possibly replaced at
     * submit by values stored in the "modify" preference files.
     */
    private String sheng;
    private String shi;
    private String xian;
    private String zhen;
    private String nianling;
    private String data1;
    private String dianhua;
    /**
     * Tree id and relation id sent as "pid" and "guanxi"; pid may be set from the server's tuplist
     * in MyHandler and replaced at submit by the "tupu" preference, while guanxi comes only from
     * the "relatives" preference.
     */
    String pid = "";
    String guanxi = "";

    private Unbinder mBind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept because inside the anonymous listeners and the handler, this no longer refers to
        // the activity.
        mContext = this;

        // Registers the activity with AppManager and binds the annotated views; mBind is kept so
        // onDestroy can release the binding.
        AppManager.getAppManager().addActivity(this);

        mBind = ButterKnife.bind(this);
    }

    @Override
    protected void init() {

        // Created before initView starts its thread, because that thread posts its result to this
        // handler.
        handler = new AddRelatives.MyHandler(this);
        headTitle.setText("添加亲戚");

        // Adds the fragment and installs the listeners; initView then sends the first request,
        // whose reply makes the relation and tree labels clickable.
        initData();

        initView();
    }
    /**
     * Callback from the fragment: copies the text of its province, city, county, town and age
     * views into the region fields.
     */
    @Override
    public void getChild(View v) {
        sheng =  ((TextView)v.findViewById(R.id.province)).getText().toString();
        shi = ((TextView)v.findViewById(R.id.city)).getText().toString();
        xian = ((TextView)v.findViewById(R.id.county)).getText().toString();
        zhen = ((TextView)v.findViewById(R.id.town)).getText().toString();
        nianling = ((TextView)v.findViewById(R.id.age)).getText().toString();
    }
    /**
     * Posts a fixed form-encoded body to url through OkHttp's asynchronous enqueue; the call runs
     * on OkHttp's threads, and both callbacks only print to standard output.
     */
    public void transData(String url) {
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject();
            jsonObject.put("username", "demo_user1234");
            jsonObject.put("password", "YOUR_PASSWORD");

            String data= "username=demo_user1234&password=YOUR_PASSWORD";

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
                    System.out.println("okhttp3 onResponse"+body.string());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void initData() {
        //地区与年龄选择碎片
        FragmentReuse fragment = FragmentReuse.newInstance(R.layout.search_model, null, null, -1, "modify");
        fragment.setActivity(this);
        FragmentManager manager= getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.fragment_container,fragment);
        transaction.commit();

        // The "login" preference key "all" holds a JSON string whose "detail" object supplies the
        // nickname shown here and the userid sent with requests; a parse failure only prints the
        // stack trace and leaves the label unchanged.
        SharedPreferences sharedPreferences = getSharedPreferences("login",MODE_PRIVATE);
        String all = sharedPreferences.getString("all","");
        System.out.print("all  is "+all);

        if(all!="" ){
            try {
                JSONObject obj1 = new JSONObject(all).getJSONObject("detail");
                nickname.setText(obj1.getString("nickname"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 获取到RadioGroup
        RadioGroup sex = (RadioGroup) findViewById(R.id.radioGroup);
        final RadioButton manButton = (RadioButton) findViewById(R.id.btnMan);
        final RadioButton womanButton = (RadioButton) findViewById(R.id.btnWoman);

        // 将监听器绑在这上面
        sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Reads the checked id from the group rather than the callback argument; any other
                // id leaves sexStr unchanged.
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.btnMan:
                        sexStr = "1";
                        break;
                    case R.id.btnWoman:
                        sexStr = "0";
                        break;
                    default:
                        break;
                }

            }
        });

        login_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                nicknameStr = nickname.getText().toString();
                // The whole submit does nothing unless the nickname label has text; it is filled
                // from the login detail and, on resume, from the "tupu" preference.
                if(!nicknameStr.equals("")){
                    dianhua = dianhuaC.getText().toString();
                    // The pattern accepts 11 characters: a leading 1, a second character from 3,
                    // 4, 5, 7, 8, then nine digits; 13812345678 matches, 12812345678 does not.
                    boolean isMobile = HttpUtils.findPattern(dianhua, "^[1][3,4,5,7,8][0-9]{9}$");
                    // An empty phone is allowed; only a non-empty number that fails the pattern
                    // stops the submit and gets the format message.
                    if(!dianhua.equals("") && !isMobile ){
                        CustomDialogFragment dialog = CustomDialogFragment.newInstance(null,R.layout.customprogressdialog, (AppCompatActivity)mContext);
                        dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                            @Override
                            public void getItem(View v) {
                                ((TextView)(v.findViewById(R.id.msg))).setText("电话号码格式错误");
                            }
                        });
                    }
                    else{
                        // An empty phone builds a dialog with no message text, and the steps below
                        // still run.
                        if(dianhua.equals("")){
                            CustomDialogFragment dialog = CustomDialogFragment.newInstance(null,R.layout.customprogressdialog, (AppCompatActivity)mContext);
                            dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                                @Override
                                public void getItem(View v) {
                                }
                            });
                        }

                        // The "alreadyStore" value is a ';'-separated list of preference file
                        // names; each name whose part before the first '_' is "modify" names a
                        // file whose "type" (a view id such as R.id.province) selects which field
                        // its "value" replaces. An empty list splits to one empty name, which
                        // fails the prefix test, so the getChild values stay.
                        SharedPreferences pro = mContext.getSharedPreferences("alreadyStore",MODE_PRIVATE);
                        String alreadyStore = pro.getString("value","");
                        String[] arr = alreadyStore.split(";");
                        for(int i=0;i<arr.length;i++) {
                            String show = arr[i];
                            if (show.split("_")[0].equals("modify")) {
                                SharedPreferences store = mContext.getSharedPreferences(arr[i], MODE_PRIVATE);
                                int type = store.getInt("type", 0);
                                String value = store.getString("value", "");
                                if (type == R.id.province) {
                                    sheng = value;
                                }
                                else if (type == R.id.city) {
                                    shi= value;
                                }
                                else if (type == R.id.county) {
                                    xian= value;
                                }
                                else if (type == R.id.town) {
                                    zhen = value;
                                }
                                else if (type == R.id.age) {
                                    nianling = value;
                                }
                            }
                        }

                        System.out.println("send info is "+name+" "+pass);

                        //读取用户id
                        SharedPreferences login = getSharedPreferences("login",MODE_PRIVATE);
                        // Same lookup as in initView; an empty "all" or a parse failure leaves
                        // userid as an empty string.
                        String all = login.getString("all","");
                        String userid=new String();
                        if(all!="" ){
                            try {
                                JSONObject obj = new JSONObject(all);
                                JSONObject obj1 = obj.getJSONObject("detail");
                                userid = obj1.getString("userid");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        Map<String, String> loginData = new HashMap<>();
                        loginData.put("userid", userid);
                        //去掉岁，和'~30'
                        String ageText = nianling;
                        if(ageText.contains("~")){
                            int t = ageText.indexOf("~");
                            ageText = ageText.substring(0,t);
                        }else if(!ageText.contains("~") && ageText.contains("岁")){
                            int t = ageText.indexOf("岁");
                            ageText = ageText.substring(0,t);
                        }
                        nianling = ageText;

                        Map<String, String> relativeData = new HashMap<>();
                        EditText uname = (EditText) findViewById(R.id.uname);
                        String unameStr = uname.getText().toString();
                        // Holds whether HttpUtils.findPattern matches the name against runs of
                        // characters outside U+4E00 to U+9FCC.
                        boolean isChinese  = HttpUtils.findPattern(unameStr, "[^\\u4e00-\\u9fcc]+");


                        // An empty name stops here with a message; nothing is sent.
                        if (unameStr.equals("")) {
                            CustomDialogFragment dialog = CustomDialogFragment.newInstance(null,R.layout.customprogressdialog, (AppCompatActivity)mContext);
                            dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                                @Override
                                public void getItem(View v) {
                                    ((TextView)(v.findViewById(R.id.msg))).setText("添加人姓名不能为空!");
                                }
                            });
                        }
                        else{
                            // When isChinese is true, a dialog with no message text is built and
                            // the checks below still run.
                            if(isChinese){
                                CustomDialogFragment dialog = CustomDialogFragment.newInstance(null,R.layout.customprogressdialog, (AppCompatActivity)mContext);
                                dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                                    @Override
                                    public void getItem(View v) {
                                    }
                                });
                            }

                            // The "relatives" preference holds the relation's display text under
                            // "relatives" and its id under "id"; the "tupu" preference holds the
                            // tree's display text under "tupu" and its id under "pid".
                            SharedPreferences relative = getSharedPreferences("relatives",MODE_PRIVATE);
                            String relatives = relative.getString("relatives","");

                            SharedPreferences tupu = getSharedPreferences("tupu",MODE_PRIVATE);
                            String nickname = tupu.getString("tupu","");

                            if(!relatives.equals("")){
                                guanxi = getSharedPreferences("relatives",MODE_PRIVATE).getString("id","");
                            }
                            // Only a non-empty tree label replaces pid, so a pid taken from the
                            // server's tuplist survives when no tree is stored.
                            if(!nickname.equals("")){
                                pid = getSharedPreferences("tupu",MODE_PRIVATE).getString("pid","");
                            }

                            //客户端检验信息
                            if (guanxi.equals("")) {
                                CustomDialogFragment dialog = CustomDialogFragment.newInstance(null, R.layout.customprogressdialog, (AppCompatActivity) mContext);
                                dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                                    @Override
                                    public void getItem(View v) {
                                        ((TextView)(v.findViewById(R.id.msg))).setText("和我的关系不能为空!");
                                    }
                                });
                            }else if (nianling.equals("")) {
                                dialog = CustomDialogFragment.newInstance(null, R.layout.customprogressdialog, (AppCompatActivity) mContext);
                                dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                                    @Override
                                    public void getItem(View v) {
                                        ((TextView)(v.findViewById(R.id.msg))).setText("年龄不能为空");
                                    }
                                });
                            } else if (sheng.equals("")) {
                                dialog = CustomDialogFragment.newInstance(null, R.layout.customprogressdialog, (AppCompatActivity) mContext);
                                dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                                    @Override
                                    public void getItem(View v) {
                                        ((TextView)(v.findViewById(R.id.msg))).setText("省份不能为空");
                                    }
                                });
                            } else if (shi.equals("")) {
                                dialog = CustomDialogFragment.newInstance(null, R.layout.customprogressdialog, (AppCompatActivity) mContext);
                                dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                                    @Override
                                    public void getItem(View v) {
                                        ((TextView)(v.findViewById(R.id.msg))).setText("市不能为空");
                                    }
                                });
                            } else if (xian.equals("")) {
                                dialog = CustomDialogFragment.newInstance(null, R.layout.customprogressdialog, (AppCompatActivity) mContext);
                                dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                                    @Override
                                    public void getItem(View v) {
                                        ((TextView)(v.findViewById(R.id.msg))).setText("县不能为空");
                                    }
                                });
                            } else {
                                // An empty town builds a dialog without message text but does not
                                // block the request.
                                if (zhen.equals("")) {
                                    dialog = CustomDialogFragment.newInstance(null, R.layout.customprogressdialog, (AppCompatActivity) mContext);
                                    dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                                        @Override
                                        public void getItem(View v) {

                                        }
                                    });
                                }
                                //向后台发出post请求
                                relativeData.put("pid", pid);
                                relativeData.put("uname", unameStr);
                                relativeData.put("guanxi", guanxi);
                                relativeData.put("sex", sexStr);
                                relativeData.put("nianling", nianling);
                                relativeData.put("dianhua",  dianhua);
                                relativeData.put("sheng", sheng);
                                relativeData.put("shi", shi);
                                relativeData.put("xian", xian);
                                relativeData.put("zhen", zhen);

                                // The button shows progress until MyHandler restores its text;
                                // resetting the counter gives this request a fresh retry budget
                                // even if the list load used some up.
                                login_but.setText("正在添加亲戚");
                                loginFailTimes = 0;
                                networkTask = new Runnable() {

                                    @Override
                                    public void run() {

                                        Message msg = new Message();
                                        // msg.obj is this Runnable, so MyHandler can wrap it in a
                                        // new Thread after a failure; what stays 0, which
                                        // MyHandler reads as a submit reply.
                                        msg.obj = this;
                                        Bundle data = new Bundle();
                                        String re = HttpUtils.submitPostData1("https://www.family-tree.example/index.php?m=member&c=tupu&a=addMobile", loginData, "info", relativeData,"UTF-8");
                                        System.out.println("server's info is "+re);
                                        // A reply of "-1" or one matching "fail" is reported as
                                        // the value "fail"; anything else is passed on as the raw
                                        // JSON text.
                                        if(re.equals("-1") || HttpUtils.findPattern(re,"fail")){
                                            data.putString("value", "fail");
                                            msg.setData(data);
                                            handler.sendMessage(msg);
                                        }
                                        else{
                                            data.putString("value", re);
                                            msg.setData(data);
                                            handler.sendMessage(msg);
                                        }
                                    }
                                };
                                // A Thread object can run only once, so each attempt, including
                                // each retry in MyHandler, gets a new Thread around the Runnable.
                                mThread = new Thread(networkTask);
                                mThread.start();
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void initView() {

        // Fixes the image at 500 pixels wide with wrapped height, and caps its maximum width at
        // the screen width in pixels.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        ViewGroup.LayoutParams lp = login_bg.getLayoutParams();
        lp.width = 500;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        login_bg.setLayoutParams(lp);
        login_bg.setMaxWidth(width);

        SharedPreferences sharedPreferences = getSharedPreferences("login",MODE_PRIVATE);
        String all = sharedPreferences.getString("all","");
        String userid=new String();
        if(all!="" ){
            try {
                JSONObject obj = new JSONObject(all);
                JSONObject obj1 = obj.getJSONObject("detail");
                userid = obj1.getString("userid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Map<String, String> loginData = new HashMap<>();
        loginData.put("userid", userid);

        networkTask = new Runnable() {

            @Override
            public void run() {

                Message msg = new Message();
                msg.obj = this;
                Bundle data = new Bundle();
                // Sends only the user id, with "null" as the second name and no second map;
                // MyHandler expects the reply to carry "relalist" and "tuplist".
                String re = HttpUtils.submitPostData1("https://www.family-tree.example/index.php?m=member&c=tupu&a=addMobile", loginData, "null",null,"UTF-8");
                System.out.println("server's info is "+re);
                if(re.equals("-1") || HttpUtils.findPattern(re,"fail")){
                    data.putString("value", "fail");
                    msg.setData(data);
                    // what = 1 marks a list-load reply; because the Runnable itself sets it,
                    // retries of this task also arrive with 1.
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
                else{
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
     * Logs screen size in pixels and dp; dp is pixels divided by density and truncated, so 1080
     * pixels at density 3.0 gives 360 dp.
     */
    public void getAndroiodScreenProperty() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;         // 屏幕宽度（像素）
        int height = dm.heightPixels;       // 屏幕高度（像素）
        float density = dm.density;         // 屏幕密度（0.75 / 1.0 / 1.5）
        int densityDpi = dm.densityDpi;     // 屏幕密度dpi（120 / 160 / 240）
        // 屏幕宽度算法:屏幕宽度（像素）/屏幕密度
        int screenWidth = (int) (width / density);  // 屏幕宽度(dp)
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
        return R.layout.add_relatives;
    }


    @OnClick(R.id.back)
    public void onViewClicked(View view) {
        // Clears the relation and tree preferences and every "modify" file named in
        // "alreadyStore", so reopening the screen starts from an empty form, then closes the
        // activity.
        switch (view.getId()) {
            case R.id.back:
                //清空原先的添加数据
                getSharedPreferences("relatives",MODE_PRIVATE).edit().clear().commit();
                getSharedPreferences("tupu",MODE_PRIVATE).edit().clear().commit();
                String alreadyStore = getSharedPreferences("alreadyStore",MODE_PRIVATE).getString("value","");
                String[] arr = alreadyStore.split(";");
                for(int i=0;i<arr.length;i++){
                    // Same prefix test as in the submit listener: only names whose part before the
                    // first '_' is "modify" are cleared.
                    String[] brr = arr[i].split("_");
                    if(brr[0].equals("modify")){
                        getSharedPreferences(arr[i],MODE_PRIVATE).edit().clear().commit();
                    }
                }
                this.finish();
                break;
        }
    }

    /**
     * Walks two levels up from the clicked view to a LinearLayout and clears its second child;
     * that child must be an EditText, or the cast throws ClassCastException.
     */
    public void click(View v){
        LinearLayout d = (LinearLayout)v.getParent().getParent();

        EditText e = (EditText)d.getChildAt(1);
        e.setText("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife binding made in onCreate; the null check covers a destroy
        // before binding finished.
        if (mBind != null) {
            mBind.unbind();
        }
    }


    /**
     * Inner handler bound to the Looper of the thread that constructs it in init; it reads the
     * activity's fields directly and uses the weak reference only to skip messages once the
     * activity is gone.
     */
    private class MyHandler extends Handler {
        private final WeakReference<AddRelatives> mActivity;

        public MyHandler(AddRelatives activity) {
            mActivity = new WeakReference<AddRelatives>(activity);
        }
        @Override
        public void handleMessage(Message msg) {

            final AddRelatives activity = mActivity.get();
            // Both the activity and the bound button must still exist, because every branch below
            // updates login_but.
            if (activity != null && login_but != null) {
                super.handleMessage(msg);
                Bundle data = msg.getData();
                String val = data.getString("value");
                // Retry trace: the first failure sees 0, increments to 1 and reruns; the failure
                // that sees 5 stops, so a request is tried at most six times before the button
                // text is restored.
                if (val.equals("fail")) {
                    if(loginFailTimes >=5){
                        login_but.setText("添加亲戚");
                    }
                    else{
                        loginFailTimes++;
                        // Restarts the same Runnable that sent this message, so a retry repeats
                        // the same request with the same what value.
                        mThread = new Thread((Runnable) msg.obj);
                        mThread.start();
                    }
                }
                else{
                    login_but.setText("添加亲戚");
                    try {
                        JSONObject jsonObject = new JSONObject(val);

                        // what 1 is the list load from initView, and any other value is a submit
                        // reply.
                        if(msg.what == 1){
                            //获取关系
                            final JSONArray relalist = jsonObject.getJSONArray("relalist");

                            activity.findViewById(R.id.guanxi).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AddRelatives.this.startActivity(new Intent(AddRelatives.this, choose_data.class)
                                            .putExtra("staticArray",relalist.toString()));
                                }
                            });

                            //获取图谱列表
                            if(!jsonObject.getString("tuplist").contains("false")){
                                final JSONArray tuplist = jsonObject.getJSONArray("tuplist");
                                pid = new JSONObject(tuplist.get(0).toString()).getString("id");

                                activity.findViewById(R.id.nickname).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        AddRelatives.this.startActivity(new Intent(AddRelatives.this, choose_data.class)
                                                .putExtra("staticArray",tuplist.toString()));
                                    }
                                });
                            }else{
                                //创建图谱
                                activity.findViewById(R.id.nickname).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        AddRelatives.this.startActivity(new Intent(AddRelatives.this, choose_data.class)
                                                .putExtra("staticArray",""));
                                    }
                                });
                            }

                        }
                        else {
                            // A "code" of "true" means the relative was added; any other value
                            // shows the server's "msg" text.
                            final String code = jsonObject.getString("code");

                            //验证成功
                            if (code.equals("true")) {

                                Toast.makeText(mContext, "亲戚添加成功", Toast.LENGTH_SHORT).show();
                                // The stored relation and tree are cleared so the next visit
                                // starts empty, then the activity closes.
                                getSharedPreferences("relatives",MODE_PRIVATE).edit().clear().commit();
                                getSharedPreferences("tupu",MODE_PRIVATE).edit().clear().commit();

                                ((Activity)mContext).finish();
                            } else {
                                final String detail = jsonObject.getString("msg");
                                // Dismisses the previous error dialog so only the newest one stays
                                // referenced in the dialog field.
                                if(dialog!=null){
                                    dialog.dismiss();
                                }

                                dialog = CustomDialogFragment.newInstance(null,R.layout.customprogressdialog, (AppCompatActivity)mContext);
                                dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                                    @Override
                                    public void getItem(View v) {
                                        ((TextView)(v.findViewById(R.id.msg))).setText(detail);
                                        // The timer first fires after 1000 ms, dismisses the
                                        // dialog and cancels itself, so the 1000 ms period never
                                        // repeats.
                                        final Timer timer = new Timer();
                                        timer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                dialog.dismiss();
                                                timer.cancel();
                                            }
                                        }, 1000,1000);
                                    }
                                });
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    @Override
    protected void onResume() {
        // Refreshes the tree and relation labels from the "tupu" and "relatives" preferences each
        // time the screen resumes; empty values leave the current text in place.
        super.onResume();

        SharedPreferences relative = getSharedPreferences("relatives",MODE_PRIVATE);
        String relatives = relative.getString("relatives","");
        SharedPreferences tupu = getSharedPreferences("tupu",MODE_PRIVATE);
        String nickname = tupu.getString("tupu","");

        if(!nickname.equals("")){
            ((TextView)findViewById(R.id.nickname)).setText(nickname);
        }

        if(!relatives.equals("")){
            ((TextView)findViewById(R.id.guanxi)).setText(relatives);
        }
    }
}
