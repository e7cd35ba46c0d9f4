/*
 * Callback that CustomOnClickListener invokes with the view, list position and station.
 */
package br.com.selnoro.carsharing.util;

import android.view.View;

import br.com.selnoro.carsharing.model.entity.ItemSearchStation;

public interface IOnCustomClickListener {

    public void OnCustomClick(View v, int index, ItemSearchStation itemStation);

}
