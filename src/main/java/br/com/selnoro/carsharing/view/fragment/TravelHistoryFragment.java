/*
 * Shows the user's travel history in a list with pull-to-refresh, backed by the shared
 * AppSession.listaHistoricoViagem list. A fetch goes through AppSession.controllerWebService with
 * this fragment as the callback. retornoVolleyCallback parses the answer into the shared list and
 * redraws it, while other answers and errors are shown in a dialog. A blocking progress dialog
 * covers each fetch and is dismissed by either callback or on pause. The fragment is registered
 * with Util.filterObservable only while its view exists.
 */
package br.com.selnoro.carsharing.view.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.controller.adapter.TravelHistoryAdapter;
import br.com.selnoro.carsharing.util.AppSession;
import br.com.selnoro.carsharing.util.LogUtil;
import br.com.selnoro.carsharing.util.MethodTagEnum;
import br.com.selnoro.carsharing.util.Util;
import br.com.selnoro.carsharing.view.HomeActivity;
import br.com.selnoro.carsharing.view.callback.VolleyCallback;
import br.com.selnoro.carsharing.view.component.DialogOk;
import br.com.selnoro.carsharing.view.fragment.base.BaseFragment;

import java.util.Objects;
import java.util.Observable;
import java.util.Observer;

/**
 * Lists the travel history cached in AppSession. Opening it asks the web service only when the
 * cache is null or empty; pulling to refresh always asks.
 */
public class TravelHistoryFragment extends BaseFragment implements Observer, AdapterView.OnItemClickListener,
        VolleyCallback {

    ListView listViewMyJourneys;

    TextView textViewSelect;


    LinearLayout linearLayoutEmpty;

    SwipeRefreshLayout refreshLayout;

    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_history_use_tab, container, false);

        // Registers on every onCreateView and is removed in onDestroyView. update does nothing.
        Util.filterObservable.addObserver(this);


        listViewMyJourneys = v.findViewById(R.id.list_view_journeys);
        textViewSelect = v.findViewById(R.id.text_view_select);
        linearLayoutEmpty = v.findViewById(R.id.linear_layout_empty);
        refreshLayout = v.findViewById(R.id.swipe_container);

        // The ListView shows this layout by itself whenever the adapter has no rows;
        // setTravelHistoryList also toggles its visibility directly.
        listViewMyJourneys.setEmptyView(v.findViewById(R.id.linear_layout_empty));

        setFragmentTitle();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull sends nothing until the session's gateway methods are loaded.
                if (AppSession.sessionGatewaysMethodsWereLoaded()) {
                    getHistoricoViagem();
                }
            }
        });

        listViewMyJourneys.setOnItemClickListener(this);

        // Created without being shown, so onPause and the callbacks find a non-null dialog;
        // getHistoricoViagem replaces it with a shown one.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);

        // Called last, after every view and listener is set, because a cached list is rendered
        // straight away.
        loadListaHistorico();
        return v;
    }

    /**
     * Define o titulo do modulo
     */
    private void setFragmentTitle() {
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#FFFFFF\">" + Objects.requireNonNull(getActivity()).getString(R.string.title_activity_journey) + "</font>"));
    }

    @Override
    public void update(Observable o, Object arg) {

    }

    /**
     * Popula a lista de viagens
     */
    private void setTravelHistoryList() {

        // Reads the size with no null check: loadListaHistorico calls this only for a non-empty
        // list, and the fetch path calls it after parsing. Example: 0 entries hide the refresh
        // layout and the hint and show the empty layout; 3 entries do the reverse.
        if (AppSession.listaHistoricoViagem.size() == 0) {
            refreshLayout.setVisibility(View.GONE);
            linearLayoutEmpty.setVisibility(View.VISIBLE);
            textViewSelect.setVisibility(View.GONE);

        } else {
            textViewSelect.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
            linearLayoutEmpty.setVisibility(View.GONE);
        }

        // Stops the pull spinner whichever branch ran; each call builds a new adapter over the
        // same shared list.
        refreshLayout.setRefreshing(false);
        TravelHistoryAdapter adapter = new TravelHistoryAdapter(getActivity(), AppSession.listaHistoricoViagem);
        listViewMyJourneys.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        // After the default resume, the host is asked to check login every time; the cast assumes
        // the host is HomeActivity.
        super.onResume();
        ((HomeActivity) Objects.requireNonNull(getActivity())).checkAcessLogin();
    }

    public void loadListaHistorico() {
        // A non-empty cache is drawn without a request; a null or empty one is fetched only if the
        // gateway methods are loaded, and otherwise nothing is drawn yet.
        if (AppSession.listaHistoricoViagem == null || AppSession.listaHistoricoViagem.size() == 0) {
            if (AppSession.sessionGatewaysMethodsWereLoaded()) {
                getHistoricoViagem();
            }
        } else {
            setTravelHistoryList();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // A request still in flight can outlive the pause, so the blocking dialog is closed here
        // rather than left over a paused screen.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with addObserver in onCreateView, so the fragment is observed only while its view
        // exists.
        Util.filterObservable.deleteObserver(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Do nothing
    }

    /**
     * Solicitar historico viagem
     */
    private void getHistoricoViagem() {
        LogUtil.d("TAG", " -> getHistoricoViagem()");
        // Replaces the field with a new indeterminate dialog; the previous dialog object is not
        // dismissed here.
        progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading_history), true);
        AppSession.controllerWebService.solicitarHisticoViagem(this, getActivity());
    }

    /**
     * Recupera o retorno do WS
     */
    @Override
    public void retornoVolleyCallback(String tag, String retorno) {

        LogUtil.d("TAG", " -> retornoVolleyCallback() -> tag | retorno = " + tag + " | " + retorno);

        // Every answer closes the dialog first, whatever its tag.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (tag.equalsIgnoreCase(MethodTagEnum.SOLICITAR_HISTORICO_VIAGEM.getDescription())) {
            // The tag is matched ignoring case, and the answer is parsed into the shared list
            // before setTravelHistoryList reads it.
            AppSession.parserJsonWs.parseSolicitarHistoricoViagem(retorno);
            setTravelHistoryList();
        } else if(retorno.equalsIgnoreCase("ERRO_ESTACOES")){
            // A body equal to ERRO_ESTACOES in any case only sets activity result 1007 and shows
            // nothing.
            Objects.requireNonNull(getActivity()).setResult(1007);
        }else {
            LogUtil.d("TAG", " -> retornoolleyCallback() -> ELSE -> tag | retorno = " + tag + " | " + retorno);
            // Any other answer text is shown to the user as the dialog message.
            Util.showDialogWithMessage(retorno, getFragmentManager());
        }
    }

    /**
     * Recupera o catch do Volley
     */
    @Override
    public void erroVolleyCallback(String erro, String tag) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The error text, not the request tag, becomes the dialog message.
        showMessage(erro);
    }

    private void showMessage(String mensagem) {
        // Replaces any earlier dialog held in the shared AppSession field.
        AppSession.dialogFragment = DialogOk.newInstance(R.drawable.icon_alert_dialog, mensagem);
        AppSession.dialogFragment.show(getFragmentManager(), "");
    }
}
