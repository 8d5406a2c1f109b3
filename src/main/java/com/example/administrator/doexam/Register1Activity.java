/*
 * Runs a registration screen. init wires the view listeners, and the submit button checks the
 * typed fields, sets the progress dialog's message to match the outcome, and starts a background
 * thread that posts the form to the server. Age and region fields are read at submit time from
 * preference files listed in the alreadyStore index. The thread hands its reply to MyHandler as a
 * Bundle string. MyHandler retries failures up to five times, or parses a JSON reply to show
 * success or the server's message. The click handler and MyHandler share the fields networkTask,
 * mThread, dialog and loginFailTimes.
 */
package com.example.administrator.doexam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class Register1Activity extends BaseActivity  implements FragmentReuse.InnerItemGet{


    /**
     * Set to this activity in onCreate and used as the Context, as an AppCompatActivity for
     * dialogs, and as the Activity to finish after a successful registration.
     */
    private Context mContext;

    /**
     * Kept so MyHandler can start a fresh Thread on the same Runnable for each retry after a
     * failed reply.
     */
    private Thread mThread;

    private Runnable networkTask;


    /**
     * Created in init. The network thread sends its result here, so the reply is processed through
     * this Handler rather than on the network thread.
     */
    private Register1Activity.MyHandler handler;

    /**
     * Reset to 0 before each submission. MyHandler increments it on each failed reply and stops
     * retrying once it reaches 5.
     */
    private int loginFailTimes = 0;

    @BindView(R.id.back)
    TextView back;

    @BindView(R.id.head_title)
    TextView head_title;

    @BindView(R.id.head_type)
    TextView head_type;

    private View inflateView;

    @BindView(R.id.username)
    EditText editPhone;

    @BindView(R.id.password)
    EditText editPsw;

    @BindView(R.id.repassword)
    EditText repass;

    @BindView(R.id.nickname)
    EditText nickname;

    @BindView(R.id.dianhua)
    EditText dianhuaC;
    @BindView(R.id.login_but)

    Button login_but;
    @BindView(R.id.erase)
    TextView erase;
    @BindView(R.id.login_bg)
    ImageView loginBg;
    private Unbinder mBind;
    private String name;
    private String pass;
    private String repassword;
    private String nicknameStr;
    private String dianhua;



    /**
     * Sex code sent with the profile: 1 for the man button, which is the default, and 0 for the
     * woman button.
     */
    private String sexStr="1";


    /**
     * These are filled from stored search-register preferences on submit, and each keeps its value
     * when no matching entry exists.
     */
    private String nianling = "";
    private String sheng="";
    private String shi="";
    private String xian="";
    private String zhen="";
    /**
     * Message dialog for the current submission. It is replaced on every click and again when a
     * reply arrives, and the timers read this field when they fire.
     */
    private CustomDialogFragment dialog=null;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        AppManager.getAppManager().addActivity(this);
        mBind = ButterKnife.bind(this);
    }

    @Override
    protected void init() {
        // The handler has to exist before any submit click, because the network thread posts its
        // result to it.
        handler = new Register1Activity.MyHandler(this);
        initData();
        initView();

        head_title.setText("");

        erase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks up two parents to a LinearLayout and clears its first child. The erase
                // view must therefore sit two levels below a LinearLayout whose child 0 is an
                // EditText; otherwise the casts throw ClassCastException.
                EditText t = (EditText) ((LinearLayout) v.getParent().getParent()).getChildAt(0);
                t.setText("");
            }
        });
    }


    public void click(View v){
        // Clears a field the same way as the erase listener, with the same layout requirement.
        EditText t = (EditText) ((LinearLayout) v.getParent().getParent()).getChildAt(0);
        t.setText("");
    }

    @Override
    public  void getChild(View v){


    }

    /**
     * Posts a fixed form-encoded body to the given URL without blocking. The OkHttp callbacks only
     * print whether the call failed or what the response text was.
     */
    public  void transData(String url){
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("username", "陈1234");
            jsonObject.put("password", "123456");

            String data = "username=陈1234&password=123456";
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
                public void onResponse(Call call, final Response response) throws IOException {
                    ResponseBody body = response.body();
                    // body.string() reads the whole response into memory and can be consumed only
                    // once.
                    System.out.println("okhttp3 onResponse"+body.string());
                }
            });
        }catch (JSONException e){
            e.printStackTrace();
        }

    }


    @Override
    protected void initData() {

         RadioGroup sex = (RadioGroup) findViewById(R.id.radioGroup);
        sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // Reads the checked id from the group rather than from the callback argument. Any
                // id other than the two buttons leaves sexStr unchanged.
                switch(radioGroup.getCheckedRadioButtonId()){
                    case R.id.btnMan:
                        sexStr="1";
                        break;
                    case R.id.btnWoman:
                        sexStr="0";
                        break;
                }
            }
        });


        /**
         * 注册提交
         * */
        login_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is created on every click, and each branch below only decides the
                // text its msg view will show.
                dialog=CustomDialogFragment.newInstance(null, R.layout.customprogressdialog,(AppCompatActivity)mContext);
                Map<String ,String> loginData1=new HashMap<>();
                // Checks run in a fixed order: username, password, repeated password, then name.
                // Only the first field that is empty after trimming is reported.
                if (editPhone.getText().toString().trim().length()==0){
                    dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                        @Override
                        public void getItem(View v) {
                            TextView msg= (TextView) v.findViewById(R.id.msg);
                            msg.setText("用户名不能为空");
                        }
                    });
                }else if(editPsw.getText().toString().trim().length()==0){
                    dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                        @Override
                        public void getItem(View v) {
                            TextView msg= (TextView) v.findViewById(R.id.msg);
                            msg.setText("密码不能为空");
                        }
                    });
                }else if(repass.getText().toString().trim().length()==0){
                    dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                        @Override
                        public void getItem(View v) {
                            TextView msg= (TextView) v.findViewById(R.id.msg);
                            msg.setText("密码重复不能为空");
                        }
                    });
                }else if(nickname.getText().toString().trim().length()==0){
                    dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                        @Override
                        public void getItem(View v) {
                            TextView msg= (TextView) v.findViewById(R.id.msg);
                            msg.setText("姓名不能为空");
                        }
                    });
                }else{
                    boolean isChinese=HttpUtils.findPattern(nickname.getText().toString(),"[^\\u4e00-\\u9fcc]+");
                    if (isChinese){
                        CustomDialogFragment dialog=CustomDialogFragment.newInstance(null, R.layout.customprogressdialog,(AppCompatActivity)mContext);
                        dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                            @Override
                            public void getItem(View v) {

                            }
                        });
                    }

                    // Values are read untrimmed here, so surrounding spaces count when the
                    // password is compared with its repeat.
                    name=  editPhone.getText().toString();
                    pass= editPsw.getText().toString();
                    repassword= repass.getText().toString();
                    nicknameStr=nickname.getText().toString();
                    dianhua=dianhuaC.getText().toString();

                    // Matches 11 digits starting with 1 and then 3, 4, 5, 7 or 8, e.g.
                    // 13812345678.
                    boolean isMobile = HttpUtils.findPattern(dianhua, "^[1][34578][0-9]{9}$");
                    // A password mismatch is reported before the phone format is checked.
                    if(!pass.equals(repassword)){
                        dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                            @Override
                            public void getItem(View v) {
                                TextView msg= (TextView) v.findViewById(R.id.msg);
                                msg.setText("密码前后不一致");
                            }
                        });
                    }else if((!dianhua.equals(""))&&(!isMobile)){

                        dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                            @Override
                            public void getItem(View v) {
                                TextView msg= (TextView) v.findViewById(R.id.msg);
                                msg.setText("电话号码格式错误");
                            }
                        });
                    }else{
                        // The index's value is a ';'-separated list of preference file names. Only
                        // names whose part before the first '_' equals search-register (ignoring
                        // case) are read. An empty index splits into one empty name, matches
                        // nothing, and leaves the region and age fields as empty strings.
                        SharedPreferences pro = mContext.getSharedPreferences("alreadyStore", MODE_PRIVATE);
                        String str = pro.getString("value", "");
                        String[] arr = str.split(";");
                        for (int i = 0; i < arr.length; i++) {
                            String show = arr[i];
                            String[] disp = show.split("_");
                            if (disp[0].equalsIgnoreCase("search-register")) {
                                SharedPreferences store = mContext.getSharedPreferences(arr[i], MODE_PRIVATE);
                                // The stored type is a view id that says which field the value
                                // fills; 0 or any other id is ignored. A later entry with the same
                                // type overwrites an earlier one.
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
                                } else if (type == R.id.age){
                                    nianling=value;
                                }
                            }
                        }

                        // The dialog cannot be dismissed while the request is being sent.
                        dialog.setCancelable(false);
                        dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                            @Override
                            public void getItem(View v) {
                                TextView msg= (TextView) v.findViewById(R.id.msg);
                                msg.setText("注册账号中");
                            }
                        });

                        System.out.println("send info is "+name);
                        // Account fields go in loginData and profile fields in loginData1. Both
                        // maps are passed to submitPostData1 together with the "info" argument.
                        Map<String, String> loginData = new HashMap<>();
                        loginData.put("username", name);
                        loginData.put("password", pass);
                        loginData.put("nickname",nicknameStr);
                        // 年龄只取 "~" 或 "岁" 之前的部分
                        String ageText=nianling;
                        String age;
                        // For example, "18~25岁" contains '~' and gives "18", and "30岁" gives "30".
                        // Text with neither mark, including an empty string, passes through
                        // unchanged.
                        if(ageText.contains("~")){
                            int t=ageText.indexOf("~");
                            age=ageText.substring(0,t);
                        }else if (!ageText.contains("~")&&ageText.contains("岁")){
                            int t=ageText.indexOf("岁");
                            age=ageText.substring(0,t);
                        }else{
                            age=ageText;
                        }

                        loginData1.put("sex",sexStr);
                        loginData1.put("nianling",age);
                        loginData1.put("dianhua",dianhua);
                        loginData1.put("sheng",sheng);
                        loginData1.put("shi",shi);
                        loginData1.put("xian",xian);
                        loginData1.put("zhen",zhen);

                        dialog.setCancelable(false);
                        // Keeps the dialog non-cancelable for the first 2.5 s. The task then makes
                        // it cancelable and cancels its own timer, so it runs only once despite
                        // the 1000 ms period.
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {

                            @Override
                            public void run() {
                                dialog.setCancelable(true);
                                timer.cancel();
                            }
                        }, 2500, 1000);

                        // The Runnable captures the prepared maps, so each retry resends the same
                        // data.
                        networkTask = new Runnable() {
                            @Override
                            public void run() {
                                Message msg = new Message();
                                Bundle data = new Bundle();
                                String re =HttpUtils.submitPostData1("https://www.app-server.example/index.php?m=member&c=index&a=registerMobile",loginData,"info",loginData1,"UTF-8");

                                System.out.println("server's info is "+re);
                                // A "-1" result or any reply containing fail becomes the single
                                // value fail, which MyHandler retries. Any other reply is passed
                                // on unchanged for JSON parsing.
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
                        // Reset before the first attempt so every submission gets its own retry
                        // allowance.
                        loginFailTimes = 0;
                        mThread = new Thread(networkTask);
                        mThread.start();
                    }
                }

            }
        });


    }

    @Override
    protected void initView() {
        // Sets the background image to 500 px wide with content height and caps it at the screen
        // width in pixels.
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
     * 獲取當前手機屏幕大小
     */
    public void getAndroiodScreenProperty() {
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels; // 屏幕寬度（像素）
        int height = dm.heightPixels; // 屏幕高度（像素）
        float density = dm.density; // 屏幕密度（0.75 / 1.0 / 1.5）
        int densityDpi = dm.densityDpi; // 屏幕密度dpi（120 / 160 / 240）
        // dp is pixels divided by density: for example, 1080 px at density 3.0 gives 360 dp. The
        // int cast drops any fraction.
        int screenWidth = (int) (width / density); // 屏幕寬度(dp)
        int screenHeight = (int) (height / density); // 屏幕高度(dp)
        Log.d("h_bl", "屏幕宽度（像素）：" + width);
        Log.d("h_bl", "屏幕高度（像素）：" + height);
        Log.d("h_bl", "屏幕密度（0.75 / 1.0 / 1.5）：" + density);
        Log.d("h_bl", "屏幕密度dpi（120 / 160 / 240）：" + densityDpi);
        Log.d("h_bl", "屏幕宽度（dp）：" + screenWidth);
        Log.d("h_bl", "屏幕高度（dp）：" + screenHeight);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.register1;
    }

    /**
     * The back view simply finishes this screen; other ids do nothing.
     */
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
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mBind is null only if onCreate did not reach ButterKnife.bind.
        if (mBind != null) mBind.unbind();
    }

    private class MyHandler extends Handler {
        /**
         * The activity is held weakly, so a reply that arrives after the activity has been
         * collected is dropped.
         */
        private final WeakReference<Register1Activity> mActivity;

        public MyHandler(Register1Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Register1Activity activity = mActivity.get();
            if (activity != null) {
                super.handleMessage(msg);

                String val = msg.getData().getString("value");

                // Every reply resets the button text before the outcome is handled.
                login_but.setText("注册");
                if (val.equals("fail")) {
                    // Counting from 0, failures at counts 0 through 4 each trigger a retry. One
                    // submission therefore makes at most six requests before the failure toast.
                    if (loginFailTimes < 5) {
                        loginFailTimes++;
                        mThread = new Thread(networkTask);
                        mThread.start();
                    }else {
                        if (dialog!=null){
                            dialog.dismiss();
                        }
                        Toast.makeText(mContext, "注册失败", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    try {
                        // A non-fail reply must be JSON with a code field. A code of "true" in any
                        // case means success; otherwise the msg field is shown. Non-JSON text or
                        // missing fields land in the catch and show the failure toast.
                        JSONObject jsonObject = new JSONObject(val);
                        String code = jsonObject.getString("code");
                        if (code.equalsIgnoreCase("true")) {
                            login_but.setText("注册成功");

                            if (dialog!=null){
                                dialog.dismiss();
                            }
                            // The progress dialog is replaced by a fresh one whose msg announces
                            // success.
                            dialog=CustomDialogFragment.newInstance(null, R.layout.customprogressdialog,(AppCompatActivity)mContext);
                            dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                                @Override
                                public void getItem(View v) {
                                    TextView msg= (TextView) v.findViewById(R.id.msg);
                                    msg.setText("注册成功,请登录");
                                    final Timer timer1 = new Timer();
                                        // After 1 s the task dismisses the dialog and cancels its
                                        // timer, so it fires only once. It then opens
                                        // LoginActivity and finishes this activity.
                                        timer1.schedule(new TimerTask() {

                                            @Override
                                            public void run() {
                                                dialog.dismiss();
                                                    timer1.cancel();
                                                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                                                    ((Activity)mContext).finish();


                                            }
                                        }, 1000, 1000);

                                }
                            });
                        } else {
                            // The server's own msg text is shown as it is in a fresh dialog.
                            String detail = jsonObject.getString("msg");
                            if (dialog!=null){
                                dialog.dismiss();
                            }
                            dialog=CustomDialogFragment.newInstance(null, R.layout.customprogressdialog,(AppCompatActivity)mContext);
                            dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                                @Override
                                public void getItem(View v) {
                                    TextView msg= (TextView) v.findViewById(R.id.msg);
                                    msg.setText(detail);
                                }
                            });

                        }
                    } catch (JSONException e) {
                        // A malformed reply is treated as a failure without retrying.
                        e.printStackTrace();
                        if (dialog!=null){
                            dialog.dismiss();
                        }
                        Toast.makeText(mContext, "注册失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }



}
