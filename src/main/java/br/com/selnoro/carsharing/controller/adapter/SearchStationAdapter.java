/*
 * Lists search stations and narrows them to those whose name or address contains the typed text.
 * The adapter keeps the full list and a filtered view of it; getCount, getItem and getView all
 * read the filtered one. The Filter replaces that view after each search and tells the ListView to
 * redraw, and a tap on a row passes on the row's position and station.
 */
package br.com.selnoro.carsharing.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.model.entity.ItemSearchStation;
import br.com.selnoro.carsharing.util.CustomOnClickListener;
import br.com.selnoro.carsharing.util.IOnCustomClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Station list of the search screen, filtered by the typed text against name and address. A click
 * on a row reaches the callback through CustomOnClickListener.
 */
public class SearchStationAdapter extends BaseAdapter implements Filterable {

    private final Context context;
    /**
     * Full list the Filter always searches; it is never reassigned, so clearing the text brings
     * every station back.
     */
    private final List<ItemSearchStation> estacoes;
    /**
     * What the list shows; starts as the very same list object as estacoes and is replaced by
     * publishResults.
     */
    private List<ItemSearchStation> estacoesFiltradas;
    private final IOnCustomClickListener callback;

    public SearchStationAdapter(Context context, ArrayList<ItemSearchStation> estacoes, IOnCustomClickListener callback) {
        this.context = context;
        this.estacoes = estacoes;
        this.estacoesFiltradas = estacoes;
        this.callback = callback;
    }

    public int getCount() {
        return estacoesFiltradas.size();
    }

    public Object getItem(int position) {
        return estacoesFiltradas.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_search_station, parent, false);
        }
        ItemSearchStation item = estacoesFiltradas.get(position);
        ((TextView) view.findViewById(R.id.textViewItem)).setText(item.getStationName());
        ((TextView) view.findViewById(R.id.text_view_description)).setText(item.getStationSpotsAvailableInText(context));
        // Set on every bind, since a recycled row would otherwise keep the position and station of
        // the row it showed before.
        view.findViewById(R.id.linearLayoutItem).setOnClickListener(new CustomOnClickListener(callback, position, item));
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence texto) {
                // Both sides are lower-cased with the default locale, so "CEN" matches an address
                // containing "Centro"; an empty text matches every station because every string
                // contains the empty string.
                String busca = texto.toString().toLowerCase(Locale.getDefault());
                List<ItemSearchStation> encontradas = new ArrayList<>();
                for (ItemSearchStation item : estacoes) {
                    if (item.getStationName().toLowerCase(Locale.getDefault()).contains(busca)
                            || item.getStationAddress().toLowerCase(Locale.getDefault()).contains(busca)) {
                        encontradas.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = encontradas;
                results.count = encontradas.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence texto, FilterResults results) {
                // The list built in performFiltering becomes the shown list as is;
                // notifyDataSetChanged makes the ListView ask for the count and rows again.
                estacoesFiltradas = (List<ItemSearchStation>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
