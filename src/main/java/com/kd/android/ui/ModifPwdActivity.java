/*
 * Password change screen. Two text fields share one watcher that enables the submit button once
 * both hold text, and a submit click sends the old and new passwords through Api.updatePwd. On
 * success the user is sent to LoginActivity and this screen closes; on failure the server message
 * replaces the old-password label. The back controls close the screen, and the home control
 * reopens MainActivity.
 */
package com.kd.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kd.android.R;
import com.kd.android.base.BaseActivity;
import com.kd.android.entity.RspOk;
import com.kd.android.net.Api;
import com.kd.android.net.NetUtils;
import com.kd.android.utils.StringUtil;

public class ModifPwdActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_back;
    private ImageView iv_back;
    private TextView tv_home, tv_back, tv_err_info,tv_new_err, tv_new_pwd, tv_old_pwd;
    private EditText et_old_ped, et_new_pwd;
    private Button btn_changepwd;
    /**
     * Attached to both fields, so typing in either re-checks both. Only the both-filled case is
     * handled: it enables the button and swaps the error views back to their labels, while
     * emptying a field leaves the button and views as they were.
     */
    private TextWatcher onTextChangeListener= new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            if (!StringUtil.isNullOrEmpty(et_new_pwd.getText().toString()) && !StringUtil.isNullOrEmpty(et_old_ped.getText().toString())) {
                btn_changepwd.setEnabled(true);
                tv_err_info.setVisibility(View.GONE);
                tv_old_pwd.setVisibility(View.VISIBLE);
                tv_new_err.setVisibility(View.GONE);
                tv_new_pwd.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_home = (TextView) findViewById(R.id.tv_home);
        tv_home.setOnClickListener(this);
        tv_err_info = (TextView) findViewById(R.id.tv_err_info);
        tv_old_pwd = (TextView) findViewById(R.id.tv_old_pwd);
        et_old_ped = (EditText) findViewById(R.id.et_old_pwd);
        et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
        btn_changepwd = (Button) findViewById(R.id.btn_changepwd);
        btn_changepwd.setOnClickListener(this);
        tv_new_pwd = (TextView) findViewById(R.id.tv_new_pwd);
        tv_new_err = (TextView) findViewById(R.id.tv_new_err);
        // The watcher is attached only after every view is looked up, since it touches the button
        // and all four label views.
        et_new_pwd.addTextChangedListener(onTextChangeListener);
        et_old_ped.addTextChangedListener(onTextChangeListener);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
            case R.id.iv_back:
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_home:
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.btn_changepwd:
                String oldPwd = et_old_ped.getText().toString();
                String newPwd = et_new_pwd.getText().toString();
                // Both fields' text is sent as typed, with no length or equality checks in this
                // class.
                Api.updatePwd(self, oldPwd, newPwd, new NetUtils.NetCallBack<RspOk>() {
                    @Override
                    public void success(RspOk rspData) {
                        Intent intent = new Intent(self, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void failed(String msg) {
                        // The error text takes the old-password label's place; the watcher puts
                        // the label back on the next edit made while both fields are filled.
                        tv_err_info.setVisibility(View.VISIBLE);
                        tv_old_pwd.setVisibility(View.GONE);
                        tv_err_info.setText(msg);
                    }
                });
                break;

        }

        // Runs after every branch, including the submit click, where the request's result may not
        // have arrived yet.
        leftToright();
    }

}
