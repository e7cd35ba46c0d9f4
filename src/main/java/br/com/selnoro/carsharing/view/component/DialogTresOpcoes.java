/*
 * Shows a no-title dialog with an image, a message and an optional title, all read from its
 * arguments bundle, above three fixed buttons and any extra buttons added beforehand. The
 * factories and the setters write into that bundle, and onCreateView reads it when the view is
 * built. So values and extra buttons set after the view exists are not shown. A click first tells
 * the optional NotificationDialog listener, then acts: it opens HowToDriveFragment in the host's
 * container, opens the dialer, or only closes.
 */
package br.com.selnoro.carsharing.view.component;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;

import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.util.ControllerFragment;
import br.com.selnoro.carsharing.view.HomeActivity;
import br.com.selnoro.carsharing.view.fragment.HowToDriveFragment;

import java.util.ArrayList;
import java.util.List;

public class DialogTresOpcoes extends DialogFragment implements View.OnClickListener {


    private String MSG;
    private Dialog dialog;
    private Button mButtonOk;
    private Button mButtonLigar;
    private Button mButtonRealizar;
    private int mTitleImageResId;
    public NotificationDialog notificationDialog;
    private List<Button> btnList;

    /**
     * Starting with an empty bundle lets the factories and setters call getArguments and write to
     * it without a null check.
     */
    public DialogTresOpcoes() {
        setArguments(new Bundle());
    }
    public static DialogTresOpcoes newInstance(int imageId, String msg){

        DialogTresOpcoes dialog = new DialogTresOpcoes();
        Bundle bundle = dialog.getArguments();
        bundle.putString("msg", msg);
        bundle.putInt("imageId", imageId);
        dialog.setArguments(bundle);
        return dialog;
    }

    public static DialogTresOpcoes newInstance(int imageId, String msg, String btnYesTxt, String btnNoTxt){

        DialogTresOpcoes dialog = new DialogTresOpcoes();
        Bundle bundle = dialog.getArguments();
        bundle.putString("msg", msg);
        bundle.putInt("imageId", imageId);
        bundle.putString("textButtonYes", btnYesTxt);
        bundle.putString("textButtonNo", btnNoTxt);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.custom_dialog_tres_opcoes, container, false);
        TextView mDialogText = v.findViewById(R.id.dialogTexto);
        TextView mDialogTitulo = v.findViewById(R.id.dialogtitulo);
        ImageView mImageView = v.findViewById(R.id.title_image_popup_sim_nao);

        LinearLayout containerButtons = v.findViewById(R.id.containerButtons);

        // Extra buttons go into the container in the order they were added. Each one must not have
        // a parent yet, since addView throws for a view that already has one.
        if(btnList != null){
            int c = 0;
            while(c < btnList.size()){
                containerButtons.addView(btnList.get(c));
                c++;
            }
        }

        mButtonRealizar = v.findViewById(R.id.dialogBotaoRealizar);
        mButtonLigar = v.findViewById(R.id.dialogBotaoLigar);
        mButtonOk = v.findViewById(R.id.dialogBotaoOk);
        mButtonOk.setOnClickListener(this);
        mButtonRealizar.setOnClickListener(this);
        mButtonLigar.setOnClickListener(this);

        // getInt gives 0 when no image id was stored, and no drawable exists for 0. So the dialog
        // is meant to be built through newInstance, which always stores the id.
        mTitleImageResId = getArguments().getInt("imageId");
        MSG = getArguments().getString("msg");
        mImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), mTitleImageResId, null));
        mDialogText.setText(MSG);
        // A title given through setTitle replaces the layout's own.
        if (getArguments().getString("titulo") != null) {
            mDialogTitulo.setText(getArguments().getString("titulo"));
        }

        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // The dialog has no title bar, because the layout carries its own title view.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Each button tells the listener first, then does its own action and closes. Clicks from
        // any other view id are ignored.
        switch (v.getId()) {
            case R.id.dialogBotaoRealizar:
                if (notificationDialog != null) {
                    notificationDialog.realizarDialogNotification();
                }
                // The host activity must be a HomeActivity, or the cast throws.
                ControllerFragment.changeFragment(((HomeActivity) getActivity()), R.id.container, HowToDriveFragment.class, null);
                dismiss();
                break;
            case R.id.dialogBotaoLigar:
                if (notificationDialog != null) {
                    notificationDialog.ligarDialogNotification();
                }
                // ACTION_DIAL only fills in the number from resources in the dialer. It places no
                // call itself.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.phone)));
                startActivity(intent);
                dismiss();
                break;
            case R.id.dialogBotaoOk:
                if (notificationDialog != null) {
                    notificationDialog.okDialogNotification();
                }
                dismiss();
                break;
        }
    }

    public interface NotificationDialog {
        void realizarDialogNotification();
        void ligarDialogNotification();
        void okDialogNotification();
    }

    public NotificationDialog getNotificationDialog() {
        return notificationDialog;
    }

    public void setNotificationDialog(NotificationDialog notificationDialog) {
        this.notificationDialog = notificationDialog;
    }
    /**
     * The list is created on the first button, so btnList stays null until then.
     */
    public void addButton(Button btn){

        if(btnList == null){
            btnList = new ArrayList<>();
        }

        btnList.add(btn);
    }

    /**
     * Only the pending list is emptied. Buttons already put into a built view stay there.
     */
    public void clearExtraButtons(){
        if(btnList != null){
            btnList.clear();
        }
    }

    /**
     * The title is kept in the arguments, so it is shown the next time the view is built and
     * replaces the layout's own title.
     */
    public void setTitle(String title){

        Bundle b = getArguments();
        b.putString("titulo", title);
        setArguments(b);
    }

    /**
     * This overwrites the message stored by newInstance, and it takes effect when the view is next
     * built.
     */
    public void setMessage(String message){
        Bundle b = getArguments();
        b.putString("msg", message);
        setArguments(b);
    }
}
