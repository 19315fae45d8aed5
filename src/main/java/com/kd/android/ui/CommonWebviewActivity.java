/*
 * Shows one fixed web page inside the app, picked by an integer extra that also sets the title,
 * with JavaScript, DOM storage and zoom turned on. The page can call into the activity through a
 * bridge object to close the screen or show a toast. The back key steps back through web history
 * before leaving, while the back and home controls in the title bar leave at once.
 */
package com.kd.android.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kd.android.R;
import com.kd.android.base.BaseActivity;

/****
 * 里面设置了h5和原生JS交互
 */
public class CommonWebviewActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private TextView tv_title;
    /**
     * Extra key for the page choice: values 1 to 5 each map to one page, and 0 (the default when
     * the extra is missing) or any other value leaves the view blank and the title as laid out.
     */
    public static String TYPE_EXTRA = "typeExtra";
    private LinearLayout ll_back;
    private ImageView iv_back;
    private TextView tv_back;
    private TextView tv_home;

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webview);
        initView();
    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_home = (TextView) findViewById(R.id.tv_home);
        tv_home.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        int type = getIntent().getIntExtra(TYPE_EXTRA, 0);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // 链接在当前WebView内打开
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        // A scale of 100 starts at 100 percent; the wide viewport and overview mode set below then
        // fit wide pages to the screen width.
        webView.setInitialScale(100);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Lets page scripts open windows through window.open without a user gesture.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        // 添加js交互接口类,并起别名 myObj
        webView.addJavascriptInterface(new JavaScriptObject(this), "myObj");

        switch (type) {
            case 1:
                tv_title.setText("服务协议");
                webView.loadUrl("https://portal.example/agreements/fwxy.html");
                break;
            case 2:
                tv_title.setText("隐私政策");
                webView.loadUrl("https://portal.example/agreements/yszc.html");
                break;
            case 3:
                tv_title.setText("帮助中心");
                webView.loadUrl("https://help.example/");
                break;
            case 4:
                tv_title.setText("免费注册");
                webView.loadUrl("https://portal.example/rms/public/account/register");
                break;
            case 5:
                tv_title.setText("找回密码");
                webView.loadUrl("https://portal.example/rms/public/account/forget");
                break;
            default:
                break;
        }
    }

    /**
     * js通信接口
     */
    public class JavaScriptObject {
        /**
         * The context is the activity itself, passed as this, and the cast in
         * funFromAndroidToClose relies on that.
         */
        Context mContxt;

        public JavaScriptObject(Context c) {
            mContxt = c;
        }

        /**
         * Callable from the page as myObj.funFromAndroidToClose(); it closes the screen without
         * the slide transition the title bar controls use.
         */
        @JavascriptInterface
        public void funFromAndroidToClose() {
            CommonWebviewActivity commonView = (CommonWebviewActivity) mContxt;
            commonView.finish();
        }

        /**
         * Callable as myObj.fun2(text); shows the given text after a fixed prefix in a short
         * toast.
         */
        @JavascriptInterface
        public void fun2(String toToast) {
            Toast.makeText(mContxt, "调用fun2:" + toToast, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.ll_back:
            case R.id.iv_back:
            case R.id.tv_back:
                // The title bar back controls close the screen at once and ignore web history,
                // unlike the back key.
                finish();
                leftToright();
                break;
            case R.id.tv_home:
                intent = new Intent(CommonWebviewActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                leftToright();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Pops one page of web history and consumes the key; with no history the default handling
        // closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
