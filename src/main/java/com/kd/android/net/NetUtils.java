/*
 * Runs every backend call through one Volley queue; each post and get overload funnels into
 * request. request checks connectivity, sends a string request to BASE_URL plus the path, parses
 * the body with Gson into the caller's wrapper class and reports to a NetCallBack. GET parameters
 * become a query string through getReqPama, while POST parameters go in the form body through
 * getParams. Volley delivers the listeners on the Android main thread by default. The retry and
 * isCopy statics keep the last request made with copy set, so that reRequest can queue it again.
 */
package com.kd.android.net;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.kd.android.KeDaoApplication;
import com.kd.android.R;
import com.kd.android.entity.RspResult;
import com.kd.android.utils.Utils;
import com.kd.android.widget.CProgressDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class NetUtils {


    /**
     * Every path is appended directly, so this must keep its trailing slash. The system property
     * kd.base_url points the app at another backend.
     */
    public static final String BASE_URL = System.getProperty("kd.base_url", "https://backend.example/rms/");

    /**
     * Created when the class loads, so KeDaoApplication.getContext() must already return a usable
     * context at the first use of NetUtils.
     */
    private static RequestQueue mQueue = Volley.newRequestQueue(KeDaoApplication.getContext());

    /**
     * Set only when request runs with copy true. Every overload here passes false, so this stays
     * null unless request is called directly with copy set.
     */
    static StringRequest retry;

    /**
     * Never reset to false here, so after one saved request each reRequest call queues it again.
     */
    static boolean isCopy = false;


    /**
     * Each request ends in at most one callback call. With a null rspCls, a successful reply
     * triggers neither method.
     */
    public interface NetCallBack<T> {
        void success(T response);

        void failed(String msg);
    }


    public static <T, X extends RspResult<T>> void post(Context context, final String path,
                                                        final Map<String, String> params, NetCallBack<T> callBack, Class<X> rspCls) {
        request(Request.Method.POST, context, path, params, null, false, callBack,
                rspCls);
    }

    public static <T, X extends RspResult<T>> void post(Context context, final String path,
                                                        final Map<String, String> params, final Map<String, String> headers,
                                                        NetCallBack<T> callBack, Class<X> rspCls) {
        request(Request.Method.POST, context, path, params, headers, false, callBack,
                rspCls);
    }

    /**
     * Moves params into the URL and passes null params on, so the GET carries them only in the
     * query string: {id=7} turns path p into p?id=7.
     */
    public static <T, X extends RspResult<T>> void get(Context context, final String path,
                                                       final Map<String, String> params, NetCallBack<T> callBack, Class<X> rspCls) {
        request(Request.Method.GET, context, path + getReqPama(params), null,
                null, false, callBack, rspCls);
    }

    public static <T, X extends RspResult<T>> void get(Context context, final String path,
                                                       final Map<String, String> params, final Map<String, String> headers,
                                                       NetCallBack<T> callBack, Class<X> rspCls) {
        request(Request.Method.GET, context, path + getReqPama(params), null,
                headers, false, callBack, rspCls);
    }


    public static <T, X extends RspResult<T>> void request(int method, Context context,
                                                           String path, final Map<String, String> params, final Map<String, String> headers,
                                                           boolean copy, NetCallBack<T> callBack, Class<X> rspCls) {
        // With no network this calls failed synchronously and returns before any dialog or request
        // is created; otherwise the outcome arrives later.
        if (!Utils.isNetworkConnected(context)) {
            if (null != callBack) {
                callBack.failed("网络异常!");
            }
            return;
        }
        final CProgressDialog progressDialog = new CProgressDialog(context, R.style.Dialog);
        // Plain concatenation, so a path that starts with a slash yields a double slash in the
        // URL.
        final String url = BASE_URL + path;
        StringRequest request = new StringRequest(method, url, (body) -> {
                if (null != progressDialog) {
                    progressDialog.dismiss();
                }
                Gson gson = new Gson();
                if (null != callBack && null != rspCls) {
                    X resp = null;
                    try {
                        resp = gson.fromJson(body, rspCls);
                        // This listener runs only for HTTP 2xx replies, and then only body code
                        // 200 counts as success. Any other code reaches failed with the server's
                        // message.
                        if (resp.getCode() != 200) {
                            callBack.failed(resp.getMessage());
                        } else {
                            callBack.success(resp.getResult());
                        }
                    } catch (Exception e) {
                        // Also reached when the body is empty (fromJson returns null and getCode
                        // throws). What the callback itself throws is its own and goes on.
                        if (resp != null) throw e;
                        callBack.failed("服务请求响应解析失败");
                    }
                }
        }, (VolleyError volleyError) -> {
            if (null != progressDialog) {
                progressDialog.dismiss();
            }
            // Checked in order and the first match wins. NetworkError and TimeoutError get fixed
            // messages; the other branches pass Volley's message, which can be null.
            if (volleyError instanceof NetworkError) {
                if (null != callBack) {
                    callBack.failed("网络异常!");
                }
            } else if (volleyError instanceof ServerError) {
                if (null != callBack) {
                    callBack.failed(volleyError.getMessage());
                }
            } else if (volleyError instanceof AuthFailureError) {
                if (null != callBack) {
                    callBack.failed(volleyError.getMessage());
                }
            } else if (volleyError instanceof ParseError) {
                if (null != callBack) {
                    callBack.failed(volleyError.getMessage());
                }
            } else if (volleyError instanceof NoConnectionError) {
                if (null != callBack) {
                    callBack.failed(volleyError.getMessage());
                }
            } else if (volleyError instanceof TimeoutError) {
                if (null != callBack) {
                    callBack.failed("网络连接超时!");
                }
            } else {
                if (null != callBack) {
                    callBack.failed(volleyError.getMessage());
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Api passes its token map here; while that map is empty the request uses Volley's
                // default headers.
                return (headers != null && headers.size() > 0) ? headers : super.getHeaders();
            }
        };
        // Starts with a 500000 ms timeout and allows one retry. On retry Volley adds the timeout
        // times the 1.0 multiplier, so the second try waits 1000000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        if (copy) {
            isCopy = copy;
            retry = request;
        }
        mQueue.add(request);
        mQueue.start();
    }

    /**
     * Does nothing until a request has been made with copy true; after that it queues the same
     * request object again.
     */
    public static void reRequest() {
        if (null != retry && isCopy) {
            mQueue.add(retry);
            mQueue.start();
        }
    }

    public static String getBaseUrl() {
        return BASE_URL;
    }

    /**
     * Builds ?k1=v1&k2=v2 in HashMap iteration order. Keys are not encoded; values are UTF-8
     * form-encoded, so a space becomes + and & becomes %26, and a null value is written as the
     * text null. A null or empty map gives an empty string, which leaves the path unchanged.
     */
    public static String getReqPama(Map<String, String> map) {
        String reqPama = "";
        if (null == map || 0 == map.size()) {
            return reqPama;
        }
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append("?");
        Set keys = map.keySet();
        for (Iterator iterator = keys.iterator(); iterator.hasNext(); ) {
            Object key = iterator.next();
            String value = map.get(key);
            // Encode the value so special characters cannot break the query string
            if (value != null) {
                try {
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is always supported
                }
            }
            sBuffer.append(key + "=" + value + "&");
        }
        reqPama = sBuffer.toString();
        // Drops the trailing ampersand: ?a=1&b=2& becomes ?a=1&b=2.
        reqPama = reqPama.substring(0, reqPama.length() - 1);
        return reqPama;
    }
}
