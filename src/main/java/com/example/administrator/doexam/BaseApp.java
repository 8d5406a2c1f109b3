/*
 * Application subclass that sets up xUtils at startup and keeps static references to itself and
 * its application context, so other code can reach them through getInstance and getContext. It
 * also holds a helper that reads a process name from /proc.
 */
package com.example.administrator.doexam;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import okhttp3.OkHttpClient;

import org.xutils.x;

public class BaseApp extends Application {
    private static final String TAG = BaseApp.class.getName();

    public static final String UPDATE_STATUS_ACTION = "com.umeng.message.example.action.UPDATE_STATUS";

    private static Context mContext;

    public static BaseApp app;

    Bitmap teamBm = null;
    Bitmap userBm = null;
    private Handler handler;
    private SQLiteDatabase db;
    @Override
    public void onCreate() {
        super.onCreate();

        // xUtils is set up before anything else runs. The static getters return null until
        // onCreate has set app and mContext.
        x.Ext.init(this);
        app = this;
        mContext = getApplicationContext();

    }

    /**
     * Reads the first line of /proc/<pid>/cmdline and trims it, which strips any leading or
     * trailing NUL or space characters. Any error is printed and yields null, and the reader is
     * closed in every case.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid
                    + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    public static Context getContext() {
        return mContext;
    }

    public static BaseApp getInstance() {
        return app;
    }
    private void initOkHttp() {
        OkHttpClient client = new OkHttpClient();
    }
}
