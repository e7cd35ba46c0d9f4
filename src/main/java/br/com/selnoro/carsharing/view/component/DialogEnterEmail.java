/*
 * Shows a dialog with a title image, a message, an email field and two buttons. The send button
 * hands the typed email to a NotificationDialog listener, and the other button signals cancel. All
 * display data live in the arguments Bundle, which the constructor creates empty. newInstance,
 * setTitle and setMessage write into that Bundle before the view exists, and onCreateView reads it
 * once. Neither button dismisses the dialog, so the listener decides when to close it.
 */
package br.com.selnoro.carsharing.view.component;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;

import br.com.selnoro.carsharing.R;

public class DialogEnterEmail extends DialogFragment implements View.OnClickListener {

    private Button buttonSend;
    private Button buttonCancel;
    private Dialog dialog;
    private int mTitleImageResId;
    private String MSG;

    /**
     * Optional and public; while it is null, both buttons do nothing and the dialog stays open.
     */
    public NotificationDialog notificationDialog;

    private EditText editTextEmail;

    public interface NotificationDialog {

        void simDialogNotification(String email);

        void naoDialogNotification();
    }

    /**
     * Public no-argument constructor, which the framework uses to recreate the fragment; it starts
     * every instance with an empty Bundle so the factories and setters below have one to write
     * into.
     */
    public DialogEnterEmail() {
        super();

        setArguments(new Bundle());
    }

    /**
     * Stores only msg and imageId, so both buttons keep the labels the layout defines.
     */
    public static DialogEnterEmail newInstance(int title_image_res_id, String texto) {
        DialogEnterEmail myFragment = new DialogEnterEmail();
        Bundle bundle = myFragment.getArguments();
        bundle.putString("msg", texto);
        bundle.putInt("imageId", title_image_res_id);
        myFragment.setArguments(bundle);
        return myFragment;
    }

    /**
     * Also stores both button labels, but onCreateView applies them only together, and only when
     * the send label is non-empty.
     */
    public static DialogEnterEmail newInstance(int title_image_res_id, String texto, String textButtonSend, String textButtonCancel) {
        DialogEnterEmail myFragment = new DialogEnterEmail();
        Bundle bundle = myFragment.getArguments();
        bundle.putString("msg", texto);
        bundle.putInt("imageId", title_image_res_id);
        bundle.putString("textButtonSend", textButtonSend);
        bundle.putString("textButtonCancel", textButtonCancel);
        myFragment.setArguments(bundle);
        return myFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.custom_dialog_enter_email, container, false);
        TextView textViewTexto = rootView.findViewById(R.id.dialogTexto);
        TextView textViewTitulo = rootView.findViewById(R.id.dialogTitulo);
        ImageView title_image = rootView.findViewById(R.id.title_image_popup_sim_nao);
        editTextEmail = rootView.findViewById(R.id.editTextEmail);
        buttonSend = rootView.findViewById(R.id.dialogBotaoSim);
        buttonCancel = rootView.findViewById(R.id.dialogBotaoNao);

        buttonSend.setOnClickListener(this);
        buttonCancel.setOnClickListener(this);

        String textButtonSend = getArguments().getString("textButtonSend");
        // Both labels hinge on the send label alone: if it is null or empty, both keep their
        // layout text; if it is non-empty and the cancel label is null, the cancel button is left
        // with empty text.
        if (!TextUtils.isEmpty(textButtonSend)) {
            buttonSend.setText(getArguments().getString("textButtonSend"));
            buttonCancel.setText(getArguments().getString("textButtonCancel"));
        }

        // Both factories always store imageId, and getDrawable looks it up directly, so it must
        // name a drawable resource.
        mTitleImageResId = getArguments().getInt("imageId");
        MSG = getArguments().getString("msg");

        title_image.setImageDrawable(ResourcesCompat.getDrawable(getResources(), mTitleImageResId, null));
        textViewTexto.setText(MSG);
        // A title given through setTitle replaces the layout's own.
        if (getArguments().getString("titulo") != null) {
            textViewTitulo.setText(getArguments().getString("titulo"));
        }

        return rootView;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Keeps the framework dialog and drops its title bar; requestWindowFeature has to run
        // here, before the content view is attached.
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.dialogBotaoSim) {
            if (notificationDialog != null) {
                // The field is read when the button is clicked and passed as typed, with no
                // trimming or format check, so an empty field gives an empty string.
                notificationDialog.simDialogNotification(String.valueOf(editTextEmail.getText()));
            }
        } else if (id == R.id.dialogBotaoNao) {
            if (notificationDialog != null) {
                notificationDialog.naoDialogNotification();
            }
        }
    }

    public NotificationDialog getNotificationDialog() {
        return notificationDialog;
    }

    public void setNotificationDialog(NotificationDialog notificationDialog) {
        this.notificationDialog = notificationDialog;
    }

    /**
     * Writes the title into the arguments, which onCreateView reads once; call it before the
     * dialog is shown, or the screen will not change until the view is rebuilt.
     */
    public void setTitle(String titulo) {
        Bundle arguments = this.getArguments();
        arguments.putString("titulo", titulo);
        this.setArguments(arguments);
    }

    /**
     * Overwrites the msg that newInstance stored; it has the same timing rule as setTitle.
     */
    public void setMessage(String msg) {
        Bundle arguments = this.getArguments();
        arguments.putString("msg", msg);
        this.setArguments(arguments);
    }
}
