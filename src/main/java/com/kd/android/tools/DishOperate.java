/*
 * Wraps three actions on one order line (refund, give and serve) around the matching Api calls,
 * each keyed by a detail id string. Every wrapper first shows a toast, either a fixed success text
 * or the failure message the Api callback delivers. It then forwards the outcome to an optional
 * OCallBack so the caller can refresh its screen.
 */
package com.kd.android.tools;

import android.content.Context;

import com.kd.android.entity.RspDishRefund;
import com.kd.android.entity.RspOk;
import com.kd.android.net.Api;
import com.kd.android.net.NetUtils;
import com.kd.android.widget.Toast;

public class DishOperate {
    /**
     * 退菜
     */
    public static void dishRefund(final Context mContext, String detaidsId,
                                  String num, String reason,OCallBack callBack) {
        Api.dishRefund(mContext, detaidsId, num, reason, new NetUtils.NetCallBack<RspDishRefund>() {
            @Override
            public void success(RspDishRefund rspData) {
                Toast.show(mContext, "退菜成功");
                // callBack may be null, in which case the toast is the only report of the result.
                if(callBack!=null) {
                    callBack.success();
                }
            }

            @Override
            public void failed(String msg) {
                Toast.show(mContext, msg);
                if(callBack!=null) {
                    callBack.failed(msg);
                }
            }
        });
    }

    /**
     * Result hook shared by all three operations; success carries no data, and failed receives the
     * same message already shown in the toast.
     */
    public interface OCallBack{
        void success();
        void failed(String msg);
    }

    /**
     * 赠菜
     */
    public static void dishGive(final Context mContext, String detaidsId,
                                String reason,OCallBack callBack) {
        Api.dishGive(mContext, detaidsId, reason, new NetUtils.NetCallBack<String>() {
            @Override
            public void success(String rspData) {
                Toast.show(mContext, "赠菜成功");
                if(callBack!=null) {
                    callBack.success();
                }
            }

            @Override
            public void failed(String msg) {
                Toast.show(mContext, msg);
                if(callBack!=null) {
                    callBack.failed(msg);
                }
            }
        });
    }

    /**
     * 上菜
     */
    public static void upDish(final Context mContext, String detaidsId,OCallBack callBack) {
        Api.upDish(mContext,detaidsId,new NetUtils.NetCallBack<RspOk>() {
            @Override
            public void success(RspOk rspOk) {
                Toast.show(mContext, "上菜成功");
                if(callBack!=null) {
                    callBack.success();
                }
            }

            @Override
            public void failed(String msg) {
                Toast.show(mContext, msg);
                if(callBack!=null) {
                    callBack.failed(msg);
                }
            }
        });
    }
}
