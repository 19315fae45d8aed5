/*
 * Refreshes the local table and menu data by sending two requests at once and showing progress
 * until the menu reply lands. A table reply is stored and starts a simulated progress bar that a
 * ticker advances every 100 ms. The menu reply, success or failure, stops the ticker and sets
 * isComplate, which the table callback checks so a late table reply does not restart it. Network
 * failures swap the content for a no-data view whose reload sends both requests again.
 */
package com.kd.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kd.android.R;
import com.kd.android.base.BaseActivity;
import com.kd.android.db.DB_Object;
import com.kd.android.db.DB_OrmHelper;
import com.kd.android.entity.RspDishesAndType;
import com.kd.android.entity.RspTableList;
import com.kd.android.net.Api;
import com.kd.android.net.NetUtils;
import com.kd.android.utils.StringUtil;
import com.kd.android.widget.NoDataView;

/**
 * 数据更新页面
 */
public class DataUpdateActivity extends BaseActivity implements View.OnClickListener {
    private ProgressBar pb_rotate;
    private ProgressBar pb_complate;
    private LinearLayout ll_back;
    private ImageView iv_back;
    private TextView tv_back;
    private TextView tv_home;
    /**
     * Tick counter for the simulated progress; it is never reset, so a reload continues from the
     * value already reached.
     */
    private int index;
    private LinearLayout layout_home;
    private NoDataView layout_nodata_home;
    private TextView tv_desc;
    /**
     * Shared by both callbacks and onDestroy: true once the menu reply is in or the screen is
     * closing, and reset to false by each getData.
     */
    private boolean isComplate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_update);

        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_home = (TextView) findViewById(R.id.tv_home);
        tv_home.setOnClickListener(this);
        layout_home = (LinearLayout) findViewById(R.id.layout_home);
        layout_nodata_home = (NoDataView) findViewById(R.id.layout_nodata_home);
        // State 0 is used at start and after each reply; state 1 appears only for network failures
        // in noDataView.
        layout_nodata_home.postHandle(0);

        pb_rotate = (ProgressBar) findViewById(R.id.pb_rotate);
        pb_complate = (ProgressBar) findViewById(R.id.pb_complate);
        tv_desc = (TextView) findViewById(R.id.tv_desc);

        getData();
    }

    private void getData() {
        // Kept because inside the callback this is the callback object, and DB_Object needs the
        // activity.
        final DataUpdateActivity activity = this;
        isComplate = false;
        Api.tablesAndType(self, new NetUtils.NetCallBack<RspTableList>() {

            @Override
            public void success(RspTableList rspData) {
                DB_Object<RspTableList> db = new DB_Object<RspTableList>(activity, RspTableList.class);
                db.setObject(rspData);

                layout_home.setVisibility(View.VISIBLE);
                layout_nodata_home.postHandle(0);
                pb_rotate.setVisibility(View.GONE);
                // The dish reply came first (data or failure), or the screen is gone: no progress
                // starts.
                if (isComplate) return;
                pb_complate.setVisibility(View.VISIBLE);
                handler.postDelayed(runnable, 100);

                tv_desc.setText("数据更新中，请稍后....");
            }

            @Override
            public void failed(String msg) {
                // A table failure shows the no-data view only for network errors; it neither stops
                // the menu request nor sets isComplate.
                Log.d("xxxx", msg);
                noDataView(msg);
            }
        });

        Api.dishesAndType(this, new NetUtils.NetCallBack<RspDishesAndType>() {

            @Override
            public void success(RspDishesAndType rspData) {
                layout_home.setVisibility(View.VISIBLE);
                layout_nodata_home.postHandle(0);
                // Save is called before sync, and the success text is set only after both return.
                DB_OrmHelper.saveDishesAndType(DataUpdateActivity.this, rspData);
                DB_OrmHelper.syncDishesAndType(DataUpdateActivity.this);

                handler.removeCallbacks(runnable);
                isComplate = true;
                tv_desc.setText("餐桌、菜单数据更新成功");
                pb_complate.setVisibility(View.GONE);
            }

            @Override
            public void failed(String msg) {
                Log.d("xxxx", msg);
                // A failed dish reply ends the simulated progress too.
                handler.removeCallbacks(runnable);
                isComplate = true;
                pb_complate.setVisibility(View.GONE);
                noDataView(msg);
            }
        });

    }

    private void noDataView(String msg) {
        // Only messages containing one of the two network error texts switch to the no-data view;
        // any other failure leaves the screen as it is, spinner included.
        if (!StringUtil.isNullOrEmpty(msg) && (msg.contains("网络异常") || msg.contains("网络连接超时"))) {
            layout_home.setVisibility(View.GONE);
            layout_nodata_home.postHandle(1);
            // Each network failure sets this listener again, replacing the earlier one; reload
            // calls getData, which resets isComplate and repeats both requests.
            layout_nodata_home.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.bt_reload:
                            getData();
                            break;
                        case R.id.ll_setting:
                            startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                            break;
                        default:
                            break;
                    }
                }

            });
        }

    }

    /**
     * Created on the main thread, so the ticker runs on the UI thread and may update the progress
     * bar.
     */
    final Handler handler = new Handler();
    final Runnable runnable = new Runnable() {
        public void run() {
            // Each tick adds 5: after 20 ticks (two seconds) the progress is 100, the 21st sets
            // 105, which the bar clamps to its maximum, and index then stays at 21.
            if (index <= 20) {
                ++index;
                pb_complate.setProgress(index * 5);
            }
            // The ticker posts itself again whatever the index, so it keeps running until it is
            // removed (at the dish reply, a click, back, or onDestroy).
            handler.postDelayed(this, 100);
        }
    };

    @Override
    protected void onDestroy() {
        // Stops the ticker, and keeps a table reply that comes later from starting it again.
        handler.removeCallbacks(runnable);
        isComplate = true;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.ll_back:
            case R.id.iv_back:
            case R.id.tv_back:
                finish();
                overridePendingTransition(R.anim.ani_left_get_into, R.anim.ani_right_sign_out);
                break;
            case R.id.tv_home:
                intent = new Intent(DataUpdateActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.ani_left_get_into, R.anim.ani_right_sign_out);
                break;
            default:
                break;
        }
        // Stops the ticker after any of the handled clicks.
        handler.removeCallbacks(runnable);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here on key down; it closes the screen without the slide animation of
        // the title bar controls and consumes the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            handler.removeCallbacks(runnable);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
