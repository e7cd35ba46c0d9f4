/*
 * Shows the riders attached to the journey in AppSession.jornadaAtual and lets the user invite a
 * rider by email, cancel a rider after a yes/no confirmation, or open the dialer with a rider's
 * phone. Each server request also opens a loading dialog. retornoVolleyCallback dispatches on the
 * request tag: it either rebuilds the list or shows a result dialog whose callback fetches the
 * list again. The list is also fetched on creation and whenever the static
 * AppSession.rideDetailsObservable notifies.
 */
package br.com.selnoro.carsharing.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.controller.adapter.CaronasAdapter;
import br.com.selnoro.carsharing.model.entity.Carona;
import br.com.selnoro.carsharing.util.AppSession;
import br.com.selnoro.carsharing.util.MethodTagEnum;
import br.com.selnoro.carsharing.util.Util;
import br.com.selnoro.carsharing.view.callback.CaronaCallback;
import br.com.selnoro.carsharing.view.callback.VolleyCallback;
import br.com.selnoro.carsharing.view.component.DialogEnterEmail;
import br.com.selnoro.carsharing.view.component.DialogOkCron;
import br.com.selnoro.carsharing.view.component.DialogSimOuNao;

import java.util.Observable;
import java.util.Observer;

@SuppressWarnings("all")
public class RideDetailsActivity extends AppCompatActivity implements CaronaCallback, VolleyCallback, Observer {

    AppSession session;
    RelativeLayout relativeLayoutSemCarona;

    private ListView listViewCarona;

    private ImageView mImageViewLoading;
    private AnimationDrawable mFrameAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ride_details);

        Toolbar toolbar = findViewById(R.id.my_toolbar);

        relativeLayoutSemCarona = findViewById(R.id.layoutSemCarona);
        mImageViewLoading = findViewById(R.id.image_view_loading);
        if (mFrameAnimation == null) {
            mFrameAnimation = (AnimationDrawable) mImageViewLoading.getBackground();
        }

        setSupportActionBar(toolbar);
        setActionBarProperties();

        // Casting the application object means the app must run with AppSession as its Application
        // class.
        session = ((AppSession) getApplication());

        // Each notification from rideDetailsObservable triggers a new request for ride data, until
        // onDestroy removes this observer.
        AppSession.rideDetailsObservable.addObserver(this);

        listViewCarona = findViewById(R.id.listViewCaronas);

        Button inviteButton = findViewById(R.id.invite_button);
        // The invite dialog can't be dismissed by tapping outside. Yes sends the current journey
        // id and the typed email, then shows loading; no calls Util.closeDialog.
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogEnterEmail dialogEnterEmail = DialogEnterEmail.newInstance(R.drawable.icon_car_control,
                        "Chamando um usuário do VAMO - Fortaleza para ser caroneiro, você divide com ele o " +
                                "custo total da viagem. Convide-o adicionando o email do usuário abaixo: ");
                dialogEnterEmail.setCancelable(false);
                dialogEnterEmail.notificationDialog = new DialogEnterEmail.NotificationDialog() {
                    @Override
                    public void simDialogNotification(String email) {

                        String[] params = {String.valueOf(AppSession.jornadaAtual.getIdJornada()), email};

                        AppSession.controllerWebService.enviarCoviteCarona
                                (params, RideDetailsActivity.this, RideDetailsActivity.this);

                        activateLoading();
                    }

                    @Override
                    public void naoDialogNotification() {
                        Util.closeDialog();
                    }
                };
                AppSession.dialogFragment = dialogEnterEmail;
                // DialogFragment.show throws IllegalStateException once the activity has saved its
                // state; the invite dialog is then not shown.
                try {
                    AppSession.dialogFragment.show(getSupportFragmentManager(), "");
                } catch (IllegalStateException ignored) {
                }
            }
        });

        // First fetch of the riders; later fetches come from the observer and from the result
        // dialogs' callbacks.
        updateDadosCarona();
    }

    private void activateLoading() {
        Util.startLoading(getSupportFragmentManager());
    }


    private void startLoadAnimation() {

        mImageViewLoading.setBackgroundResource(R.drawable.sprite_load);
        if (mFrameAnimation == null) {
            mFrameAnimation = (AnimationDrawable) mImageViewLoading.getBackground();
        }
        mFrameAnimation.start();
    }

    /**
     * AppSession.jornadaAtual must be set while this screen is open, since its id is read on every
     * fetch.
     */
    private void updateDadosCarona() {

        final String idJornada = String.valueOf(AppSession.jornadaAtual.getIdJornada());
        String[] params = new String[1];
        params[0] = idJornada;
        AppSession.controllerWebService.recuperarDadosCarona(params, this, this);
        activateLoading();
    }


    @Override
    public void cancelarCarona(final Carona carona) {
        final String mensagem;
        final String name;
        final String email = carona.getEmailCarona();

        // For status "ACEITA", matched with case, the question names the rider by getNome(); any
        // other status uses the email.
        boolean isRideAccepted = carona.getStatusCarona().equals("ACEITA");

        if (isRideAccepted) {
            name = carona.getNome();
        } else {
            name = email;
        }

        // The chosen name fills the format argument of R.string.cancel_ride_confirmation.
        mensagem = String.format(getString(R.string.cancel_ride_confirmation), name);
        DialogSimOuNao dialogSimOuNao = DialogSimOuNao.newInstance(R.drawable.icon_alert_dialog, mensagem);
        dialogSimOuNao.notificationDialog = new DialogSimOuNao.NotificationDialog() {
            @Override
            public void simDialogNotification() {
                // Yes closes the question before the cancel request, which opens its own loading
                // dialog.
                Util.closeDialog();

                requestCancelRide(carona);

            }

            @Override
            public void naoDialogNotification() {
                Util.closeDialog();
            }
        };
        AppSession.dialogFragment = dialogSimOuNao;
        AppSession.dialogFragment.show(getSupportFragmentManager(), "");

    }

    @Override
    public void ligarCaroneiro(String telefone) {

        final String PHONE_PROTOCOL = "tel:";
        // ACTION_DIAL only opens the dialer with the number filled in, and the user places the
        // call; when no app can handle it, a toast is shown instead.
        Intent intentPhoneCall = new Intent(Intent.ACTION_DIAL, Uri.parse(PHONE_PROTOCOL + telefone));
        try {
            startActivity(intentPhoneCall);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Não foi possível realizar a ligação", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow set in setActionBarProperties arrives as android.R.id.home and closes
            // the screen; the item still goes to super.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setActionBarProperties() {
        // The activity title is wrapped in a white font tag and rendered by Html.fromHtml;
        // getSupportActionBar is non-null only because onCreate calls setSupportActionBar first.
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#FFFFFF\">" + getTitle() + "</font>"));
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ico_voltar);
    }

    private void requestCancelRide(Carona carona) {
        // Entry 0 is the current journey id, entry 1 the pass id of the rider being cancelled.
        String[] params = new String[2];

        params[0] = String.valueOf(AppSession.jornadaAtual.getIdJornada());
        params[1] = String.valueOf(carona.getIdPasse());

        AppSession.controllerWebService.cancelarCarona(params, this, this);
        activateLoading();
    }

    @Override
    public void retornoVolleyCallback(String tag, String retorno) {

        // Each branch calls Util.closeDialog first, after the loading dialog its request opened.
        if (tag.equalsIgnoreCase(MethodTagEnum.RECUPERAR_DADOS_CARONA.getDescription())) {
            Util.closeDialog();
            AppSession.listaCaronas = AppSession.parserJsonWs.parseRecuperaDadosCarona(retorno);

            // A null or empty list removes the previous adapter and shows the empty-state layout.
            // Otherwise a new adapter replaces the previous one.
            if (AppSession.listaCaronas == null || AppSession.listaCaronas.size() == 0) {
                listViewCarona.setAdapter(null);
                relativeLayoutSemCarona.setVisibility(View.VISIBLE);
            } else {
                CaronasAdapter adapter = new CaronasAdapter(RideDetailsActivity.this, AppSession.listaCaronas, this);
                listViewCarona.setAdapter(adapter);
                relativeLayoutSemCarona.setVisibility(View.GONE);
            }

        } else if (tag.equalsIgnoreCase(MethodTagEnum.CANCELAR_CARONA.getDescription())) {
            Util.closeDialog();
            String mensagem = AppSession.parserJsonWs.getMsgCancelarCarona(retorno);
            // This dialog can't be dismissed by tapping outside. If show throws, the method
            // returns before the callback is attached, so no refresh follows; otherwise onCallBack
            // re-fetches the list.
            AppSession.dialogFragment = DialogOkCron.newInstance(R.drawable.icon_alert_dialog, mensagem);
            AppSession.dialogFragment.setCancelable(false);
            try {
                AppSession.dialogFragment.show(getSupportFragmentManager(), "");
            } catch (IllegalStateException ignored) {
                return;
            }

            ((DialogOkCron) AppSession.dialogFragment).setOnCallBack(new DialogOkCron.OnCallBack() {
                @Override
                public void onCallBack() {
                    updateDadosCarona();
                }
            });

        } else if (tag.equalsIgnoreCase(MethodTagEnum.ENVIAR_CONVITE_CARONA.getDescription())) {
            Util.closeDialog();

            // Any exception while parsing the message or building the dialog is printed and
            // dropped; the loading dialog is already closed, so the screen stays as it was.
            try {
                String mensagem = AppSession.parserJsonWs.getMsgEnviarConvite(retorno);

                AppSession.dialogFragment = DialogOkCron.newInstance(R.drawable.icon_alert_dialog, mensagem);
                AppSession.dialogFragment.setCancelable(false);
                try {
                    AppSession.dialogFragment.show(getSupportFragmentManager(), "");
                } catch (IllegalStateException ignored) {
                    return;
                }

                ((DialogOkCron) AppSession.dialogFragment).setOnCallBack(new DialogOkCron.OnCallBack() {
                    @Override
                    public void onCallBack() {
                        updateDadosCarona();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    @Override
    public void erroVolleyCallback(String erro, String tag) {
        // The first argument is the error text; the dialog shows it.
        Util.showDialogWithMessage(erro, getSupportFragmentManager());
    }

    @Override
    public void update(Observable o, Object arg) {
        updateDadosCarona();
    }

    @Override
    protected void onDestroy() {
        // The observable is static, so a closed screen must leave it.
        AppSession.rideDetailsObservable.deleteObserver(this);
        super.onDestroy();
    }
}
