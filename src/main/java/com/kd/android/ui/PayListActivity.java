/*
 * Lets the user pick one of two payment rows for a table. The table arrives in the intent from
 * OrderInfoActivity. Each payment row starts QrCodePayActivity with a PayType constant value and
 * the same table. This screen stays open underneath, so going back from the QR page returns here.
 * Back closes the screen, and home opens MainActivity and closes it.
 */
package com.kd.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kd.android.R;
import com.kd.android.base.BaseActivity;
import com.kd.android.entity.RspTableList;
import com.kd.android.enums.PayType;

public class PayListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent key for the table. initView reads the table without a null check, so callers must
     * supply it.
     */
    public static String MENU_TABLE_EXTRA = "menuTableExtraKey";

    RelativeLayout rlAlipay, rlWeixin;
    private RspTableList.Table table;
    private TextView tv_back, tv_home, tv_title;
    private ImageView iv_back;
    private LinearLayout ll_back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paylist);
        initView();
    }

    private void initView() {
        rlAlipay = (RelativeLayout) findViewById(R.id.rlAlipay);
        rlWeixin = (RelativeLayout) findViewById(R.id.rlWeixin);
        rlAlipay.setOnClickListener(this);
        rlWeixin.setOnClickListener(this);

        table = (RspTableList.Table) getIntent().getSerializableExtra(MENU_TABLE_EXTRA);

        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_home = (TextView) findViewById(R.id.tv_home);
        tv_home.setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.tv_title);
        // The title shows the table name, which fails if the table extra was missing.
        tv_title.setText(table.getTabName());

    }

    @Override
    public void onClick(View v) {
        // Each payment case assigns pt itself, so this starting value only covers the non-payment
        // branches, which never read it.
        PayType pt = PayType.PayTypeAlipay;
        Intent intent;
        switch (v.getId()) {
            // 点击返回按钮 返回上一页面
            case R.id.ll_back:
            case R.id.iv_back:
            case R.id.tv_back:
                finish();
                leftToright();
                break;
            // 回到主页面
            case R.id.tv_home:
                intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                leftToright();
                break;
            // Both payment rows build the same intent and differ only in the PayType passed.
            case R.id.rlAlipay:
                intent = new Intent(this, QrCodePayActivity.class);
                pt = PayType.PayTypeAlipay;
                intent.putExtra(QrCodePayActivity.QRCODE_PAYTYPE_EXTRA, pt.getConstValue());
                intent.putExtra(QrCodePayActivity.MENU_TABLE_EXTRA, table);
                startActivity(intent);
                // Unlike the back and home branches, finish is not called here, so this list stays
                // on the back stack behind the QR code page.
                rightToleft();
                break;
            case R.id.rlWeixin:
                intent = new Intent(this, QrCodePayActivity.class);
                pt = PayType.PayTypeWeixin;
                intent.putExtra(QrCodePayActivity.QRCODE_PAYTYPE_EXTRA, pt.getConstValue());
                intent.putExtra(QrCodePayActivity.MENU_TABLE_EXTRA, table);
                startActivity(intent);
                rightToleft();
                break;
            default:
                break;
        }
    }
}
