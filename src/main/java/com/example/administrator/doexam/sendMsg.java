/*
 * Inflates sendmsg, keeps its textView in a field, and shows a short toast with the fixed message
 * every time its view is created.
 */
package com.example.administrator.doexam;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public class sendMsg extends Fragment {
    private TextView mTextView;
    private String message = "this is a fragment";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate( R.layout.sendmsg, container, false);
        mTextView = (TextView)view.findViewById(R.id.textView);
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        return view;
    }

}
