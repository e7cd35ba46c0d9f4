/*
 * Lets a view ask its host to phone a number or to cancel a Carona.
 */
package br.com.selnoro.carsharing.view.callback;

import br.com.selnoro.carsharing.model.entity.Carona;

public interface CaronaCallback {

    void ligarCaroneiro(String phone);

    void cancelarCarona(Carona carona);
}
