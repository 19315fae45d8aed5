/*
 * Shows a payment page for the table passed in the intent and polls the server until the order is
 * reported paid. onCreate reads the intent and wires the views in initView, then getData asks the
 * server for a payment URL for the table. When that reply arrives, the URL goes into the WebView,
 * its order id goes into orderId, and a Handler starts running queryPayResult once per second. The
 * shared paid flag makes sure a success reply is acted on only once, even when several poll
 * requests are in flight at the same time.
 */
package com.kd.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kd.android.R;
import com.kd.android.base.BaseActivity;
import com.kd.android.entity.RspAliPay;
import com.kd.android.entity.RspTableList;
import com.kd.android.enums.PayType;
import com.kd.android.net.Api;
import com.kd.android.net.NetUtils;
import com.kd.android.widget.ProgressWebView;
import com.kd.android.widget.Toast;

/**
 * 支付宝扫码支付界面
 */
public class QrCodePayActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Intent extra key for the pay type. The table itself is read under
     * MenuActivity.MENU_TABLE_EXTRA, so callers must put it under that key.
     */
    public static String QRCODE_PAYTYPE_EXTRA = "QrcodePaytypeExtra";
    public static String MENU_TABLE_EXTRA = "menuTableExtraKey";

    private int payType;
    private ImageView iv_back;
    private ProgressWebView webView;
    private TextView tv_back;
    private LinearLayout ll_back;
    private TextView tv_home;
    private TextView tv_title;
    private RspTableList.Table table;
    /**
     * Taken from the Alipay reply and read by every poll tick. Polling is only scheduled after it
     * has been assigned.
     */
    private String orderId;
    /**
     * Turned on by the first success reply. Later replies from requests that were already sent see
     * it and do nothing.
     */
    private boolean paid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_pay);

        initView();
        getData();
    }

    private void initView() {

        // Falls back to 1 when the caller passed no pay type.
        payType = getIntent().getIntExtra(QRCODE_PAYTYPE_EXTRA,1);
        table = (RspTableList.Table) getIntent().getSerializableExtra(MenuActivity.MENU_TABLE_EXTRA);
        ll_back = (LinearLayout)findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        iv_back = (ImageView)findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_back = (TextView)findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_home = (TextView)findViewById(R.id.tv_home);
        tv_home.setOnClickListener(this);
        tv_title = (TextView)findViewById(R.id.tv_title);
        // The table extra must be present, because calling getTabName on null throws.
        tv_title.setText(table.getTabName());
        webView = (ProgressWebView)findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Returning false keeps every link and redirect inside this WebView instead of handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                return false;
            }
        });
    }

    //每秒查询一次支付结果
    final Handler handler = new Handler();
    /**
     * Re-posts itself every 1000 ms, so polling only stops through removeCallbacks: on payment
     * success, on any click, on back, or in onDestroy. Each tick sends a new request whether or not
     * the previous one has answered.
     */
    final Runnable runnable = new Runnable(){
        @Override
        public void run() {
            queryPayResult(orderId, handler);
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * 查询支付结果
     * @param orderId
     */
    private void queryPayResult(final String orderId, final Handler handler) {
        // Each tick starts a separate request, so replies can come back out of order or after the
        // activity has finished.
        Api.orderStatus(this, orderId, new NetUtils.NetCallBack<Integer>() {
            @Override
            public void success(Integer rspData) {
                //6-支付成功
                if(rspData == 6 && !paid){
                    // The flag is set before any other work, so a second reply with status 6
                    // arriving meanwhile is ignored.
                    paid = true;
                    Toast.show(self,"支付成功！");
                    // A background thread waits 2500 ms so the toast stays readable, then opens
                    // MainActivity and closes this screen.
                    new Thread(){
                        public void run(){
                            try {
                                Thread.sleep(2500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            Intent intent = new Intent(QrCodePayActivity.this,MainActivity.class);
                            startActivity(intent);
                            finish();
                            leftToright();
                        }
                    }.start();
                    // This stops future ticks only. Requests already sent can still answer, which
                    // is why the paid flag is needed.
                    handler.removeCallbacks(runnable);
                }
            }

            @Override
            public void failed(String msg) {

            }
        });
    }

    /**
     * 获取数据
     */
    private void getData() {
        if (payType == PayType.PayTypeAlipay.getConstValue()) {
            //支付宝支付
            Api.goAliPay(this,table.getTabid(), new NetUtils.NetCallBack<RspAliPay>() {
                @Override
                public void success(RspAliPay rspData) {
                    // A reply that comes after the screen is destroyed starts no polling.
                    if(rspData != null && !isDestroyed()){
                        // Loading this URL shows the payment page. The order id from the same
                        // reply is what every poll then queries.
                        webView.loadUrl(rspData.getReqUrl());
                        orderId = rspData.getMasterOrderId();
                        // The first status check runs one second after the page starts loading.
                        handler.postDelayed(runnable, 1000);
                    }


                }

                @Override
                public void failed(String msg) {
                    // If fetching the URL fails, the message is shown and no polling is scheduled.
                    Toast.show(self,msg);
                }
            });
        } else if (payType == PayType.PayTypeWeixin.getConstValue()) {
            //微信支付

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
            case R.id.iv_back:
            case R.id.tv_back:
                finish();
                leftToright();
                break;
            case R.id.tv_home:
                Intent intent = new Intent(this,MainActivity.class);
                startActivity(intent);
                finish();
                leftToright();
                break;
        }
        // Runs after the switch, so any click stops polling, including clicks that do not leave
        // the screen.
        handler.removeCallbacks(runnable);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 检查是否按下后退键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            // Returning true consumes the back key, so the superclass never handles it a second
            // time.
            handler.removeCallbacks(runnable);
            return true;
        }
        // 如果不是后退键,调用父类方法
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Removing the callback here stops the loop even when the activity is closed by the system
        // rather than by a click.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }
}
