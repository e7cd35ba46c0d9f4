/*
 * Shows a pending ride invitation from a driver and lets the passenger accept or refuse it. On
 * creation it either starts a new session and login, when no user is logged in, or requests the
 * user's passes and journeys. Replies arrive in retornoVolleyCallback and are dispatched by tag:
 * the journey type opens another screen or fetches the invitation, whose driver name and elapsed
 * trip time fill the layout. Accept and refuse ask for confirmation, send the request, then reload
 * journeys or close the screen. Errors appear in an OK dialog.
 */
package br.com.selnoro.carsharing.view;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.model.entity.Convite;
import br.com.selnoro.carsharing.util.AppSession;
import br.com.selnoro.carsharing.util.LogUtil;
import br.com.selnoro.carsharing.util.MethodTagEnum;
import br.com.selnoro.carsharing.util.Util;
import br.com.selnoro.carsharing.view.callback.CadastroCallback;
import br.com.selnoro.carsharing.view.callback.VolleyCallback;
import br.com.selnoro.carsharing.view.component.DialogOk;
import br.com.selnoro.carsharing.view.component.DialogSimOuNao;

import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.builders.Actions;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The activity is the callback for its own requests, so every reply reaches retornoVolleyCallback
 * or erroVolleyCallback and is told apart only by its tag.
 */
public class AcceptRideActivity extends AppCompatActivity implements VolleyCallback, View.OnClickListener {

    private Button buttonAcceptRide;
    private Button buttonDeclineRide;

    private TextView textViewAcceptRide;
    private TextView textViewTempoDeViagem, textViewTempoAtualizado, textViewMotorista;

    /**
     * The waiting layout is hidden once an invitation is loaded, when linearLayoutConvite is shown
     * in its place.
     */
    RelativeLayout relativeLayoutAguarde;
    LinearLayout linearLayoutConvite;

    /**
     * Representa a aniação padrão do app.
     */
    private AnimationDrawable mFrameAnimation;

    /**
     * Objeto da classe ImageView que exibe a animação padrão do aplicativo
     */
    private ImageView mImageViewLoading;

    /**
     * Invitation parsed from the last invitation reply; accept and refuse do nothing while it is
     * null.
     */
    Convite convite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acept_ride);

        // The loading image must be found before the session or journey request, because
        // setLoadToVisible and setLoadToHidden use it.
        mImageViewLoading = findViewById(R.id.imageViewLoading);

        // A new activity has no animation yet, so the check passes; the cast throws
        // ClassCastException unless the image's background is an AnimationDrawable.
        if(mFrameAnimation == null){
            mFrameAnimation = (AnimationDrawable) mImageViewLoading.getBackground();
        }

        // Without a logged-in user the session is restarted and login follows; otherwise journeys
        // are requested for the user at once.
        if(AppSession.usuarioLogado == null)
            iniciarSessao();
        else
            getRideDetails();

        // Views are looked up after the request is sent, so the reply handlers, which use them,
        // must not run before onCreate returns.
        buttonAcceptRide = findViewById(R.id.buttonAceptRide);
        buttonDeclineRide = findViewById(R.id.buttonDeclineRide);

        textViewAcceptRide = findViewById(R.id.textViewAcceptRide);
        relativeLayoutAguarde = findViewById(R.id.layoutAguardar);
        linearLayoutConvite = findViewById(R.id.layoutConvite);
        textViewMotorista = findViewById(R.id.textViewNomeMotorista);
        textViewTempoDeViagem = findViewById(R.id.textViewTempoDeViagem);
        textViewTempoAtualizado = findViewById(R.id.textViewTempoAtalizado);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        setActionBarProperties();

        buttonAcceptRide.setOnClickListener(this);
        buttonDeclineRide.setOnClickListener(this);
    }

    /**
     * Shows the activity title in white with the back icon as home indicator; nothing happens when
     * no action bar is set.
     */
    private void setActionBarProperties() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#FFFFFF\">" + getTitle() + "</font>"));
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ico_voltar);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home arrow closes this screen, and the item is still passed on to the
        // superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Mostra na tela a animação de carregando (setup da tela)
     */
    private void activateLoading(){
        Util.startLoading(getSupportFragmentManager());
    }

    /**
     * Incializa a animação de carregando
     */
    private void startLoadAnimation(){
        mImageViewLoading.setBackgroundResource(R.drawable.sprite_load);

        // The new background is a new drawable, so the one cached in onCreate is replaced.
        mFrameAnimation = (AnimationDrawable) mImageViewLoading.getBackground();

        // Unlike setLoadToVisible, this does not change the image view's visibility.
        mFrameAnimation.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result codes from the LoginActivity started by iniciarSessao choose the next screen;
        // only the on-hold journey keeps this screen, setting pendentRide and reloading journeys
        // to fetch the invitation.
        if (resultCode == LoginActivity.RESULT_LOGIN_PASSENGER_JOURNEY) {
            AppSession.pendentRide = false;
            startActivity(new Intent(this, RideInProgressActivity.class));
        } else if(resultCode == LoginActivity.RESULT_LOGIN_RIDE_JOURNEY) {
            AppSession.pendentRide = false;
            startActivity(new Intent(this, HomeActivity.class));
        } else if(resultCode == LoginActivity.RESULT_LOGIN_PASSENGER_JOURNEY_ON_HOLD) {
            AppSession.pendentRide = true;
            getRideDetails();
        } else {
            AppSession.pendentRide = false;
            startActivity(new Intent(this, HomeActivity.class));
        }
    }

    /**
     * Método para iniciar sessão
     */
    private void iniciarSessao() {
        setLoadToVisible();
        AppSession.sharedPreferencesApp.clear();

        // The session reply goes to this anonymous callback, not to the activity's
        // retornoVolleyCallback; the activity itself is passed as the last argument.
        AppSession.controllerWebService.startSession(new VolleyCallback() {
            @Override
            public void retornoVolleyCallback(String tag, String retorno) {
                LogUtil.d(getClass().getSimpleName(), " -> iniciarSessao() -> retornoVolleyCallback() -> tag | retorno = "+ tag + " | " + retorno);

                setLoadToHidden();

                // The reply is parsed into the class of the current sessionGatewayMethods, so that
                // field must not be null when the reply arrives.
                AppSession.sessionGatewayMethods = new Gson().fromJson(retorno, AppSession.sessionGatewayMethods.getClass());
                // Login opens only while the activity is not finishing and the device has
                // internet; its result returns to onActivityResult.
                if (!isFinishing()) {
                    if (Util.hasInternetConnection(AcceptRideActivity.this)) {
                        startActivityForResult(new Intent(AcceptRideActivity.this, LoginActivity.class), 0);
                    } else {
                        String message = getResources().getString(R.string.networking_error);
                        Util.showDialogWithMessage(message, getSupportFragmentManager());
                    }
                }
            }

            @Override
            public void erroVolleyCallback(String retorno, String tag) {
                LogUtil.d(getClass().getSimpleName(), " -> iniciarSessao() -> erroVolleyCallback() -> tag | retorno = "+ tag + " | " + retorno);

                setLoadToHidden();
                // The service's error text becomes the dialog message.
                Util.showDialogWithMessage(retorno, getSupportFragmentManager());
            }
        }, this);
    }

    /**
     * Needs usuarioLogado to be set; the activity receives the reply.
     */
    private void getRideDetails() {
        String[] params = {AppSession.usuarioLogado.getGlobalId()};
        AppSession.controllerWebService.getPassesAndJourneys(params, this, this);
    }

    private void acceptRide() {
        // Needs a loaded invitation, otherwise the click does nothing; the confirmation text is
        // filled with the driver's name.
        if (convite != null) {
            AppSession.dialogFragment = DialogSimOuNao.newInstance(R.drawable.icon_alert_dialog, String.format(getString(R.string.accept_invitation_confirmation), convite.getNomeMotorista()));
            ((DialogSimOuNao) AppSession.dialogFragment).notificationDialog = new DialogSimOuNao.NotificationDialog() {
                @Override
                public void simDialogNotification() {
                    Util.closeDialog();
                    // The ids come from the session's current journey and pass, not from the
                    // invitation.
                    String params[] ={String.valueOf(AppSession.jornadaAtual.getIdJornada()), String.valueOf(AppSession.passeAtual.getIdPasse())};
                    AppSession.controllerWebService.aceitarCoviteCarona(params, AcceptRideActivity.this, AcceptRideActivity.this);
                    // Loading stays up until a reply handler hides it.
                    activateLoading();
                    startLoadAnimation();
                }

                @Override
                public void naoDialogNotification() {
                    Util.closeDialog();
                }
            };
            AppSession.dialogFragment.show(getSupportFragmentManager(), "");
        }
    }

    private void refuseRide() {
        if (convite != null) {
            // Same confirmation flow as acceptRide, but sends the refusal request.
            AppSession.dialogFragment = DialogSimOuNao.newInstance(R.drawable.icon_alert_dialog, String.format(getString(R.string.refuse_invitation_confirmation), convite.getNomeMotorista()));
            ((DialogSimOuNao) AppSession.dialogFragment).notificationDialog = new DialogSimOuNao.NotificationDialog() {
                @Override
                public void simDialogNotification() {
                    Util.closeDialog();
                    String params[] ={String.valueOf(AppSession.jornadaAtual.getIdJornada()), String.valueOf(AppSession.passeAtual.getIdPasse())};
                    AppSession.controllerWebService.recusarCoviteCarona(params, AcceptRideActivity.this, AcceptRideActivity.this);
                    activateLoading();
                    startLoadAnimation();
                }

                @Override
                public void naoDialogNotification() {
                    Util.closeDialog();
                }
            };
            AppSession.dialogFragment.show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Se a animação não estiver visível na tela, torna ela visivel e começa a animar
     */
    private void setLoadToVisible(){
        // isVisible reads the drawable's own visibility, which is separate from the image view's
        // visibility set below.
        if(mFrameAnimation != null && !mFrameAnimation.isVisible()){
            mFrameAnimation.start();
            mImageViewLoading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Se a animação estiver visível na tela, para ela de animar e esconde o objeto
     */
    private void setLoadToHidden(){
        // Mirror of setLoadToVisible; does nothing when the animation is missing or not visible.
        if(mFrameAnimation != null && mFrameAnimation.isVisible()){
            mFrameAnimation.stop();
            mImageViewLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void retornoVolleyCallback(String tag, String retorno) {
        // Every reply, whatever its tag, first hides the loading animation and closes any open
        // dialog.
        setLoadToHidden();
        Util.closeDialog();

        if (tag.equalsIgnoreCase(MethodTagEnum.RECUPERAR_PASSES_JORNADAS.getDescription())) {
            // The checks below read the session's current pass and journey after this parse.
            AppSession.parserJsonWs.parsePassesAndJourneys(retorno);
            boolean isJornada = Util.isJornada(AppSession.passeAtual);
            // Journey type routes the screen: Carro_com_carona or Carro_sem_carona go home, Carona
            // opens the ride in progress and closes this screen, Carona_pendente fetches the
            // invitation, and anything else, including no journey, goes home.
            if (isJornada && (AppSession.jornadaAtual.getTipoJornada().equalsIgnoreCase("Carro_com_carona")
                    ||   AppSession.jornadaAtual.getTipoJornada().equalsIgnoreCase("Carro_sem_carona")) ){
                AppSession.pendentRide = false;
                startActivity(new Intent(this, HomeActivity.class));
            } else if (isJornada && (AppSession.jornadaAtual.getTipoJornada().equalsIgnoreCase("Carona"))) {
                AppSession.pendentRide = false;
                startActivity(new Intent(this, RideInProgressActivity.class));
                finish();
            }  else if (isJornada && (AppSession.jornadaAtual.getTipoJornada().equalsIgnoreCase("Carona_pendente"))) {
                AppSession.pendentRide = true;
                activateLoading();
                startLoadAnimation();
                // The invitation is looked up by the current pass id.
                String params[] ={String.valueOf(AppSession.passeAtual.getIdPasse())};
                AppSession.controllerWebService.recuperarConviteCarona(params, this, this);
            } else {
                AppSession.pendentRide = false;
                startActivity(new Intent(this, HomeActivity.class));
            }
        } else if (tag.equalsIgnoreCase(MethodTagEnum.RECUPERAR_CONVITE_CARONA.getDescription())) {
            // Cleared first so that, if parsing throws, the catch block can tell a failed parse
            // from a later failure.
            convite = null;
            try {
                convite = AppSession.parserJsonWs.parseConviteCarona(retorno);
                // Device time is formatted and split at the space so only the time part is shown;
                // a value ending in 14:07:09 yields 14:07:09.
                String strDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
                if (strDate != null) {
                    String[] arrayDateTime = strDate.split(" ");
                    if (arrayDateTime != null) {
                        String time = arrayDateTime[1];
                        textViewTempoAtualizado.setText(String.format(getString(R.string.text_time_invite), time));
                    }
                }
                textViewMotorista.setText(convite.getNomeMotorista());
                textViewAcceptRide.setText(String.format(getString(R.string.invite_text), convite.getNomeMotorista()));
            } catch (Exception e) {
                // A reply without a readable invitation is logged and reported as an error, which
                // closes this screen. Otherwise the label setup is repeated so the driver name
                // still appears if a later step fails.
                if (convite == null) {
                    LogUtil.e(getClass().getSimpleName(), " -> RECUPERAR_CONVITE_CARONA -> Exception: " + e);
                    erroVolleyCallback(getString(R.string.erro_generico), tag);
                    return;
                }
                textViewMotorista.setText(convite.getNomeMotorista());
                textViewAcceptRide.setText(String.format(getString(R.string.invite_text), convite.getNomeMotorista()));
            }
            // Trip time is set in its own try, so a date that fails to parse only skips that label
            // and the invitation is still shown.
            try {
                setTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Swaps the waiting layout for the invitation, also after a caught failure with an
            // invitation present.
            linearLayoutConvite.setVisibility(View.VISIBLE);
            relativeLayoutAguarde.setVisibility(View.GONE);
        } else if (tag.equalsIgnoreCase(MethodTagEnum.ACEITAR_CONVITE_CARONA.getDescription())) {
            // Accepting marks the passenger as on a ride, then reloads journeys so the
            // journey-type branch above routes to the next screen.
            AppSession.pendentRide = false;
            AppSession.onRide = true;
            AppSession.parserJsonWs.getAceitarConviteCarona(retorno);
            String[] params = {AppSession.usuarioLogado.getGlobalId()};
            AppSession.controllerWebService.getPassesAndJourneys(params, this, this);
        } else if (tag.equalsIgnoreCase(MethodTagEnum.RECUSAR_CONVITE_CARONA.getDescription())) {
            // Refusal clears the pending flag and closes this screen without reloading journeys.
            AppSession.parserJsonWs.getMsgCancelarCarona(retorno);
            AppSession.pendentRide = false;
            finish();
        }
    }

    @Override
    public void erroVolleyCallback(String retorno, String tag) {
        // Every error hides loading, closes any open dialog and shows the message in an OK dialog.
        setLoadToHidden();
        Util.closeDialog();

        AppSession.dialogFragment = DialogOk.newInstance(R.drawable.icon_alert_dialog, retorno);
        AppSession.dialogFragment.show(getSupportFragmentManager(), "");

        // Only failures loading journeys or the invitation close the screen, once the OK dialog is
        // answered; accept or refuse errors leave it open.
        if (MethodTagEnum.RECUPERAR_PASSES_JORNADAS.getDescription().equalsIgnoreCase(tag) || MethodTagEnum.RECUPERAR_CONVITE_CARONA.getDescription().equalsIgnoreCase(tag)) {
            ((DialogOk) AppSession.dialogFragment).setCadastroCallback(new CadastroCallback() {
                @Override
                public void cadastroCallback(String tag, int code) {
                    finish();
                }
            });
        }

    }

    /**
     * Trip time is server time minus journey start, both parsed as dd/MM/yyyy HH:mm:ss; 10:30:00
     * minus 10:05:30 gives 1,470,000 ms, formatted by convertLongMillisToHHMMSS. Without a start
     * time the label stays unchanged.
     */
    private void setTime() throws ParseException {

        long serverTime = Util.parseTimeToMillis(convite.getDataHoraServidor(), new SimpleDateFormat("dd/MM/yyyy HH:mm:ss"));
        if (convite.getDataHoraInicio_Jornada() != null) {
            long difference = serverTime - Util.parseTimeToMillis(convite.getDataHoraInicio_Jornada(), new SimpleDateFormat("dd/MM/yyyy HH:mm:ss"));
            textViewTempoDeViagem.setText(Util.convertLongMillisToHHMMSS(difference));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each button restarts the session when no user is logged in at click time, instead of
        // showing its dialog.
        if (id == R.id.buttonAceptRide) {
            if(AppSession.usuarioLogado == null)
                iniciarSessao();
            else
                acceptRide();
        } else if (id == R.id.buttonDeclineRide) {
            if(AppSession.usuarioLogado == null)
                iniciarSessao();
            else
                refuseRide();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always finishes this screen, closing any open dialog first.
        Util.closeDialog();
        finish();
    }

    /**
     * Describes this screen as a view action for Firebase App Indexing; onStart begins it and
     * onStop ends it.
     */
    public Action getAction() {
        return Actions.newView("AcceptRide Page", String.valueOf(Uri.parse("http://[ENTER-YOUR-URL-HERE]")));
    }

    @Override
    public void onStart() {
        super.onStart();

        FirebaseUserActions.getInstance().start(getAction());
    }

    @Override
    public void onStop() {
        // The action is ended before the superclass stop, mirroring its start after super.onStart.
        FirebaseUserActions.getInstance().end(getAction());
        super.onStop();
    }
}
