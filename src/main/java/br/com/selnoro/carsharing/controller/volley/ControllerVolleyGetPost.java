/*
 * Sends POST requests through a shared Volley queue and turns each reply into a success or error
 * call on a VolleyCallback. postHttp builds a StringRequest, tags it, cancels any queued request
 * with the same tag, and then enqueues the new one. The request's listeners capture the tag,
 * activity and callback that were current when it was built. A reply body goes to validarRetorno,
 * which reads the erro flag of the RespostaSolicitacao object to choose between erroVolleyCallback
 * and retornoVolleyCallback; transport failures go through VolleyErrorHelper instead.
 * setVolleyCallback has to be called before postHttp, because both the listeners and the offline
 * path read that field.
 */
package br.com.selnoro.carsharing.controller.volley;

import android.app.Activity;

import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.util.AppSession;
import br.com.selnoro.carsharing.util.LogUtil;
import br.com.selnoro.carsharing.util.MethodTagEnum;
import br.com.selnoro.carsharing.util.Util;
import br.com.selnoro.carsharing.view.callback.VolleyCallback;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ControllerVolleyGetPost {

	/**
	 * Timeout of each attempt, in milliseconds. It is used with Volley's default retry count and
	 * backoff multiplier.
	 */
	private static final int MY_SOCKET_TIMEOUT_MS = 30000;
	private static String mUrl = "";
	private static String mParams[];
	/**
	 * Read by validarRetorno and by the offline branch of postHttp. The success listener also
	 * writes it back, so it can change under a later caller.
	 */
	public VolleyCallback volleyCallback;

	public static HashMap<String, String> stringHashMap = new HashMap<>();
	private Activity mActivity;
	/**
	 * Tag of the latest postHttp call. It is used as the Volley request tag, and the listeners
	 * copy it so later calls cannot change it.
	 */
	private String mTag;

	/**
	 * Listeners keep the tag, callback and activity of the request they were built for, so a reply
	 * that arrives after a newer request still reaches its own caller.
	 */
	private Response.Listener<String> createMyReqSuccessListener() {
		final String tag = mTag;
		final VolleyCallback callback = volleyCallback;
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtil.d(getClass().getSimpleName(), " -> response = " + response);			
				// validarRetorno reads the field, not a parameter, so the callback captured for
				// this request is put back first. This overwrites whatever setVolleyCallback
				// stored after the request was sent.
				volleyCallback = callback;
				validarRetorno(response, tag);
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener() {
		final Activity activity = mActivity;
		final VolleyCallback callback = volleyCallback;
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.d(getClass().getSimpleName(), " -> error = " + error);			
				// Turns the VolleyError into display text using the captured activity. The tag
				// passed on is null here, while the offline path passes the real tag.
				final String errorMsg = VolleyErrorHelper.getMessage(error, activity.getApplicationContext());
				callback.erroVolleyCallback(errorMsg, null);
			}
		};
	}

	public void postHttp(Activity pActivity, String pUrl, HashMap<String, String> pParams,
			String pTag, boolean pShowDialog) {
		this.mTag = pTag;
		this.mActivity = pActivity;

		LogUtil.d(getClass().getSimpleName(), " -> postHttp() -> tag = " + pTag);

		HashMap<String, String> pDList;
		pDList = new HashMap<String, String>();
		Iterator it = pDList.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> pair = (Map.Entry) it.next();
			LogUtil.d(getClass().getSimpleName(), "Key = " + pair.getKey() + ", Value = " + pair.getValue());
		}

		// With a null activity nothing is sent and no callback fires.
		if (pActivity != null) {

			// When offline, no request is built and the callback gets the networking_error string
			// with the tag.
			if (Util.hasInternetConnection(pActivity)) {

				StringRequest myReq =
						new StringRequest(Request.Method.POST,
								pUrl,
								createMyReqSuccessListener(),
								createMyReqErrorListener()) {
					@Override
					protected Map<String, String> getParams() {
						// These pairs become the POST body. Volley sends them form-encoded.
						return pParams;
					}
				};
				myReq.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
				myReq.setTag(mTag);

				// Cancelling before adding means only the newest request per tag delivers a reply.
				// In the reverse order the new request would cancel itself.
				VolleySingletonQueue.getInstance(mActivity.getApplicationContext()).getRequestQueue().cancelAll(mTag);
				VolleySingletonQueue.getInstance(mActivity.getApplicationContext()).addToRequestQueue(myReq);
			} else {
				volleyCallback.erroVolleyCallback(pActivity.getString(R.string.networking_error), pTag);
			}
		}
	}

	public void validarRetorno(String pRetorno, String pTag) {
		LogUtil.d(getClass().getSimpleName(), " -> validarRetorno() -> tag | retorno = " + pTag + " | " + pRetorno);

		// A SESSAO reply skips all parsing and goes to success unchanged, even if it is not JSON.
		if (!pTag.equalsIgnoreCase(MethodTagEnum.SESSAO.getDescription())) {
			try {
				// If the body is not a JSON object, the outer catch passes the raw body as the
				// error message.
				JSONObject jsonResult = new JSONObject(pRetorno);
				String erro;

				// Verifica se ocorreu alguma falha
				if (pTag.equalsIgnoreCase(MethodTagEnum.ESQUECI_SENHA.getDescription())) {
					// If RespostaSolicitacao is missing, the outer catch fires and the raw body
					// becomes the error.
					if (jsonResult.getJSONObject("RespostaSolicitacao").getBoolean("erro")) {
						erro = jsonResult.getJSONObject("RespostaSolicitacao").getString("msgUsuario");
						volleyCallback.erroVolleyCallback(erro, pTag);
					} else {
						volleyCallback.retornoVolleyCallback(pTag, pRetorno);
					}
				} else if (pTag.equalsIgnoreCase(MethodTagEnum.RECUPERAR_PLANOS.getDescription())) {
					if (jsonResult.getJSONObject("RespostaSolicitacao").getBoolean("erro")) {
						// This tag takes msgErroServer, while the others take msgUsuario.
						erro = jsonResult.getJSONObject("RespostaSolicitacao").getString("msgErroServer");
						volleyCallback.erroVolleyCallback(erro, pTag);
					} else {
						volleyCallback.retornoVolleyCallback(pTag, pRetorno);
					}
				} else {
					// The inner try lets replies without RespostaSolicitacao fall back to a
					// top-level erro string.
					try {
						if (jsonResult.getJSONObject("RespostaSolicitacao").getBoolean("erro")) {
							erro = jsonResult.getJSONObject("RespostaSolicitacao").getString("msgUsuario");
							volleyCallback.erroVolleyCallback(erro, pTag);
						} else {
							volleyCallback.retornoVolleyCallback(pTag, pRetorno);
						}
					} catch (JSONException e) {
						// For example, {"erro":"expired"} stores the tag in AppSession and reports
						// "expired". If erro is absent too, the exception thrown here reaches the
						// outer catch and the raw body is reported.
						AppSession.tagBeforeSessionFail = pTag;
						erro = jsonResult.getString("erro");
						LogUtil.e(getClass().getSimpleName(), " -> validarRetorno() -> JSONException = " + e.getMessage());
						volleyCallback.erroVolleyCallback(erro, pTag);
					}
				}
			} catch (JSONException ignored) {
				volleyCallback.erroVolleyCallback(pRetorno, pTag);
			}
		} else {
			volleyCallback.retornoVolleyCallback(pTag, pRetorno);
		}
	}

	public void setVolleyCallback(VolleyCallback volleyCallback) {
		this.volleyCallback = volleyCallback;
	}
}
