/*
 * Holds one Volley RequestQueue for the whole process, created on the first getInstance call. The
 * queue is built with the application context, so an Activity passed in is not kept by it. Later
 * calls ignore their context and return the same instance.
 */
package br.com.selnoro.carsharing.controller.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The one Volley request queue of the app, bound to the application context.
 */
public class VolleySingletonQueue {

	private static VolleySingletonQueue mInstance;
	private final RequestQueue mRequestQueue;

	private VolleySingletonQueue(Context context) {
		mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	public static synchronized VolleySingletonQueue getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new VolleySingletonQueue(context);
		}
		return mInstance;
	}

	public RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req) {
		mRequestQueue.add(req);
	}
}
