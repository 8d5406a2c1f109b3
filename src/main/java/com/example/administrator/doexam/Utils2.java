/*
 * Collects helpers shared by the app's screens: HTML image restyling with Jsoup, a random nonce,
 * dp/px conversion, an installed-package check, an image-source picker dialog and background POST
 * requests. transferData and transferDataWithHeader each run a request on a new thread and post
 * the reply as a Message to MyHandler. MyHandler runs on the looper of the thread that built this
 * object and hands the result to the ReceiveParametersSuccessListener. Requests whose what is
 * below 100 are re-run up to five times while the reply counts as a failure. printLog,
 * loginFailTimes, networkTask and mthread are shared by every request made through one instance,
 * so each new call resets the retry count and log tag of earlier ones.
 */
package com.example.administrator.doexam;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Utils2 {
    private MyHandler myHandler;
    private ItemButtonClickGetTextListener mItemButtonClickGetTextListener;
    private ItemButtonClickListener mItemButtonClickListener;
    private ReceiveParametersSuccessListener mReceiveParametersSucessListener;
    private Context mContext;
    private Runnable networkTask;
    /**
     * Thread of the latest request or retry; every new start or retry overwrites it.
     */
    private Thread mthread;
    /**
     * Retries made for the current request. Each transfer call resets it and MyHandler raises it,
     * stopping once it reaches 5, so a failing request runs at most six times.
     */
    private int loginFailTimes = 0;
    /**
     * Tag printed with request logs; it holds only the tag of the most recent transfer call.
     */
    private String printLog;
    public Utils2(Context c) {

        mContext = c;

        // The context is cast, so Utils2 must be built with an AppCompatActivity or construction
        // throws ClassCastException; the handler binds to the calling thread's looper.
        myHandler = new MyHandler((AppCompatActivity) mContext);

    }



    /**
     * 解析网页  图片填充
     */
    private  String getNewData(String mData)
    {
        // Jsoup parses the string as a full document, so the returned text has html, head and body
        // wrappers even when the input is a fragment.
        Document doc = Jsoup.parse(mData);
        // Picks paragraphs with at least one img descendant so their content can be centered.
        Elements imgChidsElements = doc.select("p:has(img)");

        //获取含img的p标签
        for(Element imgChidsElement : imgChidsElements)
        {
            //文章内图片居中样式
            imgChidsElement.attr("style", "text-align:center");
            imgChidsElement.attr("max-width", "px").attr("height","auto");
        }
        //获取所有img的标签
        Elements imgElements = doc.select("img");
        for(Element imgElement : imgElements)
        {
            //设置填充图片的宽度，如果超出浏览器则默认填充浏览器的宽度
            imgElement.attr("max-width","100%").attr("height","auto");
            // Replaces any existing inline style, so an image wider than its container shrinks to
            // 100% and keeps its aspect ratio through height auto.
            imgElement.attr("style","max-width:100%;height:auto");

        }
        Log.i("newData:", doc.toString());
        // Returns the whole rewritten document serialized back to text.
        return doc.toString();
    }



    /**
     * 获取字符串
     * @return
     */
    public   String getNonceString() {
        UUID uuid = UUID.randomUUID();
        // A random UUID prints as 36 characters with four dashes; removing them leaves 32 hex
        // digits.
        return uuid.toString().replace("-", "");
    }
    /**
     * 获取屏幕宽度（dp）
     *
     * @return
     */

    public int getWindowWH()
    {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

        int screenWidth = dm.widthPixels;

        int screenHeight = dm.heightPixels;

        float density = dm.density;

        int densityDpi = dm.densityDpi;

        // Dividing pixels by density gives dp, truncated by the cast: 1080 px at density 3.0 gives
        // 360, and at 2.75 gives 392 (392.7 cut down).
        int screenW = (int) (screenWidth / density);

        int screenH  = (int) (screenHeight / density);

        return screenW;
    }

    public int dip2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 7 dp at density 1.5 is 10.5 + 0.5, giving
        // 11 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 检测是否安装flash
     * @return
     */
    public boolean checkFlash() {
// 获取手机上已安装的packageInfo信息
        boolean flag = false;
        PackageManager pm = mContext.getPackageManager();
        // Scans the installed packages and stops at the first whose name matches the fixed string;
        // false is returned when none matches.
        List<PackageInfo> pinfoList = pm.getInstalledPackages(PackageManager.GET_SERVICES);
        for (PackageInfo packInfo : pinfoList) {
            if (("com.adobe.flashplayer").equals(packInfo.packageName)) {
                flag = true;
                break;
            }
        }
        return flag;
    }
    public int px2dip(float pxValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 100 px at density 3.0 is 33.33 + 0.5, giving 33 dp.
        return (int) (pxValue / scale + 0.5f);
    }


    /**
     * @param url 请求网络用的资源url
     * @param paras 请求参数，数据格式为key参数设置
     *             ，value参数为真值
     * @param what 请求返回结果的标识
     * @param t 网络请求的日志参数，用来在log中判断是哪个模块发起的网络请求
     *          方便调试代码用
     * @return 返回的是请求网络资源的Runnable
     */
    public Runnable transferData( String url, Map<String, String> paras, int what,String t)
    {

        printLog = t;  //用于打印log时，识别是哪个模块在进行网络请求
        loginFailTimes = 0;

        // The session id comes from the private preferences file "session" under key "session";
        // when none is stored, an empty value is sent.
        SharedPreferences sharedPre= mContext.getSharedPreferences("session",Context.MODE_PRIVATE);
        String sessionId=sharedPre.getString("session","");
        Map<String, String> header = new HashMap<>();
        // The cookie is built once here, so retries re-send the session read at call time even if
        // the preferences change later.
        header.put("Cookie", "session=" + sessionId);




    networkTask= new Runnable() {

            @Override

            public void run() {

                // A fresh Message is made on each run because a sent Message belongs to the queue,
                // and a retry runs this same Runnable again.
                Message msg = new Message();
                msg.what = what;
                // The Runnable stores itself in obj so MyHandler can start it again on a new
                // thread for a retry.
                msg.obj = this;
                final Bundle data = new Bundle();

                // 把网络访问的代码放在这里
                String re = HttpUtils.submitPostData(url, paras, header, "UTF-8");

                System.out.println(printLog+ "  server back info is "+ re);

                // When HttpUtils returns -1 or findPattern matches "fail", the reply is reduced to
                // the single value "fail" before it reaches the handler.
                if(re.equals("-1")||HttpUtils.findPattern(re,"fail"))
                {
                    data.putString("value", "fail");
                    msg.setData(data);
                    // Sending from the worker thread queues the reply for the handler's thread,
                    // where listeners may touch views.
                    myHandler.sendMessage(msg);
                }
                else
                {
                    data.putString("value", re);
                    msg.setData(data);
                    myHandler.sendMessage(msg);
                }

            }

        };


        mthread = new Thread(networkTask);
        mthread.start();
        // The returned Runnable is already running; running it again would send a second request.
        return  networkTask;

    }


    /**
     * @param url 请求网络用的资源url
     * @param paras 请求参数，数据格式为key参数设置
     *             ，value参数为真值
     * @param what 请求返回结果的标识
     * @param t 网络请求的日志参数，用来在log中判断是哪个模块发起的网络请求
     *          方便调试代码用
     * @return 返回的是请求网络资源的Runnable
     */
    public Runnable transferDataWithHeader( String url, Map<String, String> paras,Map<String,String> headerValue, int what,String t)
    {

        printLog = t;
        loginFailTimes = 0;

        System.out.print("requestUrl is "+url);


        // Same flow as transferData, except the caller's header map is sent as given and no
        // session cookie is added.
        networkTask= new Runnable() {

            @Override

            public void run() {

                Message msg = new Message();
                msg.what = what;
                msg.obj = this;
                final Bundle data = new Bundle();

                // 把网络访问的代码放在这里
                String re = HttpUtils.submitPostData(url, paras, headerValue, "UTF-8");

                System.out.println(printLog+ "  server back info is "+ re);

                if(re.equals("-1")||HttpUtils.findPattern(re,"fail"))
                {
                    data.putString("value", "fail");
                    msg.setData(data);
                    myHandler.sendMessage(msg);
                }
                else
                {
                    data.putString("value", re);
                    msg.setData(data);
                    myHandler.sendMessage(msg);
                }

            }

        };


        mthread = new Thread(networkTask);
        mthread.start();
        return  networkTask;

    }



    /**
     * 此类是为ImagePicker调用系统相册和摄像机而创建
     */
    public void setOnItemButtonClickListener(Utils2.ItemButtonClickListener itemButtonClickListener)
    {
        // ImagePicker calls this listener on every tap, so it must be set before the dialog is
        // used.
        mItemButtonClickListener=itemButtonClickListener;
    }
    public interface ItemButtonClickListener {
        void onItemButtonClick(int clickTag);
    }


    /**
     * 此方法为获取单击选中的item，并将获取到的信息反馈给兄弟fragment
     */
    public void setItemButtonClickGetTextListener(Utils2.ItemButtonClickGetTextListener itemButtonClickGetTextListener)
    {
        mItemButtonClickGetTextListener=itemButtonClickGetTextListener;
    }
    public interface ItemButtonClickGetTextListener {
        void onItemButtonClick(String clickTag);
    }


    /**
     * 此方法为获取数据，并将获取到的信息反馈给兄弟Activity
     */
    public  void setReceiveParametersSucessListener(Utils2.ReceiveParametersSuccessListener ReceiveParametersSucessListener)
    {
        // This single listener receives every reply MyHandler delivers, so replacing it also
        // redirects replies still pending.
        mReceiveParametersSucessListener = ReceiveParametersSucessListener;
    }
    public interface ReceiveParametersSuccessListener {
        void onReceiveParametersSuccess(int clickTag, String value);
    }


    /**

     * 选择本地相册和实时拍照两种方式
     */
    public  void ImagePicker(final AppCompatActivity mActivity)
    {

        // The item order fixes the index passed to the listener: 0 for the local album, 1 for the
        // camera.
        final String[] mCustomItems = { "本地相册", "相机拍照" };

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("请选择：");

        builder.setItems(mCustomItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                mItemButtonClickListener.onItemButtonClick(which);


            }
        });


        builder.create().show();
    }//弹出对话框控件选择本地图像或者照一张
    /**

     * handler类用于更新数值
     */
    private class MyHandler extends Handler {


        /**
         * The weak reference lets the activity be collected while a request is pending; replies
         * arriving after that are dropped.
         */
        private final WeakReference<AppCompatActivity> mActivity;


        public MyHandler(AppCompatActivity activity)

        {

            mActivity = new WeakReference<AppCompatActivity>(activity);

        }

        @Override
        public void handleMessage(Message msg) {

            AppCompatActivity act =mActivity.get();
            if (act!= null)

            {

                super.handleMessage(msg);
                Bundle data = msg.getData();


                int what = msg.what;
                String val = data.getString("value");

                // Only what codes below 100 get the failure check and retry; codes of 100 or more
                // go straight to the listener, even when the value is "fail".
                if (what < 100) {
                    System.out.println(printLog+ " msg is at the handleMessage"+" of Utils2 "+ val);
                    if (HttpUtils.findPattern(val,"fail")) {
                        System.out.println(printLog+ " msg is at the handleMessage"+" of Utils2 "+" val == fail ");
                        // 失败时最多重试5次
                        if (loginFailTimes >= 5) {
                            // After five retries the failure is delivered with the value "fail".
                            mReceiveParametersSucessListener.onReceiveParametersSuccess( what, "fail");
                        } else {
                            loginFailTimes += 1;

                            // Restarts the same Runnable, which re-sends the request with the same
                            // url, parameters and header.
                            mthread = new Thread((Runnable) msg.obj);
                            mthread.start();
                        }

                    }else
                    {
                        System.out.println(printLog+ " msg "+" Received "+" is mReceiveParametersSucessListener"+" what<100");
                        mReceiveParametersSucessListener.onReceiveParametersSuccess( what, val);
                    }

                }else// all other function
                {
                    System.out.println(printLog+ " msg "+" Received "+" is mReceiveParametersSucessListener");
                    mReceiveParametersSucessListener.onReceiveParametersSuccess( what, val);

                }


            }

        }}
    /*
        ScrollView监听滑动状态
     */
    public interface ScrollViewScrollStateListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
        void onScrolledToLeftAndDragRight();
        void onScrolledToRightAndDragLeft();
    }



}
