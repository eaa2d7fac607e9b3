/*
 * Sends form POSTs through one Volley queue that is built on the first call and then shared by
 * every caller. post logs the call, wraps the params in a StringRequest, tags it and queues it,
 * and Volley hands the answer or the error to the given listeners.
 */
package com.prisavan.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

public class HttpUtils {
    private static RequestQueue queue;

    /**
     * POSTs the params as a form, tagged so that the caller's requests can be told apart.
     */
    public static void post(Context context, String tag, String url, String desc, final Map<String, String> params,
                            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        LogUtils.debug(tag, desc + " " + url + " " + params);
        StringRequest request = new StringRequest(StringRequest.Method.POST, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // The tag lets the caller cancel its own requests as a group through the queue's
        // cancelAll(tag).
        request.setTag(tag);
        getQueue(context).add(request);
    }

    private static synchronized RequestQueue getQueue(Context context) {
        if (queue == null) {
            // The queue is built from the application context, so the shared queue holds no
            // activity, and the method is synchronized so two first calls cannot build two queues.
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }
}
