/*
 * Personal centre screen. It shows the signed-in user's name, number and phone from the login
 * record cached through DB_Object, and links to the about, change-password and data-update
 * screens. Logout sends a logout request, clears the activity stack, ends the application instance
 * and opens LoginActivity. Clearing the cache resets the stored table list and dishes, then
 * getData fetches both again from the server and stores the results.
 */
package com.kd.android.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kd.android.KeDaoApplication;
import com.kd.android.R;
import com.kd.android.base.BaseActivity;
import com.kd.android.db.DB_Object;
import com.kd.android.db.DB_OrmHelper;
import com.kd.android.entity.RspDishesAndType;
import com.kd.android.entity.RspLogin;
import com.kd.android.entity.RspOk;
import com.kd.android.entity.RspTableList;
import com.kd.android.net.Api;
import com.kd.android.net.NetUtils;
import com.kd.android.tools.SystemStatusManager;
import com.kd.android.widget.CustomDialog;
import com.kd.android.widget.Toast;

public class PersonalCenterActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView iv_back;
    private LinearLayout rl_clear_data,rl_modify_pwd,rl_update_data,rl_about_kd;
	private Button btn_logout;
	private TextView tv_name,tv_no,tv_phone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window flags are set before setContentView, so the translucent bars and the tint apply
		// when the layout is first laid out.
		setTranslucentStatus();
		setContentView(R.layout.activity_personal_center);
		initView();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		btn_logout = (Button) findViewById(R.id.btn_logout);
		btn_logout.setOnClickListener(this);

        rl_clear_data = (LinearLayout) findViewById(R.id.rl_clear_data);
        rl_clear_data.setOnClickListener(this);

        rl_modify_pwd = (LinearLayout) findViewById(R.id.rl_modify_pwd);
        rl_modify_pwd.setOnClickListener(this);

        rl_update_data = (LinearLayout) findViewById(R.id.rl_data_update);
        rl_update_data.setOnClickListener(this);

        rl_about_kd = (LinearLayout) findViewById(R.id.rl_about_kd);
        rl_about_kd.setOnClickListener(this);

        DB_Object<RspLogin> db = new DB_Object<RspLogin>(this, RspLogin.class);
        // Assumes a login record is already cached. Each chained getter below is used without a
        // null check.
        RspLogin loginInfo = db.getObject();

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText(loginInfo.getLoginInfo().getUser().getUserRealname());

		tv_no = (TextView) findViewById(R.id.tv_no);
		// String concatenation turns the user number into text, so a numeric value is not passed
		// to setText(int), which would treat it as a string resource id.
		tv_no.setText("" + loginInfo.getLoginInfo().getUser().getUserNo());

		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_phone.setText(loginInfo.getLoginInfo().getUser().getUserPhone());
	}

	// API 19 及以上：透明状态栏并设置通知栏颜色
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus() {
		// Below API 19 nothing is changed and the default system bars remain.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			SystemStatusManager tintManager = new SystemStatusManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.mycenter_top_coloe);// 通知栏颜色

			// The decor view fits system windows, so content is laid out below the translucent
			// status bar instead of under it.
			getWindow().getDecorView().setFitsSystemWindows(true);
		}
	}

	// 点击事件监听
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			leftToright();
			break;
		case R.id.btn_logout:
			// The logout request is sent and its result is not awaited. Both callbacks are empty,
			// so the local logout below happens whether or not the server call succeeds.
			Api.logout(self, new NetUtils.NetCallBack<RspOk>() {
				@Override
				public void success(RspOk rspOk) {

				}

				@Override
				public void failed(String msg) {

				}
			});
			// Closes every tracked activity before LoginActivity starts, so back from login does
			// not return into the signed-in screens.
			activityManager.popAllActivity();
			KeDaoApplication.getInstance().onTerminate();
			Intent intent = new Intent(self, LoginActivity.class);
			startActivity(intent);
			leftToright();
			break;
		case R.id.rl_about_kd:
			Intent aboutIntent = new Intent(PersonalCenterActivity.this,
					AboutActivity.class);
			startActivity(aboutIntent);
			rightToleft();
            break;
        case R.id.rl_clear_data:
            showClearCacheDialog(view);
            break;
        case R.id.rl_modify_pwd:
            Intent modifyPwdIntent = new Intent(this, ModifPwdActivity.class);
            startActivity(modifyPwdIntent);
            rightToleft();
            break;
        case R.id.rl_data_update:
            Intent dataUpdateIntent = new Intent(this, DataUpdateActivity.class);
            startActivity(dataUpdateIntent);
            rightToleft();
			break;
		default:
			break;
		}

	}


    /**
     * Reuses the dialog_over_table layout and replaces its title and confirm text. A touch outside
     * does not close it, so the user must pick confirm or cancel.
     */
    private void showClearCacheDialog(View view) {
        View dialog_view = LayoutInflater.from(this).inflate(R.layout.dialog_over_table, null);
        final CustomDialog dialog = CustomDialog.create(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentVw(dialog_view).setGravity(CustomDialog.CGravity.CENTER).show();
        TextView tv_confirm = (TextView) dialog_view.findViewById(R.id.tv_over_confirm);
        TextView tv_over_title = (TextView) dialog_view.findViewById(R.id.tv_over_title);
        tv_confirm.setText("清空缓存数据");
        tv_over_title.setText("确定清空本地缓存的菜品，餐台等数据？");
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DB_Object<RspTableList> db_table = new DB_Object<RspTableList>(PersonalCenterActivity.this, RspTableList.class);
                // Clears the cached table list and the dish data before syncing and fetching fresh
                // copies through getData.
                db_table.reset();
                DB_OrmHelper.resetDishesAndType(PersonalCenterActivity.this);
                DB_OrmHelper.syncDishesAndType(PersonalCenterActivity.this);
                dialog.dismiss();
                Toast.show(self, "清除缓存成功");
                // Fetches fresh data only after the local data has been reset and the dialog
                // closed.
                getData();
            }
        });

        dialog_view.findViewById(R.id.tv_over_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Starts two independent requests, for dishes and for tables. Their results may arrive in
     * either order, and each writes only its own cache.
     */
    private void getData() {
        Api.dishesAndType(this, new NetUtils.NetCallBack<RspDishesAndType>() {
            @Override
            public void success(RspDishesAndType rspData) {
                DB_OrmHelper.saveDishesAndType(PersonalCenterActivity.this, rspData);
                // The fetched dishes are saved first and then synced, the same save-then-sync
                // order used after the reset.
                DB_OrmHelper.syncDishesAndType(PersonalCenterActivity.this);
            }

            @Override
            public void failed(String msg) {
                // A failed fetch is only logged, so the cleared cache stays empty until data is
                // fetched again.
                Log.d("xxxx", msg);
            }
        });

        Api.tablesAndType(self, new NetUtils.NetCallBack<RspTableList>() {
            @Override
            public void success(RspTableList rspData) {
                DB_Object<RspTableList> db = new DB_Object<RspTableList>(PersonalCenterActivity.this, RspTableList.class);
                // The whole table list replaces the cached RspTableList object.
                db.setObject(rspData);
            }

            @Override
            public void failed(String msg) {
                Log.d("xxxx", msg);
            }
        });
    }


}
