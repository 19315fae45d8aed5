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
import java.util.List;

/**
 * Lists SKU items with a selection marker. Items whose names appear in the remark start out
 * marked.
 */
public class RemarkAdapter  extends BaseAdapter{

    List<RspDishesAndType.SkuItem> list;
    private Context mContext;
    private String waiterId;
    private int selectItem = -1;
    private String remark;
    public RemarkAdapter(Context context){
        mContext = context;
    }

    /**
     * Appends to the current list and creates it on the first call. A null argument changes
     * nothing and skips the refresh.
     */
    public void addData(List<RspDishesAndType.SkuItem> list){
        if(this.list==null){
            this.list = new ArrayList<>();
        }
        if(list!=null) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }
    /**
     * Does not refresh the list, so callers must call notifyDataSetChanged themselves.
     */
    public void setSelectItem(int selectItem){
        this.selectItem = selectItem;
    }
    public void setData(List<RspDishesAndType.SkuItem> list,String remark){
        // Keeps the caller's list itself, so cleanData and deleteData also change that list.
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
            // position must be within the list, or remove throws.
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
            // Before any explicit selection, mark the items already named in the remark
            if (selectItem == -1 && !StringUtil.isNullOrEmpty(remark) && remark.contains(skuItem.getSkuname())) {
                holder.image_selected.setVisibility(View.VISIBLE);
            }
            // Flips the marker's current visibility rather than setting it, so every redraw of the
            // selected row reverses it.
            if (position == selectItem) {
                if (holder.image_selected.getVisibility() == View.VISIBLE) {
                    holder.image_selected.setVisibility(View.INVISIBLE);
                } else {
                    holder.image_selected.setVisibility(View.VISIBLE);
                }
            }
        }
        return v;
    }
    class Tag {
        TextView text_name;
        ImageView image_selected;
    }
}
