/*
 * Shows a list of ride requests (Carona), one row per entry, laid out according to the ride's
 * status string. It forwards each row's cancel and call buttons to a CaronaCallback supplied by
 * the owner. The adapter keeps its own reference to the list passed in and answers count, item and
 * id from it, so that list's contents decide what is shown. Each getView call inflates a fresh
 * row, so no view state carries over between positions.
 */
package br.com.selnoro.carsharing.controller.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.model.entity.Carona;
import br.com.selnoro.carsharing.view.callback.CaronaCallback;

import java.util.List;

public class CaronasAdapter extends ArrayAdapter<Carona> {

    /**
     * The same list handed to the ArrayAdapter superclass; getCount, getItem and getItemId read it
     * directly.
     */
    private List<Carona> caronaArrayList;
    private Activity mContext;
    /**
     * Receives the cancel and call clicks; it is only dereferenced inside the click handlers, so a
     * null callback fails only when a button is pressed.
     */
    CaronaCallback caronaCallback;

    public CaronasAdapter(Activity context, List<Carona> caronas, CaronaCallback caronaCallback) {
        super(context, R.layout.item_listview_carona, caronas);
        mContext = context;
        caronaArrayList = caronas;
        this.caronaCallback = caronaCallback;
    }

    /**
     * A row is inflated on every call and convertView is ignored, so visibility starts from the
     * item_listview_carona defaults each time; that is why the branches below only hide the cancel
     * button and never have to show it again.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("ViewHolder") View row = inflater.inflate(R.layout.item_listview_carona, parent, false);

        TextView textViewNome = row.findViewById(R.id.textViewNome);
        TextView textViewCelular = row.findViewById(R.id.textViewCelular);
        TextView textViewEmail = row.findViewById(R.id.textViewEmail);
        TextView textviewStatusCarona = row.findViewById(R.id.textviewStatusCarona);
        Button buttonCancelar = row.findViewById(R.id.buttonCancelar);
        final Button buttonLigar = row.findViewById(R.id.buttonLigar);

        // Final so that both click listeners can capture the ride for this row.
        final Carona carona = caronaArrayList.get(position);

        // Status comparisons are exact and case-sensitive, and getStatusCarona must not be null; a
        // status matching none of the four keeps the layout's default texts and visibility.
        // ON_HOLD hides the contact details and puts the ride's e-mail into the ride_on_hold_text
        // format.
        if (carona.getStatusCarona().equals("ON_HOLD")) {
            textViewNome.setVisibility(View.GONE);
            textViewCelular.setVisibility(View.GONE);
            buttonLigar.setVisibility(View.GONE);
            textviewStatusCarona.setText(mContext.getString(R.string.ride_on_hold));
            textViewEmail.setText(String.format(mContext.getString(R.string.ride_on_hold_text), carona.getEmailCarona()));

        } else if (carona.getStatusCarona().equals("ACEITA")) {
            // Accepted rides show name, phone and the call button, with the e-mail unformatted.
            textViewNome.setVisibility(View.VISIBLE);
            textViewCelular.setVisibility(View.VISIBLE);
            buttonLigar.setVisibility(View.VISIBLE);
            textViewCelular.setText(carona.getCelular());
            textViewNome.setText(carona.getNome());
            textviewStatusCarona.setText(mContext.getString(R.string.ride_accept));
            textViewEmail.setText(carona.getEmailCarona());
        } else if (carona.getStatusCarona().equals("RECUSADA")) {
            // Refused and cancelled rides also hide the cancel button, so the row has nothing left
            // to click.
            textViewNome.setVisibility(View.GONE);
            textViewCelular.setVisibility(View.GONE);
            buttonLigar.setVisibility(View.GONE);
            buttonCancelar.setVisibility(View.GONE);
            textviewStatusCarona.setText(mContext.getString(R.string.ride_refused));
            textViewEmail.setText(String.format(mContext.getString(R.string.ride_refused_text), carona.getEmailCarona()));

        } else if (carona.getStatusCarona().equals("CANCELADA")) {
            textViewNome.setVisibility(View.GONE);
            textViewCelular.setVisibility(View.GONE);
            buttonLigar.setVisibility(View.GONE);
            buttonCancelar.setVisibility(View.GONE);
            textviewStatusCarona.setText(mContext.getString(R.string.ride_cancel));
            textViewEmail.setText(carona.getEmailCarona());

        }
        // Listeners are set even on hidden buttons; a GONE button takes no clicks, so the callback
        // only fires from visible ones.
        buttonCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                caronaCallback.cancelarCarona(carona);
            }
        });

        buttonLigar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the phone string is passed on, not the ride itself.
                caronaCallback.ligarCaroneiro(carona.getCelular());
            }
        });
        return row;
    }

    @Override
    public int getCount() {
        return this.caronaArrayList.size();
    }

    @Override
    public Carona getItem(int position) {
        return this.caronaArrayList.get(position);
    }

    /**
     * The id is the index of the first element equal to this item under Carona.equals, so if
     * positions 1 and 3 hold equal rides, both report id 1.
     */
    @Override
    public long getItemId(int position) {
        return caronaArrayList.indexOf(getItem(position));
    }
}
