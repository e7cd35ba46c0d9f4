/*
 * Shows the user's payment history in a ListView, with an empty view until data arrives. The
 * request is sent only when the gateway's session methods are loaded. The reply is parsed and the
 * list's adapter is rebuilt from AppSession.listaPagamentos.
 */
package br.com.selnoro.carsharing.view.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.controller.adapter.PaymentAdapter;
import br.com.selnoro.carsharing.util.AppSession;
import br.com.selnoro.carsharing.util.Util;
import br.com.selnoro.carsharing.view.callback.VolleyCallback;
import br.com.selnoro.carsharing.view.fragment.base.BaseFragment;

/**
 * Payment history: the user's purchases with date, description and value.
 */
public class PaymentsFragment extends BaseFragment implements VolleyCallback {

    private ListView listViewPayments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payments, container, false);
        listViewPayments = view.findViewById(R.id.list_view_journeys);
        // The ListView shows linear_layout_empty while it has no adapter or an empty one, which
        // covers both the wait for the reply and a skipped request.
        listViewPayments.setEmptyView(view.findViewById(R.id.linear_layout_empty));
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#FFFFFF\">" + getString(R.string.title_activity_payment) + "</font>"));
        if (AppSession.sessionGatewaysMethodsWereLoaded()) {
            AppSession.controllerWebService.solicitarPagamentos(this, getActivity());
        }
        return view;
    }

    @Override
    public void retornoVolleyCallback(String tag, String retorno) {
        // Parsing comes first because the adapter below is built from AppSession.listaPagamentos.
        AppSession.parserJsonWs.parseSolicitarPagamentos(retorno);
        listViewPayments.setAdapter(new PaymentAdapter(getActivity(), AppSession.listaPagamentos));
    }

    @Override
    public void erroVolleyCallback(String erro, String tag) {
        Util.showDialogWithMessage(erro, getFragmentManager());
    }
}
