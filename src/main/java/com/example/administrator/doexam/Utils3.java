/*
 * Holds one string and returns it to JavaScript through getData once an instance is registered
 * with addJavascriptInterface; WebOpen registers it under the name my.
 */
package com.example.administrator.doexam;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;

public class Utils3 {


    private String data;
    private Context mContext;
    public Utils3(Context c,String data)
    {
        this.data=data;
        mContext=c;
    }
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public String getData()
    {
        return data;
    }
}
