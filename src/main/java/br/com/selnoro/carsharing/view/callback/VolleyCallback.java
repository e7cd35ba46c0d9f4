package br.com.selnoro.carsharing.view.callback;

/**
 * callback para devolver o retorno do servidor
 */

public interface VolleyCallback {
    /**
     * Success gets the returned text plus the request uri; errors get two strings.
     */
    void retornoVolleyCallback(String s, String uri);
    void erroVolleyCallback(String erro, String msg);
}
