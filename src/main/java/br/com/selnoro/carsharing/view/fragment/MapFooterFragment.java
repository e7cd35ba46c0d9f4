/*
 * Footer over the map for one station taken from the fragment arguments, showing its number, name,
 * address and available car count, with buttons to navigate there and to request a vehicle.
 * Creating the view sets EstacoesFragment.status to CHOOSEOPTIONS. Depending on login state and
 * AppSession.passeAtual, the request button leads to the request footer, the credits menu item or
 * the login screen. On each resume the fragment registers as HomeActivity's station listener,
 * through which the activity can replace it with the ride-in-progress footer or remove it on back.
 */
package br.com.selnoro.carsharing.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.model.entity.Estacao;
import br.com.selnoro.carsharing.util.AppSession;
import br.com.selnoro.carsharing.util.ControllerFragment;
import br.com.selnoro.carsharing.util.StationStatus;
import br.com.selnoro.carsharing.util.Util;
import br.com.selnoro.carsharing.view.HomeActivity;
import br.com.selnoro.carsharing.view.LoginActivity;
import br.com.selnoro.carsharing.view.component.DialogOk;

import java.util.Objects;

/**
 * Implements the activity's station listener, so HomeActivity drives the ride-state switch and
 * back handling through it.
 */
public class MapFooterFragment extends Fragment implements HomeActivity.EstacoesActivityListener {
    
    public MapFooterFragment() {
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.map_footer, container, false);
    
        // The arguments must hold the station as a Parcelable under "estacao"; requireNonNull
        // below throws a NullPointerException when it is absent.
        Bundle args = getArguments();
        Estacao station = null;
    
        if (args.containsKey("estacao")) {
            station = args.getParcelable("estacao");
        }
    
        long carsAvailable = Objects.requireNonNull(station).getQtdCarDisponiveisEstacao();
    
        EstacoesFragment.status = StationStatus.CHOOSEOPTIONS;

    
        TextView textViewVehicle = view.findViewById(R.id.textView_vehicle);
        TextView textViewStationNumber = view.findViewById(R.id.textView_station_number);
        TextView textViewStationAddress = view.findViewById(R.id.textView_station_address);
        TextView textViewStationName = view.findViewById(R.id.textView_station_name);
        TextView textViewVehicleNumber = view.findViewById(R.id.textView_vehicle_number);
        
        // Final copy of the station so the navigation click listener can capture it.
        final Estacao finalStation = station;
        Button buttonNavigate = view.findViewById(R.id.btn_navigate);
        buttonNavigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a turn-by-turn navigation URI from the station's coordinates, for example
                // "google.navigation:q=-23.5,-46.6".
                String uri = "google.navigation:q=" + finalStation.getLatitude() + "," + finalStation.getLongitude();
                
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                
                // Navigation starts only if some installed app resolves the intent; otherwise an
                // alert dialog is stored in AppSession.dialogFragment and shown.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                	startActivity(intent);
                } else {
					AppSession.dialogFragment = DialogOk.newInstance(R.drawable.icon_alert_dialog, getString(R.string.google_maps_error));

					AppSession.dialogFragment.show(getActivity().getSupportFragmentManager(), "");
                }
            }
        });
    
        Button buttonSolicitarVeiculo = view.findViewById(R.id.btn_vehicle);
        buttonSolicitarVeiculo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	
                // If the user is logged in with a current pass, this footer is swapped for the
                // request footer with the same arguments. If logged in without a pass, the
                // back-to-stations flag is set and the credits menu item is selected. If not
                // logged in, the login screen opens.
                if (AppSession.sharedPreferencesApp.isLogado()) {
    				if (AppSession.passeAtual != null) {
    					ControllerFragment.addFragment((AppCompatActivity) getActivity(), R.id.container, RequestVehicleFooterFragment.class, getArguments(), false);
    					ControllerFragment.removeFragmentByClass((AppCompatActivity)Objects.requireNonNull(getActivity()), MapFooterFragment.class);
    				} else {
    					AppSession.backToStationsScreen = true;

    					((HomeActivity) Objects.requireNonNull(getActivity())).mNavigationDrawerFragment.selectItem(Util.MenuItemMeusCreditos);
    				}
    			} else {
    				callLoginActivity();
    			}
                
            }
        });
    
        textViewStationNumber.setText(station.getIdEstacao());
        textViewStationAddress.setText(station.getEndereco());
        textViewStationName.setText(station.getNome());
        textViewVehicleNumber.setText(String.valueOf(station.getQtdCarDisponiveisEstacao()));
    
        // The plural label is the singular string with "s" appended and is used for two or more
        // cars; one or zero cars get the singular.
        if (carsAvailable > 1) {
        	textViewVehicle.setText(String.format("%ss", Objects.requireNonNull(getActivity()).getString(R.string.textview_label_vehicle)));
        } else {
        	textViewVehicle.setText(Objects.requireNonNull(getActivity()).getString(R.string.textview_label_vehicle));
        }
    
        // The request button is enabled only with at least one car and operation status "EO";
        // otherwise it is disabled and dimmed to half opacity.
        if (carsAvailable >= 1 && station.getStatusOperacao().equals("EO")) {
            buttonSolicitarVeiculo.setEnabled(true);
            buttonSolicitarVeiculo.setAlpha(1.0f);
        } else {
            buttonSolicitarVeiculo.setEnabled(false);
            buttonSolicitarVeiculo.setAlpha(0.5f);
        }
        
        
        return view;
    }
    
    /**
     * Registering on every resume keeps the activity's listener pointing at this fragment while it
     * is on screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        
        ((HomeActivity) Objects.requireNonNull(getActivity())).setmEstacoesActivityListener(this);
    }
    /**
     * Volta para tela de login
     */
    private void callLoginActivity() {
		// Clears the stored preferences and closes any open dialog before login, passes the
		// "useBackStation" extra, and waits for a result with request code 0.
		AppSession.sharedPreferencesApp.clear();
        Util.closeDialog();
        Intent myIntent = new Intent(getActivity(), LoginActivity.class);

        myIntent.putExtra("useBackStation", "useBackStation");
        startActivityForResult(myIntent, 0);
    }
    
    @Override
    public void updateScreenToPassengerJorneyState() {
        // Called through the activity listener: adds the ride-in-progress footer without
        // arguments, then removes this footer.
        ControllerFragment.addFragment((AppCompatActivity) getActivity(), R.id.container, RideInProgressFooterFragment.class, null, false);
        ControllerFragment.removeFragmentByClass((AppCompatActivity)Objects.requireNonNull(getActivity()), MapFooterFragment.class);
    }
    
    @Override
    public void onBackPressed() {
    	HomeActivity home = ((HomeActivity) getActivity());
    	// The listener is cleared before removal so the activity stops calling into this fragment.
    	home.setmEstacoesActivityListener(null);//remove a interface

    	ControllerFragment.removeFragmentByClass(home, MapFooterFragment.class);
    	
    }

    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    
}
