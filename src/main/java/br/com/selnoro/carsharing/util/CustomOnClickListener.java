/*
 * Click listener bound to one list position and station that forwards clicks to a callback, gated
 * by AppSession. When isRider is set, every click passes. Otherwise a click passes only for a
 * station with free spots, or for the one whose address matches the selected origin station's,
 * ignoring case.
 */
package br.com.selnoro.carsharing.util;

import android.view.View;

import br.com.selnoro.carsharing.model.entity.ItemSearchStation;

/**
 * Classe responável pela escuta de eventos das UI e notificação das classes utilizadoras
 */
public class CustomOnClickListener implements View.OnClickListener {

    private int position;
    private IOnCustomClickListener callback;
    private ItemSearchStation itemStation;

    public CustomOnClickListener(IOnCustomClickListener callback, int position, ItemSearchStation itemStation) {
        this.position = position;
        this.callback = callback;
        this.itemStation = itemStation;
    }

    public void onClick(View v) {
        if (AppSession.isRider) {
            callback.OnCustomClick(v, position, itemStation);
        } else {
            // A null station never passes here, unlike the rider branch, which forwards it.
            if (((itemStation != null && itemStation.getStationSpotsAvailable() > 0)) || (itemStation != null && AppSession.mSelectedOriginStation != null && AppSession.mSelectedOriginStation.getEndereco().equalsIgnoreCase(itemStation.getStationAddress()))) {
                callback.OnCustomClick(v, position, itemStation);
            }
        }
    }
}
