/*
 * Lists items by name, each with a mark icon. A row starts marked when its name occurs in the
 * remark passed to setData, and each row index passed to setSelectItem flips that. Passing -1
 * clears the remark and all flips, so no row is marked. addData appends, while cleanData and
 * deleteData shrink the list and refresh it.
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
import com.kd.android.entity.RspDishesAndType;
import com.kd.android.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RemarkAdapter  extends BaseAdapter{

    List<RspDishesAndType.SkuItem> list;
    private Context mContext;
    private String waiterId;
    private int selectItem = -1;
    /**
     * Text searched for item names; null or empty marks nothing by default.
     */
    private String remark;
    // Rows whose mark a tap has flipped from what the remark gives them
    private Set<Integer> flipped = new HashSet<>();
    public RemarkAdapter(Context context){
        mContext = context;
    }

    public void addData(List<RspDishesAndType.SkuItem> list){
        if(this.list==null){
            // The first addData creates the list and later calls append to it; a null argument
            // changes nothing and skips the refresh.
            this.list = new ArrayList<>();
        }
        if(list!=null) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }
    /**
     * Flips the row's mark once, or clears every mark for -1. Does not refresh the list, so callers
     * must call notifyDataSetChanged themselves.
     */
    public void setSelectItem(int selectItem){
        this.selectItem = selectItem;
        if (selectItem == -1) {
            remark = null;
            flipped.clear();
        } else if (!flipped.remove(selectItem)) {
            flipped.add(selectItem);
        }
    }
    public void setData(List<RspDishesAndType.SkuItem> list,String remark){
        this.list = list;
        this.remark = remark;
        notifyDataSetChanged();
    }
    public void cleanData(){
        if(list!=null) {
            list.clear();
        }
        notifyDataSetChanged();
    }
    public void deleteData(int position){
        if(list!=null) {
            // Later rows move up one position.
            list.remove(position);
        }
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return list==null?0:list.size();
    }

    @Override
    public Object getItem(int position) {
        return list==null?null:list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return list==null?0:position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        Tag holder;
        if(v==null){
            holder = new Tag();
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_waiter,null);
            holder.image_selected = (ImageView) v.findViewById(R.id.iv_selected);
            holder.text_name = (TextView) v.findViewById(R.id.tv_waiter_name);
            v.setTag(holder);
        }else {
            holder = (Tag) v.getTag();
        }
        RspDishesAndType.SkuItem skuItem = (RspDishesAndType.SkuItem) getItem(position);
        if(skuItem!=null) {
            holder.text_name.setText(skuItem.getSkuname());
            // The items named in the remark start out marked, and each tap on a row flips its mark,
            // so every redraw of a row shows the same mark.
            boolean named = !StringUtil.isNullOrEmpty(remark) && remark.contains(skuItem.getSkuname());
            // The check is a substring test: with remark "Fried Rice", an item named "Rice" starts
            // marked, and one tap hides its mark.
            holder.image_selected.setVisibility(named != flipped.contains(position) ? View.VISIBLE : View.INVISIBLE);
        }
        return v;
    }
    class Tag {
        TextView text_name;
        ImageView image_selected;
    }
}
