/*
 * Shows one table's order at checkout. It reads the table from the intent, fetches the order with
 * Api.orderCheckOut, and lists the unpaid and then the prepaid order beans, with a dish count and
 * an amount due. The oBack callback is shared by the adapter, the swipe menu actions and the
 * refund path, and it reloads the order through getData after each successful dish operation. A
 * refund first opens ChooseCountActivity for a result under EDIT_DISHCOUNT, and onActivityResult
 * then passes the chosen count to DishOperate.dishRefund. The settle button passes the table on to
 * PayListActivity.
 */
package com.kd.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.kd.android.R;
import com.kd.android.adapter.OrderInfoAdapter;
import com.kd.android.base.BaseActivity;
import com.kd.android.entity.RspOrderInfo;
import com.kd.android.entity.RspTableList;
import com.kd.android.net.Api;
import com.kd.android.net.NetUtils;
import com.kd.android.tools.DishOperate;
import com.kd.android.widget.Toast;
import com.kd.vender.swipemenulistview.SwipeMenu;
import com.kd.vender.swipemenulistview.SwipeMenuCreator;
import com.kd.vender.swipemenulistview.SwipeMenuItem;
import com.kd.vender.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class OrderInfoActivity extends BaseActivity implements
	View.OnClickListener {

	/**
	 * Intent key under which callers must put the RspTableList.Table. initView casts it without a
	 * null check, so starting this screen without it fails when the title is set.
	 */
	public static String MENU_TABLE_EXTRA = "menuTableExtraKey";
	private RspTableList.Table table;
	private TextView tv_back,tv_home,tv_title,tv_dishes_count,tv_dishes_amount;
	private ImageView iv_back;
	private LinearLayout ll_back;
    private ListView lv_orderinfo;
    private OrderInfoAdapter adapter;
    /**
     * Latest server response, replaced on each successful getData call.
     */
    private RspOrderInfo rspOrderInfo;
    private Button btnOrder;
    
    /**
     * Request code for the ChooseCountActivity refund flow. onActivityResult matches on it.
     */
    public static final int EDIT_DISHCOUNT = 100;
    

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_info);
		
		// initView must run first, because getData uses table, adapter and btnOrder, which
		// initView assigns.
		initView();
		getData();
	}


	private void initView() {

		table = (RspTableList.Table) getIntent().getSerializableExtra(MENU_TABLE_EXTRA);
		
		lv_orderinfo = (ListView)findViewById(R.id.lv_order_info);

		tv_dishes_count =  (TextView)findViewById(R.id.tv_dishes_count);
		tv_dishes_amount = (TextView)findViewById(R.id.tv_dishes_amount);
		
		adapter = new OrderInfoAdapter(this);
		// The adapter gets the same oBack, so dish operations started from a list row also reload
		// the order when they succeed.
		adapter.setOCallback(oBack);
        lv_orderinfo.setAdapter(adapter);
        lv_orderinfo.setOnItemClickListener(adapter);

		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		tv_home = (TextView) findViewById(R.id.tv_home);
		tv_home.setOnClickListener(this);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(table.getTabName());
		
		btnOrder = (Button) findViewById(R.id.btnOrder);
		btnOrder.setOnClickListener(this);
	}


    /**
     * Shared result handler for give, refund and serve operations. On success the whole order is
     * fetched again, so counts and totals reflect the server. Failures are ignored here.
     */
    DishOperate.OCallBack oBack = new DishOperate.OCallBack() {

        @Override
        public void success() {
            getData();

        }

        @Override
        public void failed(String error) {

        }
    };

	/**
	 * Reloads the order for table.getOrderId(). It enables settling only when the server allows
	 * it, then rebuilds the list and recounts.
	 */
	private void getData() {
        Api.orderCheckOut(self, table.getOrderId(), new NetUtils.NetCallBack<RspOrderInfo>() {
            @Override
            public void success(RspOrderInfo rspData) {
                rspOrderInfo = rspData;
                if(rspOrderInfo != null) {
                    // The server decides whether the table can be settled. The button follows
                    // isCanSettle on every reload.
                    btnOrder.setEnabled(rspData.isCanSettle());
                    List<RspOrderInfo.OrderBean> list = new ArrayList<RspOrderInfo.OrderBean>();
                    list.addAll(rspOrderInfo.getUnPrepaidOrderBeans());
                    // Unpaid beans are added before prepaid ones, so they appear first in the
                    // list.
                    list.addAll(rspOrderInfo.getPrepaidOrderBeans());
                    adapter.setData(list);

                    int count = 0;
                    // Counts detail lines, not quantities. A line counts when getDishBackStatus()
                    // is 0 and its real count is either null or above zero. For example, details
                    // (status 0, null), (status 0, 2.0), (status 0, 0.0) and (status 1, 1.0) give
                    // a count of 2.
                    for (RspOrderInfo.OrderBean item : list) {
                        if(item.getOrderDetails() != null && item.getOrderDetails().size() > 0) {
                            for (RspOrderInfo.ChildOrder childItem : item.getOrderDetails()) {
                                if(childItem.getDishBackStatus() == 0) {
                                    if (childItem.getDishRealCount() == null || (childItem.getDishRealCount() != null && childItem.getDishRealCount().doubleValue() > 0.0)) {
                                        count = count + 1;
                                    }
                                }
                            }
                        }
                    }
                    tv_dishes_count.setText("数量:" + count);
                    // Formats the amount due to two decimals, so 12.5 is shown as ￥12.50.
                    tv_dishes_amount.setText(String.format("￥%.2f", Double.valueOf(rspOrderInfo.getRealReceivables())));

                }

            }

            @Override
            public void failed(String msg) {
                Toast.show(self, msg);
                // A failed load disables settling, so no payment can start for an order whose
                // state is unknown.
                btnOrder.setEnabled(false);
            }

        });

	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//点击返回按钮 返回上一页面
				case R.id.ll_back:
				// All three back views share one action: close this screen and play the
				// left-to-right transition.
				case R.id.iv_back:
				case R.id.tv_back:
					finish();
					leftToright();
					break;
					//回到主页面
				case R.id.tv_home:

					Intent intent = new Intent(this,MainActivity.class);
					startActivity(intent);
					// Home starts MainActivity and then closes this screen, so back from home does
					// not return here.
					finish();
					leftToright();					
					break;
					
				case R.id.btnOrder:

					Intent payIntent = new Intent(this,PayListActivity.class);
					// The table is forwarded under PayListActivity's own key, which
					// PayListActivity reads in its initView.
					payIntent.putExtra(PayListActivity.MENU_TABLE_EXTRA, table);
					startActivity(payIntent);
					// This screen finishes before payment starts, so leaving the payment pages
					// does not come back to this order view.
					finish();
					rightToleft();					
					break;
				default:
					break;
				}
	}


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results from ChooseCountActivity are ignored and nothing is
        // refunded.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case EDIT_DISHCOUNT:
                if(data != null) {
                    if(data != null){
                        String sendNum = data.getStringExtra(ChooseCountActivity.SEND_COUNT_EXTRA);
                        String detaidsId = data.getStringExtra(ChooseCountActivity.DETAILS_ID_EXTRA);
                        // Refunds the count chosen in ChooseCountActivity for that detail line. An
                        // empty string is passed as the third argument, and oBack reloads the
                        // order afterwards.
                        DishOperate.dishRefund(this, detaidsId, sendNum, "", oBack);
                    }
                }
                break;
            default:
        }
    }



    /**
     * Attaches a three-action swipe menu to a SwipeMenuListView. The click handler maps each item
     * index to a dish operation.
     */
    private void createSwipeMenu(SwipeMenuListView list_view) {
	    final Activity activity = this;
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                switch (menu.getViewType()) {
                    // Only rows of view type 1 get menu items. Rows of other types get an empty
                    // menu.
                    case 1:
                        createMenu1(menu);
                        break;
                }
            }

            // Items are added in the order give, return, serve. That order sets the indexes 0, 1
            // and 2 that onMenuItemClick switches on, so reordering here changes which action each
            // button runs.
            private void createMenu1(SwipeMenu menu) {
                SwipeMenuItem giftItem = new SwipeMenuItem(
                        activity.getApplicationContext());
                giftItem.setBackground(R.color.bg_dish_color);
                giftItem.setWidth(dp2px(60));
                giftItem.setTitle("赠菜");
                giftItem.setTitleSize(14);
                giftItem.setTitleColor(Color.WHITE);
                giftItem.setIcon(R.drawable.ic_gift);
                menu.addMenuItem(giftItem);

                SwipeMenuItem returnItem = new SwipeMenuItem(
                        activity.getApplicationContext());
                returnItem.setBackground(R.color.bg_return_color);
                returnItem.setWidth(dp2px(60));
                returnItem.setTitle("退菜");
                returnItem.setTitleSize(14);
                returnItem.setTitleColor(Color.WHITE);
                returnItem.setIcon(R.drawable.ic_return);
                menu.addMenuItem(returnItem);

                SwipeMenuItem serveItem = new SwipeMenuItem(
                        activity.getApplicationContext());
                serveItem.setBackground(R.color.bg_up_color);
                // The serve button is 100 dp wide, against 60 dp for the other two.
                serveItem.setWidth(dp2px(100));
                serveItem.setTitle("上菜");
                serveItem.setTitleSize(14);
                serveItem.setTitleColor(Color.WHITE);
                serveItem.setIcon(R.drawable.ic_serving_dish);
                menu.addMenuItem(serveItem);

            }

        };
        list_view.setMenuCreator(creator);

        list_view.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Each adapter item is a TagData wrapping a ChildOrder. The detail id of that
                // ChildOrder identifies the line in every dish operation.
                OrderInfoAdapter.TagData tagData = (OrderInfoAdapter.TagData) adapter.getItem(position);
                RspOrderInfo.ChildOrder item = tagData.item;
                if(item != null && tagData != null)
                switch (index) {
                    case 0:
                        DishOperate.dishGive(activity, item.getDetailId(), "", oBack);
                        break;
                    // A return first asks for a count. ChooseCountActivity gets the dish name,
                    // current count and detail id, with REFUND_EXTRA set to 1, and the chosen
                    // result comes back to onActivityResult under EDIT_DISHCOUNT.
                    case 1:
                        Intent intent = new Intent(activity, ChooseCountActivity.class);
                        intent.putExtra(ChooseCountActivity.FOOD_ITEM_EXTRA, item.getDishName());
                        intent.putExtra(ChooseCountActivity.SEND_COUNT_EXTRA, item.getDishCount());
                        intent.putExtra(ChooseCountActivity.DETAILS_ID_EXTRA, item.getDetailId());
                        intent.putExtra(ChooseCountActivity.REFUND_EXTRA, 1);
                        activity.startActivityForResult(intent, EDIT_DISHCOUNT);
                        rightToleft();

                        break;
                    case 2:
                        DishOperate.upDish(activity, item.getDetailId(), oBack);
                        break;
                }
            }
        });

        list_view.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
            }

            @Override
            public void onSwipeEnd(int position) {
            }
        });

    }

    /**
     * Converts dp to pixels for the current screen density and truncates to int. At density 2.0,
     * 60 dp becomes 120 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
