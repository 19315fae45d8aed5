/*
 * Shows the dishes of one table's order and lets staff mark every dish not yet served as served
 * with one request. onCreate builds the views from the Table passed in the intent, then loads the
 * order behind a loading dialog. The unpaid and prepaid order lists are merged into one list for
 * the adapter. The serve button collects the detail ids of unserved dishes, shows a loading dialog
 * and calls DishOperate.upDish, whose callback oBack dismisses that dialog and reloads the order
 * without one. The fields list, dialog and dialog_view are shared by these steps and replaced on
 * each load or request.
 */
package com.kd.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kd.android.R;
import com.kd.android.adapter.UpdishAdapter;
import com.kd.android.base.BaseActivity;
import com.kd.android.entity.RspOrderInfo;
import com.kd.android.entity.RspTableList;
import com.kd.android.enums.DishStatusEnum;
import com.kd.android.net.Api;
import com.kd.android.net.NetUtils;
import com.kd.android.tools.DishOperate;
import com.kd.android.utils.StringUtil;
import com.kd.android.widget.CustomDialog;
import com.kd.android.widget.Toast;
import com.kd.vender.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class UpdishActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which the launcher must put a serializable RspTableList.Table;
     * initView reads it and uses it at once for the title, and both order requests use its order
     * id, so the extra is required.
     */
    public static String MENU_TABLE_EXTRA = "menuTableExtraKey";

    private LinearLayout ll_back;
    private ImageView iv_back;
    private TextView tv_back;
    private TextView tv_home;
    private RspTableList.Table table;
    private TextView tv_title;
    private SwipeMenuListView lv_orderinfo;
    private UpdishAdapter adapter;
    private RspOrderInfo rspOrderInfo;

    /**
     * Unpaid beans first, then prepaid ones; stays null until a load succeeds with a non-null
     * response, which the serve button checks.
     */
    private List<RspOrderInfo.OrderBean> list;

    private Button btnUpdish;
    /**
     * Holds the most recently created loading dialog; oBack and the load callbacks dismiss
     * whichever dialog is stored here when they run.
     */
    CustomDialog dialog;
    View dialog_view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updish);
        initView();
        getDataIsLoading();
    }

    /**
     * Reads the table before anything that needs it, and hands oBack to the adapter as well as to
     * the serve request, so both share the dismiss-and-reload path.
     */
    private void initView() {
        table = (RspTableList.Table) getIntent().getSerializableExtra(MENU_TABLE_EXTRA);
        lv_orderinfo = (SwipeMenuListView) findViewById(R.id.lv_order_info);
        adapter = new UpdishAdapter(this);
        adapter.setOCallback(oBack);
        lv_orderinfo.setAdapter(adapter);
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

        btnUpdish = (Button) findViewById(R.id.btnUpdish);
        btnUpdish.setOnClickListener(this);
    }

    /**
     * Reloads the order after a successful serve, without a loading dialog; it rebuilds list and
     * the adapter data the same way as the first load, and a null response leaves the old data
     * shown.
     */
    private void getData() {
        Api.orderCheckOut(self, table.getOrderId(), new NetUtils.NetCallBack<RspOrderInfo>() {

            @Override
            public void success(RspOrderInfo rspData) {
                rspOrderInfo = rspData;
                if (rspOrderInfo != null) {
                    list = new ArrayList<>();
                    list.addAll(rspOrderInfo.getUnPrepaidOrderBeans());
                    list.addAll(rspOrderInfo.getPrepaidOrderBeans());
                    adapter.setData(list);
                }
            }

            @Override
            public void failed(String msg) {
                Toast.show(self, msg);
            }
        });
    }

    /**
     * First load: shows a loading dialog that ignores outside touches, then fetches the order; the
     * dialog is dismissed on both success and failure.
     */
    private void getDataIsLoading() {
        dialog_view = LayoutInflater.from(this).inflate(R.layout.dialog_loading, null);
        dialog = CustomDialog.create(this);
        LinearLayout ll_loading = (LinearLayout) dialog_view.findViewById(R.id.ll_loading);
        ll_loading.setVisibility(View.VISIBLE);
        // Drawable alpha runs from 0 to 255, so 150 makes the loading background about 59% opaque.
        ll_loading.getBackground().setAlpha(150);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentVw(dialog_view).setGravity(CustomDialog.CGravity.CENTER).show();
        Api.orderCheckOut(self, table.getOrderId(), new NetUtils.NetCallBack<RspOrderInfo>() {

            @Override
            public void success(RspOrderInfo rspData) {
                dialog.dismiss();

                rspOrderInfo = rspData;
                if (rspOrderInfo != null) {
                    list = new ArrayList<>();
                    // Unpaid order beans are added first, so they appear above prepaid ones in the
                    // list.
                    list.addAll(rspOrderInfo.getUnPrepaidOrderBeans());
                    list.addAll(rspOrderInfo.getPrepaidOrderBeans());
                    adapter.setData(list);
                }
            }

            @Override
            public void failed(String msg) {
                Toast.show(self, msg);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // All three back controls close the screen the same way.
            case R.id.ll_back:
            case R.id.iv_back:
            case R.id.tv_back:
                finish();
                leftToright();
                break;
            // Opens MainActivity, then closes this screen.
            case R.id.tv_home:
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                leftToright();
                break;
            case R.id.btnUpdish:
                // No order loaded yet (the load failed or came back empty): nothing to serve.
                if (list == null) break;
                // Builds a comma-separated string of every detail id whose status is below TABLED,
                // across all beans; for example, details 11 (below), 12 (TABLED) and 13 (below)
                // give "11,13". Only the first id found is added without a leading comma.
                String ids = "";
                for (RspOrderInfo.OrderBean orderbean : list) {
                    for (RspOrderInfo.ChildOrder child : orderbean.getOrderDetails()) {
                        if (child.getDishStatus() < Integer
                                .valueOf(DishStatusEnum.TABLED.value())) {
                            if (StringUtil.isNullOrEmpty(ids)) {
                                ids = child.getDetailId();
                            } else {
                                ids += "," + child.getDetailId();
                            }
                        }
                    }
                }
                // No dish is below TABLED, so a toast is shown and no request is sent.
                if(StringUtil.isNullOrEmpty(ids)){
                    Toast.show(self, "所有菜品均已上菜！");
                    break;
                }
                dialog_view = LayoutInflater.from(this).inflate(R.layout.dialog_loading, null);
                dialog = CustomDialog.create(this);
                // Unlike the first load, this shows the ll_updish_loading container from the same
                // layout.
                LinearLayout ll_loading = (LinearLayout) dialog_view.findViewById(R.id.ll_updish_loading);
                ll_loading.setVisibility(View.VISIBLE);
                ll_loading.getBackground().setAlpha(150);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setContentVw(dialog_view).setGravity(CustomDialog.CGravity.CENTER).show();
                // The dialog just stored in the field is the one oBack dismisses when the request
                // ends.
                DishOperate.upDish(this, ids, oBack);
                break;
            default:
                break;
        }
    }

    /**
     * Shared by the adapter and the serve button: success dismisses the current dialog and reloads
     * through getData so the dish statuses refresh; failure shows the message and dismisses.
     */
    DishOperate.OCallBack oBack = new DishOperate.OCallBack() {

        @Override
        public void success() {
            dialog.dismiss();
            getData();
        }

        @Override
        public void failed(String msg) {
            Toast.show(self, msg);
            dialog.dismiss();
        }
    };

}
