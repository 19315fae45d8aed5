/*
 * About screen that shows the app version and offers back, home and three web pages (service,
 * privacy, help). Every clickable view shares one listener that dispatches on the view id.
 */
package com.kd.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kd.android.R;
import com.kd.android.base.BaseActivity;
import com.kd.android.utils.Utils;

public class AboutActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout ll_back;
    private ImageView iv_back;
    private TextView tv_back;
    private TextView tv_home;
    private LinearLayout ll_service;
    private LinearLayout ll_privacy;
    private LinearLayout ll_help;
    private TextView tv_version_code;//版本号
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_kd);
        initView();
    }

    private void initView() {
        ll_back = (LinearLayout)findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        iv_back = (ImageView)findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_back = (TextView)findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_home = (TextView)findViewById(R.id.tv_home);
        tv_home.setOnClickListener(this);
        ll_service = (LinearLayout)findViewById(R.id.ll_service);
        ll_service.setOnClickListener(this);
        ll_privacy = (LinearLayout)findViewById(R.id.ll_privacy);
        ll_privacy.setOnClickListener(this);
        ll_help = (LinearLayout)findViewById(R.id.ll_help);
        ll_help.setOnClickListener(this);
        tv_version_code = (TextView)findViewById(R.id.tv_version_code);
        // The version name from Utils.getClientVersionName is appended to a fixed product label.
        tv_version_code.setText("客到云点餐V"+ Utils.getClientVersionName(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Row, icon and text of the header all share one case, so a tap anywhere in the back
            // area finishes with the left-to-right transition.
            case R.id.ll_back:
            case R.id.iv_back:
            case R.id.tv_back:
                finish();
                leftToright();
                break;
            case R.id.tv_home:
                // Home opens MainActivity and finishes this screen, so back will not return to it.
                Intent intent = new Intent(AboutActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                rightToleft();
                break;
            case R.id.ll_service:
                Intent serviceIntent = new Intent(AboutActivity.this, CommonWebviewActivity.class);
                // TYPE_EXTRA selects the page CommonWebviewActivity shows: 1 for service, 2 for
                // privacy, 3 for help. This screen is not finished, so back from the page returns
                // here.
                serviceIntent.putExtra(CommonWebviewActivity.TYPE_EXTRA, 1);
                startActivity(serviceIntent);
                rightToleft();
                break;
            case R.id.ll_privacy:
                Intent privacyIntent = new Intent(AboutActivity.this, CommonWebviewActivity.class);
                privacyIntent.putExtra(CommonWebviewActivity.TYPE_EXTRA, 2);
                startActivity(privacyIntent);
                rightToleft();
                break;
            case R.id.ll_help:
                Intent helpIntent = new Intent(AboutActivity.this, CommonWebviewActivity.class);
                helpIntent.putExtra(CommonWebviewActivity.TYPE_EXTRA, 3);
                startActivity(helpIntent);
                rightToleft();
                break;

            default:
                break;
        }
    }
}
