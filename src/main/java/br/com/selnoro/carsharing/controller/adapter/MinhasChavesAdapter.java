/*
 * Lists the user's passes from the shared AppSession.listaPasse, one row per pass with its id, a
 * type label and icon, a status text and a background. The row is styled by three checks in order
 * (status, journey type, balance), and later checks overwrite what earlier ones set. A new row is
 * inflated on every call.
 */
package br.com.selnoro.carsharing.controller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.model.entity.Passe;
import br.com.selnoro.carsharing.util.AppSession;

public class MinhasChavesAdapter extends BaseAdapter {
    public Activity activity;

    public MinhasChavesAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Read live from the session list, which must be non-null.
        return AppSession.listaPasse.size();
    }

    @Override
    public Object getItem(int position) {
        return AppSession.listaPasse.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Passe item = (Passe) this.getItem(position);
        // Fresh inflation means texts and background start from the layout, so a check that
        // matches nothing leaves those defaults in place.
        view = View.inflate(activity, R.layout.item_listview_minhas_chaves, null);

        LinearLayout layout = view.findViewById(R.id.linearLayoutItem);
        TextView textViewItem = view.findViewById(R.id.textViewItem);
        TextView textViewItemStatus = view.findViewById(R.id.textViewItemStatus);
        TextView textViewItemNumeroPedido = view.findViewById(R.id.textViewItemNumeroPedido);
        ImageView imageViewTipo = view.findViewById(R.id.imageViewTipo);

        // Default icon, replaced below for the in-use journey types.
        imageViewTipo.setImageResource(R.drawable.img_home_minha_chave);
        textViewItemNumeroPedido.setText(String.valueOf(item.getIdPasse()));

        // Status "A" or "N", in any case, sets the status text, and "N" also sets the unavailable
        // background. Other values keep the layout's text. Status must be non-null.
        if (item.getStatus().equalsIgnoreCase("A")) {
            textViewItemStatus.setText(activity.getString(R.string.textview_lista_minha_chaves_4));
        } else if (item.getStatus().equalsIgnoreCase("N")) {
            layout.setBackgroundResource(R.drawable.bg_home_lista_chave_indisponivel);
            textViewItemStatus.setText(activity.getString(R.string.textview_lista_minha_chaves_5));
        }

        // Journey type sets label, icon and background, case-insensitively. "NONE" applies the
        // available background even over an "N" status, so status "N" with type "NONE" shows the
        // available background beside the unavailable text. The three in-use types also replace
        // the status text.
        if (item.getTipoJornada().equalsIgnoreCase("NONE")) {
            layout.setBackgroundResource(R.drawable.bg_home_lista_chave_disponivel);
            imageViewTipo.setImageResource(R.drawable.img_home_minha_chave);
            textViewItem.setText(activity.getString(R.string.textview_lista_minha_chaves_1));
        } else if (item.getTipoJornada().equalsIgnoreCase("Carro_com_carona")) {
            layout.setBackgroundResource(R.drawable.bg_home_lista_chave_em_uso);
            imageViewTipo.setImageResource(R.drawable.img_home_motorista);
            textViewItem.setText(activity.getString(R.string.textview_lista_minha_chaves_1_2));
            textViewItemStatus.setText(activity.getString(R.string.textview_lista_minha_chaves_7));
        } else if (item.getTipoJornada().equalsIgnoreCase("Carro_sem_carona")) {
            // Renders exactly like Carro_com_carona.
            layout.setBackgroundResource(R.drawable.bg_home_lista_chave_em_uso);
            imageViewTipo.setImageResource(R.drawable.img_home_motorista);
            textViewItem.setText(activity.getString(R.string.textview_lista_minha_chaves_1_2));
            textViewItemStatus.setText(activity.getString(R.string.textview_lista_minha_chaves_7));
        } else if (item.getTipoJornada().equalsIgnoreCase("Carona")) {
            layout.setBackgroundResource(R.drawable.bg_home_lista_chave_em_uso);
            imageViewTipo.setImageResource(R.drawable.img_home_caroneiro);
            textViewItem.setText(activity.getString(R.string.textview_lista_minha_chaves_2));
            textViewItemStatus.setText(activity.getString(R.string.textview_lista_minha_chaves_7));
        }

        // Checked last so a zero balance shows the unavailable background whatever status and type
        // set. Only the string "0" matches, so "0.00" does not.
        if (item.getSaldoAtual().equalsIgnoreCase("0")) {
            layout.setBackgroundResource(R.drawable.bg_home_lista_chave_indisponivel);
        }
        return view;
    }
}
