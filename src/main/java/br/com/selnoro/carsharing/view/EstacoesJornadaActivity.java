/*
 * Shows stations on a map during a journey. onCreate asks for the map asynchronously, and
 * onMapReady then sets up the click listeners, adds a PinInfoFragment and fetches the station list
 * when AppSession has none; otherwise it goes straight to nearby stations. Web-service replies
 * come back to retornoVolleyCallback as a chain: a station-list reply is parsed and starts the
 * nearby-stations request, and that reply fills AppSession.listaEstacoesProximas before the map is
 * drawn. With the "isRide" extra the camera centres on the car with one origin pin. Otherwise
 * station markers are drawn, and tapping one opens a MapFooterJornadaFragment for that station.
 */
package br.com.selnoro.carsharing.view;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.model.entity.Estacao;
import br.com.selnoro.carsharing.util.AppSession;
import br.com.selnoro.carsharing.util.ControllerFragment;
import br.com.selnoro.carsharing.util.EspecificConstantsApp;
import br.com.selnoro.carsharing.util.MethodTagEnum;
import br.com.selnoro.carsharing.util.Util;
import br.com.selnoro.carsharing.view.callback.VolleyCallback;
import br.com.selnoro.carsharing.view.fragment.MapFooterJornadaFragment;
import br.com.selnoro.carsharing.view.fragment.PinInfoFragment;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Objects;

public class EstacoesJornadaActivity extends AppCompatActivity implements GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener, VolleyCallback, OnMapReadyCallback {

    /**
     * Kept so the fragments added later, in onMapReady and in the callback, get the same bundle
     * that onCreate received.
     */
    private Bundle savedInstanceState;
    private GoogleMap mGoogleMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estacoes_jornada);
        setSupportActionBar(findViewById(R.id.my_toolbar));
        setActionBarProperties();

        this.savedInstanceState = savedInstanceState;

        // The listeners and requests wait for onMapReady, because mGoogleMap stays null until
        // then.
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.mapFragment);
        mapFragment.getMapAsync(this);
    }

    private void setActionBarProperties() {
        Objects.requireNonNull(getSupportActionBar()).setTitle((Html.fromHtml("<font color=\"" + "#FFFFFF" + "\">" + getTitle() + "</font>")));
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ico_voltar);
    }

    /**
     * Animates the camera to AppSession.latitudeCarro and longitudeCarro at initialZoom. showPin
     * adds the origin icon at that same point without clearing what is already drawn.
     */
    private void updateLocationConfig(boolean showPin) {
        LatLng coordenadas = new LatLng(AppSession.latitudeCarro, AppSession.longitudeCarro);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(coordenadas, EspecificConstantsApp.initialZoom);
        mGoogleMap.animateCamera(cameraUpdate);

        if (showPin) {
            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_origin_location);

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(coordenadas)
                    .icon(icon);

            mGoogleMap.addMarker(markerOptions);
        }

    }

    private void setMarkers(GoogleMap mGoogleMap) {
        // Removes every marker already on the map, so calling this again does not stack
        // duplicates.
        mGoogleMap.clear();

        // Any exception, such as coordinates that cannot be parsed, ends the loop and is logged.
        // Stations after that one get no marker.
        try {
            for (int i = 0; i < AppSession.listaEstacoesProximas.size(); i++) {
                Estacao estacao = AppSession.listaEstacoesProximas.get(i);

                double latitude = Double.parseDouble(estacao.getLatitude());
                double longitude = Double.parseDouble(estacao.getLongitude());

                LatLng coordenadas = new LatLng(latitude, longitude);
                BitmapDescriptor icon;

                // The checks run in order: no cars gives the empty pin, then no free positions
                // gives the full pin, then any status other than "EO" gives the offline pin, and
                // otherwise the normal pin. A station with 0 cars and 0 free positions gets the
                // empty pin, because that check comes first.
                if (estacao.getQtdCarDisponiveisEstacao() == 0) {
                    icon = BitmapDescriptorFactory.fromResource(R.drawable.pin_station_empty);
                } else if (estacao.getQtdPosicaoLivre() == 0) {
                    icon = BitmapDescriptorFactory.fromResource(R.drawable.pin_station_full);
                } else {
                    if (!estacao.getStatusOperacao().equals("EO")) {
                        icon = BitmapDescriptorFactory.fromResource(R.drawable.pin_station_offline);
                    } else {
                        icon = BitmapDescriptorFactory.fromResource(R.drawable.ico_pin_map);
                    }
                }

                MarkerOptions markerOptions = new MarkerOptions();
                // The station id goes into the snippet; onMarkerClick reads it back to find the
                // station.
                markerOptions.position(coordenadas)
                        .title(estacao.getNome())
                        .snippet(estacao.getIdEstacao())
                        .icon(icon);

                Marker marker = mGoogleMap.addMarker(markerOptions);
                // The marker is stored on the station object so the station can reach its own map
                // pin.
                estacao.setMarker(marker);

            }

        } catch (Exception e) {
            Log.e("EstacoesJornada", "setMarkers: " + e);
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // After finish the method still falls through to super.onOptionsItemSelected and returns
        // its result.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Tapping empty map closes any open station footer.
        ControllerFragment.removeFragmentByClass(this, MapFooterJornadaFragment.class);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        // The station is found by the id kept in the marker snippet; if none is found, nothing is
        // shown.
        Estacao estacao = Util.getEstacaoById(marker.getSnippet());

        if (estacao != null) {
            Bundle args = new Bundle();
            args.putParcelable("estacao", estacao);

            // The old footer is removed before the new one is added, so only one is on screen at a
            // time.
            ControllerFragment.removeFragmentByClass(this, MapFooterJornadaFragment.class);
            ControllerFragment.addFragment(this, R.id.container, MapFooterJornadaFragment.class, args, false);
        }

        // Returning true consumes the tap, so the map does not run its default marker behaviour of
        // moving the camera and opening an info window.
        return true;
    }

    @Override
    public void retornoVolleyCallback(String tag, String return_json) {
        if (tag.equals(MethodTagEnum.ESTACOES.getDescription())) {
            AppSession.parserJsonWs.parseEstacoes(return_json);
            AppSession.controllerWebService.recuperarEstacoesProximas(this, this);

        } else if (tag.equals(MethodTagEnum.RECUPERAR_ESTACOES_PROXIMAS.getDescription())) {
            AppSession.parserJsonWs.parseEstacoesProximas(return_json);

            // The "isRide" extra chooses the ride view, the car position with its pin, over the
            // station-marker view.
            if (getIntent().getBooleanExtra("isRide", false)) {
                updateLocationConfig(true);

            } else {
                ControllerFragment.addFragment(this, R.id.container, PinInfoFragment.class, savedInstanceState, false);
                updateLocationConfig(false);
                setMarkers(mGoogleMap);
            }

            Log.d("Retorno do volley", return_json);
        }
    }

    @Override
    public void erroVolleyCallback(String erro, String tag) {
        // Errors are only logged, so the map keeps whatever it was already showing.
        Log.d("Erro do volley", erro);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;

        if (mGoogleMap != null) {
            mGoogleMap.setOnMapClickListener(this);
            mGoogleMap.setOnMarkerClickListener(this);
            ControllerFragment.addFragment(this, R.id.container, PinInfoFragment.class, savedInstanceState, false);

            // A null or empty station list means the full list must be fetched first; its reply
            // then leads on to the nearby-stations request.
            if (AppSession.listaEstacoes == null || AppSession.listaEstacoes.size() <= 0) {
                AppSession.controllerWebService.getEstacoes(this, this);

            } else {
                AppSession.controllerWebService.recuperarEstacoesProximas(this, this);
            }

        }
    }
}
