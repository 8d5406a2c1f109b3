package com.example.administrator.doexam;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A dialog with the given layout, shown at once; its view is handed to the listener when it is made.
 */
public class CustomDialogFragment extends DialogFragment {
    private InnerItemGetListener listener;

    public static CustomDialogFragment newInstance(String title, int layoutId, FragmentActivity activity) {
        CustomDialogFragment dialog = new CustomDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("layoutId", layoutId);
        dialog.setArguments(bundle);
        dialog.show(activity.getSupportFragmentManager(), "CustomDialogFragment");
        return dialog;
    }

    public void setOnItemGetListener(InnerItemGetListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(getArguments().getInt("layoutId"), container, false);
        getDialog().setTitle(getArguments().getString("title"));
        // handed on once the fragment transaction is over: listeners switch pages and start screens
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.getItem(view);
                }
            }
        });
        return view;
    }

    public interface InnerItemGetListener {
        void getItem(View v);
    }
}
