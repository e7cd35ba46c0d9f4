/*
 * Shows the details of the journey held in AppSession.jornadaAtual: origin and destination station
 * names, creation and finalization times, position and trip cost. On load it also requests the
 * user's passes and journeys from the web service. A reply tagged as that request goes to the
 * shared JSON parser. A gateway request failure resets stored preferences, opens a new session and
 * re-sends the login if login was the failed call; any other error shows an alert dialog. The
 * confirm button opens a congratulations dialog that leads back to the home screen. onCreate
 * dereferences the current journey and logged user, so both must be set before this activity
 * starts.
 */
package br.com.selnoro.carsharing.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.util.AppSession;
import br.com.selnoro.carsharing.util.LogUtil;
import br.com.selnoro.carsharing.util.MethodTagEnum;
import br.com.selnoro.carsharing.util.Util;
import br.com.selnoro.carsharing.view.callback.VolleyCallback;
import br.com.selnoro.carsharing.view.component.DialogOk;

import com.google.gson.Gson;

import java.util.Objects;

public class VehicleDetailRunning extends AppCompatActivity implements View.OnClickListener, VolleyCallback {

    private MenuItem mMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vehicle_detail_running);
        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        // The action bar must be set first, because setActionBarProperties passes
        // getSupportActionBar() to requireNonNull, which throws when no bar is set.
        setSupportActionBar(myToolbar);

        this.setActionBarProperties();

        TextView lblOrigin = findViewById(R.id.lblOrigin);

        TextView lblDestination = findViewById(R.id.lblDestination);

        TextView lblSolicitationDetail = findViewById(R.id.lblSolicitationDetail);

        TextView lblDeliveryDetail = findViewById(R.id.lblDeliveryDetail);

        TextView lblPositionValue = findViewById(R.id.lblPositionValue);

        TextView lblRaceValue = findViewById(R.id.lblRaceValue);

        Button detail_running_confirm_button = findViewById(R.id.detail_running_confirm_button);
        detail_running_confirm_button.setOnClickListener(this);

        lblOrigin.setText(AppSession.jornadaAtual.getEstacaoOrigem().getNome());
        lblDestination.setText(AppSession.jornadaAtual.getEstacaoDestino().getNome());
        lblSolicitationDetail.setText(Util.convertStringInHoraData(AppSession.jornadaAtual.getDataHoraCriacao(), "yyyy-MM-dd hh:mm:ss"));
        lblDeliveryDetail.setText(Util.convertStringInHoraData(AppSession.jornadaAtual.getDataHoraFinalizacao(), "dd/MM/yyyy hh:mm:ss"));
        lblPositionValue.setText(AppSession.numPosition);
        // The label joins the currency prefix resource and the session cost with one space; for a
        // prefix P and a cost of 12.50 it reads "P 12.50".
        lblRaceValue.setText(String.format("%s %s", getResources().getString(R.string.currency_prefix_detail), AppSession.custoViagem));

        this.checkButtonStatus();

        // The logged user's global id is the only parameter, and this activity is passed as both
        // arguments; as the VolleyCallback it receives the reply in retornoVolleyCallback or
        // erroVolleyCallback.
        String[] params = {"" + AppSession.usuarioLogado.getGlobalId()};
        AppSession.controllerWebService.getPassesAndJourneys(params, this, this);
    }

    /**
     * Sets the accept icon only when mMenuItem is non-null; while no item is held, the call does
     * nothing.
     */
    private void checkButtonStatus() {
        if (mMenuItem != null) {
            mMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_action_accept));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * The dialog cannot be cancelled, so back presses and outside touches leave it open and its OK
     * button is the only way out, which always continues to showEstacoes.
     */
    private void showDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog_congratulations);

        Button btn_ok = dialog.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                showEstacoes();
            }
        });

        dialog.show();
    }

    private void showEstacoes() {
        Intent intent = new Intent().setClass(getApplication(), HomeActivity.class);
        // NEW_TASK is needed because the start goes through the application context rather than an
        // activity; CLEAR_TASK then drops the activities already in the task, this one included,
        // so back does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getApplication().startActivity(intent);
    }

    private void setActionBarProperties() {
        // The title is wrapped in a font tag and rendered through Html.fromHtml so that it shows
        // in white.
        Objects.requireNonNull(getSupportActionBar()).setTitle(Html.fromHtml("<font color=\"#FFFFFF\">" + getString(R.string.title_journey_detail) + "</font>"));
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
    }

    @Override
    public void retornoVolleyCallback(String tag, String retorno) {
        // Replies with any other tag are ignored; this one only fills shared state through
        // parserJsonWs and does not refresh the labels on screen.
        if (tag.equalsIgnoreCase(MethodTagEnum.RECUPERAR_PASSES_JORNADAS.getDescription())) {
            AppSession.parserJsonWs.parsePassesAndJourneys(retorno);
        }
    }

    @Override
    public void erroVolleyCallback(String erro, String tag) {
        if (erro.equals("WSGATEWAY-REQUEST-FAIL")) {
            // Stored preferences are cleared before the new session is requested, so nothing from
            // the failed session remains.
            AppSession.sharedPreferencesApp.clear();
            AppSession.controllerWebService.startSession(new VolleyCallback() {
                @Override
                public void retornoVolleyCallback(String tag, String retorno) {
                    // The reply is read into the runtime class of the current
                    // sessionGatewayMethods, so that field must be non-null here or getClass()
                    // throws.
                    AppSession.sessionGatewayMethods = new Gson().fromJson(retorno, AppSession.sessionGatewayMethods.getClass());
                    // Only a failed login is re-sent, with the parameters kept by the controller;
                    // a failed passes-and-journeys request is not repeated.
                    if (AppSession.tagBeforeSessionFail.equals(MethodTagEnum.LOGIN.getDescription())) {
                        AppSession.controllerWebService.login(AppSession.controllerWebService.getParams(), VehicleDetailRunning.this, VehicleDetailRunning.this);
                    }
                }

                @Override
                public void erroVolleyCallback(String erro, String tag) {
                    showErrorMessage(erro);
                }
            }, this);
        } else {
            this.showErrorMessage(erro);
        }
    }

    /**
     * Does the same reset and session start as the gateway-failure branch, but only stores the new
     * session methods and logs the reply, retrying no request.
     */
    private void iniciarSessao() {
        AppSession.sharedPreferencesApp.clear();
        AppSession.controllerWebService.startSession(new VolleyCallback() {
            @Override
            public void retornoVolleyCallback(String tag, String retorno) {
                LogUtil.d(getClass().getSimpleName(), " iniciarSessao() -> retornoVolleyCallback() -> retorno = " + retorno);
                AppSession.sessionGatewayMethods = new Gson().fromJson(retorno, AppSession.sessionGatewayMethods.getClass());
            }

            @Override
            public void erroVolleyCallback(String erro, String tag) {
                showErrorMessage(erro);
            }
        }, this);
    }

    private void showErrorMessage(String erro) {
        // The new dialog replaces whatever AppSession.dialogFragment held before and is shown with
        // an empty fragment tag.
        AppSession.dialogFragment = DialogOk.newInstance(R.drawable.icon_alert_dialog, erro);
        AppSession.dialogFragment.show(getSupportFragmentManager(), "");
        Util.removerLoadBotao();
    }

    @Override
    public void onClick(View view) {
        // Only the confirm button is handled; any other view falls into the empty default branch.
        switch (view.getId()) {
            case R.id.detail_running_confirm_button:
                showDialog();
                break;
            default:
        }

    }
}
