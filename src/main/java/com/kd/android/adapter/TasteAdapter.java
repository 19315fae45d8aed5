/*
 * Shows a single-choice list of taste names with a marker image on the chosen row. setData gives
 * the names and the dish's current taste. Until setSelectItem picks a row (selectItem stays -1),
 * the marker follows the row whose text equals that taste. After a pick, the marker follows the
 * picked position only. Rows reuse the recycled view through the Tag holder.
 */
package com.kd.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kd.android.R;

import java.util.List;

/**
 * Lists a dish's tastes with a single-choice marker. Until a row is chosen, the row equal to the
 * current taste is marked.
 */
public class TasteAdapter extends BaseAdapter {

    private List<String> list;
    private Context mContext;
    /**
     * -1 means no row has been picked yet; setData does not reset it, so a pick survives new data.
     */
    private int selectItem = -1;
    private String taste;

    public TasteAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<String> list, String taste) {
        this.list = list;
        this.taste = taste;
        notifyDataSetChanged();
    }

    /**
     * Does not refresh the list, so callers must refresh it themselves.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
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
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        Tag holder;
        if (v == null) {
            holder = new Tag();
            // Inflated with no parent, so the layout params on the row layout's root are not
            // applied.
            v = LayoutInflater.from(mContext).inflate(R.layout.item_list_waiter, null);
            holder.image_selected = (ImageView) v.findViewById(R.id.iv_selected);
            holder.text_name = (TextView) v.findViewById(R.id.tv_waiter_name);
            v.setTag(holder);
        } else {
            holder = (Tag) v.getTag();
        }
        String name = (String) getItem(position);
        holder.text_name.setText(name);
        // With no pick, any row whose text equals taste is marked; once selectItem is 2, only the
        // third row is marked, whatever its text.
        boolean selected = selectItem == -1 ? name.equals(taste) : position == selectItem;
        // INVISIBLE rather than GONE keeps the marker's space, so the names stay aligned.
        holder.image_selected.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        return v;
    }

    class Tag {
        TextView text_name;
        ImageView image_selected;
    }
}
