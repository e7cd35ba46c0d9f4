/*
 * Signs a user in with phone number and password, then loads that user's passes and journeys, and
 * finishes with a result code telling the caller which kind of journey, if any, is active. Gateway
 * session keys are requested when the screen opens and again when a tap finds them missing.
 * isEnterBtnClicked bridges a tap that comes before the keys arrive, so the session callback sends
 * the login itself. Success is a chain: the LOGIN answer stores the user and triggers the
 * passes-and-journeys request, and that answer sets the result and closes the screen.
 * cadastroCallback re-runs validation, which enables or disables the login button.
 */
package br.com.selnoro.carsharing.view;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.util.AppSession;
import br.com.selnoro.carsharing.util.LogUtil;
import br.com.selnoro.carsharing.util.Mask;
import br.com.selnoro.carsharing.util.MethodTagEnum;
import br.com.selnoro.carsharing.util.Util;
import br.com.selnoro.carsharing.util.Validacao;
import br.com.selnoro.carsharing.view.callback.CadastroCallback;
import br.com.selnoro.carsharing.view.callback.VolleyCallback;
import br.com.selnoro.carsharing.view.component.DialogOk;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import java.util.Objects;

/**
 * Tela de Efetuar Login
 */
@SuppressWarnings("all")
public class LoginActivity extends AppCompatActivity implements VolleyCallback, CadastroCallback, View.OnClickListener {

    /**
     * isEnterBtnClicked is set when login is tapped on a valid form. The session callback reads it
     * to decide whether to log in as soon as the keys arrive, and clears it when it does.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Set by registerReceiver so the receiver is added to the local broadcast manager at most
     * once.
     */
    private boolean isReceiverRegistered;
    private EditText editTextPhone, editTextSenha;
    private Button buttonLogin;
    private ImageView imageViewLoadPadrao;
    private boolean isEnterBtnClicked = false;
    FirebaseCrashlytics crashlytics;
    /**
     * Result codes handed back to the starting activity after a full login, one per journey state
     * found; the RECUPERAR_PASSES_JORNADAS branch of retornoVolleyCallback picks one.
     */
    public static int RESULT_LOGIN_NO_JOURNEY = 9001;
    public static int RESULT_LOGIN_RIDE_JOURNEY = 9002;
    public static int RESULT_LOGIN_PASSENGER_JOURNEY = 9003;
    public static int RESULT_LOGIN_PASSENGER_JOURNEY_ON_HOLD = 9004;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        crashlytics = FirebaseCrashlytics.getInstance();
        setContentView(R.layout.activity_login);

        // Starts fetching the gateway keys as soon as the screen opens, so a later tap can go
        // straight to executeLogin when checkGatewaySession finds them loaded; if the user taps
        // login before they arrive, this callback sends the login.
        iniciarSessao();

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        // Must come after setSupportActionBar: before it getSupportActionBar returns null and
        // requireNonNull throws.
        setActionBarProperties();


        TextView apkDateTimeCreated = findViewById(R.id.apkDateTimeCreated);
        apkDateTimeCreated.setText(AppSession.buildTime);

        editTextPhone = findViewById(R.id.phone);
        editTextSenha = findViewById(R.id.password);

        buttonLogin = findViewById(R.id.buttonLogin);
        Button buttonEsqueceuSenha = findViewById(R.id.buttonEsqueceuSenha);
        Button buttonCadastro = findViewById(R.id.buttonCadastro);
        imageViewLoadPadrao = findViewById(R.id.image_view_loading);


        // The phone field is formatted with the mask pattern as the user types; the indexes 0 and
        // 1 given to wrapperEditText tell the two fields apart, and this activity is passed along
        // as the callback.
        editTextPhone.addTextChangedListener(Mask.insert("(##) #####-####", editTextPhone));
        editTextPhone.addTextChangedListener((Util.wrapperEditText(0, this)));
        // Prefills the phone saved after the last successful login; the watchers are attached
        // first, so the mask and the validation also run on this text.
        editTextPhone.setText(AppSession.sharedPreferencesApp.getLogin());

        editTextSenha.addTextChangedListener(Util.wrapperEditText(1, this));
        editTextSenha.setTransformationMethod(PasswordTransformationMethod.getInstance());

        isEnterBtnClicked = false;


        // The login button starts disabled and dimmed with the alphaDow animation; validarForm
        // enables it once both fields pass.
        buttonLogin.setOnClickListener(this);
        buttonLogin.startAnimation(AppSession.alphaDow);
        buttonLogin.setEnabled(false);


        buttonEsqueceuSenha.setOnClickListener(this);
        buttonCadastro.setOnClickListener(this);
    }


    /**
     * Registers mRegistrationBroadcastReceiver for the "registrationComplete" action on the local
     * broadcast manager; once the flag is set, further calls do nothing.
     */
    private void registerReceiver() {
        if (!isReceiverRegistered) {
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter("registrationComplete"));
            isReceiverRegistered = true;
        }
    }


    private void setActionBarProperties() {
        Objects.requireNonNull(getSupportActionBar()).setTitle(Html.fromHtml("<font color=\"#FFFFFF\">" + getString(R.string.title_activity_login) + "</font>"));
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ico_voltar);
    }


    /**
     * Validacao.login returns -1 when phone and password are acceptable, otherwise an index into
     * the R.array.erro_login messages. Every call brings the button's enabled state and fade
     * animation in line with that result, and the index is returned so onClick can show the
     * matching message.
     */
    private int validarForm() {
        int indexMsgErr = Validacao.login(editTextPhone.getText().toString(),
                editTextSenha.getText().toString());

        if (indexMsgErr == -1) {
            buttonLogin.startAnimation(AppSession.alphaUp);
            buttonLogin.setEnabled(true);

        } else {
            buttonLogin.startAnimation(AppSession.alphaDow);
            buttonLogin.setEnabled(false);

        }

        return indexMsgErr;
    }


    /**
     * Util.closeDialog runs first, then the message at the given index is shown; for example,
     * index 2 shows the third entry of R.array.erro_login.
     */
    private void msgErroFrom(int index) {
        Util.closeDialog();
        AppSession.dialogFragment = DialogOk.newInstance(R.drawable.icon_alert_dialog, getResources().getStringArray(R.array.erro_login)[index]);
        AppSession.dialogFragment.show(getSupportFragmentManager(), "");
    }

    /**
     * Whatever tag or index arrives, the form is validated again, which refreshes the login
     * button.
     */
    @Override
    public void cadastroCallback(String tag,int index) {
        validarForm();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonLogin:
                // The form is checked again when tapped. On success the flag is raised before the
                // session check, so if the keys are still missing, the callback of the session
                // that checkGatewaySession starts sends the login.
                int indexMsgErr = validarForm();
                if (indexMsgErr == -1) {
                    isEnterBtnClicked = true;
                    activateLoading();
                    checkGatewaySession();
                } else {
                    msgErroFrom(indexMsgErr);
                }
                break;

            case R.id.buttonCadastro:
                startActivity(new Intent(this, NovoCadastroActivity.class));
                break;

            case R.id.buttonEsqueceuSenha:
                startActivity(new Intent(this, EsqueciMinhaSenhaActivity.class));
                break;
        }
    }


    /**
     * With the keys already loaded the login goes out now; otherwise a new session is requested,
     * and the raised isEnterBtnClicked makes its callback call executeLogin.
     */
    private void checkGatewaySession() {

        if (AppSession.sessionGatewaysMethodsWereLoaded()) { // as chaves já foram recuperadas
            executeLogin();
        } else {
            iniciarSessao();
        }
    }

    private void activateLoading() {
        Util.startLoading(getSupportFragmentManager());
    }


    /**
     * The array is filled by position: 0 the phone text as it stands in the field, 1 the password,
     * 2 the stored Firebase token. This activity gets the answer as the VolleyCallback.
     */
    private void executeLogin() {

        String[] params = new String[3];
        params[0] = editTextPhone.getText().toString();
        params[1] = editTextSenha.getText().toString();
        params[2] = AppSession.sharedPreferencesApp.getTokenFirebase();

        AppSession.controllerWebService.login(params, this, this);
    }


    @Override
    public void retornoVolleyCallback(String tag, String retorno) {

        LogUtil.d(getClass().getSimpleName(), " retornoVolleyCallback() -> tag = " + tag);

        // LOGIN
        if (tag.equalsIgnoreCase(MethodTagEnum.LOGIN.getDescription())) {

            Util.LOGIN_POPUP_ON = true;
            imageViewLoadPadrao.setVisibility(View.GONE);

            //chamando este método para setar dados do Usuário
            AppSession.parserJsonWs.login(retorno);

            // Password and phone come from the form, not the response, and are copied into
            // AppSession.usuarioLogado after the response is parsed.
            AppSession.usuarioLogado.setSenha(editTextSenha.getText().toString());
            AppSession.usuarioLogado.setCelular(editTextPhone.getText().toString());

            // Marks the user as logged in and saves the phone, which onCreate prefills next time.
            AppSession.sharedPreferencesApp.setLogado(true);
            AppSession.sharedPreferencesApp.setLogin(editTextPhone.getText().toString());

            // Concatenating with "" turns the global id into text; for id 42 the stored user id is
            // "42" and Crashlytics receives "GlobalID - 42".
            String userId = AppSession.usuarioLogado.getGlobalId() + "";
            AppSession.sharedPreferencesApp.setUserId(userId );

            crashlytics.setUserId("GlobalID - " + userId);

            String[] params = new String[1];
            params[0] = userId;

            // Second request of the chain, keyed by the user id; the branch below handles its
            // answer and closes the screen.
            AppSession.controllerWebService.getPassesAndJourneys(params, this, this);

        } else if (tag.equalsIgnoreCase(MethodTagEnum.RECUPERAR_PASSES_JORNADAS.getDescription())) {

            AppSession.parserJsonWs.parsePassesAndJourneys(retorno);
            Intent intentHome = new Intent(this, HomeActivity.class);
            Intent intentMinhaCarona = new Intent(this, AcceptRideActivity.class);

            // The code follows the current journey type, compared without regard to case:
            // "Carro_com_carona" or "Carro_sem_carona" gives 9002, "Carona" gives 9003,
            // "Carona_pendente" gives 9004, and no journey or any other type gives 9001. Each
            // branch passes the same code with both intents.
            boolean isJornada = Util.isJornada(AppSession.passeAtual);
            if(isJornada && (AppSession.jornadaAtual.getTipoJornada().equalsIgnoreCase("Carro_com_carona") || AppSession.jornadaAtual.getTipoJornada().equalsIgnoreCase("Carro_sem_carona"))) {
                setResult(RESULT_LOGIN_RIDE_JOURNEY, intentHome);
                setResult(RESULT_LOGIN_RIDE_JOURNEY, intentMinhaCarona);
            } else if (isJornada && AppSession.jornadaAtual.getTipoJornada().equalsIgnoreCase("Carona")) {
                setResult(RESULT_LOGIN_PASSENGER_JOURNEY, intentHome);
                setResult(RESULT_LOGIN_PASSENGER_JOURNEY, intentMinhaCarona);
            } else if (isJornada && AppSession.jornadaAtual.getTipoJornada().equalsIgnoreCase("Carona_pendente")) {
                setResult(RESULT_LOGIN_PASSENGER_JOURNEY_ON_HOLD, intentHome);
                setResult(RESULT_LOGIN_PASSENGER_JOURNEY_ON_HOLD, intentMinhaCarona);
            } else {
                setResult(RESULT_LOGIN_NO_JOURNEY, intentHome);
                setResult(RESULT_LOGIN_NO_JOURNEY, intentMinhaCarona);
            }
            // Closing here delivers the code chosen above to the caller.
            finish();

        }
    }


    @Override
    public void erroVolleyCallback(final String erro, final String tag) {
        // On a gateway session failure, stored preferences are cleared and a new session is
        // started. Only a failed LOGIN call is retried, using the params the web service kept. Any
        // other error just shows its text.
        if (erro.equals("WSGATEWAY-REQUEST-FAIL")) {
                AppSession.sharedPreferencesApp.clear();
                AppSession.controllerWebService.startSession(new VolleyCallback() {
                    @Override
                    public void retornoVolleyCallback(String tag, String retorno) {

                        // The new keys replace AppSession.sessionGatewayMethods, and Gson parses
                        // them into that field's current class, so the field must already hold an
                        // object at this point.
                        AppSession.sessionGatewayMethods = new Gson().fromJson(retorno, AppSession.sessionGatewayMethods.getClass());

                        if (AppSession.tagBeforeSessionFail.equals(MethodTagEnum.LOGIN.getDescription())) {
                            AppSession.controllerWebService.login(AppSession.controllerWebService.getParams(), LoginActivity.this, LoginActivity.this);
                        }

                    }

                    @Override
                    public void erroVolleyCallback(String erro, final String tag) {

                        LoginActivity.this.showErrorMessage(erro);
                    }
                }, LoginActivity.this);
        } else {
            showErrorMessage(erro);
        }
    }

    private void iniciarSessao() {
        // The login flag and the gateway keys are cleared before a new session is requested; the
        // stored login and token stay.
        AppSession.sharedPreferencesApp.clear();
        AppSession.controllerWebService.startSession(new VolleyCallback() {
            @Override
            public void retornoVolleyCallback(String tag, String retorno) {

                LogUtil.d(getClass().getSimpleName(), " iniciarSessao() -> retornoVolleyCallback() -> tag = " + tag);

                // Same parsing as after a gateway failure; the flag is read when the answer
                // arrives, not when the session was requested.
                AppSession.sessionGatewayMethods = new Gson().fromJson(retorno, AppSession.sessionGatewayMethods.getClass());
                if (LoginActivity.this.isEnterBtnClicked) { //significa que cliclou no botão entrar antes de recuperar as chaves de comunicação
                    // Clearing the flag before logging in keeps a second session answer from
                    // sending the login again.
                    isEnterBtnClicked = false;
                    executeLogin();
                }
            }

            @Override
            public void erroVolleyCallback(String erro, final String tag) {

                LoginActivity.this.showErrorMessage(erro);
            }
        }, this);
    }

    /**
     * The text shown is whatever string the caller passes. The error callbacks here pass their
     * first argument, the error text.
     */
    private void showErrorMessage(String erro) {

        Util.closeDialog();

        // The loading image is hidden only while this window has focus; the error dialog is then
        // stored in AppSession.dialogFragment and shown either way.
        if (hasWindowFocus()) {
            imageViewLoadPadrao.setVisibility(View.GONE);
        }

        AppSession.dialogFragment = DialogOk.newInstance(R.drawable.icon_alert_dialog, erro);
        AppSession.dialogFragment.show(getSupportFragmentManager(), "");
    }


    @Override
    public void onBackPressed() {
        // Finishing without setResult leaves the caller with RESULT_CANCELED instead of any of the
        // login result codes.
        finish();
    }

}
