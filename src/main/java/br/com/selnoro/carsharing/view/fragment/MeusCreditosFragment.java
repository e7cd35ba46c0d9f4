/*
 * Shows the pass plans on offer, the saved payment card and the user's current pass, and buys a
 * pass for the selected plan. Loading is a chain: onCreateView starts a loading dialog and calls
 * loadListaPlanos. setListaPlanos fills the spinner and calls loadUltimosCartoes, and setCartao
 * draws the card and calls loadPasse, which always asks the web service. Plans and card come from
 * AppSession caches when present and are requested otherwise, each reply re-entering the chain
 * through retornoVolleyCallback. The RECUPERAR_PASSE reply closes the dialog and setPasse sets up
 * the buy button. A purchase sets comprouPasse and reloads the pass, and the next pass reply then
 * shows the success dialog.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.model.entity.Passe;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MeusCreditosFragment extends Fragment implements VolleyCallback, View.OnClickListener {

    /**
     * Keeps the last inflated layout between onCreateView calls; it is returned even when
     * inflation throws, so it is null if the first inflation fails.
     */
    View view;

    private Button buttonTrocarCartao;
    private Button buttonComprarPasse;
    private ImageView imageViewBandeiraCartao;
    private TextView textViewUltimosDigitosCartao;
    private TextView textViewExpirarPasse;
    private ArrayAdapter<CharSequence> adapter;
    private CheckBox checkBoxRenovacaoAutomatica;
    private Spinner spinnerTipoAssinatura;
    /**
     * isPlanos, isCartao and isPasse are set true by setListaPlanos, setCartao and setPasse in
     * turn; isLoad checks all three.
     */
    private boolean isPasse = false;
    private boolean isPlanos;
    private boolean isCartao;
    /**
     * Set when a purchase reply arrives and cleared by isComprouPasse, so only the pass reply that
     * follows a purchase shows the success message, and only once.
     */
    private boolean comprouPasse = false;

    public static MeusCreditosFragment newInstance(int sectionNumber, NavigationDrawerFragment.NavigationDrawerCallbacks navigationDrawerCallbacks) {
        MeusCreditosFragment meusCreditosFragment = new MeusCreditosFragment();
        Bundle args = new Bundle();
        meusCreditosFragment.setArguments(args);
        return meusCreditosFragment;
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

            setFragmentTitle();

            view = inflater.inflate(R.layout.fragment_meus_creditos, container, false);

            spinnerTipoAssinatura = view.findViewById(R.id.planos_spinner);
            textViewUltimosDigitosCartao = view.findViewById(R.id.ultimos_digitos_cartao_text);
            textViewExpirarPasse = view.findViewById(R.id.expirar_passe_text);
            imageViewBandeiraCartao = view.findViewById(R.id.bandeira_cartao_image);
            checkBoxRenovacaoAutomatica = view.findViewById(R.id.renovacao_automatica_checkbox);

            buttonTrocarCartao = view.findViewById(R.id.trocar_cartao);
            // Hidden on creation; its click listener is still registered.
            buttonTrocarCartao.setVisibility(View.GONE);
            buttonTrocarCartao.setOnClickListener(this);

            buttonComprarPasse = view.findViewById(R.id.comprar_passe_button);
            buttonComprarPasse.setOnClickListener(this);


            // Started before the chain so it covers every step. It is closed after the pass reply,
            // in the catch block, or in the error callback.
            Util.startLoading(getFragmentManager());
            loadListaPlanos();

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
                R.string.meus_creditos_title_fragment) + "</font>"));



    }

    /**
     * No cache check: the pass is requested every time, and its reply ends the loading chain.
     */
    private void loadPasse() {

        String[] params = {AppSession.usuarioLogado.getGlobalId()};
        AppSession.controllerWebService.getPasse(params, this, getActivity());
    }

    private void loadUltimosCartoes() {

        if (AppSession.infoCartao.containsKey("descBandeira")
            && AppSession.infoCartao.containsKey("codUltimoCC")
            && AppSession.infoCartao.containsKey("ultimosDigitosCartao")) {

            setCartao();

        } else {

            String[] params = {AppSession.usuarioLogado.getGlobalId()};
            AppSession.controllerWebService.getUltimosCartoes(params, this, getActivity());

        }
    }

    private void loadListaPlanos() {

        // An empty cached list triggers a request; AppSession.listaPlanos itself must be non-null.
        if (AppSession.listaPlanos.size() == 0) {

            String[] params = {AppSession.usuarioLogado.getGlobalId()};
            AppSession.controllerWebService.getPlanos(params, this, getActivity());

        } else {

            setListaPlanos();
        }
    }

    private void setListaPlanos() {

        isPlanos = true;

        // Entries keep the order of AppSession.listaPlanos, so a spinner position indexes that
        // list directly in comprarPasse.
        List<CharSequence> listPlans = new ArrayList<>();

        for (int i = 0; i < AppSession.listaPlanos.size(); i++) {
            listPlans.add(AppSession.listaPlanos.get(i).getDescTipo());
        }

        adapter = new ArrayAdapter<>(this.getActivity().getBaseContext(), android.R.layout.simple_spinner_item, listPlans);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTipoAssinatura.setAdapter(adapter);

        // The card step comes only after the spinner is filled, so the item-count check in
        // setPasse sees the final list.
        loadUltimosCartoes();
    }

    private void setCartao() {

        isCartao = true;

        String schemeName = AppSession.infoCartao.get("descBandeira");

        // The name is matched ignoring case. A null or unlisted name falls to the default case, and
        // the chain goes on to loadPasse.
        switch (CreditCardEnum.fromName(schemeName)) {

            case VISA:
                setupCCFlag(R.drawable.flag_visa);
                break;

            case MASTERCARD:
                setupCCFlag(R.drawable.flag_master);
                break;

            case AMEX:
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

        // Always continues to the pass request, whether the card came from the cache or from a
        // reply.
        loadPasse();
    }

    private void setupCCFlag(int resourceId) {
        Drawable flag = getResources().getDrawable(resourceId);
        imageViewBandeiraCartao.setImageDrawable(flag);
    }

    private void setPasse() {

        isPasse = true;

        List<Passe> listPasse = AppSession.listaPasse;
        Passe passe;

        // Only the first pass is shown. While a pass exists, or while there is no plan to select,
        // buying is disabled. While a pass exists the auto-renew box is hidden but keeps its space.
        if (listPasse != null && listPasse.size() > 0) {

            passe = listPasse.get(0);

            checkBoxRenovacaoAutomatica.setVisibility(View.INVISIBLE);

            // Stays null if parsing fails; the exception is swallowed and the expiry text below is
            // built with the null value.
            String dateFormatted = null;

            try {

                String patternDataHoraValidadePasse = "yyyy-MM-dd HH:mm:ss";
                String patternDisplayInView = "dd/MM/yyyy HH:mm:ss";

                // Turns the stored yyyy-MM-dd HH:mm:ss value into dd/MM/yyyy HH:mm:ss for display:
                // the day and year swap places and the time is kept. Both formats use the default
                // locale.
                Date date = new SimpleDateFormat(patternDataHoraValidadePasse).parse(passe.getDataHoraValidade());

                SimpleDateFormat sdf = new SimpleDateFormat(patternDisplayInView);
                dateFormatted = sdf.format(date);

            } catch (Exception exception) {
            }

            String expirarPasse = getString(R.string.text_expire_ticket, dateFormatted);

            textViewExpirarPasse.setText(expirarPasse);

            textViewExpirarPasse.setVisibility(View.VISIBLE);
            buttonComprarPasse.setBackgroundColor(getResources().getColor(R.color.warm_grey));
            buttonComprarPasse.setEnabled(false);
        } else {

            // A spinner with no items means no plan can be bought, so the button is greyed and
            // disabled.
            boolean temPlano = spinnerTipoAssinatura.getCount() > 0;
            textViewExpirarPasse.setVisibility(View.INVISIBLE);
            buttonComprarPasse.setBackgroundColor(getResources().getColor(temPlano ? R.color.ocean_blue : R.color.warm_grey));
            buttonComprarPasse.setEnabled(temPlano);
        }
    }

    /**
     * Closes the loading dialog only once plans, card and pass have all been set in this fragment.
     */
    private void isLoad() {


        if (isPlanos && isCartao && isPasse) {


            Util.closeDialog();
        }

    }

    public void comprarPasse() {

        // A plan must be selected. setPasse keeps the button disabled while the spinner is empty,
        // where the position would be -1.
        int position = spinnerTipoAssinatura.getSelectedItemPosition();
        // Takes the plan at the same index in AppSession.listaPlanos, which relies on the spinner
        // order built in setListaPlanos.
        String codPlano = String.valueOf(AppSession.listaPlanos.get(position).getIdPassePlano());
        String renovacaoAutomatica = checkBoxRenovacaoAutomatica.isChecked() ? "S" : "N";

        // Parameter order is the user's global id, the fixed value "53", the stored password, the
        // plan id, the card code cached under "codUltimoCC", and S or N for automatic renewal.
        String[] params = {AppSession.usuarioLogado.getGlobalId(), "53", AppSession.usuarioLogado.getSenha(), codPlano, AppSession.infoCartao.get("codUltimoCC"), renovacaoAutomatica};
        AppSession.controllerWebService.comprarPasse(params, this, getActivity());
    }

    public void showMessage(String alertMessage) {
        AppSession.dialogFragment = DialogOk.newInstance(R.drawable.icon_alert_dialog, alertMessage);
        AppSession.dialogFragment.show(getFragmentManager(), "");
    }

    /**
     * The callback goes to the stations screen only while AppSession.backToStationsScreen is true,
     * and clears it first so a later success dialog does not navigate again.
     */
    public void showMessageSuccessPurchase(String alertMessage) {

        DialogOk dialog = DialogOk.newInstance(R.drawable.icon_alert_dialog, alertMessage);

        dialog.setCadastroCallback(new CadastroCallback() {

            @Override
            public void cadastroCallback(String retorno, int codigo) {

                if (AppSession.backToStationsScreen) {
                    AppSession.backToStationsScreen = false;

                    ((HomeActivity) getActivity()).mNavigationDrawerFragment.selectItem(Util.MenuItemEstacao);
                }
            }
        });

        AppSession.dialogFragment = dialog;
        AppSession.dialogFragment.show(getFragmentManager(), "");
    }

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

            // The reply's tag picks the step. RECUPERAR_PLANOS and RECUPERAR_ULTIMOS_CARTOES each
            // continue the chain, so a plan reply also leads to the card and pass requests. Any
            // exception is logged and the loading dialog closed.
            MethodTagEnum methodTagEnum = AppSession.parserJsonWs.tagMethod(resultadoJson);

            switch (methodTagEnum) {

                case RECUPERAR_PLANOS:

                    AppSession.parserJsonWs.planos(resultadoJson);
                    setListaPlanos();
                    break;

                case RECUPERAR_ULTIMOS_CARTOES:

                    AppSession.parserJsonWs.cartao(resultadoJson);
                    setCartao();
                    break;

                case COMPRAR_CREDITO:

                    // Set before the pass is reloaded so the following RECUPERAR_PASSE reply knows
                    // to show the success message.
                    comprouPasse = true;
                    loadPasse();
                    Util.closeDialog();
                    break;

                case RECUPERAR_PASSE:

                    AppSession.parserJsonWs.parsePasses(resultadoJson);
                    Util.closeDialog();
                    // Runs before isComprouPasse, so the button already reflects the reloaded pass
                    // when the success dialog appears.
                    setPasse();
                    isComprouPasse();
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            LogUtil.e(getClass().getSimpleName(), e.getMessage());
            Util.closeDialog();
        }
    }

    private void isComprouPasse() {

        if (comprouPasse) {

            comprouPasse = false;

            showMessageSuccessPurchase(getString(R.string.compra_realizada_sucesso));
        }
    }

    @Override
    public void erroVolleyCallback(String message, String method) {

        // A gateway failure clears preferences and restarts the session instead of touching the
        // buy button. In every case execution then reaches the closing lines below, which show a
        // message.
        if (message.contains("WSGATEWAY-REQUEST-FAIL")) {

            AppSession.sharedPreferencesApp.clear();
            AppSession.controllerWebService.startSession(new VolleyCallback() {
                @Override
                public void retornoVolleyCallback(String tag, String resultadoJson) {

                    AppSession.sessionGatewayMethods = new Gson().fromJson(resultadoJson, AppSession.sessionGatewayMethods.getClass());

                    showMessageAndRedirectToEstacoesFragment(getString(R.string.expired_session));
                }

                @Override
                public void erroVolleyCallback(String message, String tag) {
                    Util.showDialogWithMessage(message, getFragmentManager());
                }
            }, getActivity());
        } else {

            if (method != null) {

                // Compares the method argument with the enum constants' string form. A failed plan
                // or pass lookup leaves the buy button greyed and disabled.
                if (method.equals(MethodTagEnum.RECUPERAR_PLANOS.toString()) || method.equals(MethodTagEnum.RECUPERAR_PASSE.toString())) {

                    buttonComprarPasse.setBackgroundColor(getResources().getColor(R.color.warm_grey));
                    buttonComprarPasse.setEnabled(false);
                }
            }
        }

        Util.closeDialog();
        // Every error, a gateway failure included, ends with a dialog that leads to the stations
        // screen. A message equal to NAO_APROVADO, in any case, is replaced by the
        // purchase-not-approved text.
        showMessageAndRedirectToEstacoesFragment(message.equalsIgnoreCase("NAO_APROVADO") ? getString(R.string.msg_compra_nao_aprovada) : message);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == buttonComprarPasse.getId()) {

            // The loading dialog is started before the request and closed by the purchase or pass
            // reply, or by the error callback.
            Util.startLoading(getFragmentManager());
            comprarPasse();
        } else if (v.getId() == buttonTrocarCartao.getId()) {

            // Replaces the contents of R.id.container with a ChangeCreditCardFragment, passing no
            // arguments.
            ControllerFragment.changeFragment((AppCompatActivity) getActivity(), R.id.container, ChangeCreditCardFragment.class, null);
        }
    }

    public ActionBar getSupportActionBar() {

        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }
}
