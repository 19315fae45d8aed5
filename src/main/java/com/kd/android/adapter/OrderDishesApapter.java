/*
 * Shows an order's child dishes in the shopping-cart row layout, one row per ChildOrder given to
 * setData, which replaces the list and redraws. Each row shows the name, the count with its unit,
 * the total price, and status labels chosen from the dish's back status and dish status. A null
 * list gives an empty view.
 */
package com.kd.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kd.android.R;
import com.kd.android.entity.RspOrderInfo;
import com.kd.android.enums.DishStatusEnum;

import java.util.List;

public class OrderDishesApapter extends BaseAdapter {

    private Context mContext;
    private ShoppingCartAdapter adapter;

    public OrderDishesApapter(Context context) {
        super();
        this.mContext = context;
    }

    private List<RspOrderInfo.ChildOrder> childOrders;

    /**
     * The list is held by reference, so later changes to it appear on the next redraw.
     */
    public void setData(List<RspOrderInfo.ChildOrder> childOrders) {
        this.childOrders = childOrders;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return childOrders == null ? 0 : childOrders.size();
    }

    @Override
    public Object getItem(int position) {
        return childOrders == null ? null : childOrders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Tag tag = null;
        if (convertView == null) {
            tag = new Tag();
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_list_item_shopping_cart, null);
            tag.text_remark = (TextView) convertView
                    .findViewById(R.id.textRemark);
            tag.text_title = (TextView) convertView.findViewById(R.id.textTitle);
            tag.text_count = (TextView) convertView.findViewById(R.id.textCount);
            tag.text_price = (TextView) convertView.findViewById(R.id.textPrice);
            tag.text_give = (TextView) convertView.findViewById(R.id.tv_send);
            tag.text_refund = (TextView) convertView.findViewById(R.id.tv_refund);
            tag.tv_updish = (TextView) convertView.findViewById(R.id.tv_updish);
            convertView.setTag(tag);
        } else {
            tag = (Tag) convertView.getTag();
        }
        // Rows are rebound on each call, since convertView may carry another position's content.
        RspOrderInfo.ChildOrder mOrder = (RspOrderInfo.ChildOrder) getItem(position);
        if (mOrder != null) {
            tag.text_title.setText(mOrder.getDishName());
            tag.text_count.setText(mOrder.getDishCount() + mOrder.getDishUnit());
            // The summed price is shown as given; no multiplication by count happens here.
            tag.text_price.setText("￥" + mOrder.getSumDishPrice());
            tag.text_remark.setText("●显示什么");

            // Back status 1 shows the give label, 2 shows the refund label, and any other value
            // shows neither. Each branch sets both views, so a recycled row does not keep the
            // previous row's labels.
            if (mOrder.getDishBackStatus() == 1) {
                tag.text_give.setVisibility(View.VISIBLE);
                tag.text_refund.setVisibility(View.GONE);
            } else if (mOrder.getDishBackStatus() == 2) {
                tag.text_give.setVisibility(View.GONE);
                tag.text_refund.setVisibility(View.VISIBLE);
            } else {
                tag.text_give.setVisibility(View.GONE);
                tag.text_refund.setVisibility(View.GONE);
            }
            // The tag shown for TABLED dishes is hidden as INVISIBLE rather than GONE, so it keeps
            // its place in the row.
            if (mOrder.getDishStatus() == DishStatusEnum.TABLED.value()) {

                tag.tv_updish.setVisibility(View.VISIBLE);

            } else {

                tag.tv_updish.setVisibility(View.INVISIBLE);

            }



        }

        return convertView;
    }

    class Tag {

        TextView text_remark;
        TextView text_title;
        TextView text_count;
        TextView text_price;
        TextView text_give, text_refund;
        TextView tv_updish;
    }

}
