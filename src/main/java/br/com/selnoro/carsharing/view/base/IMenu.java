/*
 * Describes a menu entry through three int values: an id, a name and an icon.
 */
package br.com.selnoro.carsharing.view.base;

public interface IMenu {

    int getId();

    int getName();

    int getIcon();
}
