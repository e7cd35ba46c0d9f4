package br.com.selnoro.carsharing.view.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.model.entity.BandeiraCartao;
import br.com.selnoro.carsharing.model.entity.CreditCard;
import br.com.selnoro.carsharing.util.AppSession;
import br.com.selnoro.carsharing.util.ControllerFragment;
import br.com.selnoro.carsharing.util.CreditCardMonthEnum;
import br.com.selnoro.carsharing.util.CreditCardValidation;
import br.com.selnoro.carsharing.util.ICardFlagObserver;
import br.com.selnoro.carsharing.util.LogUtil;
import br.com.selnoro.carsharing.util.MethodTagEnum;
import br.com.selnoro.carsharing.util.Util;
import br.com.selnoro.carsharing.util.Validacao;
import br.com.selnoro.carsharing.view.callback.CadastroCallback;
import br.com.selnoro.carsharing.view.callback.VolleyCallback;
import br.com.selnoro.carsharing.view.component.DialogOk;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form that adds a credit card. The card brand is reported by the number-field watcher through
 * notifyCardFlag. Saving goes through the web service, and its replies arrive in
 * retornoVolleyCallback and erroVolleyCallback.
 */
public class AddCreditCardFragment extends Fragment implements VolleyCallback,
        CadastroCallback, View.OnClickListener, AdapterView.OnItemSelectedListener, ICardFlagObserver {

    // ###################################################################
    // CONSTANTS
    // ###################################################################

    public static final  int YEAR_INTERVAL = 12;

    /**
     * The fragment argument representing the section number for a fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    // ###################################################################
    // ATTRIBUTES
    // ###################################################################

    /**
     * The mask of the credit card number.
     */
    private final String CREDIT_CARD_NUMBER_MASK = "#### #### #### ####";

    /**
     * The mButtonAddCreditCard to perform credit card addition.
     */
    private Button mButtonAddCreditCard = null;

    private ImageView mImageViewLoadPadrao;

    /**
     * The mEditTextUserName to credit card owner name.
     */
    private EditText mEditTextUserName;

    /**
     * The mEditTextCardNumber to credit card number.
     */
    private EditText mEditTextCardNumber;

    /**
     * The mImageViewCreditCardFlag to credit card flag image.
     */
    private ImageView mImageViewCCFlag;

    /**
     * The mSpinnerExpiredMonth to expiration month number.
     */
    private Spinner mSpinnerExpiredMonth;

    /**
     * The mSpinnerExpiredYear to expiration year.
     */
    private Spinner mSpinnerExpiredYear;

    /**
     * The mEditTextCVCCode to credit card security code.
     */
    private EditText mEditTextCVCCode;

    /**
     * The mCreditCard responsible to data credit card add.
     */
    private CreditCard mCreditCard= null;

    /**
     * The mMonthExpirationAdapter array adapter to month expiration spinner.
     */
    private ArrayAdapter<CreditCardMonthEnum> mMonthExpirationAdapter;

    /**
     * The mYearExpirationAdapter array adapter to year expiration spinner.
     */
    private ArrayAdapter<String> mYearExpirationAdapter;

    /**
     * The private EditText editTextNumeroCartao EditText with number card.
     */
    private EditText editTextNumeroCartao;

    /**
     * The view is View.
     */
    private View view;

    /**
     * The boolean isEntra is false.
     */
    private boolean isEntra = false;

    /**
     * The private EditText editTextVencimento is EditText card.
     */
    private EditText editTextVencimento;

    /**
     * The private ArrayAdapter<CharSequence> adapter is adapter .
     */
    private ArrayAdapter<CharSequence> adapter;

    /**
     * The private BandeiraCartao bandeiraCartaoSelecionado is BandeiraCartao.
     */
    private BandeiraCartao bandeiraCartaoSelecionado = null;

    /**
     * The private LinearLayout linearLayoutBandeirasCartoes is LinearLayout.
     */
    private LinearLayout linearLayoutBandeirasCartoes;

    /**
     * The private HorizontalScrollView horizontalScrollView is HorizontalScrollView.
     */
    private HorizontalScrollView horizontalScrollView;

    /**
     * The private TextView textViewValorChave is TextView.
     */
    private TextView textViewValorChave;

    /**
     * The private Spinner spinnerTipoAssinatura is Spinner.
     */
    private Spinner spinnerTipoAssinatura;

    /**
     * The boolean isPlanos is false.
     */
    private boolean isPlanos = false;

    /**
     * The boolean isBandeira is false.
     */
    private boolean isBandeira = false;

    /**
     * The expiration data values stored to add credit card.
     */
    private String mExpirationMonth,
                   mExpirationYear;


    /**
     * This is static, so all instances share one callback. Each newInstance call replaces it, and
     * it is not restored from the arguments when the fragment is recreated.
     */
    private static NavigationDrawerFragment.NavigationDrawerCallbacks mCallbacks;


    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static AddCreditCardFragment newInstance(int sectionNumber,
                                                    NavigationDrawerFragment.
                                                            NavigationDrawerCallbacks callbacks) {
        mCallbacks = callbacks;
        AddCreditCardFragment fragment = new AddCreditCardFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fragment constructor.
     */
    public AddCreditCardFragment() {
    }

    /**
     * onCreateView inflate the view of fragment.
     *
     * @param inflater is the LayoutInflater of the layout.
     * @param container is the view group of the activity.
     * @param savedInstanceState is the bundle with data recorded of the Fragment.
     * @return view with de inflated layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A view from an earlier creation is detached from its old parent. The field is then
        // replaced by a fresh inflation.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if(parent != null) {
                parent.removeView(view);
            }
        }

        try {

            // Inflate the layout for this fragment
            view = inflater.inflate(R.layout.fragment_compra, container, false);

            // The title is also set in onAttach and onCreate. The host must be an
            // AppCompatActivity with a non-null support action bar.
            setFragmentTitle();

            mImageViewLoadPadrao = view.findViewById(R.id.image_view_loading);
            mEditTextUserName = view.findViewById(R.id.user_name);
            mEditTextCardNumber = view.findViewById(R.id.card_number);
            mImageViewCCFlag = view.findViewById(R.id.image_view_cc_flag);
            mEditTextCVCCode = view.findViewById(R.id.cvc_code);
            mSpinnerExpiredMonth = view.findViewById(R.id.expiration_month);
            mSpinnerExpiredYear = view.findViewById(R.id.expiration_year);

            mButtonAddCreditCard = view.findViewById(R.id.button_add_cc);
            mButtonAddCreditCard.setOnClickListener(this);

            // Two watchers are attached to the card number: the mask formatter, and a wrapper that
            // reports back to this fragment. Watchers are called in the order they are registered.
            mEditTextCardNumber.addTextChangedListener(
                    CreditCardValidation
                            .insert(CREDIT_CARD_NUMBER_MASK, mEditTextCardNumber, this));
            mEditTextCardNumber.addTextChangedListener(Util.wrapperEditText(0, this));

            setSpinnerExpiredDate();

            // A new card object comes with each view. onClick refuses to save while its flag code
            // is 0.
            mCreditCard = new CreditCard();

        } catch (InflateException e) {
            // If inflation fails, view keeps its previous value, which may be null, and that value
            // is returned.
            LogUtil.e(getClass().getSimpleName(),
                    " -> onCreateView() -> InflateException: " + e.getStackTrace()
                            + " " + e.getMessage());
        }

        return view;
    }

    /**
     * Define the mSpinnerExpiredDate values.
     */
    private void setSpinnerExpiredDate() {

        // The month spinner shows the CreditCardMonthEnum constants in declaration order.
        mMonthExpirationAdapter =
                new ArrayAdapter<>(
                        getActivity().getBaseContext(), android.R.layout.simple_spinner_item, CreditCardMonthEnum.values());
        mMonthExpirationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerExpiredMonth.setAdapter(mMonthExpirationAdapter);
        mSpinnerExpiredMonth.setOnItemSelectedListener(this);

        getExpirationList();

        mYearExpirationAdapter = new ArrayAdapter<>(
                getActivity().getBaseContext(),
                    android.R.layout.simple_spinner_item, getExpirationList());

        mYearExpirationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Once laid out, a spinner reports its initial selection (position 0) through
        // onItemSelected. That is what first fills mExpirationMonth and mExpirationYear without
        // any user action.
        mSpinnerExpiredYear.setAdapter(mYearExpirationAdapter);
        mSpinnerExpiredYear.setOnItemSelectedListener(this);
    }

    private void setFragmentTitle() {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).
                getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        // The title is wrapped in a font tag so it is drawn in white.
        actionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">" +
                getActivity().getResources().getString(R.string.add_creditcard_title_fragment)  +
                "</font>"));
    }

    private ArrayList<String> getExpirationList() {

        ArrayList<String> expirationList = new ArrayList<>();

        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int lastYear= currentYear + YEAR_INTERVAL;

        // The bound is inclusive, so the list holds YEAR_INTERVAL + 1 years.
        for (int i=currentYear; i <= lastYear; i++) {
            expirationList.add(Integer.toString(i));
        }

        return expirationList;
    }

    /**
     * Modify activity layout on onCreate flow.
     *
     * @param savedInstanceState is the saved instance of the fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setFragmentTitle();
    }

    /**
     * Set list of plans.
     */
    private void setListaPlanos() {
        // Marks the plans as loaded. isLoad closes the loading dialog only once plans and brands
        // are both loaded.
        isPlanos = true;

        List<CharSequence> listaAssinaturaInflada = new ArrayList<>();

        // AppSession.listaPlanos must already be filled by the planos parser. Each plan's
        // description becomes one spinner entry, in list order.
        for (int i = 0; i < AppSession.listaPlanos.size(); i++) {

            listaAssinaturaInflada.add(AppSession.listaPlanos.get(i).getDescTipo());
        }

        adapter = new ArrayAdapter<>(getActivity().getBaseContext(),
                android.R.layout.simple_spinner_item, listaAssinaturaInflada);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The card form's layout has no plan spinner, so the adapter is set only where one is.
        if (spinnerTipoAssinatura != null) {
            spinnerTipoAssinatura.setAdapter(adapter);
        }

        isLoad();
    }

    /**
     * @return the result of the validation of this form.
     */
    private int validarForm() {

        String numCartao = mEditTextCardNumber.getText().toString();
        // The expiry is checked as month/year, as onClick sends it.
        String validade = mExpirationMonth + "/" + mExpirationYear;
        String codSeguranca = mEditTextCVCCode.getText().toString();

        boolean isBandeiraCartaoSelecionado = bandeiraCartaoSelecionado != null;

        // An empty brand code is passed when no brand has been chosen.
        return Validacao.compra(numCartao, validade,
                codSeguranca, isBandeiraCartaoSelecionado ? bandeiraCartaoSelecionado.getCodBandeira() : "");
    }

    /**
     * @param index is errors occurred in the form.
     */
    private void msgErroFrom(int index) {

        int sizeList = getResources().getStringArray(R.array.erro_compra).length;

        // An index outside erro_compra shows nothing.
        if (index >= 0 && index < sizeList) {

            AppSession.dialogFragment =
                    DialogOk.newInstance(R.drawable.icon_alert_dialog,
                            getResources().getStringArray(R.array.erro_compra)[index]);

            AppSession.dialogFragment.show(getFragmentManager(), "");
        }
    }

    /**
     * Return Callback.
     *
     * @param tag is callback of a specific options.
     * @param number is the number of a specific service.
     */
    @Override
    public void cadastroCallback(String tag, int number) {

        // DIALOG_OK opens drawer item 6, and IMG is ignored. Any other tag is taken as a brand
        // description. With number 1, the first brand whose description matches, ignoring case, is
        // selected. With -1, the brand chooser (where the layout has one) and the unknown-brand
        // image are shown only while no brand is selected. Other numbers re-run validation.
        if (tag.equalsIgnoreCase("DIALOG_OK")) {
            if (mCallbacks != null) {
                mCallbacks.onNavigationDrawerItemSelected(Util.MenuItemTermos);
            }
        } else if (!tag.equalsIgnoreCase("IMG")) {
            if (number == 1) {
                for (int i = 0; i < AppSession.listaBandeiraCartaos.size(); i++) {
                    if (AppSession.listaBandeiraCartaos.get(i).
                            getDescBandeira().equalsIgnoreCase(tag)) {

                        bandeiraCartaoSelecionado = AppSession.listaBandeiraCartaos.get(i);

                        Bitmap bitmap = bandeiraCartaoSelecionado.getImagem();
                        mImageViewCCFlag.setImageBitmap(bitmap);
                        break;
                    }
                }
            } else if (number == -1) {
                if (bandeiraCartaoSelecionado == null) {
                    if (horizontalScrollView != null) {
                        horizontalScrollView.setVisibility(View.VISIBLE);
                    }
                    mImageViewCCFlag.setImageResource(R.drawable.desconhecido_bandeira_cartao);
                }
            } else {
                validarForm();
            }
        }
    }

    /**
     *
     * @param v the view of the fragment.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.button_add_cc:

                if (mCreditCard != null) {

                    // Entry 5 of erro_compra is the message for a card with no brand. This depends
                    // on the order of that array.
                    if (mCreditCard.getFlagCode() == 0) {
                        showErrorMessage(getResources().getStringArray(R.array.erro_compra)[5]);

                    } else {
                        // Mask and punctuation characters are stripped, so "4111 1111 1111 1111"
                        // becomes "4111111111111111".
                        String numeroCartao = mEditTextCardNumber.getText().toString().
                                replaceAll("[.]", "").
                                replaceAll("[-]", "").
                                replaceAll("[/]", "").
                                replaceAll("[(]", "").
                                replaceAll(" ", "").
                                replaceAll("[)]", "");

                        mCreditCard.setNumber(numeroCartao);

                        // Both values come from the spinner selection callbacks.
                        if (mExpirationMonth != null && mExpirationYear != null) {
                            mCreditCard.setMonthExpiration(mExpirationMonth);
                            mCreditCard.setYearExpiration(mExpirationYear);
                        }

                        mCreditCard.setExpirationDate(mExpirationMonth + "/" + mExpirationYear);
                        mCreditCard.setSecurityCode(mEditTextCVCCode.getText().toString());
                        mCreditCard.setUserName(mEditTextUserName.getText().toString());

                        // The loading indicator is later closed by Util.closeDialog on a reply, or
                        // by removerLoadBotao in showErrorMessage.
                        Util.startLoading(getFragmentManager());

                        AppSession.controllerWebService.saveCreditCard(mCreditCard,
                                this,
                                getActivity());
                    }
                }

                break;
        }
    }

    /**
     * Get the response from web service callback.
     *
     * @param tag is callback of a specific options.
     * @param response is string response.
     */
    @Override
    public void retornoVolleyCallback(String tag, String response) {

        // Tags are matched case-insensitively. Replies with an unknown tag are ignored.
        if (tag.equalsIgnoreCase("PLANOS")) {

            AppSession.parserJsonWs.planos(response);
            setListaPlanos();

        } else if (tag.equalsIgnoreCase(MethodTagEnum.SALVAR_CARTAO_CREDITO.getDescription())) {

            // The cached card info is dropped after a successful save.
            AppSession.infoCartao.clear();
            Util.closeDialog();

            Util.showDialogWithMessage("O cartão foi cadastrado com sucesso.", getFragmentManager());

            goToMeusCreditosFragment();

        } else if (tag.equalsIgnoreCase("CPS")) {
            String defaultMsg = getString(R.string.dialog_texto_compra);
            String messageToUser = "";

            // If RespostaSolicitacao or msgUsuario is missing, the message stays empty and
            // defaultMsg is shown instead.
            try {
                JSONObject object = new JSONObject(response);
                messageToUser = object.getJSONObject("RespostaSolicitacao").getString("msgUsuario");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            DialogOk dialogFragment;
            if (messageToUser.equals("")) {
                dialogFragment = DialogOk.newInstance(R.drawable.icon_alert_dialog, defaultMsg);
            } else {
                dialogFragment = DialogOk.newInstance(R.drawable.icon_alert_dialog, messageToUser);
            }
            // The dialog reports back to this fragment through cadastroCallback.
            dialogFragment.cadastroCallback = this;
            AppSession.dialogFragment = dialogFragment;

            AppSession.dialogFragment.show(getFragmentManager(), "");

            Util.removerLoadBotao();
        }
    }

    @Override
    public void erroVolleyCallback(String message, String tag) {
        Util.closeDialog();
        // On a gateway session failure, the stored preferences are cleared and a new session is
        // started. Then the request recorded in AppSession.tagBeforeSessionFail is replayed, but
        // only for brands or plans. CPS and any other tag are not resent.
        if (message.equals("WSGATEWAY-REQUEST-FAIL")) {
            AppSession.sharedPreferencesApp.clear();
            AppSession.controllerWebService.startSession(new VolleyCallback() {
                @Override
                public void retornoVolleyCallback(String tag, String response) {
                    // The Gson target class is taken from the current object, so
                    // sessionGatewayMethods must be non-null here.
                    AppSession.sessionGatewayMethods = new Gson().fromJson(response,
                            AppSession.sessionGatewayMethods.getClass());

                    if(!AppSession.tagBeforeSessionFail.equals(MethodTagEnum.CPS.getDescription())) {
                        if(AppSession.tagBeforeSessionFail.equals(MethodTagEnum.BANDEIRA_CARTAOS.getDescription())) {
                            AppSession.controllerWebService.getBandeiraCartaos(
                                    AddCreditCardFragment.this,
                                    getActivity());
                        } else if (AppSession.
                                tagBeforeSessionFail.
                                equals(MethodTagEnum.PLANOS.getDescription())) {
                            AppSession.controllerWebService.getPlanos(
                                    AppSession.controllerWebService.getParams(),
                                    AddCreditCardFragment.this,
                                    getActivity());
                        }
                    }
                }

                @Override
                public void erroVolleyCallback(String message, String tag) {
                    showErrorMessage(message);
                }
            }, getActivity());
        } else {
            // NAO_APROVADO is turned into the localized refusal text. Any other message is shown
            // to the user as it is.
            if (message.equalsIgnoreCase("NAO_APROVADO")) {
                message = getString(R.string.msg_compra_nao_aprovada);
            }
            showErrorMessage(message);
        }
    }

    /**
     * Besides showing the error, this also removes the button loading indicator.
     */
    private void showErrorMessage(String message) {
        AppSession.dialogFragment = DialogOk.newInstance(R.drawable.icon_alert_dialog, message);
        AppSession.dialogFragment.show(getFragmentManager(), "");
        Util.removerLoadBotao();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setFragmentTitle();
    }

    /**
     * Method control la ramification with combination between plans and banners values.
     */
    private void isLoad() {

        // The loading dialog closes only after both plans and brands have arrived, whichever comes
        // last.
        if (isPlanos && isBandeira) {
            Util.closeDialog();
        }
    }

    /**
     * @param parentView of the fragment.
     * @param selectedItemView is item view selected.
     * @param position of the item selected.
     * @param id of the spinner.
     */
    @Override
    public void onItemSelected(AdapterView<?> parentView,
                               View selectedItemView,
                               int position,
                               long id) {
        // For the month, the spinner text is turned into its month number through
        // CreditCardMonthEnum. For the year, the selected text is stored as is.
        switch (parentView.getId()) {
            case R.id.expiration_month:
                mExpirationMonth = CreditCardMonthEnum.fromDescription(
                        mSpinnerExpiredMonth.getSelectedItem()
                                .toString()).getCreditCardMonthNumber();
                break;
            case R.id.expiration_year:
                mExpirationYear = mSpinnerExpiredYear.getSelectedItem()
                        .toString();
                break;
        }
    }

    /**
     * @param parentView of the fragment.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parentView) {
        // None implementation needed now
    }

    /**
     * @param flagResId is resource identification of the flag image.
     * @param flagCode is flag code of the card flag.
     */
    @Override
    public void notifyCardFlag(int flagResId, int flagCode) {
        // The brand image always changes. The flag code is stored only once the card object
        // exists.
        Drawable cardFlagImage = getResources().getDrawable(flagResId);
        mImageViewCCFlag.setImageDrawable(cardFlagImage);

        if(mCreditCard != null) {
            mCreditCard.setFlagCode(flagCode);
        }
    }

    private void goToMeusCreditosFragment() {
        ControllerFragment.changeFragment((AppCompatActivity) getActivity(),
                R.id.container,
                MeusCreditosFragment.class,
                null);
    }

}// AddCreditCardFragment.
