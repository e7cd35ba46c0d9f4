/*
 * Shows a yes/no dialog with a title image, a message, an optional title and optional custom
 * button labels. Each button is reported to a NotificationDialog listener, and the dialog does not
 * dismiss itself. Callers can queue extra Button views with addButton before the view is built,
 * and onCreateView appends them to containerButtons after the children the layout already has.
 * Display text lives in an arguments Bundle that the constructor creates empty. newInstance,
 * setTitle and setMessage fill that Bundle, and onCreateView reads it once.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;

import br.com.selnoro.carsharing.R;

import java.util.ArrayList;
import java.util.List;

public class DialogSimOuNao extends DialogFragment implements View.OnClickListener {

    private Button mButtonOk, mButtonNao;
    /**
     * Extra caller-supplied buttons, null until the first addButton; onClick handles only the yes
     * and no ids, so each extra button needs its own listener from the caller.
     */
    private List<Button> btnList;
    private Dialog dialog;
    private int mTitleImageResId;
    private String MSG;

    /**
     * Optional and public; while it is null, the yes and no buttons do nothing and the dialog
     * stays open.
     */
    public NotificationDialog notificationDialog;

    public interface NotificationDialog {

        void simDialogNotification();

        void naoDialogNotification();
    }

    public DialogSimOuNao() {
        super();

        // Starts every instance with an empty Bundle, so the factories and setters below always
        // have one to write into.
        setArguments(new Bundle());
    }

    /**
     * Stores only msg and imageId, so both buttons keep the labels the layout defines.
     */
    public static DialogSimOuNao newInstance(int title_image_res_id, String texto) {
        DialogSimOuNao myFragment = new DialogSimOuNao();
        Bundle bundle = myFragment.getArguments();
        bundle.putString("msg", texto);
        bundle.putInt("imageId", title_image_res_id);
        myFragment.setArguments(bundle);
        return myFragment;
    }

    /**
     * Stores both labels too, but they are applied only together and only when the yes label is
     * non-empty.
     */
    public static DialogSimOuNao newInstance(int title_image_res_id, String texto, String textButtonYes, String textButtonNo) {
        DialogSimOuNao myFragment = new DialogSimOuNao();
        Bundle bundle = myFragment.getArguments();
        bundle.putString("msg", texto);
        bundle.putInt("imageId", title_image_res_id);
        bundle.putString("textButtonYes", textButtonYes);
        bundle.putString("textButtonNo", textButtonNo);
        myFragment.setArguments(bundle);
        return myFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.custom_dialog_sim_ou_nao, container, false);

        TextView textViewTexto = rootView.findViewById(R.id.dialogTexto);
        TextView textViewTitulo = rootView.findViewById(R.id.dialogtitulo);
        ImageView title_image = rootView.findViewById(R.id.title_image_popup_sim_nao);
        LinearLayout containerButtons = rootView.findViewById(R.id.containerButtons);

        // The null check sits in the loop condition, so with no extra buttons the loop runs zero
        // times; addView needs each Button to have no parent yet, so a queued button cannot
        // already sit in another layout.
        for (int i = 0; (btnList != null && i < btnList.size()); i++)
            containerButtons.addView(btnList.get(i));

        mButtonOk = rootView.findViewById(R.id.dialogBotaoSim);
        mButtonNao = rootView.findViewById(R.id.dialogBotaoNao);
        mButtonOk.setOnClickListener(this);
        mButtonNao.setOnClickListener(this);

        String textButtonYes = getArguments().getString("textButtonYes");
        // Both labels hinge on the yes label alone: if it is null or empty, both keep their layout
        // text; if it is non-empty and the no label is null, the no button is left with empty
        // text.
        if (!TextUtils.isEmpty(textButtonYes)) {
            mButtonOk.setText(getArguments().getString("textButtonYes"));
            mButtonNao.setText(getArguments().getString("textButtonNo"));
        }

        mTitleImageResId = getArguments().getInt("imageId");
        MSG = getArguments().getString("msg");

        // Both factories always store imageId, and getDrawable looks it up directly, so it must
        // name a drawable resource.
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
        dialog = super.onCreateDialog(savedInstanceState);
        // Removes the window title bar before the content view is attached.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.dialogBotaoSim) {
            if (notificationDialog != null) {
                notificationDialog.simDialogNotification();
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
     * Creates the list on first use and keeps duplicates; a button shows only if it is added
     * before onCreateView runs, because later additions are never attached to a view that already
     * exists.
     */
    public void addButton(Button button) {
        if (btnList == null)
            btnList = new ArrayList<>();

        btnList.add(button);
    }

    /**
     * Empties the list but keeps the object; buttons already attached to a built view stay on
     * screen.
     */
    public void clearExtraButtons() {
        if (btnList != null)
            btnList.clear();
    }

    /**
     * Writes the title into the arguments for onCreateView to read; call it before the dialog is
     * shown.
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
