/*
 * Shows the same one-button message dialog as DialogOk, built from the same custom_dialog_ok
 * layout with the same two argument keys. The difference is that OK reports to its own OnCallBack,
 * which takes no arguments, before dismissing. The class also overrides getDialog to return the
 * Dialog it stored in onCreateDialog, a field that nothing here ever clears. Like DialogOk, it has
 * to be created through newInstance so that onCreateView finds its arguments.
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

public class DialogOkCron extends DialogFragment implements View.OnClickListener {
    /**
     * Public and optional; while it is null, OK only dismisses the dialog.
     */
    public OnCallBack onCallBack;
    private Button mButtonOk;
    private Dialog dialog;
    private int mTitleImageResId;
    private String MSG;

    /**
     * Stores msg and imageId in a fresh Bundle; imageId must name a drawable, since onCreateView
     * loads it directly.
     */
    public static DialogOkCron newInstance(int title_image_res_id, String texto) {
        DialogOkCron myFragment = new DialogOkCron();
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


        title_image.setImageDrawable(ResourcesCompat.getDrawable(getResources(), mTitleImageResId, null));
        textViewTexto.setText(MSG);

        return rootView;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public Dialog getDialog() {
        return dialog;
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.dialogBotaoOk) {
            if (onCallBack != null) {
                // Runs before dismiss, so the callback can still reach the visible dialog.
                onCallBack.onCallBack();
            }
            dismiss();
        }
    }

    public void setOnCallBack(OnCallBack onCallBack) {
        this.onCallBack = onCallBack;
    }

    /**
     * A hook with no arguments for the OK press; unlike the callback in DialogOk, it passes no
     * message or code.
     */
    public interface OnCallBack {
        void onCallBack();
    }
}
