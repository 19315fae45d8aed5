/*
 * Feeds a list of tables to a grid, one row per table showing its name, seat count and status
 * word. setData swaps in a new list and refreshes the grid. getView reuses recycled rows through
 * the Tag holder, so findViewById runs only when a row is first inflated. statusText turns the
 * numeric status into the word shown.
 */
package com.kd.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kd.android.R;
import com.kd.android.entity.RspTableList;

import java.util.List;

/**
 * The table grid of ServingListActivity: name, diner count and status of each table.
 */
public class ServingAdapter extends BaseAdapter {

    /**
     * Null until setData runs, and getCount then reports 0, so no row is drawn.
     */
    private List<RspTableList.Table> list;
    private Context mContext;

    public ServingAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<RspTableList.Table> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        Tag holder;
        if (v == null) {
            holder = new Tag();
            // Passing parent with false gives the row the grid's layout params without adding it;
            // the grid adds the row itself.
            v = LayoutInflater.from(mContext).inflate(R.layout.item_list_serving, parent, false);
            holder.text_table = (TextView) v.findViewById(R.id.tv_table);
            holder.text_persons = (TextView) v.findViewById(R.id.tv_persons);
            holder.text_status = (TextView) v.findViewById(R.id.tv_status);
            v.setTag(holder);
        } else {
            holder = (Tag) v.getTag();
        }
        RspTableList.Table table = list.get(position);
        holder.text_table.setText(table.getTabName());
        // The seat count is followed by 人, so 4 seats show "4人".
        holder.text_persons.setText(table.getSeatNumber() + "人");
        holder.text_status.setText(statusText(table.getTabStatus()));
        return v;
    }

    /**
     * The same status ranges as ServingListActivity: 0 free, 22 opened, 33 to 65 ordered, 73 to
     * 75 paid. A status that no range names shows no word.
     */
    private static String statusText(int status) {
        if (status == 0) {
            return "空闲";
        } else if (status == 22) {
            return "已开台";
        } else if (status >= 33 && status <= 65) {
            return "已点餐";
        } else if (status >= 73 && status <= 75) {
            return "已结账";
        }
        return "";
    }

    /**
     * Kept as the row's tag, so a recycled row brings its three text views with it.
     */
    class Tag {
        TextView text_table;
        TextView text_persons;
        TextView text_status;
    }
}
