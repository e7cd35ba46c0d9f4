/*
 * Shows two demo-car entries that each open a video screen, and a switch through which the
 * logged-in user confirms a virtual test drive. The switch's starting state comes from the user's
 * test-drive state in AppSession. Checking the switch opens a confirmation dialog, and each way
 * out of that dialog unchecks it again. Confirming sends a web-service request with this fragment
 * as callback. The reply lands in retornoVolleyCallback, which locks the switch on success, while
 * erroVolleyCallback restarts an expired gateway session and replays the request recorded in
 * AppSession.tagBeforeSessionFail.
 */
package br.com.selnoro.carsharing.view.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.util.AppSession;
import br.com.selnoro.carsharing.util.LogUtil;
import br.com.selnoro.carsharing.util.MethodTagEnum;
import br.com.selnoro.carsharing.util.Util;
import br.com.selnoro.carsharing.view.VideoActivity;
import br.com.selnoro.carsharing.view.callback.VolleyCallback;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for both car rows and as the Volley callback for the confirmation
 * request and for requests replayed after a session restart.
 */
public class HowToDriveFragment extends Fragment implements View.OnClickListener, VolleyCallback {

    /**
     * The fragment argument representing the section number for a fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Static, so every instance shares the callbacks passed to the most recent newInstance call;
     * cleared when an instance detaches.
     */
    private static NavigationDrawerFragment.NavigationDrawerCallbacks mCallbacks = null;

    /* Variaveis de layout */
    private LinearLayout first_car_layout;
    private LinearLayout second_car_layout;
    private Switch sw_video;

    /**
     * Kept across onCreateView calls so that an earlier view can be detached from its old parent
     * before the field is replaced.
     */
    private View view;
    /**
     * Rebuilt on every onCreateView and reused each time the switch is checked; its title,
     * message, buttons and cancel listener are set again before each show.
     */
    private AlertDialog.Builder alertDialog;

    private static final String TAG = "HowToDrive";

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static HowToDriveFragment newInstance(int sectionNumber, NavigationDrawerFragment.NavigationDrawerCallbacks mCallbacksArg) {
        mCallbacks = mCallbacksArg; // Recebendo a instancia
        HowToDriveFragment fragment = new HowToDriveFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public HowToDriveFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Removes a previous view from any container that still holds it; the inflate below
        // replaces the field either way.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        view = inflater.inflate(R.layout.fragment_how_to_drive, container, false);

        alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog));

        first_car_layout = view.findViewById(R.id.first_car_layout);
        second_car_layout = view.findViewById(R.id.second_car_layout);
        sw_video = view.findViewById(R.id.sw_video);

        first_car_layout.setOnClickListener(this);
        second_car_layout.setOnClickListener(this);

        // Maps the test-drive state: "0" enables the switch unchecked so the user can confirm; "1"
        // disables it checked as a virtual test drive done; "2" disables it unchecked as an
        // in-person test drive done; null or any other value leaves it disabled and unchecked.
        if (AppSession.usuarioLogado.getEstadoTestDrive() != null && AppSession.usuarioLogado.getEstadoTestDrive().equals("0")) {
            sw_video.setEnabled(true);
            sw_video.setChecked(false);
            sw_video.setText("Confirmar TestDrive Virtual");
        } else if (AppSession.usuarioLogado.getEstadoTestDrive() != null && AppSession.usuarioLogado.getEstadoTestDrive().equals("1")) {
            sw_video.setEnabled(false);
            sw_video.setChecked(true);
            sw_video.setText("TestDrive Virtual efetuado");
        } else if (AppSession.usuarioLogado.getEstadoTestDrive() != null && AppSession.usuarioLogado.getEstadoTestDrive().equals("2")) {
            sw_video.setEnabled(false);
            sw_video.setChecked(false);
            sw_video.setText("TestDrive Presencial efetuado");
        } else {
            sw_video.setEnabled(false);
            sw_video.setChecked(false);
            sw_video.setText("Confirmar TestDrive Virtual");
        }

        // Registered only after the starting state is set, so checking the switch for state "1"
        // does not open the dialog.
        sw_video.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a check opens the dialog; the setChecked(false) calls in the dialog
                // handlers re-enter here with false and do nothing.
                if (isChecked) {
                    alertDialog
                            .setTitle(getString(R.string.titulo_dialog_testdrive))
                            .setMessage(getString(R.string.mensagem_testdrive))
                            .setPositiveButton(getString(R.string.confirmar), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The switch drops back to unchecked while the request runs;
                                    // retornoVolleyCallback checks it again only when the server
                                    // reports no error.
                                    sw_video.setChecked(false);
                                    getConfirmaTestDrive();
                                }
                            })
                            .setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    sw_video.setChecked(false);
                                }
                            })
                            // Back or a tap outside closes the dialog without confirming.
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                public void onCancel(DialogInterface dialog) {
                                    sw_video.setChecked(false);
                                }
                            });
                    alertDialog.show();
                }
            }
        });

        setFragmentTitle();

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The callbacks may belong to the host activity, which must not be kept after detach.
        mCallbacks = null;
    }

    /**
     * Define o titulo do fragment
     */
    private void setFragmentTitle() {
        // The host must be an AppCompatActivity with a support action bar, since the cast and the
        // calls below depend on it.
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();

        ActionBar mActionBar = appCompatActivity.getSupportActionBar();
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setDisplayUseLogoEnabled(false);
        // The title string is wrapped in an HTML font tag so the action bar shows it in white.
        mActionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">" + getActivity().getResources().getString(R.string.button_how_to_drive) + "</font>"));
    }

    @Override
    public void onClick(View v) {

        // Each car row puts its own demo video address under "name_video", and VideoActivity is
        // started with that bundle as extras.
        Bundle args = new Bundle();

        // A click from any other view leaves the bundle empty, and the video screen is still
        // started.
        switch (v.getId()) {
            case R.id.first_car_layout:
                args.putString("name_video", "http://media-host.example/videos/V1DemoZOE.mp4");
                break;
            case R.id.second_car_layout:
                args.putString("name_video", "http://www.media-host.example/videos/V1DemoBYD.mp4");
                break;
        }

        Intent myIntent = new Intent(getActivity(), VideoActivity.class);
        myIntent.putExtras(args);
        startActivity(myIntent);
    }

    @Override
    public void retornoVolleyCallback(String tag, String retorno) {
        LogUtil.d(TAG, " -> retornoVolleyCallback() -> tag | retorno = " + tag + " | " + retorno);
        // Only replies under the confirmation tag are parsed; they must hold an object
        // "RespostaSolicitacao" with a boolean "erro" and a string "msg".
        if (tag.equalsIgnoreCase(MethodTagEnum.CONFIRMA_TEST_DRIVE.getDescription())) {

            try {
                JSONObject jsonObject = new JSONObject(retorno);
                jsonObject = jsonObject.getJSONObject("RespostaSolicitacao");
                boolean erro = jsonObject.getBoolean("erro");
                String msg = jsonObject.getString("msg");

                // On success the switch is locked checked, without its listener, which would ask
                // for the confirmation again; the server message is shown in both branches.
                if (!erro) {
                    this.sw_video.setOnCheckedChangeListener(null);
                    this.sw_video.setChecked(true);
                    this.sw_video.setEnabled(false);
                    this.sw_video.setText("TestDrive Virtual efetuado");
                    Util.showDialogWithMessage(msg, getFragmentManager());
                } else {
                    // On a server-side error the switch stays unchecked with its listener kept, so
                    // the user can check it and confirm again.
                    this.sw_video.setChecked(false);
                    Util.showDialogWithMessage(msg, getFragmentManager());
                }

            } catch (JSONException e) {
                // A malformed body or a missing key ends up here; the user sees a generic retry
                // message and the switch is left as it was.
                LogUtil.e(TAG, " -> parseEstacoes() -> JSONException: " + e.getMessage());
                Util.showDialogWithMessage("Não foi possível enviar sua solicitação. Tente novamente.", getFragmentManager());
            }

        } else if (retorno.equalsIgnoreCase("ERRO_ESTACOES")) {
            // When the reply body equals "ERRO_ESTACOES", ignoring case, the host activity's
            // result is set to 1007.
            getActivity().setResult(1007);
        } else {
            LogUtil.d(TAG, " -> retornoVolleyCallback() -> ELSE -> tag | retorno = " + tag + " | " + retorno);
            // Any other reply text is shown to the user as it came.
            Util.showDialogWithMessage(retorno, getFragmentManager());
        }
    }

    @Override
    public void erroVolleyCallback(String erro, String tag) {
        LogUtil.d(TAG, " -> erroVolleyCallback() -> tag | erro = " + tag + " | " + erro);
        // Every error unchecks the switch before any other handling.
        this.sw_video.setChecked(false);
        // A gateway request failure clears the stored preferences and starts a new session; any
        // other error closes a shared dialog and shows the error text.
        if (erro.equals("WSGATEWAY-REQUEST-FAIL")) {
            AppSession.sharedPreferencesApp.clear();

            AppSession.controllerWebService.startSession(new VolleyCallback() {

                @Override
                public void retornoVolleyCallback(String tag, String retorno) {
                    // The session reply is parsed into the class of the current
                    // sessionGatewayMethods object, so that field must be non-null when this runs.
                    AppSession.sessionGatewayMethods = new Gson().fromJson(retorno, AppSession.sessionGatewayMethods.getClass());
                    // Replays the request named by tagBeforeSessionFail: a test-drive confirmation
                    // goes through this fragment's method, car details go straight to the
                    // controller with this fragment as callback, and any other tag is not
                    // replayed.
                    if (AppSession.tagBeforeSessionFail.equals(MethodTagEnum.CONFIRMA_TEST_DRIVE.getDescription())) {
                        getConfirmaTestDrive();
                    } else if (AppSession.tagBeforeSessionFail.equals(MethodTagEnum.DETALHES_CARRO.getDescription())) {
                        AppSession.controllerWebService
                                .getDetalhesDoCarro(
                                        AppSession.controllerWebService.getParams(), HowToDriveFragment.this, getActivity());
                    }
                }

                @Override
                public void erroVolleyCallback(String erro, String tag) {
                    // The error text, not the tag, is shown.
                    Util.showDialogWithMessage(erro, getFragmentManager());
                }

            }, getActivity());

        } else {
            // A dialog held in AppSession is dismissed if it is visible and the reference is
            // dropped, so the error dialog does not stack on top of it.
            if (AppSession.dialogFragment != null) {
                if (AppSession.dialogFragment.isVisible()) {
                    AppSession.dialogFragment.dismiss();
                }

                AppSession.dialogFragment = null;
            }
            Util.showDialogWithMessage(erro, getFragmentManager());
        }
    }

    /**
     * Chama o WebService para confirmar o test drive virtual
     */
    private void getConfirmaTestDrive() {
        // retornoVolleyCallback handles the reply to this request only when its tag equals the
        // CONFIRMA_TEST_DRIVE description.
        LogUtil.d(TAG, " -> getStations()");
        AppSession.controllerWebService.getConfirmeTestDrive(this, getActivity());
    }

}
