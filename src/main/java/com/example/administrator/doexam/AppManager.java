/*
 * A lazily created single AppManager holds a stack of activities: getAppManager makes the instance
 * on its first call and returns it, and addActivity pushes each screen onto the stack.
 */
package com.example.administrator.doexam;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the account screens on one stack.
 */
public class AppManager {
    private static AppManager instance;
    private Stack<Activity> activityStack = new Stack<Activity>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }
}
