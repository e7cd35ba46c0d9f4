/*
 * Shows the stations on a Google map and keeps the markers current. onCreateView checks Google
 * Play services and asks for the map asynchronously. onMapReady then draws the stations cached in
 * AppSession, or fetches them through the web service. It also requests location permission and
 * centres the camera. Each successful station response is parsed into AppSession.listaEstacoes,
 * and the markers are redrawn from it. A single static timer then re-fetches every 30 s while the
 * fragment is attached, and pause, stop, destroy and back stop it. Marker and map taps add or
 * remove footer fragments in the activity's container.
 */
package br.com.selnoro.carsharing.view.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.model.entity.Estacao;
import br.com.selnoro.carsharing.util.AppSession;
import br.com.selnoro.carsharing.util.ControllerFragment;
import br.com.selnoro.carsharing.util.EspecificConstantsApp;
import br.com.selnoro.carsharing.util.LogUtil;
import br.com.selnoro.carsharing.util.MethodTagEnum;
import br.com.selnoro.carsharing.util.StationStatus;
import br.com.selnoro.carsharing.util.Util;
import br.com.selnoro.carsharing.view.DialogPopup.PopUpDialogFragment;
import br.com.selnoro.carsharing.view.HomeActivity;
import br.com.selnoro.carsharing.view.callback.MapsCallback;
import br.com.selnoro.carsharing.view.callback.VolleyCallback;
import br.com.selnoro.carsharing.view.component.DialogTresOpcoes;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 *  Fragmento com o mapa das estações
 */
public class EstacoesFragment extends Fragment implements VolleyCallback, MapsCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener, HomeActivity.EstacoesActivityListener,
        LocationListener, OnMapReadyCallback {

    private final String TAG = this.getClass().getSimpleName();

    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Static and written by every newInstance call, so it holds the section number of the most
     * recently created instance, not necessarily this one's.
     */
    public static int TIPO_ACESSO;
    /**
     * Request code passed with this fragment as the pop-up dialog's target in showPopUPDialog.
     */
    private static final int DIALOG_FRAGMENT = 100;

    /**
     * Public static, so one value is shared by every instance; it starts as STATION.
     */
    public static StationStatus status = StationStatus.STATION;

    /**
     * view survives view recreation and is reused by onCreateView, which detaches it from any old
     * parent first; rootView is set to the same inflated view.
     */
    private View rootView, view;

    private GoogleMap mGoogleMap;
    private ImageView mCarImage;
    /**
     * Last known fix, written by requestPermissions and onRequestPermissionsResult; null means
     * updateLocationConfig falls back to the app's initial coordinates.
     */
    private Location userLocation;
    private LocationManager locationManager;
    private ArrayAdapter<String> adapter;
    private SupportMapFragment mapFragment;

    /**
     * Static, so at most one polling timer exists across all instances; startPolling and
     * stopPolling treat the pair as set or cleared together.
     */
    private static Timer mTimer;
    private static TimerTask mTimerTask;

    private Marker userMarker;

    /**
     * The section number is stored both in the arguments bundle and in the static TIPO_ACESSO.
     */
    public static EstacoesFragment newInstance(int sectionNumber) {
        TIPO_ACESSO = sectionNumber;

        EstacoesFragment fragment = new EstacoesFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public EstacoesFragment() {
    }

    /**
     * Takes no arguments, so it is not the lifecycle onCreate; it only returns the cached view,
     * which is null before onCreateView has run.
     */
    public View onCreate() {
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("tagg", "EstacoesFragment");

        // A view kept from an earlier onCreateView may still be attached to the old container; it
        // must be removed from there before the fragment hands out a view again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        try {
            loadActionBar();
            view = inflater.inflate(R.layout.fragment_estacoes, container, false);
            rootView = view;
            mCarImage = view.findViewById(R.id.iv_car_brand);

            // Any result other than SUCCESS shows the services error dialog instead of loading the
            // map, leaving mapFragment and locationManager null.
            int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(Objects.requireNonNull(getActivity()).getBaseContext());
            // Showing status
            if (status != ConnectionResult.SUCCESS) {
                // Request code handed to the error dialog; it is not handled anywhere in this
                // fragment.
                int requestCode = 10;
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, getActivity(), requestCode);
                dialog.show();
            } else {
                // Getting reference to the SupportMapFragment
                mapFragment = (SupportMapFragment) (getChildFragmentManager().findFragmentById(R.id.mapFragment));
                // Getting GoogleMap object from the fragment
                mapFragment.getMapAsync(this);
                // locationManager is only obtained on this branch; requestPermissions and
                // onDestroyView depend on it.
                locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            }

            // The drawer is unlocked on both branches, so the menu works even when the map could
            // not be loaded.
            DrawerLayout mDrawer = getActivity().findViewById(R.id.drawer_layout);
            mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } catch (InflateException e) {
            // On an inflate failure the method still returns view, which is the previously cached
            // view or null.
            LogUtil.e ( TAG, " -> onCreateView() -> InflateException: " + Arrays.toString(e.getStackTrace()) + " " + e.getMessage() );
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The test-drive dialog is offered only to a logged-in user whose test-drive state is
        // non-null but empty; any open dialog from Util is closed first.
        if (AppSession.sharedPreferencesApp.isLogado() && (AppSession.usuarioLogado.getEstadoTestDrive() != null && AppSession.usuarioLogado.getEstadoTestDrive().equals(""))) {
            Util.closeDialog();
            AppSession.dialogFragment = DialogTresOpcoes.newInstance(R.drawable.icon_alert_dialog, getString(R.string.msg_test_drive));
            // DialogFragment.show throws IllegalStateException once the activity has saved its
            // state; the dialog is then simply not shown.
            try {
                AppSession.dialogFragment.show(Objects.requireNonNull(getActivity()).getSupportFragmentManager(), "");
            } catch (IllegalStateException e) {
            }
        }
    }

    private void loadActionBar() {
        Util.setUpFragmentActionBar(getSupportActionBar(), R.drawable.vamo_topbar, R.drawable.icon_menu, false, true, false, true, null);
    }

    /**
     * Matched in onRequestPermissionsResult to recognise the answer to the request made below.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    /**
     * Either asks the system for missing location permissions and returns, or reads a fix and
     * subscribes to updates. When a request is made, the rest of the work happens in
     * onRequestPermissionsResult.
     */
    private void requestPermissions() {

        List<String> permissionsNeeded = new ArrayList<String>();
        final List<String> permissionsList = new ArrayList<String>();

        // addPermission appends missing permissions to permissionsList; its return value only
        // decides what goes into permissionsNeeded.
        if (!addPermission(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION))
            permissionsNeeded.add("GPS");
        if (!addPermission(permissionsList, Manifest.permission.ACCESS_COARSE_LOCATION))
            permissionsNeeded.add("Location");

        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {
            }
            // The fragment's own requestPermissions(String[], int) is called, not this no-argument
            // method; the answer comes back through onRequestPermissionsResult.
            requestPermissions(permissionsList.toArray(new String[0]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            return;
        }

        // getBestProvider with an empty Criteria and enabledOnly true picks among the providers
        // currently switched on.
        Criteria criteria = new Criteria();
        String bestProvider = locationManager.getBestProvider(criteria, true);
        // Below API 23 addPermission adds nothing, so this runtime check is the only guard left
        // before the location calls.
        if (ActivityCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // With the device's location switched off no provider is enabled, and there is nothing
        // to read or follow.
        if (bestProvider == null) {
            return;
        }
        // The cached fix lets onMapReady centre the camera right away, without waiting for a live
        // update.
        userLocation = locationManager.getLastKnownLocation(bestProvider);
        if (userLocation != null) {
            onLocationChanged(userLocation);
        }
        // Updates arrive at most every 20,000 ms, with a minimum distance of 0 m, so time is the
        // only filter.
        locationManager.requestLocationUpdates(bestProvider, 20000, 0, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS) {
            // Both permissions are preset to GRANTED and then overwritten with the actual results,
            // so one missing from the arrays counts as granted. For example, FINE denied and
            // COARSE granted still reaches the location branch.
            Map<String, Integer> perms = new HashMap<String, Integer>();
            // Initial
            perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
            // Fill with results
            for (int i = 0; i < permissions.length; i++)
                perms.put(permissions[i], grantResults[i]);

            // Either permission is enough, as in the check just below: approximate location
            // alone still gives a fix.
            if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // All Permissions Granted - Proceed
                Criteria criteria = new Criteria();
                // Same sequence as the tail of requestPermissions: best enabled provider, runtime
                // check, null-provider exit, last fix, then updates every 20,000 ms.
                String bestProvider = locationManager.getBestProvider(criteria, true);
                if (ActivityCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // No enabled provider while the device's location is switched off.
                if (bestProvider == null) {
                    return;
                }

                // As in requestPermissions, the fix is stored in userLocation, which
                // updateLocationConfig reads.
                userLocation = locationManager.getLastKnownLocation(bestProvider);
                if (userLocation != null) {
                    onLocationChanged(userLocation);
                }
                locationManager.requestLocationUpdates(bestProvider, 20000, 0, this);
            } else {
                // Permission Denied
                Toast.makeText(getActivity(), "Some Permission is Denied", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Returns true when the permission is already held or the API level is below 23, adding
     * nothing to the list. Otherwise the permission is added, and the result is whether the system
     * suggests showing a rationale.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (Objects.requireNonNull(getActivity()).checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                // Check for Rationale Option
                return shouldShowRequestPermissionRationale(permission);
            }
        }
        return true;
    }

    /**
     * The null check makes repeated calls harmless: updateStationMap runs after every station
     * response, but only the first call creates the timer.
     */
    private void startPolling() {
        LogUtil.d(TAG, " -> startPolling()");
        if (mTimer == null && mTimerTask == null) {
            mTimer = new Timer();
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // The task runs on the Timer's own background thread and skips the request
                    // once the fragment is no longer attached or is being removed.
                    if (isFragmentUIActive()) {
                        getStations();
                    }
                }
            };
            // First fetch 15,000 ms after scheduling, then every 30,000 ms from that start, for
            // example at 15 s, 45 s and 75 s.
            mTimer.scheduleAtFixedRate(mTimerTask, TimeUnit.SECONDS.toMillis(15), TimeUnit.SECONDS.toMillis(30));
        }
    }

    /**
     * cancel stops future runs and purge drops the cancelled task. The fields are nulled so that a
     * later startPolling can create a fresh timer.
     */
    private void stopPolling() {
        LogUtil.d(TAG, " -> stopPolling()");
        if (mTimer != null && mTimerTask != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
            mTimerTask = null;
        }
    }

    /**
     * Polling is stopped in both onPause and onStop; onResume restarts it indirectly through
     * loadListaEstacoes and updateStationMap.
     */
    @Override
    public void onStop() {
        super.onStop();
        LogUtil.d(TAG, " -> onStop()");
        stopPolling();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d(TAG, " -> onPause()");
        stopPolling();
    }

    /**
     * Requires mGoogleMap to be non-null; it is only called from onMapReady after that check. The
     * zoom is the same in both cases, only the centre differs.
     */
    private void updateLocationConfig() {
        CameraUpdate cameraUpdate;
        if (userLocation == null) {
            cameraUpdate = CameraUpdateFactory.newLatLngZoom ( new LatLng ( EspecificConstantsApp.initialLatitude, EspecificConstantsApp.initialLongitude ), EspecificConstantsApp.initialZoom );
        } else {
            cameraUpdate = CameraUpdateFactory.newLatLngZoom ( new LatLng ( userLocation.getLatitude(), userLocation.getLongitude() ), EspecificConstantsApp.initialZoom );
        }
        mGoogleMap.animateCamera(cameraUpdate);
    }

    /**
     * Assumes the host is an AppCompatActivity; the cast fails otherwise.
     */
    private ActionBar getSupportActionBar() {
        return ((AppCompatActivity) Objects.requireNonNull(getActivity())).getSupportActionBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((HomeActivity) Objects.requireNonNull(getActivity())).checkAcessLogin();
        // Redraws cached stations, or fetches them if none are cached, every time the fragment
        // comes back to the foreground.
        loadListaEstacoes();
        // isVisible is false while the fragment is hidden, so the pop-up and PinInfoFragment are
        // only added for a shown fragment.
        if(isVisible()){
            // Util.LOGIN_POPUP_ON is cleared right after, so the image pop-up appears at most once
            // per time the flag is set.
            if(!TextUtils.isEmpty(Util.URL_IMAGEM) && Util.LOGIN_POPUP_ON){
                showPopUPDialog();
                Util.LOGIN_POPUP_ON = false;
            }
            ControllerFragment.addFragment((AppCompatActivity) getActivity(), R.id.container, PinInfoFragment.class, null, false);
        }
    }

    /**
     * With an empty or null cache, stations are fetched only when the session's gateway methods
     * are loaded, and nothing happens otherwise. With a non-empty cache the markers are redrawn
     * from it without a request.
     */
    private void loadListaEstacoes() {
        if (AppSession.listaEstacoes == null || AppSession.listaEstacoes.size() == 0) {
            if (AppSession.sessionGatewaysMethodsWereLoaded()) {
                getStations();
            }
        } else {
            updateStationMap();
        }
    }

    /**
     * Does nothing until onMapReady has stored the map or while the fragment is detached; markers
     * are drawn from AppSession.listaEstacoes.
     */
    private void updateStationMap() {
        if (mGoogleMap != null && isFragmentUIActive()) {
            setMarkers(mGoogleMap);
            if (AppSession.sessionGatewaysMethodsWereLoaded()) {
                startPolling();
            }
        }
    }

    /**
     * The response comes back through retornoVolleyCallback or erroVolleyCallback on this
     * fragment.
     */
    private void getStations() {
        LogUtil.d(TAG, " -> getStations()");
        AppSession.controllerWebService.getEstacoes(this, getActivity());
    }

    /**
     * Monta os adapters com a lista de estações
     */
    private void setListaEstacoes() {
        // Each list starts with a heading string and then holds one "id - name" entry per cached
        // station.
        final List<String> lista;
        final List<String> listaReserva;
        final List<String> adapterText = new ArrayList<>();
        lista = new ArrayList<>();
        listaReserva = new ArrayList<>();
        lista.add(getString(R.string.textview_solicitar_carro_3));
        listaReserva.add(getString(R.string.textview_solicitar_carro_4));
        adapterText.add(getString(R.string.textview_select_car_title));

        for (int i = 0; i < AppSession.listaEstacoes.size(); i++) {

            // For example, a station with id 7 named Centro gives the entry "7 - Centro".
            String text = AppSession.listaEstacoes.get(i).getIdEstacao() + " - " + AppSession.listaEstacoes.get(i).getNome();

            lista.add(text);
            listaReserva.add(text);
        }

        // Each assignment replaces the previous adapter, so after the method only the adapter over
        // adapterText, which holds just the title, remains in the field.
        adapter = new ArrayAdapter<>(Objects.requireNonNull(getActivity()), android.R.layout.simple_spinner_item, lista);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, listaReserva);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, adapterText);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Station responses are recognised by tag, compared without case. The body is parsed into
     * AppSession before the adapters and markers are rebuilt from it.
     */
    @Override
    public void retornoVolleyCallback(String tag, String retorno) {
        LogUtil.d(TAG, " -> retornoVolleyCallback() -> tag | retorno = " + tag + " | " + retorno);
        if (tag.equalsIgnoreCase(MethodTagEnum.ESTACOES.getDescription())) {
            AppSession.parserJsonWs.parseEstacoes(retorno);
            setListaEstacoes();
            updateStationMap();
        } else if (retorno.equalsIgnoreCase("ERRO_ESTACOES")) {
            // An "ERRO_ESTACOES" body sets activity result 1007 instead of showing a dialog.
            Objects.requireNonNull(getActivity()).setResult(1007);
        } else {
            LogUtil.d(TAG, " -> retornoVolleyCallback() -> ELSE -> tag | retorno = " + tag + " | " + retorno);
            // Any other response body is shown to the user as a message.
            Util.showDialogWithMessage(retorno, getFragmentManager());
        }
    }

    /**
     * A gateway request failure clears the stored preferences and opens a new session, then
     * repeats the call recorded in AppSession.tagBeforeSessionFail. Other errors close the shared
     * dialog and show the message.
     */
    @Override
    public void erroVolleyCallback(String erro, String tag) {
        LogUtil.d(TAG, " -> erroVolleyCallback() -> tag | erro = " + tag + " | " + erro);
        if ( erro.equals ( "WSGATEWAY-REQUEST-FAIL" ) ) {
            AppSession.sharedPreferencesApp.clear();
            AppSession.controllerWebService.startSession ( new VolleyCallback () {
                @Override
                public void retornoVolleyCallback ( String tag, String retorno ) {
                    // The new session is parsed into the runtime class of the current
                    // sessionGatewayMethods, so that object must already be non-null here.
                    AppSession.sessionGatewayMethods = new Gson ().fromJson ( retorno, AppSession.sessionGatewayMethods.getClass () );
                    // Only station and car-detail calls are repeated; any other recorded tag
                    // leaves the new session without a retry.
                    if ( AppSession.tagBeforeSessionFail.equals ( MethodTagEnum.ESTACOES.getDescription () ) ) {
                        getStations ();
                    } else if ( AppSession.tagBeforeSessionFail.equals ( MethodTagEnum.DETALHES_CARRO.getDescription () ) ) {
                        AppSession.controllerWebService.getDetalhesDoCarro ( AppSession.controllerWebService.getParams (), EstacoesFragment.this, getActivity () );
                    }
                }

                @Override
                public void erroVolleyCallback ( String erro, String tag ) {
                    Util.showDialogWithMessage ( erro, getFragmentManager () );
                }
            } , getActivity () );
        } else {
            // The reference is cleared even when the dialog was not visible, so the error dialog
            // below is not tracked in AppSession.dialogFragment.
            if (AppSession.dialogFragment != null) {
                if (AppSession.dialogFragment.isVisible()) {
                    AppSession.dialogFragment.dismiss();
                }
                AppSession.dialogFragment = null;
            }
            Util.showDialogWithMessage(erro, getFragmentManager());
        }
    }

    /**
     * Skipped while detached, because loading stations needs the activity.
     */
    @Override
    public void notificationMapsCallback() {
        if (getActivity() != null) {
            loadListaEstacoes();
        }
    }

    @Override
    public void clickMarkerMapsCallback(Marker marker) {
        LogUtil.d(TAG, " -> clickMarkerMapsCallback() -> usuário selecionado: " + marker.getTitle());
    }

    /**
     * The snippet carries the station id set in setMarkers, which is how a marker is mapped back
     * to its Estacao.
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {
        Estacao estacao = Util.getEstacaoById(marker.getSnippet());
        if (estacao != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("estacao", estacao);

            loadActionBar();
            // Any open footer is removed before a new one is added for the tapped station, so only
            // one station footer is shown at a time.
            ControllerFragment.removeFragmentByClass((AppCompatActivity) Objects.requireNonNull(getActivity()), MapFooterFragment.class);
            ControllerFragment.addFragment((AppCompatActivity) getActivity(), R.id.container, MapFooterFragment.class, bundle, false);
        }

        // Returning true even for an unknown station consumes the tap, so the map's default info
        // window and camera move do not happen.
        return true;
    }

    /**
     * A tap on empty map closes the station footer and resets the action bar.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        loadActionBar();
        ControllerFragment.removeFragmentByClass((AppCompatActivity) Objects.requireNonNull(getActivity()), MapFooterFragment.class);
    }

    /**
     * True only while attached to an activity and not being removed; the polling task and
     * updateStationMap use it as their guard.
     */
    private boolean isFragmentUIActive() {
        return isAdded() && !isDetached() && !isRemoving();
    }

    /**
     * The listener on HomeActivity is cleared so the activity stops calling back into this
     * instance.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        //setting null removes any reference to this object from the listener
        ((HomeActivity) Objects.requireNonNull(getActivity())).setmEstacoesActivityListener(null);

        // Polling is stopped here as a fallback in case onPause and onStop did not already do it.
        if (!isFragmentUIActive()) {
            stopPolling();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!isFragmentUIActive()) {
            stopPolling();
        }
    }

    /**
     * Stops polling and location updates and removes the map fragment. Errors, including a null
     * activity, are only logged.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // The map fragment is looked up in the activity's manager, while onCreateView found it
            // in the child manager.
            final Fragment mapaFragment = Objects.requireNonNull(getActivity()).getSupportFragmentManager().findFragmentById(R.id.mapFragment);

            if (!isFragmentUIActive()) {
                stopPolling();
            }
            // The next view's onMapReady asks for location updates again.
            if (locationManager != null) {
                locationManager.removeUpdates(this);
            }

            // Removed only if that manager still holds a fragment under the map's id.
            if (mapaFragment != null && getActivity().getSupportFragmentManager().findFragmentById(mapaFragment.getId()) != null) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(mapaFragment).commit();
            }
        } catch (Exception e) {
            LogUtil.e (TAG, " -> onDestroyView() -> Exception: " + Arrays.toString(e.getStackTrace()) + " " + e.getMessage() );
        }
    }

    /**
     * Runs only for a current journey of type "Carona" and swaps every footer shown here for the
     * ride-in-progress footer.
     */
    @Override
    public void updateScreenToPassengerJorneyState() {
        if (AppSession.jornadaAtual != null && AppSession.jornadaAtual.getTipoJornada().equals("Carona")) {

            ControllerFragment.removeFragmentByClass((AppCompatActivity) Objects.requireNonNull(getActivity()), MapFooterFragment.class);

            ControllerFragment.removeFragmentByClass((AppCompatActivity) getActivity(), RequestVehicleFooterFragment.class);
            ControllerFragment.removeFragmentByClass((AppCompatActivity) getActivity(), RequestRideFooterFragment.class);

            ControllerFragment.addFragment((AppCompatActivity) getActivity(), R.id.container, RideInProgressFooterFragment.class, null, false);
        }
    }

    /**
     * Polling is stopped before the activity is finished, so the static timer does not keep
     * running.
     */
    @Override
    public void onBackPressed() {
        if (isFragmentUIActive()) {
            stopPolling();
        }
        Objects.requireNonNull(getActivity()).finish();
    }

    /**
     * Redraws every station from AppSession.listaEstacoes after clearing the map, so markers never
     * accumulate between polls.
     */
    private void setMarkers(GoogleMap mMap) {
        mMap.clear ();

        for (int i = 0; i < AppSession.listaEstacoes.size(); i++) {

            Estacao estacao = AppSession.listaEstacoes.get(i);
            // Coordinates are stored as strings; a value that is not a number makes parseDouble
            // throw NumberFormatException and stops the drawing.
            double lat = Double.parseDouble(AppSession.listaEstacoes.get(i).getLatitude());
            double lng = Double.parseDouble(AppSession.listaEstacoes.get(i).getLongitude());
            LatLng pos = new LatLng(lat, lng);

            BitmapDescriptor icon;
            // With status "EO", zero available cars gives the empty pin, then zero free positions
            // gives the full pin, otherwise the normal pin; any other status is drawn offline. For
            // example, "EO" with 3 cars and 0 free positions gives the full pin.
            if (estacao.getStatusOperacao().equals("EO")) {

                if (estacao.getQtdCarDisponiveisEstacao() == 0) {
                    icon = BitmapDescriptorFactory.fromResource(R.drawable.pin_station_empty);
                } else if (estacao.getQtdPosicaoLivre() == 0) {
                    icon = BitmapDescriptorFactory.fromResource(R.drawable.pin_station_full);
                } else {
                    icon = BitmapDescriptorFactory.fromResource(R.drawable.ico_pin_map);
                }

            } else {
                icon = BitmapDescriptorFactory.fromResource(R.drawable.pin_station_offline);
            }

            MarkerOptions markerOptions = new MarkerOptions();
            // The snippet holds the station id that onMarkerClick uses to find the station again.
            markerOptions.position(pos).title(estacao.getNome()).snippet(estacao.getIdEstacao()).icon(icon);
            Marker mapMarker = mMap.addMarker(markerOptions);
            // Each station keeps a reference to its current marker, replaced on every redraw.
            AppSession.listaEstacoes.get(i).setMarker(mapMarker);
        }
    }

    @Override
    public void onMapReady ( GoogleMap googleMap ) {
        // Stored before loadListaEstacoes, because updateStationMap draws nothing while mGoogleMap
        // is null.
        mGoogleMap = googleMap;
        if (mGoogleMap != null) {
            loadListaEstacoes();
            // mapFragment is non-null here because getMapAsync was only called on the branch that
            // assigned it.
            moveCompassButton ( mapFragment.getView () );
            mGoogleMap.setOnMapClickListener ( this );
            mGoogleMap.setOnMarkerClickListener ( this );
            // requestPermissions stores the last known fix in userLocation, so the camera move
            // right after it centres on the user when a fix is known.
            requestPermissions ();
            updateLocationConfig ();
            // On a first run with the permission request still pending, this returns early, so
            // my-location and PinInfoFragment are skipped for this map instance.
            if (ActivityCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            mGoogleMap.setMyLocationEnabled ( true );
            ControllerFragment.addFragment ( (AppCompatActivity) getActivity (), R.id.container, PinInfoFragment.class, null, false );
        }
    }

    /**
     * Moves the view tagged as the my-location button to the map's bottom-right corner; any
     * failure, such as the tag not being found, is only logged.
     */
    public void moveCompassButton ( View mapView ) {
        try {
            Log.d(TAG, "moveCompassButton()");
            View mapMyLocationButton = mapView.findViewWithTag("GoogleMapMyLocationButton");

            // Places the my-location button at the bottom right corner of the map
            RelativeLayout.LayoutParams layoutParamsLocationButton =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsLocationButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            layoutParamsLocationButton.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            // Margins are in pixels: 20 on the right and 30 at the bottom.
            layoutParamsLocationButton.setMargins(0, 0, 20, 30);

            mapMyLocationButton.setLayoutParams(layoutParamsLocationButton);

        } catch (Exception e) {
            Log.e(TAG, "moveCompassButton() - failed: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Does nothing without an image URL; display failures are swallowed.
     */
    public void showPopUPDialog () {
        if (!TextUtils.isEmpty(Util.URL_IMAGEM)) {
            try {
                /* Instanciamos o nosso DialogFragment */
                DialogFragment popUpDialog = new PopUpDialogFragment();
                /*
                 * Define um fragment de destino com um código de solicitação
                 */
                popUpDialog.setTargetFragment(this, DIALOG_FRAGMENT);
                // This fragment is set as the dialog's target with request code DIALOG_FRAGMENT,
                // so the dialog can report back to it.
                popUpDialog.show(getFragmentManager(), "fragment_edit_name");
            } catch (Exception ignore) {
                // Intentionally empty
            }
        }
    }

    /**
     * Provider changes are ignored; the provider is chosen only once, in requestPermissions or
     * onRequestPermissionsResult.
     */
    @Override
    public void onProviderEnabled(String provider) {}

    @Override
    public void onProviderDisabled(String provider) {}

    @Override
    public void onStatusChanged ( String provider, int status, Bundle extras ) {}

    /**
     * Fixes passed in here are not stored, so the camera position depends only on the userLocation
     * read in requestPermissions and onRequestPermissionsResult.
     */
    @Override
    public void onLocationChanged(Location location) {}
}
