/*
 * Drives the footer in which the user asks for a ride from a fixed origin station. onCreateView
 * fills two spinners from AppSession.listaEstacoes, pins the origin to the station passed in the
 * "estacao" argument, swaps the toolbar to a titled back-arrow bar and locks the drawer. Tapping
 * the destination spinner opens SearchStationActivity, and its result sets the destination.
 * Confirm sends a car-details request with this fragment as callback; a DETALHES_CARRO reply
 * holding a pre-reservation triggers a ride request, and a SOLICITAR_CARONA reply swaps the
 * footers for RideInProgressFooterFragment. Back, home and detach undo the toolbar, drawer and
 * listener changes, and a gateway session failure restarts the session and retries.
 */
package br.com.selnoro.carsharing.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.model.entity.Estacao;
import br.com.selnoro.carsharing.model.entity.ItemSearchStation;
import br.com.selnoro.carsharing.util.AppSession;
import br.com.selnoro.carsharing.util.ConstantesApp;
import br.com.selnoro.carsharing.util.ControllerFragment;
import br.com.selnoro.carsharing.util.LogUtil;
import br.com.selnoro.carsharing.util.MethodTagEnum;
import br.com.selnoro.carsharing.util.StationStatus;
import br.com.selnoro.carsharing.util.Util;
import br.com.selnoro.carsharing.view.HomeActivity;
import br.com.selnoro.carsharing.view.SearchStationActivity;
import br.com.selnoro.carsharing.view.callback.VolleyCallback;
import br.com.selnoro.carsharing.view.component.DialogOk;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Footer fragment for solicitar carona
 */

public class RequestRideFooterFragment extends Fragment implements AdapterView.OnItemSelectedListener,
        HomeActivity.EstacoesActivityListener, FragmentManager.OnBackStackChangedListener, VolleyCallback,
        View.OnClickListener {

    private Spinner mSpinnerRideOrigin;
    private Spinner mSpinnerRideDestination;
    /**
     * Row i of the origin list is listaEstacoes entry i, while the destination list holds the
     * "Destino" placeholder at row 0, so destination row i is listaEstacoes entry i - 1.
     */
    private List<CharSequence> mOriginList;
    private List<CharSequence> mDestinationList;
    private List<CharSequence> mVehicleList;
    private ArrayAdapter<CharSequence> mAdapterRideOrigin;
    private ArrayAdapter<CharSequence> mAdapterRideDestination;

    private Button mConfirmButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must carry an "estacao" parcelable; without it estacao is null and the
        // origin selection below throws.
        Estacao estacao = getArguments().getParcelable("estacao");

        // Marks the session as a rider for code that reads AppSession after this footer opens.
        AppSession.isRider = true;

        /* Infla o layout para o fragment */
        View footerView = inflater.inflate(R.layout.request_ride_footer, container, false);

        EstacoesFragment.status = StationStatus.RIDE;

        mConfirmButton = footerView.findViewById(R.id.request_ride_confirm);
        mConfirmButton.setOnClickListener(this);

        mSpinnerRideOrigin = footerView.findViewById(R.id.spinner_ride_origin);
        // The origin is fixed to the station passed in, so the user can only change the
        // destination.
        mSpinnerRideOrigin.setEnabled(false);

        mSpinnerRideDestination = footerView.findViewById(R.id.spinner_ride_destination);
        // The touch listener reads this tag to pick the request code, and onActivityResult checks
        // the same value.
        mSpinnerRideDestination.setTag(ConstantesApp.SPINNER_DESTINATION_TAG);

        // The touch listener replaces the spinner's own dropdown with the search screen.
        setTouchListener(mSpinnerRideDestination);

        populateLists();

        // Cria um novo ArrayAdapter
        mAdapterRideOrigin = new ArrayAdapter<CharSequence>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, mOriginList);

        // Aplica o adaptador ao spinner
        mSpinnerRideOrigin.setAdapter(mAdapterRideOrigin);

        mAdapterRideDestination = new ArrayAdapter<CharSequence>(getActivity(),
                R.layout.simple_spinner_dropdown_item, mDestinationList);

        // Aplica o adaptador ao spinner
        mSpinnerRideDestination.setAdapter(mAdapterRideDestination);

        // Both spinners share one listener; onItemSelected tells them apart by the parent view id.
        mSpinnerRideOrigin.setOnItemSelectedListener(this);
        mSpinnerRideDestination.setOnItemSelectedListener(this);

        // Muda toolbar
        changeToolbar();

        // Pega a id da estacacao minus 1 pois ao setar o indece da lista retorna o index formato 0 a N
        mSpinnerRideOrigin.setSelection(Integer.parseInt(estacao.getIdEstacao()) - 1);

        // Registered here and removed in onBackPressed, the home action and onDetach.
        getActivity().getSupportFragmentManager().addOnBackStackChangedListener(this);

        // Desabilita botao hamburguer
        ((DrawerLayout) getActivity().findViewById(R.id.drawer_layout)).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        return footerView;
    }

    /**
     * Seta a confiģuracao do Spinner
     *
     * @param spinner
     */
    private void setTouchListener(final Spinner spinner) {
        spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stays -1 for any spinner without the destination tag; a negative request code
                // gets no result back.
                int spinnerTag = -1;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (spinner.getTag().equals(ConstantesApp.SPINNER_DESTINATION_TAG)) {
                        AppSession.isSpinnerOrigin = false;
                        AppSession.isSpinnerDestionation = true;
                        spinnerTag = ConstantesApp.SPINNER_DESTINATION_TAG;
                    }

                    Intent openSearchIntent = new Intent(getActivity(), SearchStationActivity.class);
                    openSearchIntent.putExtra("isFromRequestRideFooterFragment", true);
                    startActivityForResult(openSearchIntent, spinnerTag);
                }
                // Returning true consumes every touch event, so the spinner's popup never opens
                // and only ACTION_UP launches the search.
                return true;
            }

        });
    }

    /**
     * Popula a lista de estacoes origem e destino
     */
    private void populateLists() {
        mOriginList = new ArrayList<CharSequence>();
        // The anonymous subclass puts the "Destino" placeholder at row 0 before the station labels
        // are appended.
        mDestinationList = new ArrayList<CharSequence>() {{
            this.add("Destino");
        }};

        mVehicleList = new ArrayList<CharSequence>();

        for (int i = 0; i < AppSession.listaEstacoes.size(); i++) {
            // A station with id "3" and name "Centro" becomes the label "3 - Centro" in both
            // lists.
            String label = AppSession.listaEstacoes.get(i).getIdEstacao() + " - " + AppSession.listaEstacoes.get(i).getNome();
            mOriginList.add(label);
            mDestinationList.add(label);
        }
    }

    /**
     * The host must be an AppCompatActivity with a support action bar, or the cast and the toolbar
     * calls fail.
     */
    private ActionBar getSupportActionBar() {
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    @Override
    public void onResume() {
        // Becomes HomeActivity's listener each time it resumes; back, home and detach set it back
        // to null.
        super.onResume();
        ((HomeActivity) getActivity()).setmEstacoesActivityListener(RequestRideFooterFragment.this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Ocorre apenas no spiner de Origin
        boolean origem = parent.getId() == R.id.spinner_ride_origin;

        if (origem) {
            for (int i = 0; i < AppSession.listaEstacoes.size(); i++) {
                if (position + 1 == Integer.parseInt(AppSession.listaEstacoes.get(i).getIdEstacao())) {
                    AppSession.listaEstacoes.get(i).getQtdCarDisponiveisEstacao();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Backing out of the search returns no data, and the destination stays as it was.
        if (requestCode == ConstantesApp.SPINNER_DESTINATION_TAG && data != null) {
            // The chosen station comes in the data; resultCode is its row in the search's filtered
            // list, not its index in listaEstacoes. The +1 skips the "Destino" placeholder.
            ItemSearchStation escolhida = (ItemSearchStation) data.getSerializableExtra("station");
            // When the station is not in listaEstacoes, indexOf gives -1 and the +1 selects row 0,
            // the "Destino" placeholder.
            mSpinnerRideDestination.setSelection(AppSession.listaEstacoes.indexOf(Util.getEstacaoById(escolhida.getStationId())) + 1);
        }
    }

    @Override
    public void onBackPressed() {
        ((HomeActivity) getActivity()).setmEstacoesActivityListener(null);
        resetToolbar();
        // Unregistering before the removal means a back-stack change caused by it cannot reach
        // onBackStackChanged and reapply the ride toolbar.
        getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(this);
        ControllerFragment.removeFragmentByClass((AppCompatActivity) getActivity(), RequestRideFooterFragment.class);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Verifica qual item foi selecionado
        switch (item.getItemId()) {
            case android.R.id.home:

                // Same teardown as onBackPressed, run when the back arrow set up by changeToolbar
                // is tapped.
                getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(this);
                ((HomeActivity) getActivity()).setmEstacoesActivityListener(null);
                resetToolbar();
                ControllerFragment.removeFragmentByClass((AppCompatActivity) getActivity(), RequestRideFooterFragment.class);

                return true;
            // The request action is consumed here without doing anything; the confirm button sends
            // the request.
            case R.id.action_solicitar:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Remove listener
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Habilita botao hamburguer
        ((DrawerLayout) getActivity().findViewById(R.id.drawer_layout)).setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        // Repeats the cleanup of back and home so the listeners are dropped even when the fragment
        // leaves another way.
        getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(this);
        ((HomeActivity) getActivity()).setmEstacoesActivityListener(null);
    }

    /**
     * Volta para as configuracoes origiais da toolbar
     */
    private void resetToolbar() {
        // Undoes changeToolbar: logo back on, menu icon as the home indicator, title hidden.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setLogo(R.drawable.vamo_topbar);
        actionBar.setHomeAsUpIndicator(R.drawable.icon_menu);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    /**
     * Modifica o conteūdo da toolbar
     */
    private void changeToolbar() {
        // The title is wrapped in an HTML font tag so it renders in white.
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#FFFFFF\">" + getActivity().getResources().getString(R.string.btn_label_ride) + "</font>"));
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onBackStackChanged() {
        HomeActivity homeActivity = ((HomeActivity) getActivity());
        FragmentManager fragmentManager = homeActivity.getSupportFragmentManager();
        Fragment vehicleFragment = ControllerFragment.findFragmentByClass(fragmentManager, VehicleDetailFragment.class);
        Fragment mapFragment = ControllerFragment.findFragmentByClass(fragmentManager, MapFooterFragment.class);

        // Only when neither VehicleDetailFragment nor MapFooterFragment is in the manager does
        // this footer take back the activity listener and its toolbar.
        if (vehicleFragment == null && mapFragment == null) {
            homeActivity.setmEstacoesActivityListener(RequestRideFooterFragment.this);
            changeToolbar();
        }
    }

    @Override
    public void updateScreenToPassengerJorneyState() {

    }

    @Override
    public void retornoVolleyCallback(String tag, String retorno) {
        LogUtil.d(getClass().getSimpleName(), " -> retornoVolleyCallback() -> tag | retorno = " + tag + " | " + retorno);

        if (tag.equalsIgnoreCase(MethodTagEnum.DETALHES_CARRO.getDescription())) {
            AppSession.parserJsonWs.detalhesDoCarro(retorno);

            // An id of 0 means the server found no ride on offer.
            String idPreReserva = String.valueOf(AppSession.preReservaCarro.getIdPreReserva());

            if (idPreReserva.equals("") || idPreReserva.equals("0")) {
                showErrorMessage("Desculpe, mas não existe nenhuma carona sendo oferecida no momento.");
            } else {
                String idUsuario = String.valueOf(AppSession.usuarioLogado.getGlobalId());
                // Origin, destination and plate come from the pre-reservation the server returned,
                // not from the spinners.
                String idEstacaoOrigem = AppSession.preReservaCarro.getEstacaoOrigem().getIdEstacao();
                String idEstacaoDestino = AppSession.preReservaCarro.getEstacaoDestino().getIdEstacao();
                String idPasse = String.valueOf(AppSession.passeAtual.getIdPasse());
                String placaDoCarro = AppSession.preReservaCarro.getVeiculo().getPlaca();
                // Parameter order: pre-reservation id, user id, origin id, destination id, pass
                // id, plate; the reply returns here under SOLICITAR_CARONA.
                AppSession.controllerWebService.solicitarCarona(new String[]{idPreReserva, idUsuario, idEstacaoOrigem,
                        idEstacaoDestino, idPasse, placaDoCarro}, this, getActivity());
            }
        } else if (tag.equalsIgnoreCase(MethodTagEnum.SOLICITAR_CARONA.getDescription())) {
            AppSession.parserJsonWs.parseJourney(retorno);

            // Restores the home toolbar, removes every request footer including this one, then
            // adds the in-progress footer.
            resetToolbar();
            ControllerFragment.removeFragmentByClass((AppCompatActivity) getActivity(), MapFooterFragment.class);
            ControllerFragment.removeFragmentByClass((AppCompatActivity) getActivity(), RequestVehicleFooterFragment.class);
            ControllerFragment.removeFragmentByClass((AppCompatActivity) getActivity(), RequestRideFooterFragment.class);
            ControllerFragment.addFragment((AppCompatActivity) getActivity(), R.id.container,
                    RideInProgressFooterFragment.class, null, false);
        } else {
            LogUtil.d(getClass().getSimpleName(), " -> retornoVolleyCallback() -> ELSE -> tag | retorno = " + tag + " | " + retorno);
            // Any other tag is shown to the user with the raw reply as the message.
            showErrorMessage(retorno);
        }

    }

    @Override
    public void erroVolleyCallback(String erro, String tag) {
        LogUtil.d(getClass().getSimpleName(), " -> erroVolleyCallback() -> tag | erro = " + tag + " | " + erro);

        // This error marks a failed gateway session: stored preferences are cleared, a new session
        // is started, and the failed call is retried.
        if (erro.equals("WSGATEWAY-REQUEST-FAIL")) {
            AppSession.sharedPreferencesApp.clear();
            // Reabre a sessao e repete a chamada que falhou
            AppSession.controllerWebService.startSession(new VolleyCallback() {
                @Override
                public void retornoVolleyCallback(String tag, String retorno) {
                    // Gson takes the target type from the current sessionGatewayMethods object, so
                    // that field must already be non-null.
                    AppSession.sessionGatewayMethods = new Gson().fromJson(retorno, AppSession.sessionGatewayMethods.getClass());

                    // Only ESTACOES and DETALHES_CARRO calls are retried, with this fragment as
                    // callback so replies come back to retornoVolleyCallback; any other failed tag
                    // is not repeated.
                    if (AppSession.tagBeforeSessionFail.equals(MethodTagEnum.ESTACOES.getDescription())) {
                        AppSession.controllerWebService.getEstacoes(RequestRideFooterFragment.this, getActivity());
                    } else if (AppSession.tagBeforeSessionFail.equals(MethodTagEnum.DETALHES_CARRO.getDescription())) {
                        // Reuses the parameters the web-service controller hands back from
                        // getParams.
                        String[] params = AppSession.controllerWebService.getParams();
                        AppSession.controllerWebService.getDetalhesDoCarro(params, RequestRideFooterFragment.this, getActivity());
                    }
                }

                @Override
                public void erroVolleyCallback(String erro, String tag) {
                    showErrorMessage(erro);
                }
            }, getActivity());
        } else {
            // Any dialog still tracked in the session is dismissed and forgotten before the new
            // message is shown.
            if (AppSession.dialogFragment != null) {
                if (AppSession.dialogFragment.isVisible()) {
                    AppSession.dialogFragment.dismiss();
                }
                AppSession.dialogFragment = null;
            }

            showErrorMessage(erro);
        }
    }

    public void showErrorMessage(String msgOuErro) {
        LogUtil.d(getClass().getSimpleName(), " -> showErrorMessage()");
        // The dialog is kept in AppSession.dialogFragment, replacing any earlier one, so
        // erroVolleyCallback can dismiss it later.
        AppSession.dialogFragment = DialogOk.newInstance(R.drawable.icon_alert_dialog, msgOuErro);
        AppSession.dialogFragment.show(getFragmentManager(), "");
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.request_ride_confirm) {

            // Stays -1 when nothing is selected, which leaves the origin id empty.
            int idxOrigin = -1;

            if (mSpinnerRideOrigin != null && mSpinnerRideOrigin.getSelectedItem() != null) {
                idxOrigin = mSpinnerRideOrigin.getSelectedItemPosition();
            }

            int idxDestination = -1;

            if (mSpinnerRideDestination != null && mSpinnerRideDestination.getSelectedItem() != null && mSpinnerRideDestination.getSelectedItem() != "Destino") {
                idxDestination = mSpinnerRideDestination.getSelectedItemPosition();
            }

            String idEstacaoOrigem = "";

            if (idxOrigin != -1) {
                // No placeholder in the origin list, so the spinner position indexes listaEstacoes
                // directly.
                Estacao estacaoOrigem = AppSession.listaEstacoes.get(idxOrigin);
                if (estacaoOrigem != null) {
                    idEstacaoOrigem = estacaoOrigem.getIdEstacao();
                }
            }

            String idEstacaoDestino = "";

            if (idxDestination != -1) {
                // Subtracts one to skip the "Destino" row: destination row 4 maps to listaEstacoes
                // entry 3.
                Estacao estacaoDestination = AppSession.listaEstacoes.get(idxDestination-1);
                if (estacaoDestination != null) {
                    idEstacaoDestino = estacaoDestination.getIdEstacao();
                }
            }
            // Parameter order, as getDetalhesDoCarro reads it: user global id, origin station id,
            // pass id, then the fixed values "00_00" and "CARONA". The reply comes back in
            // retornoVolleyCallback under DETALHES_CARRO.
            String[] params = new String[5];
            params[0] = String.valueOf(AppSession.usuarioLogado.getGlobalId());
            params[1] = idEstacaoOrigem;
            params[2] = String.valueOf(AppSession.passeAtual.getIdPasse());
            params[3] = "00_00";
            params[4] = "CARONA";
            // The reply arrives in retornoVolleyCallback, which then sends the ride request.
            AppSession.controllerWebService.getDetalhesDoCarro(params, this, getActivity());
        }
    }

    /**
     * No selection needs no action.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
