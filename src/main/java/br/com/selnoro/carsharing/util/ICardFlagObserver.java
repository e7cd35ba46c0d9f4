/*
 * Receives a brand's drawable and flag code when card-number checks settle.
 */
package br.com.selnoro.carsharing.util;

public interface ICardFlagObserver {

    void notifyCardFlag(int drawable, int flagCode);
}
