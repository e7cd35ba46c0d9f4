/*
 * Lets the user ask for a password reset by email. The text field's change watcher passes every
 * edit back through cadastroCallback into isValidarForm, which checks the address again and then
 * enables or disables the send button through isFlags, so the button follows the field. A click on
 * the button first makes sure the session gateway methods are loaded, starting a session when they
 * are not. It then calls sendEmail, which either sends the address or shows the validation dialog.
 * The web-service reply arrives in retornoVolleyCallback or erroVolleyCallback, which close the
 * loading dialog and show a DialogOk kept in AppSession.dialogFragment.
 */
package br.com.selnoro.carsharing.view;

import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.util.AppSession;
import br.com.selnoro.carsharing.util.MethodTagEnum;
import br.com.selnoro.carsharing.util.Util;
import br.com.selnoro.carsharing.util.Validacao;
import br.com.selnoro.carsharing.view.callback.CadastroCallback;
import br.com.selnoro.carsharing.view.callback.VolleyCallback;
import br.com.selnoro.carsharing.view.component.DialogOk;

import com.google.gson.Gson;

import java.util.Objects;

public class EsqueciMinhaSenhaActivity extends AppCompatActivity implements View.OnClickListener, VolleyCallback, CadastroCallback {

    private static final String TAG = "ESQUECEU_SENHA";
    private boolean isVisualizarSenha = false;
    private EditText editTextEsqueciMinhaSenha;
    private TextView textViewMsgEnvioSucesso;
    private ImageView loadPadrao;
    private Button btEnviarSenha;
    /**
     * Result of the last email check made while typing; it starts false, so the button begins
     * disabled.
     */
    private boolean flagEmail = false;
    /**
     * Set by isFlags from flagEmail; sendEmail reads it to choose between sending the request and
     * showing the error dialog.
     */
    private boolean isConclui;

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_esqueci_minha_senha);
        setSupportActionBar(findViewById(R.id.my_toolbar));
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle((Html.fromHtml("<font color=\"" + "#FFFFFF" + "\">" + getTitle() + "</font>")));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ico_voltar);

        editTextEsqueciMinhaSenha = findViewById(R.id.editTextEsqueciMinhaSenha);
        textViewMsgEnvioSucesso = findViewById(R.id.textViewMsgEnvioSucesso);
        loadPadrao = findViewById(R.id.loadPadrao);
        btEnviarSenha = findViewById(R.id.btEnviarSenha);

        //CHECKANDO OS CAMPOS NO ONCHANGE
        editTextEsqueciMinhaSenha.addTextChangedListener(Util.wrapperEditText(0, this));
        //ATRIBUINDO O EVENTO CLICK AO OBJETO
        btEnviarSenha.setOnClickListener(this);

        // Run once at creation so the button starts disabled, with the fade-down animation, before
        // any text is typed.
        isFlags();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Metodo para montar os parametros e reenviar a senha solicitada.
     */
    private void reenviarSenhaSolicitada() {
        ativeLoad();
        // The typed address is the only element of the parameter array, and this activity is
        // passed as both callbacks, so the reply comes back to retornoVolleyCallback or
        // erroVolleyCallback.
        String [] parametros = {editTextEsqueciMinhaSenha.getText().toString()};
        AppSession.controllerWebService.esqueciMinhaSenha(parametros, this, this);

    }

    /**
     * Metodo para desativar o botao de envio, para evitar novos envios neste tempo
     * Deve ativar loading que demonstra procecimento em andamento d a tarefa;
     */

    private void ativeLoad() {
        // ativar o load e mensagem;
        btEnviarSenha.setEnabled(false);
        textViewMsgEnvioSucesso.setVisibility(View.GONE);
        Util.startLoading(getSupportFragmentManager());
    }



    /**
     * Metodo para desativar o load e mensagem de envio de senha
     */

    private void desativarLoad() {
        // Re-enabling the button lets the user try again after an error.
        btEnviarSenha.setEnabled(true);
        textViewMsgEnvioSucesso.setVisibility(View.GONE);
        Util.closeDialog();
    }

    /**
     * esta desativando tamebem o load e exibindo o dialogo de mensagem
     * de esqueci a senha
     */

    private void msgSucessoLoad(String msg) {
        Util.closeDialog();
        btEnviarSenha.setEnabled(true);
        // The dialog shows the fixed recovery message from resources, not the reply text.
        AppSession.dialogFragment = DialogOk.newInstance(R.drawable.icon_alert_dialog, getString(R.string.dialog_recuperar_acesso_message));
        AppSession.dialogFragment.show(getSupportFragmentManager(), "");
    }


    /**
     * Position 0 is the email field, matching the index given to Util.wrapperEditText in onCreate.
     * Any other position leaves flagEmail as it was but still runs isFlags.
     */
    public void isValidarForm(String text, int posicao) {
        if (posicao == 0) {
            flagEmail = Validacao.checkEmail(text);
        }
        isFlags();
    }

    /**
     * Checks the current text again instead of relying on flagEmail. Flag -1 means the address is
     * valid and 2 marks a failure; on failure any open loading dialog is closed, the
     * msg_email_valido alert is shown and false is returned.
     */
    public boolean isCheckForm(){

        int flag = -1;

        if (!Validacao.checkEmail(editTextEsqueciMinhaSenha.getText().toString())) {
            flag = 2;
        }

        if (flag != -1) {
            Util.closeDialog();
            AppSession.dialogFragment = DialogOk.newInstance(R.drawable.icon_alert_dialog, getResources().getString(R.string.msg_email_valido));
            AppSession.dialogFragment.show(getSupportFragmentManager(), "missiles");
            return false;
        } else {
            return true;
        }

    }

    /***
     * Metodo para validar as flags; se o email for invalido o btEnviarSenha é desabilitado
     */
    private boolean isFlags() {

        // When the address is valid the button fades up and is enabled; otherwise it fades down
        // and is disabled.
        if (flagEmail) {

            isConclui = true;

            // ativar animacao
            btEnviarSenha.startAnimation(AppSession.alphaUp);
            btEnviarSenha.setEnabled(true);

        } else {

            isConclui = false;
            // desativar animacao
            btEnviarSenha.startAnimation(AppSession.alphaDow);
            btEnviarSenha.setEnabled(false);
        }

        return false;
    }


    //=================================================================
    //================== IMPLEMENTS UTIL===============================
    //=================================================================

    /**
     * Metodo da implentacao do setOnClickListener
     * @param v
     */
    @Override
    public void onClick(View v) {

        // Only btEnviarSenha is given this listener, so any other id does nothing here.
        switch (v.getId()){

            case R.id.btEnviarSenha:

                // With the gateway methods already loaded the email goes out at once; otherwise
                // iniciarSessao loads them first and calls sendEmail from its success callback.
                if (AppSession.sessionGatewaysMethodsWereLoaded()) {
                    sendEmail();
                } else {
                    iniciarSessao();
                }

                break;

        }

    }

    private void iniciarSessao() {
        // Saved app preferences are cleared before a new session is started.
        AppSession.sharedPreferencesApp.clear();
        AppSession.controllerWebService.startSession(new VolleyCallback() {
                                                         @Override
                                                         public void retornoVolleyCallback(String tag, String return_json) {
                                                             // The reply is parsed into the class of the current
                                                             // sessionGatewayMethods object and replaces it, so
                                                             // that field must be non-null when this runs.
                                                             AppSession.sessionGatewayMethods = new Gson().fromJson(return_json, AppSession.sessionGatewayMethods.getClass());
                                                             sendEmail();
                                                         }

                                                         @Override
                                                         public void erroVolleyCallback(String erro, String tag) {
                                                             // On failure the error text becomes the dialog
                                                             // text.
                                                             showErrorMessage(erro);
                                                         }
                                                     }
                , this);
    }

    private void sendEmail() {
        // isConclui is true only when the last typed text passed the email check; otherwise
        // isCheckForm shows the invalid-email dialog.
        if (isConclui) {
            reenviarSenhaSolicitada();
        } else {
            isCheckForm();
        }
    }


    @Override
    public void retornoVolleyCallback(String tag, String return_json) {
        // The tag is compared ignoring case, and replies with any other tag are ignored.
        if (tag.equalsIgnoreCase(MethodTagEnum.ESQUECI_SENHA.getDescription())){
            msgSucessoLoad(return_json);
        }
    }

    @Override
    public void erroVolleyCallback(String erro, String tag) {
        showErrorMessage(erro);
    }

    /**
     * Used both for request errors and for errors from starting the session: it closes the loading
     * dialog, shows the message and re-enables the button through desativarLoad.
     */
    private void showErrorMessage(String msg) {
        Util.closeDialog();
        AppSession.dialogFragment = DialogOk.newInstance(R.drawable.icon_alert_dialog, msg);
        AppSession.dialogFragment.show(getSupportFragmentManager(), "missiles");
        desativarLoad();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void cadastroCallback(String valor, int tipoCampo) {
        // Called by the text watcher from Util.wrapperEditText with the field's text and the index
        // given there.
        isValidarForm(valor, tipoCampo);
    }
}
