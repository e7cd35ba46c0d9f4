/*
 * Drawer menu entry holding a title, an icon resource id and whether it is the highlighted entry.
 * Only the active flag can change after construction; the drawer uses it to mark the selected
 * section.
 */
package br.com.selnoro.carsharing.model;

/**
 * One entry of the drawer menu.
 */
public class ItensMenu {

    private String name;
    private int icon;
    private boolean ativo;

    public ItensMenu(String name, int icon, boolean ativo) {
        this.name = name;
        this.icon = icon;
        this.ativo = ativo;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public boolean isAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }
}
