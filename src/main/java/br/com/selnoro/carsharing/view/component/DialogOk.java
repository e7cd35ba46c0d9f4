/*
 * Shows a one-button message dialog whose title image and text come from its arguments. Pressing
 * OK first calls an optional CadastroCallback with the message DIALOG_OK and code 1, then
 * dismisses. The callback therefore runs while the dialog is still showing. The class defines no
 * constructor that creates arguments, so it has to be built through newInstance, which supplies
 * the Bundle that onCreateView reads.
 */
package br.com.selnoro.carsharing.view.component;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;

import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.view.callback.CadastroCallback;

public class DialogOk extends DialogFragment implements View.OnClickListener {
    /**
     * Public and optional; while it is null, OK only closes the dialog.
     */
    public CadastroCallback cadastroCallback = null;
    private Button mButtonOk, mButtonNao;
    private Dialog dialog;
    private int mTitleImageResId;
    private String MSG;


    /**
     * Builds a fresh Bundle holding msg and imageId, the only two keys onCreateView reads.
     */
    public static DialogOk newInstance(int title_image_res_id, String texto) {
        DialogOk myFragment = new DialogOk();
        Bundle bundle = new Bundle();
        bundle.putString("msg", texto);
        bundle.putInt("imageId", title_image_res_id);
        myFragment.setArguments(bundle);
        return myFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.custom_dialog_ok, container, false);
        TextView textViewTexto = rootView.findViewById(R.id.dialogTexto);
        ImageView title_image = rootView.findViewById(R.id.title_image_popup_ok);
        mButtonOk = rootView.findViewById(R.id.dialogBotaoOk);
        mButtonOk.setOnClickListener(this);

        MSG = getArguments().getString("msg");
        mTitleImageResId = getArguments().getInt("imageId");


        // imageId is looked up directly as a drawable resource, so it must name one.
        title_image.setImageDrawable(ResourcesCompat.getDrawable(getResources(), mTitleImageResId, null));
        textViewTexto.setText(MSG);

        return rootView;
    }

    public void setCadastroCallback (CadastroCallback cadastroCallback){
        this.cadastroCallback = cadastroCallback;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // Removes the window title bar before the content view is attached.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dialogBotaoOk) {
            if (cadastroCallback != null){
                // Always sends the same pair, DIALOG_OK and 1, whatever message the dialog showed.
                cadastroCallback.cadastroCallback("DIALOG_OK", 1);
            }
            dismiss();
        }
    }
}
