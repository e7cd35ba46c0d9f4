/*
 * Shows the terms of use in a WebView with JavaScript enabled, loading one fixed page, while a
 * progress bar tracks the load. The inner ChromeClient passes each progress report to the
 * fragment's setValue, which moves the bar and hides it at 100. The action bar title is set during
 * view creation.
 */
package br.com.selnoro.carsharing.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.util.LogUtil;

public class TermosDeUsoFragment extends Fragment {
    /**
     * The fragment argument representing the section number for a fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Static, so every instance shares the callback from the most recent newInstance call.
     */
    private static NavigationDrawerFragment.NavigationDrawerCallbacks mCallbacks;
    private View view;
    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Returns a new instance of this fragment for the given section number.
     */
    public static TermosDeUsoFragment newInstance(int sectionNumber, NavigationDrawerFragment.NavigationDrawerCallbacks callback) {
        mCallbacks = callback;
        TermosDeUsoFragment fragment = new TermosDeUsoFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public TermosDeUsoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        /* Remove a view reaproveitada do pai anterior */
        if (view != null) {
            // A view kept from an earlier call is detached from its old parent before a new one is
            // inflated.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try {
            view = inflater.inflate(R.layout.fragment_termos_de_uso, container, false);

            setFragmentTitle();

            webView = view.findViewById(R.id.webViewTerms);

            progressBar = view.findViewById(R.id.progressBar);

            // A maximum of 100 matches the 0–100 scale that WebChromeClient reports, so progress
            // values pass through unchanged.
            progressBar.setMax(100);

            webView.getSettings().setJavaScriptEnabled(true);

            // ChromeClient extends WebChromeClient, so only progress reporting is customised.
            webView.setWebChromeClient(new ChromeClient());

            webView.loadUrl("https://www.app.example/legal/termo.html");

            // Reset to zero after loadUrl; later progress reports move the bar up from there.
            progressBar.setProgress(0);

        } catch (InflateException e) {
            // On an inflation failure the error is logged, and the earlier view or null is
            // returned.
            LogUtil.e(TermosDeUsoFragment.class.getSimpleName(), " -> onCreateView() -> "
                    + "InflateException: " + e.getStackTrace() + " " + e.getMessage());
        }

        return view;
    }

    /**
     * Example: 40 sets the bar to 40 and leaves it visible, while 100 fills it and hides it.
     * Nothing here makes it visible again.
     */
    public void setValue(int progress) {
        progressBar.setProgress(progress);
        if (progress == 100) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    public class ChromeClient extends WebChromeClient {

        /**
         * Called by the WebView as the page loads; the fragment's bar is updated before the
         * default handling runs.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Update the progressBar with the new value
            setValue(newProgress);
            super.onProgressChanged(view, newProgress);
        }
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
        // The cast assumes an AppCompatActivity that has a support action bar; the title is parsed
        // as HTML so it renders in white.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">" + getActivity().getResources().getString(R.string.button_termo_compra) + "</font>"));
    }
}
