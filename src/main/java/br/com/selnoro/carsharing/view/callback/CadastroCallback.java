/*
 * Sends a listener a message with an int code; DialogOk sends DIALOG_OK and 1.
 */
package br.com.selnoro.carsharing.view.callback;

public interface CadastroCallback {

    void cadastroCallback(String msg, int code);
}
