/*
 * Wraps one named SharedPreferences file: save writes a single string under a key and commits, and
 * read returns a one-entry map for the key from the latest save on this instance, holding "" when
 * nothing is stored.
 */
package com.example.administrator.doexam;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class SharedHelper {
	private Context mContext;
	private String name;
	private String objName;

	public SharedHelper() {
	}

	public SharedHelper(Context c, String n) {
		name = n;
		mContext = c;
	}

	public void save(String name, String obj) {
		objName = name;
		SharedPreferences sp = mContext.getSharedPreferences(this.name,
				mContext.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(name, obj);
		editor.commit();
	}

	public Object read() {
		Map<String, Object> data = new HashMap<String, Object>();
		SharedPreferences sp = mContext.getSharedPreferences(name,
				mContext.MODE_PRIVATE);
		data.put(objName, sp.getString(objName, ""));
		return data;
	}
}
