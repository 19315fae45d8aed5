/*
 * Home screen. On creation it wires the logo and every menu tile to one click handler, then starts
 * three network requests whose results set the title and fill local storage. Every tile except
 * settings opens ServingListActivity, and the tiles differ only in the TableStatus value put under
 * the "tableStatus" extra, so one list screen serves every table state. The logo and the settings
 * tile both open PersonalCenterActivity. Back is intercepted to send the user to the launcher
 * instead of closing this screen.
 */
package com.kd.android.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kd.android.R;
import com.kd.android.base.BaseActivity;
import com.kd.android.db.DB_Object;
import com.kd.android.db.DB_OrmHelper;
import com.kd.android.entity.RspDishesAndType;
import com.kd.android.entity.RspOrgInfo;
import com.kd.android.entity.RspTableList;
import com.kd.android.enums.TableStatus;
import com.kd.android.net.Api;
import com.kd.android.net.NetUtils;
import com.kd.android.tools.SystemStatusManager;

/**
 * 第一个页面
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private ImageView iv_logo;

    /**
     * Each tile below is looked up in initView and routed through onClick by its view id, so
     * adding a tile needs both a findViewById line there and a case there.
     */
    private LinearLayout ll_setting, //设置
            ll_serving, //服务中
            ll_over, //完成菜单
            ll_edit_start, //编辑菜单
            ll_cancel_start, //退菜
            ll_original,//原始表
            ll_order,//预留表
    ll_checkout;//离店表

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // initView must follow setContentView, since findViewById searches the layout set just
        // above; getData comes after initView because its first callback writes into tv_title.
        initView();
        getData();
    }

    /**
     * Every view found here gets this activity as its click listener; an id with no matching case
     * in onClick only plays the transition animation.
     */
    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        iv_logo.setOnClickListener(this);
        ll_setting = (LinearLayout) findViewById(R.id.linear_setting);
        ll_setting.setOnClickListener(this);
        ll_serving = (LinearLayout) findViewById(R.id.linear_serving);
        ll_serving.setOnClickListener(this);
        ll_over = (LinearLayout) findViewById(R.id.linear_over_start);
        ll_over.setOnClickListener(this);
        ll_edit_start = (LinearLayout) findViewById(R.id.linear_edit_start);
        ll_edit_start.setOnClickListener(this);
        ll_cancel_start = (LinearLayout) findViewById(R.id.linear_cancle_start);
        ll_cancel_start.setOnClickListener(this);

        ll_original = (LinearLayout) findViewById(R.id.ll_original);
        ll_original.setOnClickListener(this);
        ll_order = (LinearLayout) findViewById(R.id.ll_order);
        ll_order.setOnClickListener(this);
        ll_checkout = (LinearLayout) findViewById(R.id.ll_checkout);
        ll_checkout.setOnClickListener(this);
    }

    /**
     * 获取餐厅信息
     */
    private void getData() {
        //获取餐厅有关信息
        Api.getOrgInfo(this, new NetUtils.NetCallBack<RspOrgInfo>() {
            @Override
            public void success(RspOrgInfo rspData) {
                // The title keeps its layout text until this response arrives, and keeps it on
                // failure, which is only logged.
                tv_title.setText(rspData.getOrgName());
            }

            @Override
            public void failed(String msg) {
                Log.d("xxxx", msg);
            }
        });

        // The three requests are issued back to back without waiting for one another, and nothing
        // here orders their callbacks.
        Api.dishesAndType(this, new NetUtils.NetCallBack<RspDishesAndType>() {
            @Override
            public void success(RspDishesAndType rspData) {
                // For each successful response the dish catalogue is saved first and only then
                // synced.
                DB_OrmHelper.saveDishesAndType(MainActivity.this,rspData);
                DB_OrmHelper.syncDishesAndType(MainActivity.this);
            }

            @Override
            public void failed(String msg) {
                Log.d("xxxx", msg);
            }
        });

        // Inside the anonymous callback, this would mean the callback object, so the activity is
        // captured in a final local for DB_Object's constructor.
        final MainActivity activity = this;
        Api.tablesAndType(self, new NetUtils.NetCallBack<RspTableList>() {
            @Override
            public void success(RspTableList rspData) {
                final DB_Object<RspTableList> db = new DB_Object<RspTableList>(activity, RspTableList.class);
                // The whole table list response is stored as one object through a DB_Object typed
                // on RspTableList.
                db.setObject(rspData);
            }

            @Override
            public void failed(String msg) {
                Log.d("xxxx", msg);
            }
        });

    }

    /**
     * 设置透明状态栏
     */
    private void setTranslucentStatus() {
        // FLAG_TRANSLUCENT_STATUS and FLAG_TRANSLUCENT_NAVIGATION exist from API 19 (KitKat), so
        // older devices skip the whole block and keep their default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            // With the bars made translucent, the status bar area is tinted with main_color
            // through SystemStatusManager.
            SystemStatusManager tintManager = new SystemStatusManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.main_color);

            // setFitsSystemWindows(true) pads the content so it is not drawn underneath the now
            // translucent bars.
            window.getDecorView().setFitsSystemWindows(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_logo:
                Intent logoIntent = new Intent(MainActivity.this, PersonalCenterActivity.class);
                startActivity(logoIntent);
                break;
            case R.id.linear_setting:
                Intent settingIntent = new Intent(MainActivity.this, PersonalCenterActivity.class);
                startActivity(settingIntent);
                break;
            case R.id.linear_serving:
                Intent servingIntent = new Intent(MainActivity.this, ServingListActivity.class);
                // Only this integer tells ServingListActivity which table state to list, so a new
                // state needs a TableStatus value plus a matching case here.
                servingIntent.putExtra("tableStatus", TableStatus.Table_serving.getConstValue());
                startActivity(servingIntent);
                break;
            case R.id.linear_over_start:
                Intent overIntent = new Intent(MainActivity.this, ServingListActivity.class);
                overIntent.putExtra("tableStatus", TableStatus.Table_over.getConstValue());
                startActivity(overIntent);
                break;
            case R.id.linear_edit_start:
                Intent editIntent = new Intent(MainActivity.this, ServingListActivity.class);
                editIntent.putExtra("tableStatus", TableStatus.Table_edit_Start.getConstValue());
                startActivity(editIntent);
                break;
            case R.id.linear_cancle_start:
                Intent cancelIntent = new Intent(MainActivity.this, ServingListActivity.class);
                cancelIntent.putExtra("tableStatus", TableStatus.Table_cancel_start.getConstValue());
                startActivity(cancelIntent);
                break;
            case R.id.ll_original://原始表
                Intent originalIntent = new Intent(MainActivity.this, ServingListActivity.class);
                originalIntent.putExtra("tableStatus", TableStatus.Table_original.getConstValue());
                startActivity(originalIntent);
                break;
            case R.id.ll_order://预留表
                Intent orderIntent = new Intent(MainActivity.this, ServingListActivity.class);
                orderIntent.putExtra("tableStatus", TableStatus.Table_order.getConstValue());
                startActivity(orderIntent);
                break;
            case R.id.ll_checkout://离店表
                Intent checkoutIntent = new Intent(MainActivity.this, ServingListActivity.class);
                checkoutIntent.putExtra("tableStatus", TableStatus.Table_checkout.getConstValue());
                startActivity(checkoutIntent);
                break;
        }
        // Runs after every case, so each handled click also plays the right-to-left transition.
        rightToleft();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down event of Back is caught. The home intent moves the app to the background,
        // and returning true keeps the default Back handling, which would finish this activity,
        // from running.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            return true;
        } else {

            return super.onKeyDown(keyCode, event);
        }
    }
}
