/*
 * Footer shown during a journey for one station taken from the fragment arguments. It shows the
 * station's number, name, address and free parking spot count, with a singular or plural label
 * chosen by that count, and a button that starts turn-by-turn navigation to the station, or shows
 * an alert when no app can handle it.
 */
package br.com.selnoro.carsharing.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.model.entity.Estacao;
import br.com.selnoro.carsharing.util.AppSession;
import br.com.selnoro.carsharing.view.component.DialogOk;

public class MapFooterJornadaFragment extends Fragment {

	private View mMapFooter;

	private TextView mTextViewAvailableVehicle;
	private TextView mTextViewVehicleLabel;
	private TextView mTextViewStationNumber;
	private TextView mTextViewStationAddress;
	private TextView mTextViewStationName;
	private Button buttonNavegacao;

	public MapFooterJornadaFragment () {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Bundle args = this.getArguments();

    // Declared final so the navigation click listener can capture it; it is null when the
    // arguments lack "estacao".
    final Estacao station;
    if (args.containsKey("estacao")) {
      station = args.getParcelable("estacao");
    } else {
      station = null;
    }
		View view = inflater.inflate(R.layout.map_footer_jornada, container, false);

		// The free spot count, not the car count, drives both the number shown and the label.
		long mCarSpotsAvailable = station.getQtdPosicaoLivre();

		mTextViewVehicleLabel = view.findViewById(R.id.textView_vehicle);
		mTextViewStationNumber = view.findViewById(R.id.textView_station_number);
		mTextViewStationAddress = view.findViewById(R.id.textView_station_address);
		mTextViewStationName = view.findViewById(R.id.textView_station_name);
		mTextViewAvailableVehicle = view.findViewById(R.id.textView_vehicle_number);
		buttonNavegacao = view.findViewById(R.id.buttonNavegacao);

		mTextViewStationNumber.setText(station.getIdEstacao());
		mTextViewStationAddress.setText(station.getEndereco());
		mTextViewStationName.setText(station.getNome());
		mTextViewAvailableVehicle.setText(String.valueOf(mCarSpotsAvailable));

		buttonNavegacao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Navigation URI built from the station's latitude and longitude, for example
				// "google.navigation:q=-23.5,-46.6".
				String uri = "google.navigation:q=" + station.getLatitude() + ","
						+ station.getLongitude();

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));

				// Without an app that resolves the navigation intent, an alert dialog is stored in
				// AppSession.dialogFragment and shown.
				if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
					startActivity(intent);
				} else {
					AppSession.dialogFragment = DialogOk.newInstance(R.drawable.icon_alert_dialog, getString(R.string.google_maps_error));

					AppSession.dialogFragment.show(getActivity().getSupportFragmentManager(), "");
				}
			}
		});

		// More than one free spot gives the plural label, for example 3; one or zero spots give
		// the singular label.
		if (mCarSpotsAvailable > 1) {
			mTextViewVehicleLabel.setText(getActivity().getResources().getString(R.string.text_spots_available_plural_without_number));
		} else {
			mTextViewVehicleLabel.setText(getActivity().getResources().getString(R.string.text_spots_available_singular_without_number));
		}

		return view;
	}
}
