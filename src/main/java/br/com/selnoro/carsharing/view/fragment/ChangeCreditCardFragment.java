/*
 * Runs the screen where the user enters a replacement credit card. It builds the form, masks the
 * card number, fills the expiry month and year spinners, and keeps a CreditCard object up to date
 * as brand detection results arrive through notifyCardFlag and cadastroCallback. When the add
 * button is pressed, onClick copies the form into that CreditCard and sends it with
 * AppSession.controllerWebService.saveCreditCard. The web-service replies come back through
 * retornoVolleyCallback or erroVolleyCallback: a saved card returns the user to
 * MeusCartoesFragment, errors show a dialog, and a gateway session failure starts a new session.
 */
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
import android.widget.Spinner;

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

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeCreditCardFragment extends Fragment
        implements VolleyCallback, CadastroCallback, View.OnClickListener, AdapterView.OnItemSelectedListener, ICardFlagObserver {

    /**
     * The fragment argument representing the section number for a fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Static, so every instance shares the callbacks passed to the latest newInstance call;
     * cadastroCallback's DIALOG_OK branch does nothing while this is null.
     */
    private static NavigationDrawerFragment.NavigationDrawerCallbacks mCallbacks;

    private View view;
    private HorizontalScrollView horizontalScrollView;
    private ArrayAdapter<CreditCardMonthEnum> mMonthExpirationAdapter;
    private ArrayAdapter<String> mYearExpirationAdapter;
    private Spinner mSpinnerExpiredMonth;
    private Spinner mSpinnerExpiredYear;
    private EditText mEditTextUserName;
    private EditText mEditTextCardNumber;
    private EditText mEditTextCVCCode;
    private ImageView mImageViewCCFlag;
    private String mExpirationMonth;
    private String mExpirationYear;
    /**
     * isLoad closes the loading dialog only when both flags are true; the constructor starts
     * isBandeira as false.
     */
    private boolean isPlanos, isBandeira;
    /**
     * Sixteen digits in four groups of four, passed to the masking text watcher on the card number
     * field.
     */
    private final String CREDIT_CARD_NUMBER_MASK = "#### #### #### ####";
    /**
     * Created in onCreateView; notifyCardFlag writes the flag code into it and onClick fills the
     * rest, and a flag code of 0 blocks submission.
     */
    private CreditCard mCreditCard;
    /**
     * getExpirationList spans the current year plus this many, so 12 gives 13 years.
     */
    public static final int YEAR_INTERVAL = 12;
    private Button mButtonAddCreditCard;
    /**
     * Stays null until cadastroCallback matches a brand description; while null, validarForm sends
     * an empty brand code and code -1 shows the unknown-brand image.
     */
    private BandeiraCartao bandeiraCartaoSelecionado = null;

    /**
     * Stores the callbacks in the static field before building the instance; the section number
     * goes into the arguments bundle.
     */
    public static ChangeCreditCardFragment newInstance(int sectionNumber, NavigationDrawerFragment.NavigationDrawerCallbacks navigationDrawerCallbacks) {
        mCallbacks = navigationDrawerCallbacks;
        ChangeCreditCardFragment fragment = new ChangeCreditCardFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);

        return fragment;
    }

    public ChangeCreditCardFragment() {
        isBandeira = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A view kept from an earlier call is detached from its old parent, and the field is then
        // replaced by a newly inflated layout.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        // Only InflateException is caught; it is logged, and the method returns whatever view held
        // before, which is null on first creation.
        try {
            view = inflater.inflate(R.layout.fragment_compra, container, false);

            setFragmentTitle();

            mEditTextUserName = view.findViewById(R.id.user_name);
            mEditTextCardNumber = view.findViewById(R.id.card_number);
            mImageViewCCFlag = view.findViewById(R.id.image_view_cc_flag);
            mEditTextCVCCode = view.findViewById(R.id.cvc_code);
            mSpinnerExpiredMonth = view.findViewById(R.id.expiration_month);
            mSpinnerExpiredYear = view.findViewById(R.id.expiration_year);
            mButtonAddCreditCard = view.findViewById(R.id.button_add_cc);

            mButtonAddCreditCard.setOnClickListener(this);
            // The masking watcher is added before the wrapper watcher, so it runs first on each
            // text change; both get this fragment as listener.
            mEditTextCardNumber.addTextChangedListener(CreditCardValidation.insert(CREDIT_CARD_NUMBER_MASK, mEditTextCardNumber, this));
            mEditTextCardNumber.addTextChangedListener(Util.wrapperEditText(0, this));
            setSpinnerExpiredDate();

            // A new card object is made each time the view is built, so a flag code or fields from
            // an earlier view are not carried over.
            mCreditCard = new CreditCard();

        } catch (InflateException e) {
            LogUtil.e(getClass().getSimpleName(), " -> onCreateView() -> InflateException: " + e.getStackTrace() + " " + e.getMessage());
        }

        return view;
    }

    /**
     * Both spinners use this fragment as their listener, so onItemSelected tells them apart by
     * view id; the month spinner lists the CreditCardMonthEnum values and the year spinner the
     * strings from getExpirationList.
     */
    private void setSpinnerExpiredDate() {

        /** MONTH */
        mMonthExpirationAdapter = new ArrayAdapter<>(getActivity().getBaseContext(), android.R.layout.simple_spinner_item, CreditCardMonthEnum.values());
        mMonthExpirationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerExpiredMonth.setAdapter(mMonthExpirationAdapter);
        mSpinnerExpiredMonth.setOnItemSelectedListener(this);

        // Spinner Year expiration adapter
        getExpirationList();
        mYearExpirationAdapter = new ArrayAdapter<>(getActivity().getBaseContext(), android.R.layout.simple_spinner_item, getExpirationList());
        mYearExpirationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerExpiredYear.setAdapter(mYearExpirationAdapter);
        mSpinnerExpiredYear.setOnItemSelectedListener(this);

    }

    /**
     * Called from onAttach and onCreateView; the activity must be an AppCompatActivity with a
     * support action bar. The title text is wrapped in a white font tag and rendered with
     * Html.fromHtml.
     */
    private void setFragmentTitle() {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);

        actionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">" +
                getActivity().getResources().getString(R.string.change_creditcard_title_fragment) + "</font>"));
    }

    /**
     * With a current year Y, the loop runs i = Y to Y+12 inclusive, giving the 13 strings "Y" to
     * "Y+12".
     */
    private ArrayList<String> getExpirationList() {
        ArrayList<String> expirationList = new ArrayList<>();
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = currentYear; i <= currentYear + YEAR_INTERVAL; i++) {
            expirationList.add(Integer.toString(i));
        }
        return expirationList;
    }

    /**
     * Returns Validacao.compra's result for the raw masked number, the "month/year" expiry, the
     * CVC and the selected brand code, which is empty when no brand is selected.
     */
    private int validarForm() {
        String numero = mEditTextCardNumber.getText().toString();
        // The expiry is checked as month/year, as onClick sends it.
        String validade = mExpirationMonth + "/" + mExpirationYear;
        String cvc = mEditTextCVCCode.getText().toString();
        String banCod = "";
        if (bandeiraCartaoSelecionado != null) {
            banCod = bandeiraCartaoSelecionado.getCodBandeira();
        }
        return Validacao.compra(numero, validade, cvc, banCod);
    }

    /**
     * Acts on msg: "DIALOG_OK" opens the terms menu item, "IMG" is ignored, and any other msg is
     * handled by code, where 1 means msg is a brand description, -1 means no brand and any other
     * code runs validarForm.
     */
    @Override
    public void cadastroCallback(String msg, int code) {
        if (msg.equalsIgnoreCase("DIALOG_OK")) {
            if (mCallbacks != null) {
                mCallbacks.onNavigationDrawerItemSelected(Util.MenuItemTermos);
            }
        } else {
            if (!msg.equalsIgnoreCase("IMG")) {
                if (code == 1) {
                    // msg is a brand description, compared ignoring case. The first match wins;
                    // with no match the previous selection and image stay.
                    for (int i = 0; i < AppSession.listaBandeiraCartaos.size(); i++) {
                        if (AppSession.listaBandeiraCartaos.get(i).getDescBandeira().equalsIgnoreCase(msg)) {
                            bandeiraCartaoSelecionado = AppSession.listaBandeiraCartaos.get(i);
                            Bitmap bitmap = bandeiraCartaoSelecionado.getImagem();
                            mImageViewCCFlag.setImageBitmap(bitmap);
                            break;
                        }
                    }

                } else if (code == -1) {
                    // The brand chooser (where the layout has one) and the unknown-brand image
                    // are shown only while no brand has been selected.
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
    }

    /**
     * Only the add-card button is handled; nothing is sent unless a brand flag code other than 0
     * has been recorded, and otherwise the sixth entry of erro_compra is shown.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_add_cc) {
            if (mCreditCard != null) {
                // flag code 0 means the card brand was not recognized
                if (mCreditCard.getFlagCode() == 0) {
                    showErrorMessage(getResources().getStringArray(R.array.erro_compra)[5]);
                } else {
                    // Strips separators so that, for example, "4111 1111-1111.1111" becomes
                    // "4111111111111111".
                    String number = mEditTextCardNumber.getText().toString()
                            .replaceAll("[.]", "")
                            .replaceAll("[-]", "")
                            .replaceAll("[/]", "")
                            .replaceAll("[(]", "")
                            .replaceAll(" ", "")
                            .replaceAll("[)]", "");
                    mCreditCard.setNumber(number);

                    // The separate month and year are set only when both spinners have reported a
                    // selection; the combined date below is built either way, so month M and year
                    // Y give "M/Y".
                    if ((mExpirationMonth != null) && (mExpirationYear != null)) {
                        mCreditCard.setMonthExpiration(mExpirationMonth);
                        mCreditCard.setYearExpiration(mExpirationYear);
                    }
                    String expirationDate = mExpirationMonth + "/" + mExpirationYear;

                    mCreditCard.setExpirationDate(expirationDate);
                    mCreditCard.setSecurityCode(mEditTextCVCCode.getText().toString());
                    mCreditCard.setUserName(mEditTextUserName.getText().toString());

                    // The loading indicator opened here is closed by Util.closeDialog in the
                    // success or error callback.
                    Util.startLoading(getFragmentManager());
                    AppSession.controllerWebService.saveCreditCard(mCreditCard, this, getActivity());
                }
            }
        }
    }

    /**
     * The tag selects the handling. A saved card clears AppSession.infoCartao, closes loading,
     * shows a success dialog and moves to the card list. "CPS" shows the server's msgUsuario in a
     * dialog.
     */
    @Override
    public void retornoVolleyCallback(String tag, String result) {
        if (tag.equalsIgnoreCase(MethodTagEnum.SALVAR_CARTAO_CREDITO.getDescription())) {
            AppSession.infoCartao.clear();
            Util.closeDialog();
            Util.showDialogWithMessage("O cart\u00e3o foi alterado com sucesso.", this.getFragmentManager());
            goToMeusCartoesFragment();
        } else if (tag.equalsIgnoreCase("CPS")) {
            String userMsg = getString(R.string.dialog_texto_compra);
            try {
                JSONObject json = new JSONObject(result);
                JSONObject jsonRespostaSolicitacao = json.getJSONObject("RespostaSolicitacao");
                // If the JSON cannot be parsed or has no such field, userMsg keeps the default
                // dialog_texto_compra text.
                userMsg = jsonRespostaSolicitacao.getString("msgUsuario");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DialogOk dialogOk;
            if (userMsg.equals("")) {
                dialogOk = DialogOk.newInstance(R.drawable.icon_alert_dialog, getString(R.string.dialog_texto_compra));
            } else {
                dialogOk = DialogOk.newInstance(R.drawable.icon_alert_dialog, userMsg);
            }
            // The dialog gets this fragment as its cadastroCallback; the DIALOG_OK branch there
            // opens the terms menu item.
            dialogOk.cadastroCallback = this;
            AppSession.dialogFragment = dialogOk;
            AppSession.dialogFragment.show(getFragmentManager(), "");
            Util.removerLoadBotao();


        }
    }

    /**
     * Loading is closed first. On a gateway request failure the app preferences are cleared and a
     * new session is started. The retry after the new session only repeats the brand list request,
     * so the save is not resent.
     */
    @Override
    public void erroVolleyCallback(String message, String tag) {
        Util.closeDialog();
        if (message.equals("WSGATEWAY-REQUEST-FAIL")) {
            AppSession.sharedPreferencesApp.clear();
            AppSession.controllerWebService.startSession(new VolleyCallback() {
                @Override
                public void retornoVolleyCallback(String tag, String result) {
                    // The target type is taken from the current sessionGatewayMethods object, so
                    // that field must be non-null here.
                    AppSession.sessionGatewayMethods = new Gson().fromJson(result, AppSession.sessionGatewayMethods.getClass());
                    if (!AppSession.tagBeforeSessionFail.equals(MethodTagEnum.CPS.getDescription())
                            && AppSession.tagBeforeSessionFail.equals(MethodTagEnum.BANDEIRA_CARTAOS.getDescription())) {
                        AppSession.controllerWebService.getBandeiraCartaos(ChangeCreditCardFragment.this, getActivity());
                    }
                }

                @Override
                public void erroVolleyCallback(String message, String tag) {
                    showErrorMessage(message);
                }
            }, getActivity());
        } else {
            // Only "NAO_APROVADO" is mapped to a localized message. Any other message is shown to
            // the user as received.
            if (message.equalsIgnoreCase("NAO_APROVADO")) {
                message = getString(R.string.msg_compra_nao_aprovada);
            }
            showErrorMessage(message);
        }
    }

    // mostrando a mensagem de erro
    private void showErrorMessage(String messageError) {
        // Replaces the shared dialog reference in AppSession with the new error dialog and removes
        // the button's loading state.
        AppSession.dialogFragment = DialogOk.newInstance(R.drawable.icon_alert_dialog, messageError);
        AppSession.dialogFragment.show(getFragmentManager(), "");
        Util.removerLoadBotao();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The title is set again on attach, as well as when the view is created.
        setFragmentTitle();
    }

    /**
     * Closes the loading dialog only once both isPlanos and isBandeira are true.
     */
    private void isLoad() {
        if(isPlanos && isBandeira) {
            Util.closeDialog();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()){
            case R.id.expiration_month:
                // The month spinner shows enum descriptions; fromDescription maps the selected
                // text back to its enum, and the month number string from that enum is stored.
                mExpirationMonth = CreditCardMonthEnum.fromDescription(mSpinnerExpiredMonth.getSelectedItem().toString()).getCreditCardMonthNumber();
                break;
            case R.id.expiration_year:
                // The year is stored as the four-digit string shown in the spinner.
                mExpirationYear = mSpinnerExpiredYear.getSelectedItem().toString();
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void notifyCardFlag(int flagDrawableRes, int flagCode) {
        Drawable cardFlagImage = getResources().getDrawable(flagDrawableRes);
        mImageViewCCFlag.setImageDrawable(cardFlagImage);
        if(mCreditCard != null)
            mCreditCard.setFlagCode(flagCode);
    }

    private void goToMeusCartoesFragment() {
        // Replaces the R.id.container content with MeusCartoesFragment, passing no arguments.
        ControllerFragment.changeFragment((AppCompatActivity) getActivity(), R.id.container, MeusCartoesFragment.class, null);
    }
}
