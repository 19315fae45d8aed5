/*
 * Backs a single-choice list of waiters, where each row shows the waiter's real name and a marker
 * that is visible only on the row whose user id equals waiterId. Tapping a row (onItemClick) hides
 * the marker on the row stored in lastView, shows it on the tapped row, and stores that row's id.
 * It then passes the id and name to the hosting TableOriginalActivity. getView also pushes the
 * same pair whenever it binds the marked row, so the constructor's context must be that activity
 * or the casts throw ClassCastException.
 */
package com.kd.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kd.android.R;
import com.kd.android.entity.RspWaiter;
import com.kd.android.ui.TableOriginalActivity;

import java.util.ArrayList;
import java.util.List;

public class WaiterAdapter extends BaseAdapter implements OnItemClickListener {

    List<RspWaiter> list;
    private int selectItem = -1;
    private String waiterId;
    private View lastView;
    private Context mContext;

    public WaiterAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Appends to the current list, creating it on first use; a null argument leaves the list
     * unchanged and triggers no refresh.
     */
    public void addData(List<RspWaiter> list) {
        if (null == this.list) {
            this.list = new ArrayList<>();
        }
        if (list != null) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }


    public void setSelectItem(int position) {
        this.selectItem = position;
    }

    public String getWaiterId() {
        return waiterId;
    }

    /**
     * Setting an id before data arrives works too: the matching row is marked when it is first
     * bound.
     */
    public void setWaiterId(String waiterId) {
        this.waiterId = waiterId;
        notifyDataSetChanged();
    }

    /**
     * Adopts the caller's list reference itself, so later cleanData or deleteData calls change
     * that same list.
     */
    public void setData(List<RspWaiter> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void cleanData() {
        if (list != null) {
            list.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Position must be within 0..getCount()-1, or list.remove throws IndexOutOfBoundsException.
     */
    public void deleteData(int position) {
        if (list != null) {
            list.remove(position);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the row position as the id, so ids shift after deleteData.
        return list == null ? 0 : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Tag tag;
        if (convertView == null) {
            tag = new Tag();
            // Inflated without a parent, so the row's root layout params are not applied from the
            // ListView.
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_list_waiter, null);
            tag.image_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
            tag.text_name = (TextView) convertView.findViewById(R.id.tv_waiter_name);
            convertView.setTag(tag);
        } else {
            tag = (Tag) convertView.getTag();
        }

        final RspWaiter waiter = (RspWaiter) getItem(position);
        if (waiter != null) {
            tag.text_name.setText(waiter.getUserRealname());
            // The activity is notified each time the matching row is bound, so a rebind or scroll
            // sends the current selection (the last tapped waiter) again.
            if (waiterId != null && waiter.getUserId().equals(waiterId)) {
                tag.image_selected.setVisibility(View.VISIBLE);
                // Remembers this view so the next tap can hide its marker without rebinding the
                // whole list.
                lastView = convertView;
                ((TableOriginalActivity) mContext).setWaiterInfo(waiter.getUserId(), waiter.getUserRealname());
            } else {
                tag.image_selected.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RspWaiter item = (RspWaiter) getItem(position);

        if (lastView != null) {
            Tag lasttag = (Tag) lastView.getTag();
            lasttag.image_selected.setVisibility(View.INVISIBLE);
        }

        Tag tag = (Tag) view.getTag();
        tag.image_selected.setVisibility(View.VISIBLE);
        lastView = view;
        // The marker is updated directly on the two views above, so no notifyDataSetChanged is
        // needed here.
        waiterId = item.getUserId();
        ((TableOriginalActivity) mContext).setWaiterInfo(item.getUserId(), item.getUserRealname());

    }

    class Tag {
        ImageView image_selected;
        TextView text_name;
    }

}
