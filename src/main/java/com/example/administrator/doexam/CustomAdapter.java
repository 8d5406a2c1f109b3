/*
 * A RecyclerView adapter whose rows all use one item layout. It never fills views itself: it calls
 * InnerItemGet.getPart with each bound position and row view, so the owner reads its own list
 * entry and sets up the row. The row count is the list's size, read on each call, so changes to
 * the list show once the adapter is notified.
 */
package com.example.administrator.doexam;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.json.JSONObject;

/**
 * Inflates one item layout per row and hands each bound row to the owner.
 */
public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.ViewHolder> {
    private Context mContext;
    private List<JSONObject> mList;
    private int itemLayoutId;
    private InnerItemGet itemGet;

    public CustomAdapter(Context context, List<JSONObject> list, int itemLayoutId, InnerItemGet itemGet) {
        this.mContext = context;
        this.mList = list;
        this.itemLayoutId = itemLayoutId;
        this.itemGet = itemGet;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent only supplies the
        // layout params.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(itemLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        itemGet.getPart(position, holder.itemView);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface InnerItemGet {
        void getPart(int position, View itemView);
    }
}
