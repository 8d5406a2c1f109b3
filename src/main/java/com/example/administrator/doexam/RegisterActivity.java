/*
 * Runs a registration screen: an embedded search fragment lets the user pick region and age, and
 * the form collects username, password, nickname, phone and sex. The register button checks the
 * first three fields, reads the saved picks from SharedPreferences and posts everything from a
 * worker thread through HttpUtils. Replies reach MyHandler as a Bundle string, which is either
 * "fail" or the raw server text. A "fail" reply reruns the same task, while JSON replies show a
 * dialog and, on success, open LoginActivity and finish this screen.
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

public class RegisterActivity extends BaseActivity implements FragmentReuse.InnerItemGet {
	@BindView(R.id.head_type)
	TextView    head_type;
	@BindView(R.id.head_title)
	TextView    head_title;
	@BindView(R.id.login_but)
	Button      login_but;
	@BindView(R.id.username)
	EditText    editPhone;
	@BindView(R.id.password)
	EditText    editPsw;
	@BindView(R.id.nickname)
	EditText    nickname;
	@BindView(R.id.dianhua)
	EditText    dianhuaC;
	@BindView(R.id.login_bg)
	ImageView   loginBg;
	@BindView(R.id.back)
	TextView    back;
	@BindView(R.id.erase)
	TextView    erase;
	private String pass;
	private String name;
	private String nicknameStr;
	private Thread mThread;
	private int    loginFailTimes = 0;//连续注册失败次数
	private MyHandler handler;
	/**
	 * Built on each valid click and kept, so that MyHandler can restart the same request, with the
	 * same captured maps, after a "fail" reply.
	 */
	private Runnable networkTask;
	private Context mContext;
	private Unbinder mBind;
	private View inflateView;//浮动新加的View
	//浮动的Layout的值装填完毕，发送过来，让外面获得。
	@Override
	public void  getChild(View c){
				}
	/*清空*/
	public void click(View v){
		// Walks up two LinearLayout parents and clears child 0 of the outer one. The clicked view
		// must sit two LinearLayouts below a row whose first child is an EditText, or a
		// ClassCastException is thrown.
		EditText et=(EditText)((LinearLayout)((LinearLayout) v.getParent()).getParent()).getChildAt(0);
		et.setText("");
	}
	/*
    传输数据
     */
	public void transData(String u) {
		// Sends a fixed URL-encoded form body to u with OkHttp's asynchronous enqueue, so the
		// method returns at once. The reply body is read in full and printed, a failure only
		// prints a line, and no field of the activity is touched.
		try {
			JSONObject obj = new JSONObject();
			obj.put("username", "demo1234");
			obj.put("password", "your_password");
			String p = "username=demo1234&password=your_password";

			MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8");
			RequestBody requestBody = RequestBody.create(mediaType, p);
			Request request = new Request.Builder()
					.url(u)
					.post(requestBody)
					.build();

			OkHttpClient client = new OkHttpClient();
			Call call = client.newCall(request);
			call.enqueue(new okhttp3.Callback() {

				@Override
				public void onFailure(Call call, IOException e) {
					System.out.println("okhttp3  onFailure");
				}

				@Override
				public void onResponse(Call call,
									   Response response) throws IOException {
					ResponseBody body = response.body();
					System.out.println("okhttp3 onResponse" + body.string());
				}

			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		AppManager.getAppManager().addActivity(this);
		mBind=ButterKnife.bind(this);
	}

	@Override
	protected void init() {
		// The handler must exist before initData wires the register button, since every network
		// reply is posted to it. It binds to the looper of the thread running init.
		handler = new MyHandler(this);
		initData();
		initView();
		head_title.setText("");
		erase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView et=(TextView)((LinearLayout)((LinearLayout) v.getParent()).getParent()).getChildAt(0);
				et.setText("");
			}
		});
	}

	@Override
	protected void initData() {
		// The "search-register" tag given to the fragment is the same page prefix that the
		// register click later matches in the saved "alreadyStore" entries.
		FragmentReuse f=FragmentReuse.newInstance(R.layout.search_model,null,null,-1,"search-register");
		f.setActivity(this);
		FragmentManager m=getSupportFragmentManager();
		FragmentTransaction trans=m.beginTransaction();
		trans.add(R.id.fragment_container,f);
		trans.commit();
		RadioGroup sex = (RadioGroup) findViewById(R.id.radioGroup);
		sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any other id leaves sexStr unchanged, so with no pick it stays at its default
				// "1".
				switch (group.getCheckedRadioButtonId()) {
					case R.id.btnMan:
						sexStr="1";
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
				// The checks run in this order and stop at the first trimmed-empty field; the
				// phone field is not checked.
				if (editPhone.getText().toString().trim().length() == 0) {
					Toast.makeText(mContext, "用户名不能为空", Toast.LENGTH_SHORT).show();

				} else if (editPsw.getText().toString().trim().length() == 0) {
					Toast.makeText(mContext, "密码不能为空", Toast.LENGTH_SHORT).show();

				} else if (nickname.getText().toString().trim().length() == 0) {
					Toast.makeText(mContext, "姓名不能为空", Toast.LENGTH_SHORT).show();

				} else {
					login_but.setText("正在注册");
					final CustomDialogFragment dialog = CustomDialogFragment.newInstance(null, R.layout.customprogressdialog, (AppCompatActivity) mContext);
					dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
						@Override
						public void getItem(View v) {
							TextView tv = (TextView) v.findViewById(R.id.msg);
							tv.setText("注册账号中");

							// The timer first fires after 1000 ms and cancels itself on that run.
							// The progress dialog is therefore dismissed about one second after
							// its view is handed over, not when the request ends.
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
					name = editPhone.getText().toString();
					pass = editPsw.getText().toString();
					nicknameStr = nickname.getText().toString();
					dianhua = dianhuaC.getText().toString();
					/*
					 地区
					 */
					SharedPreferences pro=mContext.getSharedPreferences("alreadyStore",mContext.MODE_PRIVATE);
					// The "value" of alreadyStore is a list of preference-file names split by ";".
					// Only files whose name before the first "_" equals search-register, ignoring
					// case, are read; for example, "search-register_a;other_b" reads only the
					// first. An empty list yields one empty name, which never matches.
					String value=pro.getString("value","");
					String[] arr=value.split(";");
					String show;
					for(int i=0;i<arr.length;i++){
						show=arr[i];
						String page=show.split("_")[0];
						if(page.equalsIgnoreCase("search-register")) {
							SharedPreferences p = mContext.getSharedPreferences(arr[i], mContext.MODE_PRIVATE);
							int type = p.getInt("type", 0);
							String value2 = p.getString("value", "");
							// Each matched file holds a view id under "type" and the chosen text
							// under "value", and the id picks the field that receives the text.
							// Unknown ids are ignored, and fields with no match keep their earlier
							// value, which is null for sheng, shi, xian and zhen.
							if (type == R.id.province) {
								sheng = value2;
							} else if (type == R.id.city) {
								shi = value2;
							} else if (type == R.id.county) {
								xian = value2;
							} else if (type == R.id.town) {
								zhen = value2;
							}else if (type == R.id.age) {
								nianling = value2;
							}
						}
					}
					System.out.println("send info is " + name);
					final Map<String,String> param = new HashMap<String, String>();
					param.put("username", name);
					param.put("password", pass);
					param.put("nickname", nicknameStr);
					/*
					处理年龄，
					假设设置到数据为：
					sheng=&shi=&xian=&zhen=&nianling=38岁
					如果为年龄段（如20~30）就取"~"前的部分
					否则取"岁"前的部分
					 */
					String age=nianling;
					// Traced: "20~30" has "~" at index 2 and becomes "20", and "38岁" becomes "38".
					// Text with neither mark, including the default "", is sent as is.
					if(age.contains("~")){
						int i=age.indexOf("~");
						age=age.substring(0,i);
					}else{
						int i=age.indexOf("岁");
						if (i >= 0) {
							age=age.substring(0,i);
						}
					}
					// param holds the account fields and loginData the profile fields; networkTask
					// captures both and passes them to HttpUtils with "info" and "UTF-8".
					final Map<String, String> loginData = new HashMap<String, String>();
					loginData.put("sex",sexStr);
					loginData.put("nianling",age);
					loginData.put("dianhua",dianhua);
					loginData.put("sheng",sheng);
					loginData.put("shi",shi);
					loginData.put("xian",xian);
					loginData.put("zhen",zhen);

					networkTask = new Runnable() {
						@Override
						public void run() {
							// 在这里进行 http request.网络请求相关操作
							Message msg = new Message();
							Bundle data = new Bundle();
							String re =
									HttpUtils.submitPostData1("https://www.register-service.example/index.php?m=member&c=index&a=registerMobile2",param,"info",loginData,"UTF-8");
									System.out.println("server's info is " + re);
							// A reply equal to "-1" or matching "fail" is collapsed to the single
							// string "fail", which the handler treats as retryable. Any other
							// reply goes through raw for JSON parsing.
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
					loginFailTimes = 0;
					mThread = new Thread(networkTask);
					// The network work runs off the calling thread, and its only way back is the
					// handler message.
					mThread.start();

				}

			}
		});
	}

	@Override
	protected void initView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		ViewGroup.LayoutParams lp = loginBg.getLayoutParams();
		// The background image gets a fixed width of 500 px and a wrapped height, with the screen
		// width in pixels as its maximum width.
		lp.width = 500;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		loginBg.setLayoutParams(lp);
		loginBg.setMaxWidth(width);
	}

	public void getAndroiodScreenProperty() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);

		int width = dm.widthPixels;   // 屏幕宽度（像素）
		int height = dm.heightPixels;   // 屏幕高度（像素）
		float density = dm.density;   // 屏幕密度（0.75 / 1.0 / 1.5）
		int densityDpi = dm.densityDpi;   // 屏幕密度DPI（120 / 160 / 240）

		// 屏幕宽度算法:屏幕宽度（像素）/屏幕密度
		int screenWidth = (int) (width / density);
		// 屏幕高度算法:屏幕高度（像素）/屏幕密度
		int screenHeight = (int) (height / density);

		// The dp sizes come from pixels divided by density, truncated; for example, 1080 px at
		// density 3.0 logs 360 dp. The method only logs and changes no state.
		Log.d("h_bl", "屏幕宽度（像素）：" + width);
		Log.d("h_bl", "屏幕高度（像素）：" + height);
		Log.d("h_bl", "屏幕密度（0.75 / 1.0 / 1.5）：" + density);
		Log.d("h_bl", "屏幕密度dpi（120 / 160 / 240）：" + densityDpi);
		Log.d("h_bl", "屏幕宽度（dp）：" + screenWidth);
		Log.d("h_bl", "屏幕高度（dp）：" + screenHeight);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.register;
	}

	/**
	 * 所有注册信息识别处理都在Handler里完成
	 */
	private class MyHandler extends Handler {
		/**
		 * Held weakly so that a pending reply does not keep the activity reachable; a message that
		 * arrives after the activity is collected is dropped.
		 */
		private final WeakReference<RegisterActivity> mActivity;

		public MyHandler(RegisterActivity activity) {
			mActivity = new WeakReference<RegisterActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			RegisterActivity activity = mActivity.get();
			if (activity != null) {
				super.handleMessage(msg);
				/**
				 * 获得服务器返回信息(或者出错信息)
				 */
				Bundle data = msg.getData();
				String val = data.getString("value");
				// Each reply resets the button label before the retry or result handling decides
				// what to show next.
				login_but.setText("注册");
				/**
				 * 注册request返回的信息
				 */
				if(val.equals("fail")) {
					// A "fail" reply reruns the same task. The counter is reset at each click,
					// so each click gets at most five retries.
					if (loginFailTimes >= 5) {//认为网络进入不可用状态
						login_but.setEnabled(true);
						login_but.setText("注册");
					} else {
						//失败就一直重试,先设置5次。
						//如果5次都还是连接不上，表示网络不可用，那就让按钮恢复正常
						++loginFailTimes;
						mThread = new Thread(networkTask);
						mThread.start();
					}
				}else {
					try {
						// The reply must be JSON with a "code" string. "true" in any case means
						// success; otherwise "msg" is shown. A missing key or a non-JSON reply
						// shows the toast 注册失败.
						JSONObject jsonObject = new JSONObject(val);
						String code = jsonObject.getString("code");
                        /*
                         * 成功返回
                         */
						if (code.equalsIgnoreCase("true")) {
							// On success a dialog shows a prompt, and one second later the timer
							// dismisses it, opens LoginActivity and finishes this screen, in that
							// order.
							login_but.setText("注册成功");
							final CustomDialogFragment dialog = CustomDialogFragment.newInstance(null, R.layout.customprogressdialog, (AppCompatActivity) mContext);
							dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
								@Override
								public void getItem(View v) {
									TextView tv = (TextView) v.findViewById(R.id.msg);
									tv.setText("注册成功,请登录");

									final Timer timer = new Timer();
									timer.schedule(new TimerTask() {
										@Override
										public void run() {
											dialog.dismiss();
											timer.cancel();
											mContext.startActivity(new Intent(mContext, LoginActivity.class));
											((Activity)mContext).finish();
										}
									}, 1000, 1000);
								}
							});
						}
						/*
						注册失败返回
						 */
						else{
							// The server's "msg" text is shown in the dialog and dismissed after
							// one second, and the screen stays open for another try.
							final String detail=jsonObject.getString("msg");
							CustomDialogFragment dialog = CustomDialogFragment.newInstance(null, R.layout.customprogressdialog, (AppCompatActivity) mContext);
							dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
								@Override
								public void getItem(View v) {
									TextView tv = (TextView) v.findViewById(R.id.msg);
									tv.setText(detail);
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
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(mContext, "注册失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	@OnClick({R.id.back})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.back:
				finish();
				break;
		}
	}
	/**
	 * These defaults are sent when the user picks nothing: sex "1" and an empty age, so the age
	 * parsing never sees null.
	 */
	private String sexStr="1";
	private String sheng;
	private String shi;
	private String xian;
	private String zhen;
	private String nianling="";
	private String dianhua;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBind != null) {
			mBind.unbind();
		}
	}
}
