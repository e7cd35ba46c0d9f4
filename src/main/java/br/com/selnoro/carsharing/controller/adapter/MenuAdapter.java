/*
 * Displays menu entries from a caller-supplied list, drawing each with an "on" or "off" layout
 * chosen by its active flag; ativeMenu moves that flag to a single entry.
 */
package br.com.selnoro.carsharing.controller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.model.ItensMenu;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends BaseAdapter {
    public Activity activity;
    /**
     * The constructor replaces this with the caller's list, kept by reference, so ativeMenu
     * changes the caller's items as well.
     */
    private List<ItensMenu> lista = new ArrayList<>();

    public MenuAdapter(Activity activity, List<ItensMenu> lista) {
        this.activity = activity;
        this.lista = lista;
    }

    public int getCount() {
        return lista.size();
    }

    public Object getItem(int position) {
        return lista.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * The incoming view is discarded and a layout is inflated per item, so a row drawn for an
     * active item is never reused for an inactive one.
     */
    public View getView(int position, View view, ViewGroup parent) {
        ItensMenu item = (ItensMenu) this.getItem(position);
        if (item.isAtivo()) {
            view = View.inflate(activity, R.layout.item_menu_on, null);
        } else {
            view = View.inflate(activity, R.layout.item_menu_off, null);
        }

        TextView itemMenu = view.findViewById(R.id.item_menu);
        ImageView itemIcon = view.findViewById(R.id.item_icon);
        itemMenu.setText(item.getName().toString());
        itemIcon.setImageResource(item.getIcon());

        if (!item.isAtivo()) {
            // Inactive icons are drawn at 127 of 255, about half opacity.
            itemIcon.setAlpha(127);
        }
        return view;
    }

    /**
     * Clears the flag on every active item, then sets it on the given position, leaving exactly
     * one active; position must be inside the list. Nothing is notified, so the change shows on
     * the next rebind.
     */
    public void ativeMenu(int position) {
        for (int i = 0; i < lista.size(); i++) {
            if (lista.get(i).isAtivo()) {
                lista.get(i).setAtivo(false);
            }
        }
        lista.get(position).setAtivo(true);
    }

}
