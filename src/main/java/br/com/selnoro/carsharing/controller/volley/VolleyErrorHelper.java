/*
 * Maps a Volley error to a user message from string resources. Timeouts and connection or network
 * failures share one networking message, and everything else, null included, gets the generic one.
 */
package br.com.selnoro.carsharing.controller.volley;

import android.content.Context;

import br.com.selnoro.carsharing.R;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * Turns a Volley failure into the message shown to the user; never null.
 */
public class VolleyErrorHelper {

	public static String getMessage(VolleyError error, Context context) {
		if (error instanceof TimeoutError || error instanceof NoConnectionError || error instanceof NetworkError) {
			return context.getString(R.string.networking_error);
		}
		return context.getString(R.string.erro_generico);
	}
}
