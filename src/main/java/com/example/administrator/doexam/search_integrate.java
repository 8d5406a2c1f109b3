/*
 * Only nests MyHandler, a Handler subclass that adds nothing.
 */
package com.example.administrator.doexam;

import android.os.Handler;

public class search_integrate {
    public static class MyHandler extends Handler {
    }
}
