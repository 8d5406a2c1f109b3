/*
 * Adapts a list of showType entries to rows showing the course type and progress as done/total.
 * Each row's right icon carries as its tag a Map with the course, progress text and course type,
 * and the adapter itself handles icon clicks. A click wraps that map in a SerializableMap under
 * the extra "obj". It opens answerDetail when the type is "选择", otherwise answerDetail2.
 */
package com.example.administrator.doexam;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class courseDetailAdapter extends BaseAdapter implements View.OnClickListener {
    private LinkedList<showType> mData;
    private Context mContext;
    private MyClickListener mListener;

    public courseDetailAdapter(LinkedList<showType> mData, Context mContext, MyClickListener listener) {
        this.mData = mData;
        this.mContext = mContext;
        this.mListener = listener;

    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = LayoutInflater.from(mContext).inflate(R.layout.coursechoose, parent, false);
        TextView icon = (TextView) rowView.findViewById(R.id.rightIcon);
        String course = mData.get(position).getCourse();
        String courseType = mData.get(position).getCourseType();
        String alreadyDoShowStr = mData.get(position).getAlreadyDoShowStr();
        Map map = new HashMap<>();
        map.put("course", course);
        map.put("alreadyDoShowStr", alreadyDoShowStr);
        map.put("courseType", courseType);
        // The tag holds the row's data so onClick can work from the clicked view alone, with no
        // position lookup.
        icon.setTag(map);
        icon.setOnClickListener(this);
        TextView Type = (TextView) rowView.findViewById(R.id.courseType);
        TextView howmuch = (TextView) rowView.findViewById(R.id.progress);
        Type.setText(courseType);
        // For example, 3 questions done out of 10 shows "3/10".
        String showString = String.valueOf(mData.get(position).getAlreadyDoCount()) + "/" + String.valueOf(mData.get(position).getRubricAllCount());
        howmuch.setText(showString);
        return rowView;
    }

    @Override
    public void onClick(View v) {
        Map info = (Map) v.getTag();
        String courseType = info.get("courseType").toString();
        SerializableMap tmpmap=new SerializableMap();
        tmpmap.setMap(info);
        // Only the exact type "选择" opens answerDetail; any other value, including an empty string,
        // opens answerDetail2.
        if (courseType.equals("选择")) {
            Intent intent = new Intent(mContext, answerDetail.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("obj",tmpmap);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, answerDetail2.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("obj",tmpmap);
            intent.putExtras(bundle);
            mContext.startActivity(intent);

        }


    }

    /**
     * Base listener for views tagged with an Integer row position: onClick casts the tag and
     * passes it with the view to myOnClick, so a view tagged with anything else throws
     * ClassCastException.
     */
    public static abstract class MyClickListener implements View.OnClickListener {
        /**
         * 基类的onClick方法
         */
        @Override
        public void onClick(View v) {
            myOnClick((Integer) v.getTag(), v);
        }

        public abstract void myOnClick(int position, View v);
    }
}
