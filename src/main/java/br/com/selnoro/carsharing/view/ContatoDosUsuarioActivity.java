/*
 * Shows the contacts of the participants as a list and lets the user call one of them. onCreate
 * builds the ListView and its adapter, then shows the loading dialog and requests the participant
 * data. retornoVolleyCallback hands the reply to the shared JSON parser, refreshes the adapter and
 * closes the loading dialog. A gateway session failure clears the stored preferences and opens a
 * new session, then repeats the request when the failed tag was the participants call. Every other
 * error shows a DialogOk that is stored in AppSession.
 */
package br.com.selnoro.carsharing.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.controller.adapter.ContatoDosUsuariosAdapter;
import br.com.selnoro.carsharing.util.AppSession;
import br.com.selnoro.carsharing.util.MethodTagEnum;
import br.com.selnoro.carsharing.util.Util;
import br.com.selnoro.carsharing.view.callback.VolleyCallback;
import br.com.selnoro.carsharing.view.component.DialogOk;

import com.google.gson.Gson;

/**
 * Activity responsável pela apresentação e acesso a lista de contatos dos
 * usuários.
 */

public class ContatoDosUsuarioActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, VolleyCallback {

    private ListView listViewContatosDoUsuario;
    private ContatoDosUsuariosAdapter contatoDosUsuariosAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contato_dos_usuario);
        listViewContatosDoUsuario = findViewById(R.id.listViewContatoDosUsuario);
        // The activity is passed for both constructor arguments. Its onClick is what handles
        // buttonLigar.
        contatoDosUsuariosAdapter = new ContatoDosUsuariosAdapter(this, this);
        listViewContatosDoUsuario.setAdapter(contatoDosUsuariosAdapter);
        listViewContatosDoUsuario.setOnItemClickListener(this);
        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        // Called last in onCreate, so the list and adapter already exist when the reply handler
        // calls notifyDataSetChanged.
        recuperarContatosParticipantes();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The title is wrapped in a font tag so that it is drawn in white on the toolbar.
        Spanned title = Html.fromHtml("<font color=\"#FFFFFF\">" + getTitle() + "</font>");
        Util.setUpFragmentActionBar(getSupportActionBar(), R.drawable.vamo_topbar, R.color.cor_transparent,
                false, true, false, false, title);
    }

    /**
     * Status 0 opens the loading dialog. Status 1 closes it and makes the list visible. Any other
     * value does nothing.
     */
    private void statusView(int status) {

        switch (status) {
            case 0:
                Util.startLoading(getSupportFragmentManager());
                break;
            case 1:
                Util.closeDialog();
                listViewContatosDoUsuario.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void recuperarContatosParticipantes() {
        statusView(0);
        // This activity is passed twice, so the reply and error paths both come back to its
        // VolleyCallback methods.
        AppSession.controllerWebService.recuperarDadosParticipantes(this, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Item clicks are accepted but ignored; only the call button inside a row acts.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.buttonLigar:
                // The dial number comes from the clicked view's tag. For example, a tag of 5551234
                // gives tel:5551234, which ACTION_VIEW opens in the dialer.
                Intent intentLigar = new Intent(Intent.ACTION_VIEW).setData(
                        Uri.parse(String.format("tel:%s", v.getTag())));
                startActivity(intentLigar);
                break;
        }
    }

    @Override
    public void retornoVolleyCallback(String tag, String json) {

        // Replies with any other tag are ignored and leave the loading dialog open.
        if (tag.equals(MethodTagEnum.RECUPERAR_PARTICIPANTES.getDescription())) {
            AppSession.parserJsonWs.parseDadosDosParticipantes(json);
            contatoDosUsuariosAdapter.notifyDataSetChanged();
            statusView(1);
        }
    }

    @Override
    public void erroVolleyCallback(String erro, String tag) {

        // This error string marks a failed gateway session. The stored preferences are cleared
        // before a new session is requested.
        if (erro.equals("WSGATEWAY-REQUEST-FAIL")) {
            AppSession.sharedPreferencesApp.clear();
            AppSession.controllerWebService.startSession(new VolleyCallback() {

                @Override
                public void retornoVolleyCallback(String tag, String json) {
                    // The new session replaces sessionGatewayMethods by deserializing into the
                    // class of the current value, so that value must not be null here.
                    AppSession.sessionGatewayMethods = new Gson().fromJson(json,
                            AppSession.sessionGatewayMethods.getClass());

                    // The request is repeated only when the call that failed was the participants
                    // request.
                    if (AppSession.tagBeforeSessionFail.equals(MethodTagEnum.RECUPERAR_PARTICIPANTES.getDescription())) {
                        AppSession.controllerWebService.recuperarDadosParticipantes(ContatoDosUsuarioActivity.this, ContatoDosUsuarioActivity.this);
                    }
                }

                @Override
                public void erroVolleyCallback(String erro, String tag) {
                    // A failed session renewal is shown like any other error.
                    showErrorMessage(erro);
                }

            }, this);
        } else {
            showErrorMessage(erro);
        }
    }

    private void showErrorMessage(String message) {
        // The loading dialog of the request is closed first, so the error takes its place.
        Util.closeDialog();
        // The dialog is kept in AppSession.dialogFragment so that other code can find and dismiss
        // it.
        AppSession.dialogFragment = DialogOk.newInstance(R.drawable.icon_alert_dialog, message);
        AppSession.dialogFragment.show(getSupportFragmentManager(), "");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
