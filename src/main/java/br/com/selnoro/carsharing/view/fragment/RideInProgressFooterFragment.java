/*
 * Shows the current journey's origin, destination and start time from AppSession.jornadaAtual,
 * with a button that sends that journey's id and pass id to the web service so it can be
 * cancelled. A java.util.Timer sends the participant request from its own thread, with this
 * fragment as the callback. retornoVolleyCallback parses the answer into AppSession and asks
 * AppSession whether participants now exist, and only then changes the toolbar icon and cancels
 * the timer. The icon change needs onCreateOptionsMenu to have stored the menu item first; until
 * then it is skipped.
 */
package br.com.selnoro.carsharing.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.util.AppSession;
import br.com.selnoro.carsharing.util.MethodTagEnum;
import br.com.selnoro.carsharing.view.ContatoDosUsuarioActivity;
import br.com.selnoro.carsharing.view.HomeActivity;
import br.com.selnoro.carsharing.view.callback.VolleyCallback;
import br.com.selnoro.carsharing.view.component.DialogOk;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Footer shown while a journey is in progress. It polls for participant data until the journey has
 * participants, then swaps the notification icon and stops polling; a destroyed footer stops too.
 */
public class RideInProgressFooterFragment extends Fragment implements HomeActivity.EstacoesActivityListener,
        VolleyCallback {

    /**
     * The three labels and the button are looked up only when a journey exists at inflation time;
     * otherwise they stay null.
     */
    private TextView mTxtOriginRide;
    private TextView mTxtDestinationRide;
    private TextView mTxtStartDateTimeRide;
    private Button mBtnCancelRide;
    private MenuItem mNotificationMenuItem;
    /**
     * mTimer and mTimerTask act as a guard: startPolling schedules only while both are null, and
     * stopPolling cancels the timer without clearing either, so a stopped instance never schedules
     * again.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.ride_in_progress_footer, container, false);
        if (AppSession.jornadaAtual != null) {
            mTxtOriginRide = v.findViewById(R.id.txtOriginRide);
            mTxtDestinationRide = v.findViewById(R.id.txtDestinationRide);
            mTxtStartDateTimeRide = v.findViewById(R.id.txtStartDateTime);

            mBtnCancelRide = v.findViewById(R.id.btnCancelRide);
            mBtnCancelRide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both ids are read when the button is clicked, not at inflation, and become
                    // strings by concatenation with an empty string.
                    String idPasseiro = AppSession.jornadaAtual.getPasse().getIdPasse() + "";
                    String codigoJornada = AppSession.jornadaAtual.getIdJornada() + "";
                    try {
                        //[1]codigoJornada -> [2]idPasseiro
                        String[] parametros = {codigoJornada, idPasseiro};
                        // The answer is delivered to the host activity, cast to VolleyCallback, so
                        // it is handled there rather than in this fragment's
                        // retornoVolleyCallback.
                        AppSession.controllerWebService.cancelarCarona(parametros, (VolleyCallback) getActivity(), getActivity());
                    } catch (Exception exc) {
                    }

                }
            });
        }
        // Runs whether or not a journey exists; it repeats the null check, so unbound labels are
        // not touched.
        fillDataRideFooter();

        // Makes the host call onCreateOptionsMenu, which supplies mNotificationMenuItem for the
        // later icon change.
        setHasOptionsMenu(true);
        startPolling();

        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.utilizar, menu);
        // Kept so the participant callback can change this item's icon later.
        mNotificationMenuItem = menu.findItem(R.id.actionbar_usuarios_carona);
    }

    /**
     * Assumes onCreateView bound the labels under the same non-null journey check; each label gets
     * the origin name, the destination name and the creation date-time.
     */
    public void fillDataRideFooter() {
        if (AppSession.jornadaAtual != null) {
            mTxtOriginRide.setText(AppSession.jornadaAtual.getEstacaoOrigem().getNome());

            mTxtDestinationRide.setText(AppSession.jornadaAtual.getEstacaoDestino().getNome());

            mTxtStartDateTimeRide.setText(AppSession.jornadaAtual.getDataHoraCriacao());
        }
    }

    @Override
    public void onResume() {
        // After the default resume, this footer registers itself as the home activity's listener
        // every time; the cast assumes the host is HomeActivity.
        super.onResume();

        ((HomeActivity) getActivity()).setmEstacoesActivityListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A footer that is gone must not keep polling for participants.
        stopPolling();
    }

    @Override
    public void updateScreenToPassengerJorneyState() {

    }

    @Override
    public void onBackPressed() {
        // Back closes the whole host activity rather than popping this fragment.
        getActivity().finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionbar_usuarios_carona:
                Intent mIntentUsuariosCarona = new Intent(getActivity(), ContatoDosUsuarioActivity.class);
                mIntentUsuariosCarona.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(mIntentUsuariosCarona);

                // The contacts screen is kept out of history and recents; both returns report the
                // item as not consumed.
                return false;
        }
        return false;
    }

    private void startPolling() {
        // Prevents a second timer or task on the same instance.
        if (mTimer != null || mTimerTask != null) {
            return;
        }
        mTimer = new Timer();

        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                recuperarContatosParticipantes();
            }
        };

        // Delay 15 000 ms and period 30 000 ms at fixed rate, so requests go out near 15 s, 45 s
        // and 75 s after start, with late runs caught up.
        mTimer.scheduleAtFixedRate(mTimerTask, TimeUnit.SECONDS.toMillis(15), TimeUnit.SECONDS.toMillis(30));

    }

    private void stopPolling() {
        if (mTimer != null) {
            // cancel stops further scheduling on the timer thread, and purge drops cancelled tasks
            // from its queue; a run already in progress is not interrupted.
            mTimer.cancel();
            mTimer.purge();
        }
    }

    private void recuperarContatosParticipantes() {
        // Runs on the Timer's thread, not the UI thread, and sends a request only while AppSession
        // reports a current journey.
        if (AppSession.checkCurrentJourneyIsNotNull()) {
            AppSession.controllerWebService.recuperarDadosParticipantes(this, getActivity());
        }
    }

    @Override
    public void retornoVolleyCallback(String tag, String retorno) {

        if (tag.equals(MethodTagEnum.RECUPERAR_PARTICIPANTES.getDescription())) {
            // Participantes
            AppSession.parserJsonWs.parseDadosDosParticipantes(retorno);
            // The parse must come first, because journeyHasParticipants reads the state that parse
            // leaves in AppSession.
            if (AppSession.journeyHasParticipants()) {
                updateJourneyParticipantsNotificationIcon();
                stopPolling();
            }
        } else {
            // Any other tag only tears down the shared session dialog: it is dismissed if visible,
            // and the reference is cleared in either case.
            if (AppSession.dialogFragment != null) {
                if (AppSession.dialogFragment.isVisible()) {
                    AppSession.dialogFragment.dismiss();
                }
                AppSession.dialogFragment = null;
            }
        }
    }

    @Override
    public void erroVolleyCallback(String erro, String tag) {
        // The error text becomes the dialog message.
        showMessage(erro);
    }

    private void updateJourneyParticipantsNotificationIcon() {
        // Skipped when the options menu has not been created yet.
        if (mNotificationMenuItem != null) {
            mNotificationMenuItem.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_notification, null));
        }
    }

    private void showMessage(String mensagem) {
        // Replaces the shared AppSession dialog reference, which the non-participant branch of
        // retornoVolleyCallback later dismisses and clears.
        AppSession.dialogFragment = DialogOk.newInstance(R.drawable.icon_alert_dialog, mensagem);
        AppSession.dialogFragment.show(getFragmentManager(), "");
    }

}
