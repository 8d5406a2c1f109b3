/*
 * Asks the connectivity service for the active network. When there is none, or it is not
 * connected, it shows a plain alert saying the network is unavailable; otherwise nothing is shown.
 */
package com.example.administrator.doexam;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells the user when no network is connected.
 */
public class checkNetWorkState {
    private Context mContext;

    public checkNetWorkState(Context context) {
        mContext = context;
    }

    public void checkNetwork() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            new AlertDialog.Builder(mContext).setTitle("网络不可用").setMessage("当前网络不可用，请检查网络设置").setPositiveButton("确定", null).show();
        }
    }
}
