/*
 * Shows the details of the chosen vehicle and its pre-reservation, and sends either a ride request
 * or a reservation request when the user confirms. Most of its data comes from shared AppSession
 * state: the selected vehicle, the stored or freshly built pre-reservation, the current journey
 * and the logged-in user. onCreateView fills the labels and works out the ride flag. onClick sends
 * one request, guarded by a flag, and the Volley callbacks close the loading dialog, update the
 * session, and either move on to the car control screen or show an error. The fragment registers
 * as HomeActivity's listener while resumed and clears that on detach.
 */
package br.com.selnoro.carsharing.view.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.model.ItemSolicitation;
import br.com.selnoro.carsharing.model.entity.PreReserva;
import br.com.selnoro.carsharing.util.AppSession;
import br.com.selnoro.carsharing.util.ControllerFragment;
import br.com.selnoro.carsharing.util.LogUtil;
import br.com.selnoro.carsharing.util.MethodTagEnum;
import br.com.selnoro.carsharing.util.Util;
import br.com.selnoro.carsharing.view.HomeActivity;
import br.com.selnoro.carsharing.view.callback.VolleyCallback;
import br.com.selnoro.carsharing.view.component.DialogOk;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.Objects;

public class VehicleDetailFragment extends Fragment implements VolleyCallback, HomeActivity.EstacoesActivityListener,View.OnClickListener{

    /**
     * The solicitation shown on screen; onCreateView always reloads it from the arguments, so the
     * copy in the bundle is the one that counts.
     */
    private ItemSolicitation itemSolicitation;
    private View view;
    /**
     * Ride flag sent as the last reservation parameter: "S", "N" or "", worked out in onCreateView
     * from the pre-reservation type.
     */
    private String isCarona = "";
    /**
     * Keeps the confirm button from sending a second request. It becomes true once a request is
     * sent and goes back to false only when a request fails, so after a success the button does
     * nothing.
     */
    private Boolean jaSolicitouCarro = false;

    public static VehicleDetailFragment newInstance(ItemSolicitation itemSolicitation) {
        VehicleDetailFragment fragment = new VehicleDetailFragment();
        fragment.itemSolicitation = itemSolicitation;
        //onCreateView lê a solicitação dos argumentos
        Bundle args = new Bundle();
        args.putParcelable("itemSolicitation", itemSolicitation);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires the fragment to come from newInstance, since otherwise getArguments() is null.
        itemSolicitation = getArguments().getParcelable("itemSolicitation");
        //se a view ja existe, descarta a view e cria uma nova
        if(view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if(parent != null)
                parent.removeView(view);
        }

        // Only InflateException is caught. If inflation throws, view keeps its earlier value (null
        // on first creation) and that value is returned.
        try {
            //tenta pegar a view inflada
            view = inflater.inflate(R.layout.fragment_vehicle_detail,container,false);
            //captura o click no botão
            Button buttonRequest = view.findViewById(R.id.finalize_request_vehicle);
            buttonRequest.setOnClickListener(this);
            // Needs the fragment to be attached to an AppCompatActivity that has a support action
            // bar.
            setFragmentTitle();

            TextView lblOrigem = view.findViewById(R.id.lbl_origen);
            lblOrigem.setText(itemSolicitation.getOridenDescription());

            TextView lblSolicitationDetail = view.findViewById(R.id.lbl_solicitation_detail);
            TextView lblRaceValue = view.findViewById(R.id.lbl_race_value);

            TextView carPosition = view.findViewById(R.id.car_position);
            TextView carSelectPlate = view.findViewById(R.id.car_select_plate);
            TextView carAutonomia = view.findViewById(R.id.car_autonomia);

            ImageView imgCar = view.findViewById(R.id.ico_car_medium);

            // Without a selected vehicle the vehicle labels are blanked instead of filled; the
            // image and battery panel are left as the layout defines them.
            if(AppSession.mSelectedVehicle != null){
                imgCar.setImageResource(Util.getImagemDoVeiculo(AppSession.mSelectedVehicle.getMarca().trim()));
                // The localized title has the position appended directly, with no separator added
                // here.
                carPosition.setText(getResources().getString(R.string.title_position_car_selected) + AppSession.mSelectedVehicle.getPosicao());
                carSelectPlate.setText(AppSession.mSelectedVehicle.getPlaca());

                View panelBattery = view.findViewById(R.id.battery_info_area);
                // The battery area is optional in the layout, so battery info is set only when
                // that view exists.
                if(panelBattery != null) {
                    Util.setBatteryInfo(AppSession.mSelectedVehicle, getActivity(), panelBattery);
                }
                //seta mensagem de autonomia
                String msg = AppSession.mSelectedVehicle.getMensagemAutonomia();
                if(msg != null)
                    carAutonomia.setText(msg);
                else
                    carAutonomia.setText(getResources().getString(R.string.without_autonomy_detail));
            }else{
                carPosition.setText("");
                carSelectPlate.setText("");
                carAutonomia.setText("");
            }
            //pegar a pre-reserva correspondente
            PreReserva preReserva = checkExiste(AppSession.preReservaCarro);

            //verifica o tipo de carona
            String stringEmptyRide = getResources().getString(R.string.ride_empty_returned_detail);
            String stringRide = getResources().getString(R.string.ride_returned_detail);
            String stringAuto = getResources().getString(R.string.ride_label);

            // Maps the type to the ride flag by a case-insensitive comparison with the app's own
            // strings: the ride string gives "S", the empty-ride string gives "N" and the plain
            // ride label gives "". A type that matches none of them leaves isCarona at its
            // previous value, which is "" on a new fragment.
            if(preReserva.getTipoPreReserva().equalsIgnoreCase(stringRide))
                isCarona = "S";
            else if(preReserva.getTipoPreReserva().equalsIgnoreCase(stringEmptyRide))
                isCarona = "N";
            else if(preReserva.getTipoPreReserva().equalsIgnoreCase(stringAuto))
                isCarona = "";

            // Shows the currency prefix, a space and the value exactly as returned, e.g. prefix P
            // and value 12.5 show as "P 12.5".
            lblRaceValue.setText(getResources().getString(R.string.currency_prefix_detail) + " " + preReserva.getValorPreReserva());
            lblSolicitationDetail.setText(Util.convertStringInHoraData(preReserva.getDataHoraSolicitacaoReserva(), "dd/MM/yyyy hh:mm:ss"));

        }catch (InflateException e){
            LogUtil.e(this.getClass().getSimpleName() , " -> onCreateView() -> InflateException: " + Arrays.toString(e.getStackTrace()) + " " + e.getMessage());
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((HomeActivity)Objects.requireNonNull(getActivity())).setmEstacoesActivityListener(this);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both the framework up id and R.id.homeAsUp leave this screen by popping the back stack;
        // setFragmentTitle enables the up arrow.
        switch (item.getItemId()){
            case android.R.id.home:
                getFragmentManager().popBackStack();
                return true;
            case R.id.homeAsUp:
                Objects.requireNonNull(getActivity()).getSupportFragmentManager().popBackStack();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setFragmentTitle(){
        // Wraps the title in an HTML font tag so the action bar shows it in white.
        Spanned title = Html.fromHtml("<font color=\"#FFFFFF\">" + Objects.requireNonNull(getActivity()).getString(R.string.title_activity_detalhes_do_carro) + "</font>");
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the title as early as onCreate changes it before the view exists; onCreateView
        // sets it again whenever the view is rebuilt.
        setFragmentTitle();
    }

    @Override
    public void retornoVolleyCallback(String tag, String response) {
        // Closes the loading dialog for every response, whichever branch runs next.
        Util.closeDialog();

        // On reservation success, the response is parsed into session state, the current journey
        // is recorded and the timer flag is set. The car control screen is then added to the
        // container before the request footers and station list are removed.
        if (tag.equalsIgnoreCase(MethodTagEnum.SOLICITAR_RESERVA.getDescription())) {
            AppSession.parserJsonWs.solicitarReserva(response);
            AppSession.listaJornadas.add(AppSession.jornadaAtual);

            //incia o timer
            AppSession.sharedPreferencesApp.setIsTempoCronometroIniciado(true);

            ControllerFragment.addFragment((AppCompatActivity) getActivity(), R.id.container, ControleCarroFragment.class, null, false);
            removeOtherFragments();
        } else if (tag.equalsIgnoreCase(MethodTagEnum.SOLICITAR_CARONA.getDescription())) {
            // Ride success only updates the session and the journey list; this screen stays open
            // and no timer flag is set.
            AppSession.parserJsonWs.parseSolicitarCarona(response);
            //encapsula a jornada e adiciona na lista de jornadas
            AppSession.listaJornadas.add(AppSession.jornadaAtual);
        } else {
            // Any other tag is treated as an error, and the response text itself is shown to the
            // user.
            showErrorMessage(response);
        }
    }

    /**
     * Each removal looks up fragments by class in the activity, so the fragment must still be
     * attached here.
     */
    private void removeOtherFragments() {
        ControllerFragment.removeFragmentByClass((AppCompatActivity) Objects.requireNonNull(getActivity()), RequestVehicleFooterFragment.class);
        ControllerFragment.removeFragmentByClass((AppCompatActivity) getActivity(), RequestRideFooterFragment.class);
        ControllerFragment.removeFragmentByClass((AppCompatActivity) getActivity(), EstacoesFragment.class);
    }

    @Override
    public void erroVolleyCallback(String erro, String tag) {
        Util.closeDialog();
        //a solicitação falhou, o botão pode ser usado de novo
        jaSolicitouCarro = false;

        // A gateway session failure clears the stored preferences and opens a new session, then
        // repeats the call named in AppSession.tagBeforeSessionFail.
        if (erro.equals("WSGATEWAY-REQUEST-FAIL")) {
            AppSession.sharedPreferencesApp.clear();

            AppSession.controllerWebService.startSession(new VolleyCallback() {
                @Override
                public void retornoVolleyCallback(String tag, String response) {
                    // Replaces the session methods object with one parsed from the response, using
                    // the class of the current value, so AppSession.sessionGatewayMethods must
                    // already be non-null.
                    AppSession.sessionGatewayMethods = new Gson().fromJson(response, AppSession.sessionGatewayMethods.getClass());
                    // Only the purchase, card brand and plan calls are repeated, with their
                    // results sent back to this fragment. For any other saved tag nothing is
                    // resent and no message is shown.
                    if (AppSession.tagBeforeSessionFail.equals(MethodTagEnum.CPS.getDescription()))
                        AppSession.controllerWebService.comprarPasse(AppSession.controllerWebService.getParams(), VehicleDetailFragment.this, getActivity());
                    else if (AppSession.tagBeforeSessionFail.equals(MethodTagEnum.BANDEIRA_CARTAOS.getDescription()))
                        AppSession.controllerWebService.getBandeiraCartaos(VehicleDetailFragment.this, getActivity());
                    else if (AppSession.tagBeforeSessionFail.equals(MethodTagEnum.PLANOS.getDescription()))
                        AppSession.controllerWebService.getPlanos(AppSession.controllerWebService.getParams(), VehicleDetailFragment.this, getActivity());
                }

                @Override
                public void erroVolleyCallback(String erro, String tag) {
                    // If the new session cannot be opened, the error text is shown.
                    showErrorMessage(erro);
                }
            }, getActivity());
        } else {
            // NAO_APROVADO is replaced by the localized purchase-not-approved message; any other
            // error text is shown as received.
            showErrorMessage(erro.equalsIgnoreCase("NAO_APROVADO") ? getString(R.string.msg_compra_nao_aprovada) : erro);
        }
    }

    private void showErrorMessage(String msg) {
        // The dialog is kept in AppSession.dialogFragment, replacing any dialog stored there
        // before, and Util.removerLoadBotao runs after it is shown.
        AppSession.dialogFragment = DialogOk.newInstance(R.drawable.icon_alert_dialog, msg);
        AppSession.dialogFragment.show(getFragmentManager(), "");
        Util.removerLoadBotao();
    }

    private ActionBar getSupportActionBar() {
        return ((AppCompatActivity) Objects.requireNonNull(getActivity())).getSupportActionBar();
    }

    @Override
    public void updateScreenToPassengerJorneyState() {

    }

    @Override
    public void onBackPressed() {
        // Same effect as the up button: pops the back stack of this fragment's manager.
        getFragmentManager().popBackStack();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((HomeActivity)Objects.requireNonNull(getActivity())).setmEstacoesActivityListener(null);
    }

    /**
     * Checks AppSession.preReservaCarro directly and returns the parameter when that field is
     * non-null; both callers pass that same field. A built pre-reservation copies destination,
     * origin, pass, creation time and journey type from AppSession.jornadaAtual and the vehicle
     * from the selection. It is not stored in the session, so each call builds a new one.
     */
    private PreReserva checkExiste(PreReserva preReserva){
        //se não existe preReserva, então cria uma pre-Reserva baseado na jornada selecionada
        if(AppSession.preReservaCarro == null){
            PreReserva novaPreReserva = new PreReserva();
            novaPreReserva.setEstacaoDestino(AppSession.jornadaAtual.getEstacaoDestino());
            novaPreReserva.setEstacaoOrigem(AppSession.jornadaAtual.getEstacaoOrigem());
            novaPreReserva.setVeiculo(AppSession.mSelectedVehicle);
            novaPreReserva.setPasse(AppSession.jornadaAtual.getPasse());
            novaPreReserva.setDataHoraSolicitacaoReserva(AppSession.jornadaAtual.getDataHoraCriacao());
            novaPreReserva.setTipoPreReserva(AppSession.jornadaAtual.getTipoJornada());
            preReserva = novaPreReserva;
        }
        return preReserva;
    }

    @Override
    public void onClick(View v) {
        //verifica se o botão foi clicado
        if(v.getId() == R.id.finalize_request_vehicle){
            //verifica se alguma das solicitações do veiculo ou carona ja acontenceu
            if(!jaSolicitouCarro){
                // Pass, origin station, user and selected vehicle must all be set in the session.
                // Each id becomes a string by concatenation with "", so a null id turns into the
                // text "null".
                PreReserva preReserva = checkExiste(AppSession.preReservaCarro);
                String passeId = ""+preReserva.getPasse().getIdPasse();
                String placa = ""+ AppSession.mSelectedVehicle.getPlaca();
                String idEstacaoOrigem = ""+preReserva.getEstacaoOrigem().getIdEstacao();
                String userId = ""+AppSession.usuarioLogado.getGlobalId();
                String preReservaId = ""+preReserva.getIdPreReserva();

                //foi for uma preReserva com Carona
                if(itemSolicitation.getCarona().equalsIgnoreCase("")){
                    // The ride request sends the pre-reservation id as its fifth parameter and
                    // starts a loading dialog that the Volley callbacks close.
                    String[] solicitarCaronaParams = {passeId, placa, idEstacaoOrigem, userId, preReservaId};
                    Util.startLoading(Objects.requireNonNull(getActivity()).getSupportFragmentManager());
                    AppSession.controllerWebService.solicitarCarona(solicitarCaronaParams, this, getActivity());
                }else{
                    // The reservation request sends the ride flag from onCreateView in place of
                    // the pre-reservation id; no loading dialog is started on this path.
                    String[] solicitarReservaParams = {passeId, placa, idEstacaoOrigem, userId, isCarona};
                    AppSession.controllerWebService.solicitarReserva(solicitarReservaParams, this, getActivity());
                }
                // Set right after sending and before any response, so quick repeated taps send
                // only one request; erroVolleyCallback clears it.
                jaSolicitouCarro = true;
            }
        }
    }
}
