/*
 * Shows a title-less loading dialog in the dialog_load style, whose image plays the
 * AnimationDrawable set as its background in custom_dialog_load. A touch outside the dialog does
 * not close it, and it has no buttons, so the code that shows it must dismiss it.
 */
package br.com.selnoro.carsharing.view.component;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import br.com.selnoro.carsharing.R;

public class DialogLoad extends DialogFragment {

    private Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before onCreateDialog builds the Dialog, or it would
        // not take effect.
        this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_load);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.custom_dialog_load, container, false);

        ImageView mImageView = rootView.findViewById(R.id.image_view_loading);
        // The cast requires the image's background in the layout to be an animation-list drawable;
        // starting it here means it animates from the moment the view is created.
        AnimationDrawable mAnimationDrawable = (AnimationDrawable) mImageView.getBackground();
        mAnimationDrawable.start();

        return rootView;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
