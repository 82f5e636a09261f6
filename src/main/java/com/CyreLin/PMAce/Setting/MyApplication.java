package com.CyreLin.PMAce.Setting;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * The application object: keeps itself for {@link #getInstance()} and holds the application-wide
 * Volley queue. The system property {@code pmace.api} (e.g. {@code http://127.0.0.1:8080}), when
 * set, replaces the scheme and host of every request, pointing the app at that backend.
 */
public class MyApplication extends Application {
    public static final String API_PROPERTY = "pmace.api";

    private static MyApplication mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    return rewrite(originalUrl, System.getProperty(API_PROPERTY));
                }
            }));
        }
        mRequestQueue.add(req);
    }

    /** The URL with its scheme and host replaced by {@code api}; unchanged when api is unset. */
    static String rewrite(String url, String api) {
        if (api == null || api.isEmpty()) {
            return url;
        }
        int host = url.indexOf("://");
        int path = url.indexOf('/', host < 0 ? 0 : host + 3);
        return api.replaceAll("/+$", "") + (path < 0 ? "/" : url.substring(path));
    }
}
