/*
 * Login screen. onCreate fills the account field from the RspLogin stored by DB_Object, and
 * onStart clears the password on each start. A login tap shows the spinner and sends the typed
 * credentials through Api.Login. On success it opens MainActivity and finishes this screen, saves
 * the response with the typed account, sets the API token and then fetches the waiter list into
 * Config. On failure it shows the server message. Keyboard show and hide events swap the
 * background image, and the back key ends the whole process.
 */
package com.kd.android.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kd.android.KeDaoApplication;
import com.kd.android.R;
import com.kd.android.base.BaseActivity;
import com.kd.android.db.DB_Object;
import com.kd.android.entity.RspLogin;
import com.kd.android.entity.RspWaiter;
import com.kd.android.net.Api;
import com.kd.android.net.NetUtils;
import com.kd.android.tools.Config;
import com.kd.android.tools.SystemStatusManager;
import com.kd.android.view.UpdateDialog;
import com.kd.android.widget.KeyboardLinearLayout;

import java.util.List;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    //登录按钮
    private Button btn_login;
    //找回密码按钮
    private TextView tv_find_pwd;
    //注册按钮
    private Button btn_register;
    private EditText et_user;
    private EditText et_pwd;
    //背景图
    private ImageView iv_login_bg;
    //登录按钮
    private ImageView iv_login_next;
    //进度条
    private ProgressBar pb_rotate;
    //汇总背景
    private KeyboardLinearLayout finalView;
    //错误内容
    private LinearLayout ll_err;
    private TextView tv_err_info;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated by hand so the keyboard listener can be attached to the root
        // before it becomes the content view.
        finalView = (KeyboardLinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_login, null);
        finalView.setOnKeyBoardChangeListener(onKeyBoardChangeListener);
        setContentView(finalView);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        tv_find_pwd = (TextView) findViewById(R.id.tv_find_pwd);
        tv_find_pwd.setOnClickListener(this);
        btn_register = (Button) findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);
        iv_login_bg = (ImageView) findViewById(R.id.iv_login_bg);
        iv_login_next = (ImageView) findViewById(R.id.iv_login_next);
        pb_rotate = (ProgressBar) findViewById(R.id.pb_rotate);
        ll_err = (LinearLayout) findViewById(R.id.ll_err);
        tv_err_info = (TextView) findViewById(R.id.tv_err_info);
        et_user = (EditText) findViewById(R.id.et_user);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        DB_Object<RspLogin> db = new DB_Object<>(this, RspLogin.class);
        RspLogin loginInfo = db.getObject();
        // The account is filled in only when the stored login, its login info and its user all
        // exist; the value is the account saved by a successful login.
        if (loginInfo != null && loginInfo.getLoginInfo() != null&&loginInfo.getLoginInfo().getUser()!=null) {
            et_user.setText(loginInfo.getLoginAccount());
        }
    }

    @Override
    protected void onStart() {
        // The password is cleared on each start, including returns from the register and
        // find-password pages.
        if(et_pwd!=null)
            et_pwd.setText("");
        super.onStart();
    }

    private void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            SystemStatusManager tintManager = new SystemStatusManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.head_color);
            getWindow().getDecorView().setFitsSystemWindows(true);

        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_find_pwd:
                Intent intent = new Intent(this, CommonWebviewActivity.class);
                // Opens the shared web view screen with type code 5; register uses 4.
                intent.putExtra(CommonWebviewActivity.TYPE_EXTRA, 5);
                startActivity(intent);
                rightToleft();
                break;
            case R.id.btn_login:
                //显示登录进度
                pb_rotate.setVisibility(View.VISIBLE);
                iv_login_next.setVisibility(View.INVISIBLE);
                // Captured as final values so the callback can store the typed account with the
                // response.
                final String userName = et_user.getText().toString();
                final String userPwd = et_pwd.getText().toString();
                Api.Login(self, userName, userPwd, new NetUtils.NetCallBack<RspLogin>() {
                    @Override
                    public void success(final RspLogin rspData) {
                        Intent intent = new Intent(self, MainActivity.class);
                        startActivity(intent);
                        rightToleft();
                        // finish() only schedules closing, so the steps below still run in this
                        // callback.
                        finish();
                        pb_rotate.setVisibility(View.INVISIBLE);
                        iv_login_next.setVisibility(View.VISIBLE);
                        ll_err.setVisibility(View.INVISIBLE);
                        // Saving the account with the response is what lets onCreate fill it in on
                        // the next launch.
                        rspData.setLoginAccount(userName);
                        DB_Object<RspLogin> db = new DB_Object<>(self, RspLogin.class);
                        db.setObject(rspData);
                        // The token is set before getWaiters is called.
                        Api.setToken(rspData.getToken());
                        getWaiters();
                    }

                    @Override
                    public void failed(String msg) {
                        pb_rotate.setVisibility(View.INVISIBLE);
                        iv_login_next.setVisibility(View.VISIBLE);
                        ll_err.setVisibility(View.VISIBLE);
                        // The server message is shown as given; the password is kept so the user
                        // can retry.
                        tv_err_info.setText(msg);
                    }
                });
                break;
            case R.id.btn_register:
                Intent registerIntent = new Intent(this, CommonWebviewActivity.class);
                registerIntent.putExtra(CommonWebviewActivity.TYPE_EXTRA, 4);
                startActivity(registerIntent);
                rightToleft();
                break;
            default:
                break;
        }
    }

    /**
     * 获取所有的服务员列表
     */
    private void getWaiters() {
        Api.allWaiter(self, new NetUtils.NetCallBack<List<RspWaiter>>() {
            @Override
            public void success(List<RspWaiter> rspDatas) {
                // Replaces the waiter list in Config; on failure the message is only logged and
                // Config is not changed.
                Config.setWaiterList(rspDatas);
            }

            @Override
            public void failed(String msg) {
                Log.d("xxxx", msg);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back pops every activity, calls onTerminate directly and exits the process;
            // returning true keeps the default back handling from running.
            activityManager.popAllActivity();
            KeDaoApplication.getInstance().onTerminate();
            System.exit(0);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new UpdateDialog is constructed on every resume, including returns from other screens.
        new UpdateDialog(this, new UpdateDialog.onUpdateCallBack() {
            @Override
            public void onForceUpdate() {

            }

            @Override
            public void onDialogCancel() {

            }

            @Override
            public void onDialogSure() {

            }
        });
    }

    /**
     * 键盘状态切换时的监听
     */

    public KeyboardLinearLayout.OnKeyBoardChangeListener onKeyBoardChangeListener = new KeyboardLinearLayout.OnKeyBoardChangeListener() {
        @Override
        public void onKeyBoardStateChange(int state) {
            // Only the show and hide states change the image; any other state leaves it as it is.
            switch (state) {
                case KeyboardLinearLayout.KEYBOARD_STATE_SHOW:
                    iv_login_bg.setImageResource(R.drawable.bg_login_small);
                    break;
                case KeyboardLinearLayout.KEYBOARD_STATE_HIDE:
                    iv_login_bg.setImageResource(R.drawable.bg_login);
                    break;
            }

        }
    };
}
