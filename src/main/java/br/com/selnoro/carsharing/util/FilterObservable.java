/*
 * Holds a day count; filterByDays stores it, marks a change and notifies registered Observers.
 */
package br.com.selnoro.carsharing.util;

import java.util.Observable;

public class FilterObservable extends Observable {
    private int days = 0;

    public int getDays() {
        return days;
    }

    public void filterByDays(int days) {
        this.days = days;
        setChanged();
        notifyObservers();
    }
}
