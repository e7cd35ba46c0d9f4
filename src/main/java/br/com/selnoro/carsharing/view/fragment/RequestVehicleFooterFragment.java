/*
 * Shows a footer for requesting a vehicle at one origin station, which is passed in the "estacao"
 * argument. On creation it resets the shared AppSession selection state and fills a disabled
 * origin spinner from AppSession.listaEstacoes. It selects the given station and fetches that
 * station's available vehicles into AppSession.mAvailableVehicleList. Tapping the vehicle area
 * opens SelectVehicleFragment, and its positive click shows AppSession.mSelectedVehicle. Confirm
 * validates through Validacao, builds an ItemSolicitation and asks for car details; a
 * DETALHES_CARRO reply opens VehicleDetailFragment when AppSession.preReservaCarro is set. Back,
 * up and detach unregister the listeners and restore the toolbar or drawer.
 */
package br.com.selnoro.carsharing.view.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.model.ItemSolicitation;
import br.com.selnoro.carsharing.model.entity.Estacao;
import br.com.selnoro.carsharing.util.AppSession;
import br.com.selnoro.carsharing.util.ConstantesApp;
import br.com.selnoro.carsharing.util.ControllerFragment;
import br.com.selnoro.carsharing.util.LogUtil;
import br.com.selnoro.carsharing.util.MethodTagEnum;
import br.com.selnoro.carsharing.util.StationStatus;
import br.com.selnoro.carsharing.util.Util;
import br.com.selnoro.carsharing.util.Validacao;
import br.com.selnoro.carsharing.view.HomeActivity;
import br.com.selnoro.carsharing.view.SelectVehicleFragment;
import br.com.selnoro.carsharing.view.callback.VolleyCallback;
import br.com.selnoro.carsharing.view.component.DialogOk;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Acts as the callback for its own web requests, the vehicle chooser dialog, the origin spinner,
 * HomeActivity events, back-stack changes and the confirm button.
 */
public class RequestVehicleFooterFragment extends Fragment implements VolleyCallback, SelectVehicleFragment.SelectVehicleFragmentListener, AdapterView.OnItemSelectedListener, HomeActivity.EstacoesActivityListener,
        FragmentManager.OnBackStackChangedListener, View.OnClickListener {
    private Spinner mSpinnerOrigin;
    private TextView mTextViewAvailableVehicleOrigin;
    private View mVehicleAreaSelected;
    private View mVehicleAreaSelectable;
    /**
     * Built on confirm in onClick and handed to VehicleDetailFragment when the DETALHES_CARRO
     * reply arrives, so it is set before that reply can be handled.
     */
    private ItemSolicitation itemSolicitation;
    /**
     * Labels in the same order as AppSession.listaEstacoes, so a spinner position is also an index
     * into that list.
     */
    private List<CharSequence> mOriginList;
    private ArrayAdapter<CharSequence> mVehiclesAdapter;
    /**
     * Holds only the select-car title, which onCreateView adds once.
     */
    private List<CharSequence> mVehicleList;
    /**
     * Set by validarForm, and true only when Validacao returns -1; onClick reads it right after
     * that call.
     */
    private boolean isEntra = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.request_vehicle_footer, container, false);
        // AppSession fields are shared statics. They are reset so this screen starts with no
        // vehicle chosen, no vehicle list from an earlier station and with isRider false, then
        // the origin is set from the arguments. A footer restored by the system (e.g. after a
        // rotation) is for the same station, and keeps its list for a car chooser left open.
        AppSession.mSelectedVehicle = null;
        if (savedInstanceState == null) {
            AppSession.mAvailableVehicleList = null;
        }
        AppSession.mSelectedOriginStation = null;
        AppSession.isRider = false;
        // getArguments() must carry a Parcelable Estacao under "estacao"; if it is missing, the
        // getIdEstacao call in the fetch step throws.
        Estacao estacaoSelecionada = getArguments().getParcelable("estacao");
        AppSession.mSelectedOriginStation = estacaoSelecionada;
        // Removed again in onBackPressed, the up-button branch and onDetach, so the activity does
        // not keep calling a gone footer.
        Objects.requireNonNull(getActivity()).getSupportFragmentManager().addOnBackStackChangedListener(this);
        EstacoesFragment.status = StationStatus.REQUESTVEHICLE;
        Button confirm = root.findViewById(R.id.request_vehicle_confirm);
        confirm.setOnClickListener(this);
        mSpinnerOrigin = root.findViewById(R.id.spinner_origin);
        // The user cannot change origin; the station only comes from the arguments, but
        // setSelection below still fires onItemSelected.
        mSpinnerOrigin.setEnabled(false);
        mTextViewAvailableVehicleOrigin = root.findViewById(R.id.textView_available_vehicles);
        mVehicleAreaSelected = root.findViewById(R.id.vehicle_area_selected);
        mVehicleAreaSelectable = root.findViewById(R.id.vehicle_area_selectable);
        mVehicleAreaSelectable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is null before the first fetch reply, or after a failed fetch, so an
                // early tap or an empty station shows the no-vehicles error instead of the
                // chooser.
                if (AppSession.mAvailableVehicleList != null && AppSession.mAvailableVehicleList.size() > 0) {
                    SelectVehicleFragment selectVehicleFragment = SelectVehicleFragment.newInstance(RequestVehicleFooterFragment.this);
                    selectVehicleFragment.show(Objects.requireNonNull(getActivity()).getFragmentManager(), "SelectVehicleFragment");
                } else {
                    showErrorMessage(getString(R.string.erro_nao_existem_veiculos));
                }
            }
        });
        populateLists();
        mVehicleList.add(getActivity().getString(R.string.textview_select_car_title));
        ArrayAdapter<CharSequence> originAdapter = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_spinner_dropdown_item, mOriginList);
        mVehiclesAdapter = new ArrayAdapter<CharSequence>(getActivity(), R.layout.simple_spinner_dropdown_item, mVehicleList);

        mSpinnerOrigin.setAdapter(originAdapter);
        mSpinnerOrigin.setTag(ConstantesApp.SPINNER_ORIGIN_TAG);
        mSpinnerOrigin.setOnItemSelectedListener(this);

        // parseInt throws NumberFormatException if the station id is not numeric.
        recuperarVeiculosDisponiveis(Integer.parseInt(estacaoSelecionada.getIdEstacao()), getActivity());

        int positionStation = getPositionStation(estacaoSelecionada);
        // The listener is already attached, so this selection (or the spinner's first layout) runs
        // onItemSelected, which clears the chosen vehicle, fetches again for that position and
        // sets the count text.
        mSpinnerOrigin.setSelection(positionStation);
        DrawerLayout drawer = getActivity().findViewById(R.id.drawer_layout);
        // The drawer stays closed while this footer is shown; onDetach unlocks it.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        changeToolbar();
        return root;
    }

    /**
     * Linear scan by id. For ids "3", "7", "9" and a selected id "7" it returns 1; an id not in
     * the list gives 0, the first station.
     */
    private int getPositionStation(Estacao estacaoSelecionada) {
        int position = 0;
        for (Estacao estacao : AppSession.listaEstacoes) {
            String estacaoId = estacao.getIdEstacao();
            if (estacaoSelecionada.getIdEstacao().equals(estacaoId)) {
                return position;
            }
            position++;
        }
        return 0;
    }

    /**
     * Sends the user's global id, the station id, the current pass id and "00_00", with a loading
     * dialog shown until a reply or an error closes it. The result is only stored in
     * AppSession.mAvailableVehicleList; the screen is not redrawn here.
     */
    public void recuperarVeiculosDisponiveis(int estacaoId, Activity activity) {
        Util.startLoading(Objects.requireNonNull(getActivity()).getSupportFragmentManager());
        String globalId = AppSession.usuarioLogado.getGlobalId();
        String stationKey = String.valueOf(estacaoId);
        String passeAtualId = String.valueOf(AppSession.passeAtual.getIdPasse());
        String[] params = {globalId, stationKey, passeAtualId, "00_00"};
        AppSession.controllerWebService.recuperarVeiculosDisponiveis(params, new VolleyCallback() {
            @Override
            public void retornoVolleyCallback(String tag, String retorno) {
                Util.closeDialog();
                Log.d("Testeretorn", " retornoVolleyCallback retorno >>> " + retorno + tag);
                if (AppSession.mAvailableVehicleList != null) {
                    // Clearing the old list first also empties that same object for anything else
                    // still holding it, before the reference is replaced.
                    AppSession.mAvailableVehicleList.clear();
                }
                AppSession.mAvailableVehicleList = AppSession.parserJsonWs.parseCarsFromStation(retorno);
            }

            @Override
            public void erroVolleyCallback(String erro, String tag) {
                Util.closeDialog();
                Log.d("Testeretorn", " retornoVolleyCallback erro >>> " + erro + tag);
                // No list from an earlier fetch stays selectable, and the failure is shown.
                AppSession.mAvailableVehicleList = null;
                // The error can arrive after the fragment has left its activity; getString and
                // getFragmentManager would fail then, so the alert is skipped.
                if (isAdded()) {
                    showErrorMessage(erro);
                }
            }
        }, activity);
    }

    /**
     * Registered on each resume, because the back, up and detach paths set the HomeActivity
     * listener to null.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((HomeActivity) Objects.requireNonNull(getActivity())).setmEstacoesActivityListener(this);
    }

    /**
     * Runs after the chooser's positive button. With a vehicle chosen, it swaps the selectable
     * area for a summary: brand image from the trimmed getMarca(), position label, plate and
     * battery info. Otherwise it shows the selectable area again.
     */
    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        if (AppSession.mSelectedVehicle != null) {
            mVehicleAreaSelectable.setVisibility(View.GONE);
            mVehicleAreaSelected.setVisibility(View.VISIBLE);
            ImageView imageViewSmallCar = mVehicleAreaSelected.findViewById(R.id.ico_car_small);
            imageViewSmallCar.setImageResource(Util.getImagemDoVeiculoStation(AppSession.mSelectedVehicle.getMarca().trim()));
            TextView labelPosition = mVehicleAreaSelected.findViewById(R.id.title_position_car_selected);
            labelPosition.setText(String.format("%s %s", getString(R.string.title_position_car_selected), AppSession.mSelectedVehicle.getPosicao()));
            TextView labelPlate = mVehicleAreaSelected.findViewById(R.id.plate_car_selected);
            labelPlate.setText(AppSession.mSelectedVehicle.getPlaca());
            Util.setBatteryInfo(AppSession.mSelectedVehicle, getActivity(), mVehicleAreaSelected);
            // Tapping the summary reopens the chooser, so the user can pick another vehicle from
            // the same list.
            mVehicleAreaSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectVehicleFragment selectVehicleFragment = SelectVehicleFragment.newInstance(RequestVehicleFooterFragment.this);
                    selectVehicleFragment.show(Objects.requireNonNull(getActivity()).getFragmentManager(), "SelectVehicleFragment");
                }
            });
        } else {
            mVehicleAreaSelectable.setVisibility(View.VISIBLE);
            mVehicleAreaSelected.setVisibility(View.GONE);
        }
    }

    /**
     * Only the origin spinner is handled. Position indexes AppSession.listaEstacoes directly,
     * because populateLists built the labels in that order.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String idEstacao = "";
        boolean origem = false;
        if (parent.getId() == R.id.spinner_origin) {
            origem = true;
            idEstacao = AppSession.listaEstacoes.get(position).getIdEstacao();
            // A new origin cancels any earlier vehicle choice and shows the empty selectable area.
            AppSession.mSelectedVehicle = null;
            mVehicleAreaSelectable.setVisibility(View.VISIBLE);
            mVehicleAreaSelected.setVisibility(View.GONE);
        }
        // idEstacao stays empty for events from other views, so no request is sent for them.
        if (idEstacao.length() != 0) {
            recuperarVeiculosDisponiveis(Integer.parseInt(idEstacao), getActivity());
            // Runs as soon as the request is sent, before its reply arrives.
            mVehiclesAdapter.notifyDataSetChanged();
        }
        long carrosDisponiveis = 0;
        if (origem) {
            if (AppSession.mSelectedOriginStation != null) {
                // The count comes from the origin station object, not from the fetched vehicle
                // list.
                carrosDisponiveis = AppSession.mSelectedOriginStation.getQtdCarDisponiveisEstacao();
            }
            mTextViewAvailableVehicleOrigin.setVisibility(View.VISIBLE);
        }
        if (origem) {
            // Only counts above 1 use the plural text: 3 gives available_vehicles with "3", while
            // 1 and 0 both use available_vehicle.
            int stringId = (carrosDisponiveis > 1 ? R.string.available_vehicles : R.string.available_vehicle);
            String vehicleCount = Objects.requireNonNull(getActivity()).getString(stringId, String.valueOf(carrosDisponiveis));
            mTextViewAvailableVehicleOrigin.setText(vehicleCount);
        }
    }

    /**
     * Builds one "id - name" label per station, e.g. id "12" and name "Centro" give "12 - Centro".
     * The vehicle list is created empty.
     */
    private void populateLists() {
        mOriginList = new ArrayList<CharSequence>();
        mVehicleList = new ArrayList<CharSequence>();
        final int count = AppSession.listaEstacoes.size();
        for (int i = 0; i < count; i++) {
            String estacaoID = AppSession.listaEstacoes.get(i).getIdEstacao();
            String nomeEstacao = AppSession.listaEstacoes.get(i).getNome();
            String concatIdNome = estacaoID + " - " + nomeEstacao;
            mOriginList.add(concatIdNome);
        }
    }

    private ActionBar getSupportActionBar() {
        return ((AppCompatActivity) Objects.requireNonNull(getActivity())).getSupportActionBar();
    }

    /**
     * The HomeActivity listener is cleared and the toolbar reset before the back-stack listener
     * and the fragment are removed, so onBackStackChanged cannot re-register this footer or put
     * back the back-arrow toolbar after the reset.
     */
    @Override
    public void onBackPressed() {
        ((HomeActivity) Objects.requireNonNull(getActivity())).setmEstacoesActivityListener(null);
        resetToolbar();
        getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(this);
        ControllerFragment.removeFragmentByClass((AppCompatActivity) getActivity(), RequestVehicleFooterFragment.class);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The up arrow set by changeToolbar does the same teardown as onBackPressed, with the
            // toolbar reset last.
            case android.R.id.home:
                Objects.requireNonNull(getActivity()).getSupportFragmentManager().removeOnBackStackChangedListener(this);
                ((HomeActivity) getActivity()).setmEstacoesActivityListener(null);
                ControllerFragment.removeFragmentByClass((AppCompatActivity) getActivity(), RequestVehicleFooterFragment.class);
                resetToolbar();
                return true;
            // The request action is consumed here without doing anything.
            case R.id.action_solicitar:
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Passes the spinner label ("id - name") or "" and the chosen vehicle id or "" to Validacao. A
     * result of -1 means the form is valid; any other value is used by onClick as an index into
     * the erro_solicitar_carro messages.
     */
    private int validarForm() {
        String origemNome = getOriginStationNameSelected("");
        String veiculoId = "";
        if (AppSession.mSelectedVehicle != null) {
            veiculoId = AppSession.mSelectedVehicle.getIdVeiculo();
        }
        int retorno = Validacao.solicitarCarro(origemNome, veiculoId);
        isEntra = retorno == -1;
        return retorno;
    }

    /**
     * Returns the given fallback when the spinner is missing or has no selection.
     */
    private String getOriginStationNameSelected(String selectStation) {
        return mSpinnerOrigin != null && mSpinnerOrigin.getSelectedItem() != null ? mSpinnerOrigin.getSelectedItem().toString() : selectStation;
    }

    @Override
    public void retornoVolleyCallback(String tag, String retorno) {
        LogUtil.d(getClass().getSimpleName(), " -> retornoVolleyCallback() -> tag | retorno = " + tag + " | " + retorno);
        // Only the DETALHES_CARRO reply can continue the flow; success is judged by
        // AppSession.preReservaCarro after the reply is parsed.
        if (tag.equalsIgnoreCase(MethodTagEnum.DETALHES_CARRO.getDescription())) {
            Util.closeDialog();
            AppSession.parserJsonWs.detalhesDoCarro(retorno);
            // Any alert still referenced is dismissed and dropped before moving to the detail
            // screen.
            if (AppSession.dialogFragment != null) {
                if (AppSession.dialogFragment.isVisible()) {
                    AppSession.dialogFragment.dismiss();
                }
                AppSession.dialogFragment = null;
            }
            if (AppSession.preReservaCarro != null) {
                Bundle args = new Bundle();
                args.putParcelable("itemSolicitation", itemSolicitation);
                ControllerFragment.addFragment((AppCompatActivity) getActivity(), R.id.container, VehicleDetailFragment.class, args, true);
            } else {
                Util.closeDialog();
                showErrorMessage(getString(R.string.erro_generico));
            }
        } else {
            // Any other tag, including a replayed ESTACOES reply, closes the loading dialog and
            // shows the raw reply text in an alert.
            Util.closeDialog();
            LogUtil.d(getClass().getSimpleName(), " -> retornoVolleyCallback() -> ELSE -> tag | retorno = " + tag + " | " + retorno);
            showErrorMessage(retorno);
        }
    }

    @Override
    public void erroVolleyCallback(String erro, String tag) {
        LogUtil.d(getClass().getSimpleName(), " -> erroVolleyCallback() -> tag | erro = " + tag + " | " + erro);
        Util.closeDialog();
        // On this error the stored preferences are cleared and a new session is started. Then only
        // the call named by AppSession.tagBeforeSessionFail is replayed. Only ESTACOES and
        // DETALHES_CARRO are replayed; any other tag ends with no further request.
        if (erro.equals("WSGATEWAY-REQUEST-FAIL")) {
            AppSession.sharedPreferencesApp.clear();
            AppSession.controllerWebService.startSession(new VolleyCallback() {
                @Override
                public void retornoVolleyCallback(String tag, String retorno) {
                    Gson gson = new Gson();
                    // The new session object is parsed into the runtime class of the current
                    // AppSession.sessionGatewayMethods, so that field must be non-null here.
                    AppSession.sessionGatewayMethods = gson.fromJson(retorno, AppSession.sessionGatewayMethods.getClass());
                    if (AppSession.tagBeforeSessionFail.equals(MethodTagEnum.ESTACOES.getDescription())) {
                        AppSession.controllerWebService.getEstacoes(RequestVehicleFooterFragment.this, getActivity());
                    } else if (AppSession.tagBeforeSessionFail.equals(MethodTagEnum.DETALHES_CARRO.getDescription())) {
                        // Replays the car-details request with the params the web service
                        // controller holds, and sends the reply back to this fragment.
                        AppSession.controllerWebService.getDetalhesDoCarro(AppSession.controllerWebService.getParams(), RequestVehicleFooterFragment.this, getActivity());
                    }
                }

                @Override
                public void erroVolleyCallback(String erro, String tag) {
                    showErrorMessage(erro);
                }
            }, getActivity());
        } else {
            // For other errors, any alert still referenced is dismissed before the new one is
            // shown, so only the newest alert stays referenced.
            Util.closeDialog();
            if (AppSession.dialogFragment != null) {
                if (AppSession.dialogFragment.isVisible()) {
                    AppSession.dialogFragment.dismiss();
                }
                AppSession.dialogFragment = null;
            }
            showErrorMessage(erro);
        }
    }

    /**
     * A dialog already held in AppSession.dialogFragment is dismissed first, so only one alert is
     * referenced at a time. indiceErro must be a valid index into the string array.
     */
    private void msgErroFrom(int indiceErro) {
        String[] mensagens = getResources().getStringArray(R.array.erro_solicitar_carro);
        String mensagem = mensagens[indiceErro];
        if (AppSession.dialogFragment != null) {
            if (AppSession.dialogFragment.isVisible()) {
                AppSession.dialogFragment.dismiss();
            }
            AppSession.dialogFragment = null;
        }
        AppSession.dialogFragment = DialogOk.newInstance(R.drawable.icon_alert_dialog, mensagem);
        // requireNonNull throws if the fragment is no longer attached to a manager.
        AppSession.dialogFragment.show(Objects.requireNonNull(getFragmentManager()), "");
    }

    /**
     * Unlike msgErroFrom, it does not dismiss an earlier alert; it only replaces the
     * AppSession.dialogFragment reference with the new dialog.
     */
    public void showErrorMessage(String msg) {
        LogUtil.d(getClass().getSimpleName(), " -> showErrorMessage()");
        AppSession.dialogFragment = DialogOk.newInstance(R.drawable.icon_alert_dialog, msg);
        AppSession.dialogFragment.show(Objects.requireNonNull(getFragmentManager()), "");
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Reverses changeToolbar: the app logo returns, the menu icon becomes the home indicator and
     * the title is hidden.
     */
    private void resetToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setLogo(R.drawable.vamo_topbar);
        actionBar.setHomeAsUpIndicator(R.drawable.icon_menu);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    /**
     * When neither VehicleDetailFragment nor MapFooterFragment is found on the manager, this
     * footer takes the HomeActivity events again and reapplies its back-arrow toolbar.
     */
    @Override
    public void onBackStackChanged() {
        HomeActivity activity = ((HomeActivity) getActivity());
        FragmentManager fragmentManager = Objects.requireNonNull(activity).getSupportFragmentManager();
        if (ControllerFragment.findFragmentByClass(fragmentManager, VehicleDetailFragment.class) == null &&
                ControllerFragment.findFragmentByClass(fragmentManager, MapFooterFragment.class) == null) {
            activity.setmEstacoesActivityListener(this);
            changeToolbar();
        }
    }

    /**
     * Sets a white title through an HTML font tag, hides the logo and shows the back arrow, which
     * onOptionsItemSelected handles as android.R.id.home.
     */
    private void changeToolbar() {
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#FFFFFF\">" + Objects.requireNonNull(getActivity()).getString(R.string.btn_label_vehicle) + "</font>"));
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    /**
     * Clears the HomeActivity listener, unlocks the drawer locked in onCreateView and removes the
     * back-stack listener, even when the fragment leaves without the back or up paths.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        HomeActivity activity = (HomeActivity) getActivity();
        Objects.requireNonNull(activity).setmEstacoesActivityListener(null);
        ((DrawerLayout) Objects.requireNonNull(getActivity()).findViewById(R.id.drawer_layout)).setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        activity.getSupportFragmentManager().removeOnBackStackChangedListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.request_vehicle_confirm) {
            FragmentManager fm = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
            // validarForm also sets isEntra, so the branch below depends on calling it first.
            int retorno = validarForm();
            if (isEntra) {
                // Stays -1 when nothing is selected, and then the origin id and name are sent as
                // empty strings.
                int selecionado = -1;
                if (null != mSpinnerOrigin && null != mSpinnerOrigin.getSelectedItem()) {
                    selecionado = mSpinnerOrigin.getSelectedItemPosition();
                }
                Estacao estacao = null;
                if (selecionado != -1) {
                    estacao = AppSession.listaEstacoes.get(selecionado);
                }
                String origemId = "";
                String nomeOrigem = "";
                if (estacao != null) {
                    origemId = estacao.getIdEstacao();
                    nomeOrigem = estacao.getNome();
                }
                itemSolicitation = new ItemSolicitation();
                itemSolicitation.setGlobalId(AppSession.usuarioLogado.getGlobalId());
                itemSolicitation.setOrigen(origemId);
                itemSolicitation.setOridenDescription(nomeOrigem);
                // The request is built with carona "N".
                itemSolicitation.setCarona("N");
                // Same first four values as the vehicle fetch, plus "MOTORISTA" as the fifth
                // entry.
                String[] params = {String.valueOf(AppSession.usuarioLogado.getGlobalId()), origemId, String.valueOf(AppSession.passeAtual.getIdPasse()), "00_00", "MOTORISTA"};
                Util.startLoading(fm);
                // This fragment is the callback, so the reply comes back to retornoVolleyCallback
                // or erroVolleyCallback above.
                AppSession.controllerWebService.getDetalhesDoCarro(params, this, getActivity());
            } else {
                msgErroFrom(retorno);
            }
        }
    }

    /**
     * Required by HomeActivity.EstacoesActivityListener; this footer makes no change for it.
     */
    @Override
    public void updateScreenToPassengerJorneyState() {

    }
}
