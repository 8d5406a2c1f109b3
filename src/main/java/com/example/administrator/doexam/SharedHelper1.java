/*
 * Writes four values of fixed types (string, int, float, string) to one named SharedPreferences
 * file in a single commit and shows a toast. It then reads them back into a map using the keys
 * remembered from the last save on this instance.
 */
package com.example.administrator.doexam;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

public class SharedHelper1 {
	private Context mContext;
	private String name;
	private String objName1;
	private String objName2;
	private String objName3;
	private String objName4;

	public SharedHelper1() {
	}

	public SharedHelper1(Context c, String n) {
		name = n;
		mContext = c;
	}

	public void save(String name1, String obj1, String name2, int obj2,
					 String name3, float obj3,String name4, String obj4) {
		objName1 = name1;
		objName2 = name2;
		objName3 = name3;
		objName4=name4;
		SharedPreferences sp = mContext.getSharedPreferences(this.name,
				mContext.MODE_PRIVATE);

		SharedPreferences.Editor editor = sp.edit();
		editor.putString(name1, obj1);
		editor.putInt(name2, obj2);
		editor.putFloat(name3, obj3);
		editor.putString(name4, obj4);
		editor.commit();
		Toast.makeText(mContext, "信息已写入SharedPreference中",
				Toast.LENGTH_SHORT).show();
	}

	public Object read() {
		Map<String, Object> mList = new HashMap<String, Object>();
		SharedPreferences sp = mContext.getSharedPreferences(name,
				mContext.MODE_PRIVATE);
		// Missing keys read as "", 0 or 0.0f, and if two keys are equal, the later put overwrites
		// the earlier map entry.
		mList.put(objName1, sp.getString(objName1, ""));
		mList.put(objName4, sp.getString(objName4, ""));
		mList.put(objName2, sp.getInt(objName2, 0));
		mList.put(objName3, sp.getFloat(objName3, 0.0f));
		return mList;
	}
}
