/*
 * Holds no data; notifyTheScreen only marks the object changed and notifies every registered
 * observer.
 */
package br.com.selnoro.carsharing.util.observable;

import java.util.Observable;

public class RideDetailsObservable extends Observable {

    public RideDetailsObservable() {
    }

    public void notifyTheScreen() {
        setChanged();
        notifyObservers();
    }
}
