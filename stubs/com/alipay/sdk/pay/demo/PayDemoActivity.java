// Stand-in for the Alipay demo's pay screen (a billing service that can't be had here): says nothing was paid.
package com.alipay.sdk.pay.demo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class PayDemoActivity extends Activity {
    public static final String ZFBPay = "ZFBPay";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("支付宝支付不可用，未支付");
        setContentView(text);
    }
}
