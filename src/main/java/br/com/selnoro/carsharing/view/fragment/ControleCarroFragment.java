/*
 * Car-control screen for the journey in AppSession.jornadaAtual, which must be set before the view
 * is created. It fills in the car's model, plate and origin and runs a chronometer from a start
 * time saved in the app's preferences. Unlock and lock send the user's global id, pass id and
 * plate to the web service, cancel sends a cancel request, and return opens DevolverActivity.
 * Replies come back through retornoVolleyCallback, which on a cancel clears the session's journeys
 * and moves to the stations screen.
 */
package br.com.selnoro.carsharing.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.model.entity.Jornada;
import br.com.selnoro.carsharing.util.AppSession;
import br.com.selnoro.carsharing.util.ControllerFragment;
import br.com.selnoro.carsharing.util.MethodTagEnum;
import br.com.selnoro.carsharing.util.Util;
import br.com.selnoro.carsharing.view.DevolverActivity;
import br.com.selnoro.carsharing.view.HomeActivity;
import br.com.selnoro.carsharing.view.callback.VolleyCallback;

/**
 * Car control of the journey in progress: car, plate and origin station, the journey's time,
 * unlock, lock, cancel the journey and return the car.
 */
public class ControleCarroFragment extends Fragment implements View.OnClickListener, VolleyCallback {

    /**
     * Taken from the session when the view is created, and used afterwards by the clicks and the
     * reply handler.
     */
    private Jornada jornada;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_controle_carro, container, false);
        jornada = AppSession.jornadaAtual;

        ((TextView) view.findViewById(R.id.texViewVeiculo)).setText(jornada.getVeiculo().getModelo());
        ((TextView) view.findViewById(R.id.texViewPlacaVeiculo)).setText(jornada.getVeiculo().getPlaca());
        ((TextView) view.findViewById(R.id.lblOrigin)).setText(jornada.getEstacaoOrigem().getNome());
        view.findViewById(R.id.buttonLigar).setOnClickListener(this);
        view.findViewById(R.id.buttonSalvar).setOnClickListener(this);
        view.findViewById(R.id.buttonCancelar).setOnClickListener(this);
        view.findViewById(R.id.buttonConfirmarDevolucao).setOnClickListener(this);

        // The journey's start is kept under its id, so the time goes on after a restart.
        String chave = "jornada" + jornada.getIdJornada();
        long inicio = AppSession.sharedPreferencesApp.getTempoCronometroProgressivo(chave);
        // A 0 is taken to mean no saved start, so the current time is stored; the first opening
        // counts from zero and later ones continue.
        if (inicio == 0) {
            inicio = System.currentTimeMillis();
            AppSession.sharedPreferencesApp.setTempoCronometroProgressivo(chave, inicio);
        }
        Chronometer chronometer = view.findViewById(R.id.chronometerProgressivo);
        // Turns the wall-clock start into the chronometer's elapsedRealtime base. For a start
        // 90000 ms ago, base is elapsedRealtime minus 90000, so the first tick shows 90 seconds.
        chronometer.setBase(SystemClock.elapsedRealtime() - (System.currentTimeMillis() - inicio));
        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer c) {
                // Replaces the default text with Util.convertLongMillisToHHMMSS applied to the
                // time elapsed since base.
                c.setText(Util.convertLongMillisToHHMMSS(SystemClock.elapsedRealtime() - c.getBase()));
            }
        });
        chronometer.start();

        ((HomeActivity) getActivity()).setVisibleButtonDetalhesCarona(jornada.getTipoJornada().equalsIgnoreCase("Carro_sem_carona")
                || jornada.getTipoJornada().equalsIgnoreCase("Carro_com_carona"));
        return view;
    }

    @Override
    public void onClick(View v) {
        // Reads the logged user, so AppSession.usuarioLogado must be set whenever a button is
        // tapped.
        String[] params = {AppSession.usuarioLogado.getGlobalId(), String.valueOf(jornada.getPasse().getIdPasse()),
                jornada.getVeiculo().getPlaca()};
        switch (v.getId()) {
            case R.id.buttonLigar:
                AppSession.controllerWebService.destravarVeiculo(params, this, getActivity());
                break;
            case R.id.buttonSalvar:
                AppSession.controllerWebService.travarVeiculo(params, this, getActivity());
                break;
            case R.id.buttonCancelar:
                AppSession.controllerWebService.cancelJourney(this, getActivity());
                break;
            case R.id.buttonConfirmarDevolucao:
                startActivity(new Intent(getActivity(), DevolverActivity.class));
                break;
        }
    }

    @Override
    public void retornoVolleyCallback(String tag, String retorno) {
        // Unlock, lock and cancel all answer with the server's message.
        if (tag.equalsIgnoreCase(MethodTagEnum.CANCELAR_JORNADA.getDescription())) {
            // The journeys and the current journey are cleared before the screen switch, so a
            // fragment opened afterwards does not find the cancelled journey in the session.
            AppSession.listaJornadas.clear();
            AppSession.jornadaAtual = null;
            ((HomeActivity) getActivity()).setVisibleButtonDetalhesCarona(false);
            ControllerFragment.changeFragment((AppCompatActivity) getActivity(), R.id.container, EstacoesFragment.class, null);
        }
        // Runs after the cancel branch for every tag, so after a cancel the dialog appears over
        // the stations screen.
        Util.showDialogWithMessage(AppSession.parserJsonWs.parseCancelJourney(retorno), getFragmentManager());
    }

    @Override
    public void erroVolleyCallback(String erro, String tag) {
        Util.showDialogWithMessage(erro, getFragmentManager());
    }
}
