/*
 * Callback pair telling a listener whether connecting succeeded or failed.
 */
package br.com.selnoro.carsharing.util;

public interface OnConnectLocation {

    void onConnectedSuccess();

    void onConnectedFail();

}
