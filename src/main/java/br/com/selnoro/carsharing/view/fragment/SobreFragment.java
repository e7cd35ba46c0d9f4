/*
 * Shows the about screen, with a call button and a contact-us button whose actions depend on
 * whether stored preferences report a logged-in user. For a logged-in user, onResume copies the
 * call-center number and the contact URL from AppSession into fields, and the click handler later
 * reads them. A logged-out user instead gets a yes/no dialog whose confirm clears stored
 * preferences and opens the login screen. The action bar title is set while the view is created.
 */
package br.com.selnoro.carsharing.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.util.AppSession;
import br.com.selnoro.carsharing.util.DialogBuilder;
import br.com.selnoro.carsharing.util.LogUtil;
import br.com.selnoro.carsharing.util.Util;
import br.com.selnoro.carsharing.view.LoginActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Arrays;
import java.util.Objects;

public class SobreFragment extends Fragment implements View.OnClickListener {
    /**
     * The fragment argument representing the section number for a fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Static, so every instance shares the callback from the most recent newInstance call.
     */
    private static NavigationDrawerFragment.NavigationDrawerCallbacks mCallbacks;
    private View view;
    /**
     * These defaults stay in place until onResume copies session values for a logged-in user; a
     * logged-out user keeps them.
     */
    private String telCallCenter = "";
    private String url = "url";

    Button buttonCall;

    Button buttonContactUs;

    /**
     * Returns a new instance of this fragment for the given section number.
     */
    public static SobreFragment newInstance(int sectionNumber, NavigationDrawerFragment.NavigationDrawerCallbacks callback) {
        mCallbacks = callback;
        SobreFragment fragment = new SobreFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public SobreFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        /* Remove a view reaproveitada do pai anterior */
        if (view != null) {
            // The view field outlives each onCreateView call, so a view kept from an earlier call
            // is detached from its old parent before a new one is inflated.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }

        // If inflation throws, the error is logged and view keeps whatever it held before,
        // possibly null, and that value is returned.
        try {
            view = inflater.inflate(R.layout.fragment_sobre, container, false);

            buttonCall = view.findViewById(R.id.buttonCall);
            buttonCall.setOnClickListener(this);

            buttonContactUs = view.findViewById(R.id.buttonContactUs);
            buttonContactUs.setOnClickListener(this);

            setFragmentTitle();

        } catch (InflateException e) {
            LogUtil.e(SobreFragment.class.getSimpleName(), " -> onCreateView() -> "
                    + "InflateException: " + Arrays.toString(e.getStackTrace()) + " " + e.getMessage());
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isLoggedIn()) {
            this.telCallCenter = AppSession.telCallCenter;
            this.url = AppSession.urlFaleConosco;

            // An empty number keeps the button's layout text; a non-empty one replaces it.
            if(!this.telCallCenter.equals("")) buttonCall.setText(this.telCallCenter);
        }
        // Hidden on every resume, whatever the login state.
        buttonContactUs.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Define o titulo do módulo
     */
    private void setFragmentTitle() {
        // requireNonNull fails at once when no activity is attached; the cast assumes an
        // AppCompatActivity that has a support action bar.
        ActionBar actionBar = ((AppCompatActivity) Objects.requireNonNull(getActivity())).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        // Wrapping the title in a font tag and parsing it as HTML renders it in white.
        actionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">" + getActivity().getResources().getString(R.string.about) + "</font>"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonCall:
                if (isLoggedIn()) {
                    // ACTION_DIAL opens the dialer with the number filled in; the user still has
                    // to place the call.
                    Intent intentCall = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + this.telCallCenter));
                    startActivity(intentCall);
                } else {
                    callLoginActivity(getString(R.string.contato), getString(R.string.msg_contato));
                }
                break;
            case R.id.buttonContactUs:
                if (isLoggedIn()) {
                    // Chama a WebView
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    // The destination reads the address from the URL extra, which still holds the
                    // default unless onResume ran while the user was logged in.
                    intent.putExtra("URL", this.url);
                    startActivity(intent);
                } else {
                    callLoginActivity(getString(R.string.fale_conosco), getString(R.string.msg_fale_conosco));
                }
                break;
        }
    }

    /**
     * metodo para verificar login
     *
     * @return true se o usuario esta logado
     */
    private boolean isLoggedIn() {
        // Read from stored preferences on each resume and each click, so a login or logout made in
        // between is seen.
        return AppSession.sharedPreferencesApp.isLogado();
    }

    /*
     * Dialog logar
     */
    private void callLoginActivity(String titulo, String mensagem) {
        new DialogBuilder(getActivity()).createYesNoDialog(titulo, mensagem,
                getString(R.string.enter), getString(R.string.cancel),
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // On confirm the dialog is closed, stored preferences are wiped and Util
                        // closes its dialog; then login is started with the useBackStation extra
                        // and request code 0.
                        dialog.dismiss();
                        AppSession.sharedPreferencesApp.clear();
                        Util.closeDialog();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("useBackStation", "useBackStation");
                        startActivityForResult(intent, 0);
                    }
                }).show();
    }
}
