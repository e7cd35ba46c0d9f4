/*
 * Shows finished journeys in a ListView, reusing the journey_item row layout. A row is inflated
 * only when no recycled view is offered, and the alarm checkbox and small map are hidden at that
 * point. Each bind copies eight text fields of the journey at that position into the row.
 */
package br.com.selnoro.carsharing.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.model.entity.TravelHistory;

import java.util.List;

/**
 * One finished journey of the travel history per row, in the journey_item row: date, time of
 * use, origin and return stations, pass, plate and cost.
 */
public class TravelHistoryAdapter extends ArrayAdapter<TravelHistory> {

    public TravelHistoryAdapter(Context context, List<TravelHistory> historico) {
        // The layout resource 0 is never used, because getView inflates journey_item itself.
        super(context, 0, historico);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.journey_item, parent, false);
            // Hidden once at inflation; recycled rows come from this adapter and are already
            // hidden, so binding does not repeat it.
            convertView.findViewById(R.id.checkbox_alarm).setVisibility(View.GONE);
            convertView.findViewById(R.id.lite_map).setVisibility(View.GONE);
        }
        // getItem reads the list given to the constructor.
        TravelHistory viagem = getItem(position);

        ((TextView) convertView.findViewById(R.id.text_view_status)).setText(viagem.getStatus());
        ((TextView) convertView.findViewById(R.id.tex_view_start_date)).setText(viagem.getDataHoraRetirada());
        ((TextView) convertView.findViewById(R.id.text_view_duration)).setText(viagem.getTempoUso());
        ((TextView) convertView.findViewById(R.id.text_view_station_origin)).setText(viagem.getEstacaoRetirada());
        ((TextView) convertView.findViewById(R.id.text_view_station_destination)).setText(viagem.getEstacaoDevolucao());
        ((TextView) convertView.findViewById(R.id.text_view_ticket_number)).setText(viagem.getIdPasse());
        ((TextView) convertView.findViewById(R.id.text_view_bike_number)).setText(viagem.getPlaca());
        ((TextView) convertView.findViewById(R.id.text_view_project)).setText(viagem.getCusto());
        return convertView;
    }
}
