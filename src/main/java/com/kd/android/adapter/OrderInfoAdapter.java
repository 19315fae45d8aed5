/*
 * Shows a list of orders as header rows, each followed by one row per dish, and lets the user
 * give, refund or serve a dish. setData flattens the orders into TagData rows through fetchData,
 * and getView binds each row to a header layout or a dish layout, reusing views through the Tag
 * holder kept on each view. onItemClick opens or closes a dish row's action panel and records
 * currentPosition and preView. onClick reads those two fields to pick the dish its buttons act on,
 * so a row tap must come before a button tap. Giving and serving report back through the callback
 * set by setOCallback.
 */
package com.kd.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kd.android.R;
import com.kd.android.entity.RspOrderInfo;
import com.kd.android.enums.DishStatusEnum;
import com.kd.android.tools.DishOperate;
import com.kd.android.ui.ChooseCountActivity;
import com.kd.android.ui.OrderInfoActivity;
import com.kd.android.utils.StringUtil;
import com.kd.android.widget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class OrderInfoAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, View.OnClickListener{

    /**
     * Orders as last passed to setData; datas is rebuilt from them.
     */
    private List<RspOrderInfo.OrderBean> orderBeans;
    /**
     * Flattened rows; null until the first setData, and getCount returns 0 while it is null.
     */
    private List<TagData> datas;
    private Context mContext;
    /**
     * Passed to DishOperate for the give and serve actions.
     */
    private DishOperate.OCallBack callBack;
    /**
     * Position of the last tapped dish row, or -1 before any tap; header taps return before it is
     * set.
     */
    private int currentPosition = -1;
    /**
     * Whether the action panel of the row at currentPosition is open; getView reads it when
     * rebinding that row.
     */
    private boolean isVisible;
    /**
     * View of the last tapped row; its Tag is used to close that row's panel.
     */
    private View preView;
    public OrderInfoAdapter(Context context) {
        mContext = context;
    }


    /** Flattens the orders into a list of header rows followed by their dish rows. */
    private void fetchData(){
        // A new list is built on each call, so a null or empty order list gives zero rows. Two
        // orders with 3 and 1 dishes give 6 rows: header, 3 dishes, header, 1 dish.
        datas = new ArrayList<>();
        if(orderBeans==null||orderBeans.size()==0){
            return;
        }
        for(RspOrderInfo.OrderBean orderBean:orderBeans){
            datas.add(new TagData(orderBean.getOrderSerial(),orderBean.getOrderDesc(),orderBean.getType()));
            for(RspOrderInfo.ChildOrder childOrder:orderBean.getOrderDetails()){
                datas.add(new TagData(childOrder));
            }
        }
    }

    public void setData(List<RspOrderInfo.OrderBean> orderBeans) {
        this.orderBeans = orderBeans;
        // The rows are rebuilt before notifyDataSetChanged so the list reads the new count.
        fetchData();
        notifyDataSetChanged();
    }
    public void setOCallback(DishOperate.OCallBack callback){
        this.callBack = callback;
    }

    @Override
    public int getCount() {
        return datas==null?0:datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas==null?null:datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids change whenever setData reshapes the rows.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // BaseAdapter reports 1 type, so this gives 3, which is enough for the type values 0 and 1
        // that getItemViewType returns.
        return super.getViewTypeCount() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        TagData td = (TagData) getItem(position);
        // The list recycles views only within one type, so a header row is never handed a dish
        // layout as convertView.
        return td==null?TagData.VIEW_TYPE_HEADER:td.type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        TagData td = (TagData) getItem(position);
        if(td==null){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_info,null);
        }else {
            Tag tag=null;
            // Inflates a layout and looks up its child views once per new view; recycled views
            // reuse the cached Tag.
            if(convertView==null){
                tag = new Tag();
                if(td.type==TagData.VIEW_TYPE_HEADER){
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_info,null);
                    tag.tv_no = (TextView) convertView.findViewById(R.id.tv_no);
                    tag.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
                    tag.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
                }else {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_item_shopping_cart,null);
                    tag.text_remark = (TextView) convertView.findViewById(R.id.textRemark);
                    tag.text_title = (TextView) convertView.findViewById(R.id.textTitle);
                    tag.text_count = (TextView) convertView.findViewById(R.id.textCount);
                    tag.text_price = (TextView) convertView.findViewById(R.id.textPrice);
                    tag.text_give = (TextView) convertView.findViewById(R.id.tv_send);
                    tag.text_refund = (TextView) convertView.findViewById(R.id.tv_refund);
                    tag.tv_updish = (TextView) convertView.findViewById(R.id.tv_updish);
                    tag.rl_diviler = (RelativeLayout) convertView.findViewById(R.id.rlDiviler);
                    tag.ll_item_order = (LinearLayout) convertView.findViewById(R.id.ll_item_order);
                    tag.ll_send_order = (LinearLayout) convertView.findViewById(R.id.ll_send_order);
                    tag.ll_return_order = (LinearLayout) convertView.findViewById(R.id.ll_return_order);
                    tag.ll_serving_order = (LinearLayout) convertView.findViewById(R.id.ll_serving_order);
                }
                convertView.setTag(tag);
            }else {
                tag = (Tag) convertView.getTag();
            }
            // Storing the holder on the row lets onItemClick reach the views of the tapped row.
            td.tag = tag;
            if(td.type==TagData.VIEW_TYPE_HEADER){
                // Shows only the last 8 characters of the serial, so the serial needs at least 8
                // characters, or substring throws. Serial "ABC1234567890" shows "34567890".
                tag.tv_no.setText("订单号："+td.textNo.substring(td.textNo.length()-8));
                // A null or empty remark shows placeholder text instead.
                if(StringUtil.isNullOrEmpty(td.textRemark)){
                    tag.tv_remark.setText("未备注");
                }else {
                    tag.tv_remark.setText(td.textRemark);
                }
                // Only order type 1 shows the description; INVISIBLE keeps its space in the row
                // for other types.
                if(td.orderType==1){
                    tag.tv_desc.setVisibility(View.VISIBLE);
                }else {
                    tag.tv_desc.setVisibility(View.INVISIBLE);
                }
            }else {
                RspOrderInfo.ChildOrder mOrder = td.item;
                if (mOrder != null) {
                    tag.text_title.setText(mOrder.getDishName());
                    tag.text_count.setText(mOrder.getDishCount() + mOrder.getDishUnit());
                    tag.text_price.setText("￥" + mOrder.getSumDishPrice());
                    String taste = mOrder.getTasteName();
                    // The dish mark is appended in brackets. Taste "Spicy" with mark "less oil"
                    // shows "●Spicy[less oil]", and no taste shows "●[less oil]".
                    if(!StringUtil.isNullOrEmpty(mOrder.getDishMark())){
                        taste =(taste==null?"":taste)+"["+mOrder.getDishMark()+"]";
                    }
                    if(!StringUtil.isNullOrEmpty(taste)) {
                        tag.text_remark.setVisibility(View.VISIBLE);
                        tag.text_remark.setText("●" + taste);
                    }else {
                        tag.text_remark.setVisibility(View.GONE);
                    }
                    // Back status 1 shows the give label, 2 shows the refund label, and any other
                    // value shows neither.
                    if(mOrder.getDishBackStatus()==1){
                        tag.text_give.setVisibility(View.VISIBLE);
                        tag.text_refund.setVisibility(View.GONE);
                    }else if(mOrder.getDishBackStatus()==2){
                        tag.text_give.setVisibility(View.GONE);
                        tag.text_refund.setVisibility(View.VISIBLE);
                    }else {
                        tag.text_give.setVisibility(View.GONE);
                        tag.text_refund.setVisibility(View.GONE);
                    }
                    // Both branches set every colour, because a recycled view may still carry the
                    // previous row's colours and visibility.
                    if(mOrder.getDishStatus()== DishStatusEnum.TABLED.value()){
                        int waiterColor = mContext.getResources().getColor(R.color.text_waiter_color);
                        tag.tv_updish.setVisibility(View.VISIBLE);
                        tag.text_title.setTextColor(waiterColor);
                        tag.text_count.setTextColor(waiterColor);
                        tag.text_remark.setTextColor(waiterColor);
                    }else {
                        tag.tv_updish.setVisibility(View.INVISIBLE);
                        int textColor = mContext.getResources().getColor(R.color.app_text_black_color);
                        tag.text_title.setTextColor(textColor);
                        tag.text_count.setTextColor(textColor);
                        tag.text_remark.setTextColor(mContext.getResources().getColor(R.color.app_text_gray));
                    }
                    // Only the last row in the whole list hides its divider.
                    if(position==getCount()-1){
                        tag.rl_diviler.setVisibility(View.INVISIBLE);
                    }else {
                        tag.rl_diviler.setVisibility(View.VISIBLE);
                    }
                    // Only the last tapped row shows its open panel, whichever view it is bound to.
                    tag.ll_item_order.setVisibility(position==currentPosition&&isVisible&&mOrder.getDishBackStatus()!=2?View.VISIBLE:View.GONE);
                    // All three buttons share this adapter as listener; onClick tells them apart
                    // by view id and finds the dish through currentPosition.
                    tag.ll_send_order.setOnClickListener(this);
                    tag.ll_return_order.setOnClickListener(this);
                    tag.ll_serving_order.setOnClickListener(this);
                }
            }
            view = convertView;
        }
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        TagData td = (TagData) getItem(position);
        Tag tag = td.tag;
        // Header rows have no panel, so they change neither the open row nor the recorded
        // position.
        if(td.type==TagData.VIEW_TYPE_HEADER){
            return;
        }
        // The previous row's panel is closed first, so at most one panel is open after the tap.
        if(preView!=null) {
            Tag preTag = (Tag) preView.getTag();
            preTag.ll_item_order.setVisibility(View.GONE);
        }
        // Refunded dishes (status 2) never open a panel, though they still become the current row.
        if(td.item.getDishBackStatus()!=2){
            // A different row opens its panel; the same view again toggles it. Tapping row A three
            // times opens, closes, then opens its panel.
            if(preView!=view){
                tag.ll_item_order.setVisibility(View.VISIBLE);
                isVisible = true;
            }else {
                if(isVisible){
                    tag.ll_item_order.setVisibility(View.GONE);
                    isVisible = false;
                }else {
                    tag.ll_item_order.setVisibility(View.VISIBLE);
                    isVisible = true;
                }
            }
        }
        // Recorded even for refunded rows, which getView then keeps closed through its status
        // check.
        currentPosition = position;
        preView = view;
    }

    @Override
    public void onClick(View view) {
        // The button acts on the dish of the last tapped row, not on the row that holds the
        // button.
        TagData tagData = (TagData) getItem(currentPosition);
        RspOrderInfo.ChildOrder childOrder = tagData.item;
        if(childOrder!=null) {
        switch (view.getId()) {
            case R.id.ll_send_order:
                giveDishDialog(childOrder);
                break;
            case R.id.ll_return_order:
                // Opens the count picker with the dish name, count, detail id and refund flag 1;
                // the result returns to the hosting activity under EDIT_DISHCOUNT. The casts
                // require mContext to be an OrderInfoActivity.
                Intent intent = new Intent(mContext, ChooseCountActivity.class);
                intent.putExtra(ChooseCountActivity.FOOD_ITEM_EXTRA, childOrder.getDishName());
                intent.putExtra(ChooseCountActivity.SEND_COUNT_EXTRA, childOrder.getDishCount());
                intent.putExtra(ChooseCountActivity.DETAILS_ID_EXTRA, childOrder.getDetailId());
                intent.putExtra(ChooseCountActivity.REFUND_EXTRA, 1);
                ((Activity) mContext).startActivityForResult(intent,OrderInfoActivity.EDIT_DISHCOUNT);
                ((OrderInfoActivity) mContext).rightToleft();
                break;
            case R.id.ll_serving_order:
                // Serving goes straight to DishOperate, with no confirmation.
                DishOperate.upDish(mContext, childOrder.getDetailId(), callBack);
                break;
        }
            // After any of the three buttons, the last tapped row's panel closes and isVisible is
            // cleared.
            Tag preTag = (Tag) preView.getTag();
            preTag.ll_item_order.setVisibility(View.GONE);
            isVisible = false;
        }
    }

    /**
     * Shows a confirmation dialog; dishGive runs only on confirm, after the dialog is dismissed,
     * with an empty string as its third argument. Cancel just dismisses.
     */
    private void giveDishDialog(final RspOrderInfo.ChildOrder childOrder){
        View dialog_view = LayoutInflater.from(mContext).inflate(R.layout.dialog_messagebox,null);
        final CustomDialog  dialog = CustomDialog.create(mContext);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentVw(dialog_view)
                .setGravity(CustomDialog.CGravity.CENTER)
                .show();
        TextView text_desc_info = (TextView) dialog_view.findViewById(R.id.text_desc_info);
        text_desc_info.setText("确定菜品【"+childOrder.getDishName()+"】赠菜？");
        TextView btn_sure = (TextView) dialog_view.findViewById(R.id.button_sure);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                DishOperate.dishGive(mContext,childOrder.getDetailId(),"",callBack);
            }
        });
        dialog_view.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * View holder for one inflated row: header views fill only tv_no, tv_remark and tv_desc, and
     * dish views fill the rest.
     */
    class Tag{
        LinearLayout ll_item_order,ll_send_order,ll_return_order,ll_serving_order;
        RelativeLayout rl_diviler;
        TextView tv_no,tv_remark,tv_desc;
        TextView text_title;
        TextView text_remark;
        TextView text_price;
        TextView text_count;
        TextView tv_updish,text_give,text_refund;
    }
    /**
     * One flattened row: a header uses textNo, textRemark and orderType, and a dish row uses item.
     */
    public class TagData{
        public static final int VIEW_TYPE_HEADER = 0;
        public static final int VIEW_TYPE_CONTENT = 1;
        String textNo,textRemark;
        int orderType;
        /**
         * Defaults to 0, the header value; both constructors overwrite it.
         */
        int type = 0;
        public RspOrderInfo.ChildOrder item;

        /**
         * Holder of the view this row was last bound to, set in getView.
         */
        Tag tag;

        public TagData(String textNo,String textRemark,int orderType){
            type = VIEW_TYPE_HEADER;
            this.orderType = orderType;
            this.textRemark = textRemark;
            this.textNo = textNo;
        }
        public TagData(RspOrderInfo.ChildOrder item){
            type = VIEW_TYPE_CONTENT;
            this.item = item;
        }
    }
}
