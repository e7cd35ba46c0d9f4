/*
 * Shows a full-screen dialog whose image is loaded with Glide from Util.URL_IMAGEM, with a
 * progress bar shown while the load runs. onCreateView removes the window's title and background,
 * and onStart stretches the window to fill the screen. onViewCreated wires the views and starts
 * the load. Once the load succeeds or fails, the progress bar is hidden and the image and close
 * button are shown. Tapping the image opens Util.URL_SITE, and the close button dismisses the
 * dialog.
 */
package br.com.selnoro.carsharing.view.DialogPopup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.util.Util;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.Objects;

/**
 * MOSTRA POPUP COM A IMAGEM DE Util.URL_IMAGEM
 */
public class PopUpDialogFragment extends DialogFragment {

    Context mContext;
    private Button btClose;
    private ImageView ivUrl;
    private ProgressBar pbImage;
    private WebView mWebView;
    private Activity mActivity;
    private RelativeLayout mRelativeLayout;
    private ProgressBar mProgressBar;

    public PopUpDialogFragment(){

    }

    /**
     * Sizes the window after super.onStart so the dialog fills the screen in both directions; the
     * null check covers a fragment that has no dialog.
     */
    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            Objects.requireNonNull(dialog.getWindow()).setLayout(width, height);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_dialog_popup, container);

        // With no title bar and a transparent window background, only the inflated layout is
        // visible. The title feature is requested here, before the dialog's content is set.
        Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This context comes from the dialog, while the Glide call below uses the fragment's own
        // context.
        mContext = getDialog().getContext();
        btClose = view.findViewById(R.id.bt_close);
        ivUrl = view.findViewById(R.id.iv_url);
        pbImage = view.findViewById(R.id.pb);


        btClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        // Shown before the load, since a cached image reaches the listener during the load call.
        pbImage.setVisibility(View.VISIBLE);

        Glide.with(getContext())
                .load(Util.URL_IMAGEM)
                .listener(new RequestListener<String, GlideDrawable>() {
                    // Both callbacks end the loading state the same way, so the close button
                    // appears whether the image arrives or fails. Returning false lets Glide go on
                    // to handle the result on ivUrl itself.
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        pbImage.setVisibility(View.GONE);
                        ivUrl.setVisibility(View.VISIBLE);
                        btClose.setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        pbImage.setVisibility(View.GONE);
                        ivUrl.setVisibility(View.VISIBLE);
                        btClose.setVisibility(View.VISIBLE);
                        return false;
                    }
                })
                .into(ivUrl);

        // Opens Util.URL_SITE with an ACTION_VIEW intent only when it is non-empty. Any exception
        // from parsing or starting the activity, such as no app being able to show the address, is
        // caught and leaves the dialog open.
        ivUrl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(!TextUtils.isEmpty(Util.URL_SITE)) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(Util.URL_SITE));
                        startActivity(intent);
                    } catch (Exception ignored) {

                    }
                }
            }
        });

    }

}
