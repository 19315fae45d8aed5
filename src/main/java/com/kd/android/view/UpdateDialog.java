/*
 * Asks the server during construction whether a newer app version exists, and if so shows an
 * update dialog as a forced update, with no cancel button and with back and outside touches
 * ignored. Confirming reports to the caller through onUpdateCallBack, swaps the button for the
 * description text and starts UpdateService with the app name and download address. The url and
 * progressBar fields are filled when the dialog is built.
 */
package com.kd.android.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kd.android.R;
import com.kd.android.entity.RspAppVersion;
import com.kd.android.net.Api;
import com.kd.android.net.NetUtils;
import com.kd.android.service.UpdateService;
import com.kd.android.tools.DownloadAsyncTask;
import com.kd.android.utils.Utils;
import com.kd.android.widget.CustomDialog;
import com.kd.android.widget.Toast;

public class UpdateDialog {
    /**
     * Extra keys read by UpdateService from the start intent built in the confirm handler.
     */
    public static final String APP_NAME = "app_name";
    public static final String APP_INFO = "app_info";
    public static final String APP_URL = "app_url";

    private Context mContext = null;
    private onUpdateCallBack callBack = null;

    private ProgressBar progressBar;
    private String url;

    private DownloadAsyncTask downloadTask;
    /**
     * Server flag from the last check; 1 is the only value that shows the dialog, and the confirm
     * button reads it again to choose which callback to call.
     */
    private int hasNewVersion;

    /**
     * Starts the version check at once, so the context and callback must be ready when this object
     * is constructed.
     */
    public UpdateDialog(Context context,onUpdateCallBack callBack) {
        this.mContext = context;
        this.callBack = callBack;
        checkUpdate();
    }

    /**
     * 检查是否需要更新
     */
    public void checkUpdate() {
        // Sends the installed version code; a failed request is ignored, so no dialog appears.
        int clinetVersion = Utils.getClientVersionCode(mContext);
        Api.getAppnewversion(mContext, clinetVersion, new NetUtils.NetCallBack<RspAppVersion>() {

            @Override
            public void success(RspAppVersion rspData) {
                hasNewVersion = rspData.getHasNewVersion();
                if (hasNewVersion == 1) {
                    // Always passes forceupdate as true, so the dialog loses its cancel button and
                    // ignores the back key.
                    showUpdateDialog(mContext, true, rspData.getDownloadAddress());
                }
            }

            @Override
            public void failed(String msg) {

            }
        });
    }

    /**
     * 提示版本更新
     *
     * @param context
     * @param forceupdate true 是否显示取消按钮
     */
    private void showUpdateDialog(final Context context, boolean forceupdate,
                                  String url) {
        this.url=url;
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_check_update, null);
        TextView textView= (TextView) view.findViewById(R.id.tv_version);
        // Shows the installed version name, not the version offered by the server.
        textView.setText("V"+ Utils.getClientVersionName(mContext)+"版本，欢迎使用！");
        final TextView tv_desc= (TextView) view.findViewById(R.id.tv_desc);
        final  Button btn_sure= (Button) view.findViewById(R.id.button_sure);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        // 初始化更新提示对话框
        final CustomDialog dialog = CustomDialog.create(context);
        dialog.setCanceledOnTouchOutside(false);
        // The dialog is already visible when the force branch hides the cancel button and turns
        // off back-key cancelling.
        dialog.setContentVw(view).setGravity(CustomDialog.CGravity.CENTER).show();
        if (forceupdate) {
            view.findViewById(R.id.button_cancel).setVisibility(View.GONE);
            Toast.show(context, "必须更新后才能使用！");
            // 设置对话框的属性
            dialog.setCancelable(false); //返回键无效
        }

        // 设置退出
        view.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                callBack.onDialogCancel();
            }
        });
        // 设置下载
        btn_sure.setOnClickListener(new View.OnClickListener() {
            // Calls onForceUpdate when the stored flag is 1 and onDialogSure otherwise, then hides
            // the button, shows the description and passes the download to UpdateService using the
            // url field.
            public void onClick(View v) {
                if(1==hasNewVersion){//如果是强制升级，下载动作的回调；
                    callBack.onForceUpdate();
                }else{//如果不是
                    callBack.onDialogSure();
                }
                btn_sure.setVisibility(View.GONE);
                tv_desc.setVisibility(View.VISIBLE);
                Intent updateIntent = new Intent(mContext,
                        UpdateService.class);
                updateIntent.putExtra(APP_NAME, mContext.getResources().getString(R.string.app_name));
                updateIntent.putExtra(APP_INFO,"");
                updateIntent.putExtra(APP_URL, url);
                mContext.startService(updateIntent);
            }
        });
    }

    int isConnect=0;
    final Handler haler = new Handler();
    final Runnable runnable = new Runnable() {
        Message message = new Message();

        public void run() {
            if (Utils.isNetworkConnected(mContext)) {
                // 有网络连接
                isConnect+=1;
                if(isConnect==1){
                    downloadTask = new DownloadAsyncTask(mContext, url, progressBar);
                    downloadTask.execute();
                }
            } else {
                // 无网络连接
                isConnect = 0;
            }

            haler.postDelayed(runnable, 1000);
        }
    };



    /**
     * Lets the caller react to the user's choice; each button click calls exactly one of these
     * methods.
     */
    public interface onUpdateCallBack {//升级最终选择的结果；
        void onForceUpdate();//强制更新的warn;
        void onDialogSure();//点击更新的时候；
        void onDialogCancel();//点击取消的时候；
    }
}
