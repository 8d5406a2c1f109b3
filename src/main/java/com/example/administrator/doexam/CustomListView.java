/*
 * A ListView that adds nothing beyond its one-argument constructor.
 */
package com.example.administrator.doexam;

import android.content.Context;
import android.widget.ListView;

public class CustomListView extends ListView {
    public CustomListView(Context context) {
        super(context);
    }
}
