/*
 * Keeps the running Application in a static field once onCreate runs, and hands out a single
 * Volley request queue for the process that is built the first time it is asked for or a request
 * is added.
 */
package csu.org.dependency.volley;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Application base that owns the process-wide Volley queue. getInstance() is null before onCreate.
 */
public class DefaultApplication extends Application {

    private static DefaultApplication sInstance;
    private RequestQueue mRequestQueue;

    public static DefaultApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    /**
     * Created on first use.
     */
    public synchronized RequestQueue getRequestQueue() {
        // The method lock makes two threads calling here for the first time share one queue
        // instead of each building one.
        if (mRequestQueue == null) {
            // The application context is used, so the queue never holds on to an Activity.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }
}
