/*
 * Starts an Alipay payment for a host activity, either by opening the demo payment activity or by
 * building and signing an order and running PayTask on a worker thread. Before payV2, callers must
 * call setContext, call setSelf so that aliPay points at this instance, and register a
 * MessageGetListener and a MyHandler, because the worker thread reads all of them. The outcome is
 * reported as a Boolean to the listener, alongside a toast.
 */
package com.example.administrator.doexam;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayDemoActivity;
import com.alipay.sdk.pay.demo.PayResult;
import com.alipay.sdk.pay.demo.util.OrderInfoUtil2_0;

import java.util.Map;

public class AliPay {
    // 商户PID
    public static final String PID = "YOUR_PID";
    // 商户收款账号
    public static final String TARGET_ID = "";
    // 商户私钥，pkcs8格式
    public static final String RSA_PRIVATE = "";
    // 商户私钥（RSA2）
    public static final String RSA2_PRIVATE = "YOUR_RSA2_PRIVATE_KEY";
    // 支付宝appid
    public static final String APPID = "YOUR_APPID";

    private static final int SDK_PAY_FLAG = 1;
    public static final int SDK_AUTH_FLAG = 200;

    public MessageGetListener messageGetListener;

    public void Alipay() {
    }

    public AppCompatActivity ctx;

    /**
     * The stored activity is used to start intents, build dialogs and toasts, and construct
     * PayTask.
     */
    public void setContext (AppCompatActivity c){
        ctx=c;
    }

    /**
     * The worker thread reaches the listener through aliPay, so without this call it fails when it
     * reports the payment outcome.
     */
    public void setSelf(){
        aliPay=this;
    }


    public AliPay aliPay;
    public search_integrate.MyHandler mMyHandler;

    public void setMyHandler (search_integrate.MyHandler m){
        mMyHandler=m;
    }

    public void setOnMessageGetListener (MessageGetListener m){
        messageGetListener=m;
    }

    public void payV3(){
        Intent intent =new Intent(ctx, PayDemoActivity.class);
        intent.putExtra(PayDemoActivity.ZFBPay,"ZFBPay");
        ctx.startActivity(intent);
    }

    /**
     * The amount is formatted with two decimals, so 12.5 becomes "12.50". The signed request is
     * the order parameters, then "&", then the signature.
     */
    public void payV2(double pay,final String out_trade_no) {
        // Payment needs APPID and at least one non-empty private key; otherwise only a warning
        // dialog is shown.
        if (!TextUtils.isEmpty(APPID) && (!TextUtils.isEmpty(RSA2_PRIVATE) || !TextUtils.isEmpty(RSA_PRIVATE))) {
            String pay2 = String.format("%.2f", Double.valueOf(pay));
            // The RSA2 key wins whenever it is non-empty, and this flag picks both the order
            // parameters and the key passed to getSign.
            boolean rsa2 = RSA2_PRIVATE.length() > 0;

            Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(APPID, rsa2, pay2, out_trade_no);
            String orderParam = OrderInfoUtil2_0.buildOrderParam(params);

            Log.i("pay", orderParam);

            String sign = OrderInfoUtil2_0.getSign(params, rsa2 ? RSA2_PRIVATE : RSA_PRIVATE, rsa2);
            final String orderInfo = orderParam + "&" + sign;
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // PayTask.payV2 blocks until the user finishes paying, which is why this runs
                    // on its own thread.
                    PayTask alipay = new PayTask(ctx);
                    Map<String, String> result = alipay
                            .payV2(orderInfo, true);
                    Log.i("msp", result.toString());

                    PayResult payResult = new PayResult(result);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Looper.prepare();
                        // A toast needs a Looper on the calling thread, hence prepare before it
                        // and loop after; loop keeps this worker thread running.
                        Toast.makeText(ctx, "支付成功", Toast.LENGTH_SHORT).show();
                        aliPay.messageGetListener.onMessageGet(true);
                        Looper.loop();
                    } else {
                        Looper.prepare();
                        Toast.makeText(ctx, "支付失败", Toast.LENGTH_SHORT).show();
                        aliPay.messageGetListener.onMessageGet(false);
                        Looper.loop();
                        // 判断resultStatus 为非9000则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                    }
                    // The message carries SDK_PAY_FLAG and the value "fail" whatever the status
                    // was.
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    Bundle bundle = new Bundle();
                    bundle.putString("value", "fail");
                    msg.setData(bundle);
                    mMyHandler.sendMessage(msg);

                }
            };

            // 在子线程中调用支付接口
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } else {
            // The button's handler is empty, so clicking it only closes the dialog.
            new AlertDialog.Builder(ctx).setTitle("警告").setMessage("需要配置APPID | RSA_PRIVATE")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialoginterface, int i) {
                        }
                    }).show();
        }
    }

    /**
     * Receives true when the status equals "9000", false for any other status.
     */
    public interface MessageGetListener {
        public void onMessageGet(Boolean mes);
    }
}
