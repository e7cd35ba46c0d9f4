/*
 * Carries the latest message text and a cancel flag; setMessage stores both, marks the object
 * changed and notifies observers, which can then read them through the getters.
 */
package br.com.selnoro.carsharing.util.observable;

import java.util.Observable;

public class NotificationObservable extends Observable {

    private String message = "";
    private boolean isRideCancel = false;

    public NotificationObservable() {
    }

    public String getMessage() {
        return this.message;
    }
    public boolean getIsRideCancel(){
        return this.isRideCancel;
    }

    public void setMessage(String message, boolean isRideCancel){
        this.message = message;
        this.isRideCancel = isRideCancel;
        setChanged();
        notifyObservers();
    }
}
