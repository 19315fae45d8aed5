/*
 * Shows orders as flat rows: a header row for each order, followed by one row for each of its
 * dishes, rebuilt on each setData. Headers show the last eight characters of the order serial, the
 * remark and, for order type 1, a description label. Dish rows show name, count with unit, total
 * price, taste and mark, and a give or refund label. They also show either a served label or a
 * button that passes the detail id and the setOCallback callback to DishOperate.upDish.
 * getItemViewType reports each row's type, so Android recycles a view only into a row with the
 * same layout.
 */
package com.kd.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kd.android.R;
import com.kd.android.entity.RspOrderInfo;
import com.kd.android.enums.DishStatusEnum;
import com.kd.android.tools.DishOperate;
import com.kd.android.tools.DishOperate.OCallBack;
import com.kd.android.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class UpdishAdapter extends BaseAdapter {

    private Context mContext;
    private List<RspOrderInfo.OrderBean> orderBeans;
    private List<TagData> datas;
    /**
     * Read when a button is tapped, not when the row is bound, so a callback set later still
     * reaches rows already drawn.
     */
    private OCallBack callBack;


    public UpdishAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Rebuilds datas from scratch; null or empty orders give an empty list. Example: two orders
     * with 3 and 2 dishes give 7 rows: header, 3 dish rows, header, 2 dish rows.
     */
    private void fetchData() {
        datas = new ArrayList<TagData>();
        if (orderBeans == null || orderBeans.size() == 0) {
            return;
        } else {
            for (RspOrderInfo.OrderBean orderBean : orderBeans) {
                datas.add(new TagData(orderBean.getOrderSerial(), orderBean.getOrderDesc(), orderBean.getType()));
                for (RspOrderInfo.ChildOrder childOrder : orderBean.getOrderDetails()) {
                    datas.add(new TagData(childOrder));
                }
            }
        }
    }


    public void setData(List<RspOrderInfo.OrderBean> orderBeans) {
        this.orderBeans = orderBeans;
        fetchData();
        notifyDataSetChanged();
    }

    public void setOCallback(OCallBack callback) {
        this.callBack = callback;
    }


    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Header rows return 0 and dish rows 1, matching TagData.type, so a convertView handed to
     * getView was built for the same layout as the row.
     */
    @Override
    public int getItemViewType(int position) {
        TagData td = (TagData) getItem(position);
        return td == null ? 0 : td.type;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TagData td = (TagData) getItem(position);
        Tag tag;
        // With no data, a header layout is returned unbound and without a holder tag.
        if (td == null) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_info, null);
        } else {
            if (convertView == null) {
                tag = new Tag();
                if (td.type == 0) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_info, null);
                    tag.tv_no = (TextView) convertView.findViewById(R.id.tv_no);
                    tag.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
                    tag.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
                } else {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_updish, null);
                    tag.text_remark = (TextView) convertView.findViewById(R.id.textRemark);
                    tag.text_title = (TextView) convertView.findViewById(R.id.textTitle);
                    tag.text_count = (TextView) convertView.findViewById(R.id.textCount);
                    tag.text_price = (TextView) convertView.findViewById(R.id.textPrice);
                    tag.text_give = (TextView) convertView.findViewById(R.id.tv_send);
                    tag.text_refund = (TextView) convertView.findViewById(R.id.tv_refund);
                    tag.tv_updish = (TextView) convertView.findViewById(R.id.tv_updish);
                    tag.rl_diviler = (RelativeLayout) convertView.findViewById(R.id.rlDiviler);
                    tag.btn_updish = (LinearLayout) convertView.findViewById(R.id.btn_updish);
                }
                convertView.setTag(tag);
            } else tag = (Tag) convertView.getTag();
            td.tag = tag;
            if (td.type == 0) {
                // Example: serial ABCD12345678 shows its last 8 characters, 12345678. A serial
                // shorter than 8 characters makes substring throw.
                tag.tv_no.setText("订单号：" + td.textNo.substring((td.textNo.length() - 8)));
                if (StringUtil.isNullOrEmpty(td.textRemark))
                    tag.tv_remark.setText("未备注");
                else
                    tag.tv_remark.setText(td.textRemark);
                // Only order type 1 shows tv_desc; INVISIBLE keeps the header's spacing the same
                // for other types.
                if (td.orderType == 1)
                    tag.tv_desc.setVisibility(View.VISIBLE);
                else
                    tag.tv_desc.setVisibility(View.INVISIBLE);

            } else {
                final RspOrderInfo.ChildOrder mOrder = td.item;

                if (mOrder != null) {
                    tag.text_title.setText(mOrder.getDishName());
                    tag.text_count.setText(mOrder.getDishCount() + mOrder.getDishUnit());
                    tag.text_price.setText("￥" + mOrder.getSumDishPrice());
                    // The mark is appended in brackets: taste A with mark B shows ●A[B], no taste ●[B].
                    String taste = mOrder.getTasteName();
                    if (!StringUtil.isNullOrEmpty(mOrder.getDishMark()))
                        taste = (taste == null ? "" : taste) + "[" + mOrder.getDishMark() + "]";

                    if (!StringUtil.isNullOrEmpty(taste)) {
                        tag.text_remark.setVisibility(View.VISIBLE);
                        tag.text_remark.setText("●" + taste);
                    } else
                        tag.text_remark.setVisibility(View.GONE);

                    // Back status 1 shows the give label (tv_send), 2 shows the refund label
                    // (tv_refund), and any other value shows neither. isStatus records that one of
                    // them is showing.
                    boolean isStatus = false;
                    if (mOrder.getDishBackStatus() == 1) {
                        tag.text_give.setVisibility(View.VISIBLE);
                        tag.text_refund.setVisibility(View.GONE);
                        isStatus = true;
                    } else if (mOrder.getDishBackStatus() == 2) {
                        tag.text_give.setVisibility(View.GONE);
                        tag.text_refund.setVisibility(View.VISIBLE);
                        isStatus = true;
                    } else {
                        tag.text_give.setVisibility(View.GONE);
                        tag.text_refund.setVisibility(View.GONE);
                    }

                    // A served dish shows tv_updish instead of the button and colours title, count
                    // and remark with text_waiter_color; the price keeps its colour.
                    if (mOrder.getDishStatus() == DishStatusEnum.TABLED.value()) {
                        tag.tv_updish.setVisibility(View.VISIBLE);
                        tag.btn_updish.setVisibility(View.INVISIBLE);
                        int waiterColor = mContext.getResources().getColor(R.color.text_waiter_color);
                        tag.text_title.setTextColor(waiterColor);
                        tag.text_count.setTextColor(waiterColor);
                        tag.text_remark.setTextColor(waiterColor);

                    } else {
                        // GONE removes tv_updish from the layout when a give or refund label
                        // shows; INVISIBLE otherwise keeps its space.
                        if (isStatus)
                            tag.tv_updish.setVisibility(View.GONE);
                        else
                            tag.tv_updish.setVisibility(View.INVISIBLE);
                        tag.btn_updish.setVisibility(View.VISIBLE);
                        // Colours are reset here because a recycled row may come from a served
                        // dish that used the waiter colour.
                        int textColor = mContext.getResources().getColor(R.color.app_text_black_color);
                        tag.text_title.setTextColor(textColor);
                        tag.text_count.setTextColor(textColor);
                        tag.text_remark.setTextColor(mContext.getResources().getColor(R.color.app_text_gray));
                        // A new listener is set on each bind and captures this row's mOrder, so a
                        // recycled button acts on the dish now shown.
                        tag.btn_updish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DishOperate.upDish(mContext, mOrder.getDetailId(), callBack);
                            }
                        });
                    }
                    // Only the very last row of the whole list hides its divider, not the last
                    // dish of each order.
                    if (position == getCount() - 1)
                        tag.rl_diviler.setVisibility(View.INVISIBLE);
                    else
                        tag.rl_diviler.setVisibility(View.VISIBLE);
                }
            }
        }
        return convertView;
    }

    /**
     * One flat row: type 0 carries an order's serial, remark and orderType, and type 1 carries one
     * child dish in item.
     */
    public class TagData {

        int type;
        int orderType;
        String textNo;
        String textRemark;
        public RspOrderInfo.ChildOrder item;
        Tag tag;

        public TagData(String textNo, String textRemark, int orderType) {
            this.type = 0;
            this.orderType = orderType;
            this.textRemark = textRemark;
            this.textNo=textNo;
        }

        public TagData(RspOrderInfo.ChildOrder item) {
            this.type = 1;
            this.item = item;
        }
    }

    /**
     * Holds views for either layout: header holders fill only tv_no, tv_remark and tv_desc, and
     * dish holders fill only the rest.
     */
    class Tag {
        TextView tv_no, tv_remark, tv_desc;
        TextView text_title, text_price, text_count, text_refund, text_give, tv_updish;
        TextView text_remark;
        RelativeLayout rl_diviler;
        LinearLayout btn_updish;

    }

}
