package br.com.selnoro.carsharing.view.callback;

/**
 * callback para devolver o retorno do servidor
 */

public interface VolleyCallback {
    /**
     * Success gets the request's tag and the returned text; an error gets the error text and the
     * tag.
     */
    void retornoVolleyCallback(String tag, String retorno);
    void erroVolleyCallback(String erro, String tag);
}
