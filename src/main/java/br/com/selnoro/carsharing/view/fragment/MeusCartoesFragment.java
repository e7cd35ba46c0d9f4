/*
 * Shows the logged-in user's saved payment card as a brand logo and its last digits, and opens the
 * card-change screen when the button is tapped. onCreateView inflates the layout, sets the toolbar
 * title and calls loadUltimosCartoes. That method either draws the card at once from the shared
 * AppSession.infoCartao map, or starts a loading dialog and asks the web service, with this
 * fragment as the callback. A RECUPERAR_ULTIMOS_CARTOES reply goes to the parser, then setCartao
 * reads infoCartao and the dialog is closed. Failures close the dialog and show the message; a
 * gateway failure also restarts the session and later sends the user to the stations screen.
 */
package br.com.selnoro.carsharing.view.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.util.AppSession;
import br.com.selnoro.carsharing.util.ControllerFragment;
import br.com.selnoro.carsharing.util.CreditCardEnum;
import br.com.selnoro.carsharing.util.LogUtil;
import br.com.selnoro.carsharing.util.MethodTagEnum;
import br.com.selnoro.carsharing.util.Util;
import br.com.selnoro.carsharing.view.HomeActivity;
import br.com.selnoro.carsharing.view.callback.CadastroCallback;
import br.com.selnoro.carsharing.view.callback.VolleyCallback;
import br.com.selnoro.carsharing.view.component.DialogOk;

import com.google.gson.Gson;

public class MeusCartoesFragment extends Fragment implements VolleyCallback, View.OnClickListener {

    /**
     * Keeps the last inflated layout between onCreateView calls; it is returned even when
     * inflation throws, so it is null if the first inflation fails.
     */
    View view;

    private ImageView imageViewBandeiraCartao;
    private TextView textViewUltimosDigitosCartao;
    private Button buttonTrocarCartao;
    private ArrayAdapter<CharSequence> adapter;

    public static MeusCartoesFragment newInstance(int sectionNumber, NavigationDrawerFragment.NavigationDrawerCallbacks navigationDrawerCallbacks) {
        MeusCartoesFragment meusCartoesFragment = new MeusCartoesFragment();
        Bundle args = new Bundle();
        meusCartoesFragment.setArguments(args);
        return meusCartoesFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Detaches a layout left from an earlier call from its old parent before a new one is
        // inflated in its place.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try {

            // Needs the host to be an AppCompatActivity with a support action bar; only
            // InflateException is caught below, so any other failure here propagates out of
            // onCreateView.
            setFragmentTitle();

            view = inflater.inflate(R.layout.fragment_meus_cartoes, container, false);

            imageViewBandeiraCartao = view.findViewById(R.id.bandeira_cartao_image);
            textViewUltimosDigitosCartao = view.findViewById(R.id.ultimos_digitos_cartao_text);
            buttonTrocarCartao = view.findViewById(R.id.trocar_cartao_button);
            buttonTrocarCartao.setOnClickListener(this);

            // Runs after the views are looked up because setCartao writes into the image and text
            // views.
            loadUltimosCartoes();

        } catch (InflateException e) {
            LogUtil.e(getClass().getSimpleName(), " -> onCreateView() -> InflateException: " + e.getStackTrace() + " " + e.getMessage());
        }

        return view;
    }

    //Metodo para setar o titulo da toolbar
    private void setFragmentTitle() {
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);

        getSupportActionBar().setTitle(
            Html.fromHtml("<font color=\"#FFFFFF\">" + getActivity().getResources().getString(
                R.string.meus_cartoes_title_fragment) + "</font>"));
    }

    private void loadUltimosCartoes() {

        // All three keys must be present to skip the request; if any one is missing the card is
        // fetched again, even when the other two are cached.
        if (AppSession.infoCartao.containsKey("descBandeira")
            && AppSession.infoCartao.containsKey("codUltimoCC")
            && AppSession.infoCartao.containsKey("ultimosDigitosCartao")) {

            setCartao();

        } else {

            // Closed by Util.closeDialog in the reply callback, its catch block, or the error
            // callback.
            Util.startLoading(getFragmentManager());

            String[] params = {AppSession.usuarioLogado.getGlobalId()};
            AppSession.controllerWebService.getUltimosCartoes(params, this, getActivity());
        }
    }

    private void setCartao() {

        String schemeName = AppSession.infoCartao.get("descBandeira");

        // The name is matched ignoring case. A null or unlisted name falls to the default case,
        // as do enum constants without their own case.
        switch (CreditCardEnum.fromName(schemeName)) {

            case VISA:
                setupCCFlag(R.drawable.flag_visa);
                break;

            case MASTERCARD:
                setupCCFlag(R.drawable.flag_master);
                break;

            case AMEX:
                // AMEX shows the same generic card image as the default case.
                setupCCFlag(R.drawable.icon_emptycard);
                break;

            case DINERS:
                setupCCFlag(R.drawable.flag_diners);
                break;

            case HIPERCARD:
                setupCCFlag(R.drawable.flag_hiper);
                break;

            case DISCOVER:
                setupCCFlag(R.drawable.flag_discover);
                break;

            case AURA:
                setupCCFlag(R.drawable.flag_aura);
                break;

            case ELO:
                setupCCFlag(R.drawable.flag_elo);
                break;

            case JCB:
                setupCCFlag(R.drawable.flag_jcb);
                break;

            case ALELO:
                setupCCFlag(R.drawable.logo_alelo_cor);
                break;

            default:
                setupCCFlag(R.drawable.icon_emptycard);
                break;
        }

        textViewUltimosDigitosCartao.setText(AppSession.infoCartao.get("ultimosDigitosCartao"));
    }

    private void setupCCFlag(int resourceId) {
        Drawable flag = getResources().getDrawable(resourceId);
        imageViewBandeiraCartao.setImageDrawable(flag);
    }

    /**
     * Keeps the dialog in AppSession.dialogFragment and shows it with an empty tag.
     */
    public void showMessage(String alertMessage) {
        AppSession.dialogFragment = DialogOk.newInstance(R.drawable.icon_alert_dialog, alertMessage);
        AppSession.dialogFragment.show(getFragmentManager(), "");
    }

    /**
     * When the dialog's callback fires it casts the host to HomeActivity and selects the stations
     * item in its navigation drawer, so the host must be a HomeActivity by then.
     */
    public void showMessageAndRedirectToEstacoesFragment(String alertMessage) {

        DialogOk dialog = DialogOk.newInstance(R.drawable.icon_alert_dialog, alertMessage);

        dialog.setCadastroCallback(new CadastroCallback() {

            @Override
            public void cadastroCallback(String retorno, int codigo) {

                ((HomeActivity) getActivity()).mNavigationDrawerFragment.selectItem(Util.MenuItemEstacao);
            }
        });

        AppSession.dialogFragment = dialog;
        AppSession.dialogFragment.show(getFragmentManager(), "");
    }

    @Override
    public void retornoVolleyCallback(String tag, String resultadoJson) {

        try {

            // The tag parsed from the reply, not the tag argument, picks the branch; other tags
            // are ignored. Any exception is logged and the loading dialog closed so it does not
            // stay on screen.
            MethodTagEnum methodTagEnum = AppSession.parserJsonWs.tagMethod(resultadoJson);

            switch (methodTagEnum) {

                case RECUPERAR_ULTIMOS_CARTOES:

                    AppSession.parserJsonWs.cartao(resultadoJson);
                    setCartao();
                    Util.closeDialog();
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            LogUtil.e(getClass().getSimpleName(), e.getMessage());
            Util.closeDialog();
        }
    }

    @Override
    public void erroVolleyCallback(String message, String tag) {

        // On a gateway failure the saved preferences are cleared and a new session is started.
        // Execution still continues past this block, so the raw error is shown at once and the
        // expired-session dialog follows when the new session answers.
        if (message.contains("WSGATEWAY-REQUEST-FAIL")) {

            AppSession.sharedPreferencesApp.clear();
            AppSession.controllerWebService.startSession(new VolleyCallback() {
                @Override
                public void retornoVolleyCallback(String tag, String resultadoJson) {

                    // The target class comes from the current sessionGatewayMethods object, so
                    // that field must be non-null here.
                    AppSession.sessionGatewayMethods = new Gson().fromJson(resultadoJson, AppSession.sessionGatewayMethods.getClass());

                    showMessageAndRedirectToEstacoesFragment(getString(R.string.expired_session));
                }

                @Override
                public void erroVolleyCallback(String message, String tag) {
                    Util.showDialogWithMessage(message, getFragmentManager());
                }
            }, getActivity());
        }

        Util.closeDialog();
        showMessage(message);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == buttonTrocarCartao.getId()) {

            // Replaces the contents of R.id.container with a ChangeCreditCardFragment, passing no
            // arguments.
            ControllerFragment.changeFragment((AppCompatActivity) getActivity(), R.id.container, ChangeCreditCardFragment.class, null);
        }
    }

    public ActionBar getSupportActionBar() {
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }
}
