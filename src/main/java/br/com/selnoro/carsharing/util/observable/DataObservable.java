/*
 * Holds two date-time strings that setData replaces together, then notifies every registered
 * observer so each one reads the new pair.
 */
package br.com.selnoro.carsharing.util.observable;

import java.util.Observable;

public class DataObservable extends Observable {

    String dataHoraServer = "";
    String dataHoraCriacaoJornada = "";

    public String getDataHoraServer() {
        return dataHoraServer;
    }

    public String getDataHoraCriacaoJornada() {
        return dataHoraCriacaoJornada;
    }

    public void setData(String dataHoraServer, String dataHoraCriacaoJornada){

        this.dataHoraCriacaoJornada = dataHoraCriacaoJornada;
        this.dataHoraServer = dataHoraServer;

        // Observable only notifies after setChanged, so removing this line would silence
        // notifyObservers.
        setChanged();
        notifyObservers();
    }
}
