/*
 * Lists the participants of a journey held in the shared static
 * AppSession.listaParticipanteJornada, one row per participant with its type, name and a call
 * button. The list is read on every call, so its changes show once the list is rebound. Click
 * handling lives in the listener passed in, which all rows share.
 */
package br.com.selnoro.carsharing.controller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.model.entity.ParticipanteJornada;
import br.com.selnoro.carsharing.util.AppSession;

public class ContatoDosUsuariosAdapter extends BaseAdapter {
    public Activity activity;
    private View.OnClickListener listner;

    public ContatoDosUsuariosAdapter(Activity activity, View.OnClickListener listner) {
        this.activity = activity;
        this.listner = listner;
    }

    public int getCount() {
        // Reads the session list live; it must be non-null.
        return AppSession.listaParticipanteJornada.size();
    }

    public Object getItem(int position) {
        return AppSession.listaParticipanteJornada.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a new row each time; the participant's type, name and phone must all be non-null
     * because each is trimmed.
     */
    public View getView(int position, View view, ViewGroup parent) {
        ParticipanteJornada item = (ParticipanteJornada) this.getItem(position);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        view = inflater.inflate(R.layout.item_listview_contato_dos_usuario, parent, false);

        TextView tipoUsuario = view.findViewById(R.id.tipoUsuario);
        TextView nomeUsuario = view.findViewById(R.id.nomeUsuario);
        Button buttonLigar = view.findViewById(R.id.buttonLigar);

        tipoUsuario.setText(item.getTipoParticipante().trim());
        nomeUsuario.setText(item.getNome().trim());
        // The trimmed phone goes into the button's tag, the only per-row data the shared listener
        // can reach from the clicked view.
        buttonLigar.setTag(item.getCelular().trim());
        buttonLigar.setOnClickListener(listner);

        // Hides the call button on the logged-in user's own row; INVISIBLE keeps its space so rows
        // stay aligned. AppSession.usuarioLogado must be set.
        if (item.getGlobalId().equals(AppSession.usuarioLogado.getGlobalId())) {
            buttonLigar.setVisibility(View.INVISIBLE);
        }
        return view;
    }
}
