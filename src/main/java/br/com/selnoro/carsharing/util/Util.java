/*
 * Static helpers shared by the app's screens, many of them reading or writing global state in
 * AppSession. One dialog at a time is tracked in AppSession.dialogFragment, and startLoading,
 * closeDialog and showDialogWithMessage each clear that slot before filling it. ativaLoadBotao and
 * removerLoadBotao share static fields and work as a pair: the first blanks and disables one
 * button and shows an image, the second restores them. The rest convert and format values (dp to
 * pixels, currency, times), check connectivity, look up stations and journeys, and fill the action
 * bar and battery indicator.
 */
package br.com.selnoro.carsharing.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;

import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.model.entity.Estacao;
import br.com.selnoro.carsharing.model.entity.Passe;
import br.com.selnoro.carsharing.model.entity.Veiculo;
import br.com.selnoro.carsharing.view.callback.CadastroCallback;
import br.com.selnoro.carsharing.view.component.DialogLoad;
import br.com.selnoro.carsharing.view.component.DialogOk;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class Util {

    public final static String TAG = "Util";

    public static String URL_SITE = "";
    public static String URL_IMAGEM = "";

    public static boolean LOGIN_POPUP_ON = true;

    /**
     * Holds only the button, image and caption from the latest ativaLoadBotao call, for
     * removerLoadBotao to restore.
     */
    private static Button loadBotao;
    private static ImageView loadImgBotao;
    private static String nameBotao = "";

    public static String serverTime = "0";

    public static final int MenuItemEstacao = 0;
    public static final int MenuItemMeusCreditos = 1;
    public static final int MenuItemMeusCartoes = 2;
    public static final int MenuItemJourney_history = 3;
    public static final int MenuItemPayment = 4;
    public static final int MenuItemSobre = 5;
    public static final int MenuItemTermos = 6;
    public static final int MenuItemHowToDrive = 7;

    public static FilterObservable filterObservable = new FilterObservable();

    /**
     * Returns a watcher that, after each edit, passes the field's full text and the given button
     * id to the callback; the other two events do nothing, and a null callback makes the watcher
     * inert.
     */
    public static TextWatcher  wrapperEditText(final int button_id, final CadastroCallback cadastroCallback) {
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(cadastroCallback!= null) {
                    cadastroCallback.cadastroCallback(s.toString(), button_id);
                }
            }
        };
        return textWatcher;
    }

    /**
     * Converts dp to pixels with the screen density, rounding half up: at density 1.5, 3 dp gives
     * 4.5 + 0.5 = 5 pixels; at density 2.75, 10 dp gives 28.
     */
    public static int getDp (final Context context, int dp){
        final float scale = context.getResources().getDisplayMetrics().density;
        int pixels = (int) (dp * scale + 0.5f);

        return pixels;
    }

    /**
     * Stores the caption to restore, then disables the button, blanks its text and shows the
     * image; a second call before removerLoadBotao replaces the stored button, so only the latest
     * one is restored.
     */
    public static void ativaLoadBotao(Button botao, ImageView image, String name) {
        loadImgBotao = null;
        loadBotao = null;
        nameBotao = name;

        loadImgBotao = image;
        loadBotao = botao;
        loadBotao.setEnabled(false);

        loadImgBotao.setVisibility(View.VISIBLE);
        loadBotao.setText("");
    }

    /**
     * Restores the caption, re-enables the button and hides the image; the references are kept, so
     * a second call repeats the same restore.
     */
    public static void removerLoadBotao() {
        if (loadBotao != null) {
            loadBotao.setText(nameBotao);
            loadBotao.setEnabled(true);
        }

        if (loadImgBotao != null) {
            loadImgBotao.setVisibility(View.GONE);
        }
    }

    /**
     * Parses the text as a double and formats it with the device locale's currency format; null
     * gives an empty string, and text that Double.parseDouble rejects throws
     * NumberFormatException.
     */
    public static String convertToMoeda(String valor) {
        if (valor != null) {
            double preco = Double.parseDouble(valor);

            NumberFormat format = NumberFormat.getCurrencyInstance();

            return format.format(preco);
        }

        return "";
    }

    /**
     * Parses dt with the caller's pattern and returns only its time as HH:mm:ss; a parse failure
     * is logged and yields an empty string.
     */
    public static String convertStringInHora(String dt, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        SimpleDateFormat newFormat = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date();
        String result = "";

        try {
            date = dateFormat.parse(dt);

            result = newFormat.format(date);
        } catch (Exception e) {
            LogUtil.e(TAG, " ParseException: " + e.getMessage());
        }

        return result;
    }

    /**
     * Works like convertStringInHora, but the output also carries the date, as HH:mm - dd/MM/yyyy.
     */
    public static String convertStringInHoraData(String dt, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        SimpleDateFormat newFormat = new SimpleDateFormat("HH:mm - dd/MM/yyyy");
        Date date = new Date();
        String result = "";

        try {
            date = dateFormat.parse(dt);

            result = newFormat.format(date);
        } catch (Exception e) {
            LogUtil.e(TAG, " ParseException: " + e.getMessage());
        }

        return result;
    }

    /**
     * Expects dd/MM/yyyy HH:mm:ss, optionally followed by AM or PM; the parse reads only that
     * leading pattern, so a trailing marker does not make it fail.
     */
    public static long convertStringInMinutos(Activity activity, String dt) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        SimpleDateFormat newFormat = new SimpleDateFormat("HH:mm:ss");
        long result = 0;

        try {
            // Formatting the parsed value as HH:mm:ss and parsing that back drops the date,
            // leaving the time of day as milliseconds from the epoch's first midnight in the
            // default zone; a failure leaves 0.
            result = parseTimeToMillis(newFormat.format(dateFormat.parse(dt)), newFormat);
        } catch (ParseException e) {
            LogUtil.e(TAG, " ParseException: " + e.getMessage());
        }

        String[] data = dt.split(" ");

        // A third space-separated token of PM adds 12 hours (43,200,000 ms). A value ending in
        // 03:15:00 PM gives 11,700,000 + 43,200,000 = 54,900,000 ms in a UTC zone. This is added
        // even when parsing failed, but not in the noon hour, which the parse already reads as 12.
        if (data.length > 2) {
            if (data[2].equals("PM") && !data[1].startsWith("12")) {
                result = result + 43200000;
            }
        }

        return result;
    }

    /**
     * Parses with the given format and returns epoch milliseconds; a ParseException goes to the
     * caller.
     */
    public static long parseTimeToMillis(String date, SimpleDateFormat format) throws ParseException {
        Date d = format.parse(date);
        return d.getTime();
    }

    /**
     * Maps a model name, ignoring case, to its dialog image: "byd" gives the BYD image, and any
     * other name gives the ZOE image, which is also the default.
     */
    public static int getImagemDoVeiculo(String nome) {
        int img = R.drawable.carro_dialog_zoe;

        if (nome.equalsIgnoreCase("BYD")) {
            img = R.drawable.carro_dialog_byd;
        } else if (nome.equalsIgnoreCase("ZOE")) {
            img = R.drawable.carro_dialog_zoe;
        }

        return img;
    }

    /**
     * Returns the same drawables as getImagemDoVeiculo for the same names.
     */
    public static int getImagemDoVeiculoStation(String nome) {
        int img = R.drawable.carro_dialog_zoe;

        if (nome.equalsIgnoreCase("BYD")) {
            img = R.drawable.carro_dialog_byd;
        } else if (nome.equalsIgnoreCase("ZOE")) {
            img = R.drawable.carro_dialog_zoe;
        }

        return img;
    }

    /**
     * Returns true when Wi-Fi is both available and connected; otherwise it returns true only when
     * the mobile network is both available and connected. Any exception in the lookup, such as
     * dereferencing a null NetworkInfo, is logged and gives false.
     */
    public static boolean hasInternetConnection(Activity activity) {
        ConnectivityManager connectivityManager = null;
        boolean temInternet = false;
        try {
            connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            final NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if (!wifiInfo.isAvailable() || !wifiInfo.isConnected()) {
                if (!mobileInfo.isAvailable()) {
                    return temInternet;
                }
                if (!mobileInfo.isConnected()) {
                    return temInternet;
                }
                temInternet = true;
            } else {
                temInternet = true;
            }
        } catch (Exception e) {
            Log.i(TAG, "Problema de conexao ");
            return false;
        }
        return temInternet;
    }

    /**
     * Uses the pass only for its null check. Returns true when AppSession.listaJornadas has a
     * first entry with a nonzero journey id, and then also makes that entry
     * AppSession.jornadaAtual. A null or empty list gives false and leaves jornadaAtual unchanged.
     */
    public static boolean isJornada(Passe passe) {
        if (passe == null) {
            return false;
        } else if (AppSession.listaJornadas == null) {
            return false;
        } else if (AppSession.listaJornadas.size() > 0) {
            if (AppSession.listaJornadas.get(0).getIdJornada() != 0) {
                AppSession.jornadaAtual = AppSession.listaJornadas.get(0);

                if (AppSession.jornadaAtual != null) {
                    return true;
                } else {
                    return false;
                }
            }
        }

        return false;
    }

    /**
     * Searches AppSession.listaEstacoes in order and returns the first station whose id equals
     * idEstacao, or null; idEstacao must be non-null because equals is called on it.
     */
    public static Estacao getEstacaoById(String idEstacao) {

        for (Estacao e : AppSession.listaEstacoes) {

            if (idEstacao.equals(e.getIdEstacao())) {

                return e;
            }
        }

        return null;
    }

    /**
     * Applies the logo and back-indicator resources and the four display flags to the given bar,
     * then sets the title if one is supplied.
     */
    public static void setUpFragmentActionBar(ActionBar actionBar, int logo, int backBar, boolean showActionBar, boolean showLogo, boolean showTitle,
            boolean showBackBar, Spanned title) {
        actionBar.setLogo(logo);
        actionBar.setHomeAsUpIndicator(backBar);

        actionBar.setHomeButtonEnabled(showActionBar);
        actionBar.setDisplayUseLogoEnabled(showLogo);
        actionBar.setDisplayShowTitleEnabled(showTitle);
        actionBar.setDisplayHomeAsUpEnabled(showBackBar);
        // The action bar keeps its title when title is null.
        if(title!= null && !title.equals("")) actionBar.setTitle(title);
    }

    /**
     * Fills four battery blocks from the vehicle's battery level. A level of 1 to 25 fills one
     * block, 26 to 50 two, 51 to 75 three and 76 to 100 all four, and the remaining blocks show
     * the empty image; a level of 60 fills three. A null level counts as 0. Non-numeric text
     * throws NumberFormatException.
     */
    public static void setBatteryInfo(Veiculo veiculo, Activity activity, View v) {
        int porcentagem = 0;

        if (veiculo.getNivelBateria() != null) {
            porcentagem = Integer.parseInt(veiculo.getNivelBateria());
        }

        ImageView primeiro = v.findViewById(R.id.battery_first_block);
        ImageView segundo = v.findViewById(R.id.battery_secnd_block);
        ImageView terceiro = v.findViewById(R.id.battery_third_block);
        ImageView quarto = v.findViewById(R.id.battery_forty_block);

        // The views are already looked up, but for 0 they are left as they are; values below 0 or
        // above 100 also match no range and change nothing.
        if (porcentagem == 0) {
            return;
        }

        if ((porcentagem >= 1) && (porcentagem <= 25)) {
            primeiro.setImageDrawable(activity.getResources().getDrawable(R.drawable.ico_battery_block));

            segundo.setImageDrawable(activity.getResources().getDrawable(R.drawable.ico_battery_empty));
            terceiro.setImageDrawable(activity.getResources().getDrawable(R.drawable.ico_battery_empty));
            quarto.setImageDrawable(activity.getResources().getDrawable(R.drawable.ico_battery_empty));
        }

        if ((porcentagem >= 26) && (porcentagem <= 50)) {
            primeiro.setImageDrawable(activity.getResources().getDrawable(R.drawable.ico_battery_block));
            segundo.setImageDrawable(activity.getResources().getDrawable(R.drawable.ico_battery_block));

            terceiro.setImageDrawable(activity.getResources().getDrawable(R.drawable.ico_battery_empty));
            quarto.setImageDrawable(activity.getResources().getDrawable(R.drawable.ico_battery_empty));
        }

        if ((porcentagem >= 51) && (porcentagem <= 75)) {
            primeiro.setImageDrawable(activity.getResources().getDrawable(R.drawable.ico_battery_block));
            segundo.setImageDrawable(activity.getResources().getDrawable(R.drawable.ico_battery_block));
            terceiro.setImageDrawable(activity.getResources().getDrawable(R.drawable.ico_battery_block));

            quarto.setImageDrawable(activity.getResources().getDrawable(R.drawable.ico_battery_empty));
        }

        if ((porcentagem >= 76) && (porcentagem <= 100)) {
            primeiro.setImageDrawable(activity.getResources().getDrawable(R.drawable.ico_battery_block));
            segundo.setImageDrawable(activity.getResources().getDrawable(R.drawable.ico_battery_block));
            terceiro.setImageDrawable(activity.getResources().getDrawable(R.drawable.ico_battery_block));
            quarto.setImageDrawable(activity.getResources().getDrawable(R.drawable.ico_battery_block));
        }
    }

    /**
     * Splits milliseconds into hours, minutes within the hour and seconds within the minute; hours
     * are not wrapped, so 3,723,000 ms gives 01:02:03 and 90,000,000 ms gives 25:00:00.
     */
    public static String convertLongMillisToHHMMSS(long tmpTime) {
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(tmpTime),
                TimeUnit.MILLISECONDS.toMinutes(tmpTime) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(tmpTime)),
                TimeUnit.MILLISECONDS.toSeconds(tmpTime) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(tmpTime))
        );
    }

    /**
     * Drops whole hours and shows only minutes and seconds: 3,723,000 ms gives 02:03, the same as
     * 123,000 ms.
     */
    public static String convertLongMillisToMMSS(long tmpTime) {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(tmpTime) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(tmpTime)),
                TimeUnit.MILLISECONDS.toSeconds(tmpTime) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(tmpTime))
        );
    }

    /**
     * Closes whatever dialog is tracked, then shows a new DialogLoad and stores it in
     * AppSession.dialogFragment. If show throws, the error is logged and the loader stays stored,
     * so a later closeDialog still clears the reference.
     */
    public static void startLoading(FragmentManager fragmentManager) {
        closeDialog();

        AppSession.dialogFragment = new DialogLoad();

        try {
            AppSession.dialogFragment.show(fragmentManager, "");
        } catch (Exception e) {
            LogUtil.e(TAG, " ShowDialog: " + e.getMessage());
        }
    }

    /**
     * A loader is dismissed even when it has not been drawn yet; any other dialog only when
     * visible. The reference is cleared either way.
     */
    public static void closeDialog() {
        if (AppSession.dialogFragment != null) {
            if (AppSession.dialogFragment.isVisible()) {
                AppSession.dialogFragment.dismiss();
            } else if (AppSession.dialogFragment instanceof DialogLoad && AppSession.dialogFragment.getFragmentManager() != null) {
                AppSession.dialogFragment.dismissAllowingStateLoss();
            }

            AppSession.dialogFragment = null;
        }
    }

    /**
     * Replaces any tracked dialog with a DialogOk that shows the alert icon and the text. A
     * visible dialog is dismissed first, but a loader not yet drawn is not, unlike in closeDialog.
     * show is not wrapped here, so its exceptions reach the caller.
     */
    public static void showDialogWithMessage(String texto, FragmentManager fragmentManager) {
        if (AppSession.dialogFragment != null) {
            if (AppSession.dialogFragment.isVisible()) {
                AppSession.dialogFragment.dismiss();
            }

            AppSession.dialogFragment = null;
        }

        AppSession.dialogFragment = DialogOk.newInstance(R.drawable.icon_alert_dialog, texto);

        AppSession.dialogFragment.show(fragmentManager, "");
    }

    /**
     * Builds a new Estacao from fixed literal values on each call.
     */
    public static Estacao stationTest()
    {
        return new Estacao("Rua Exemplo", "800","-8.067882","-34.986919", "Estacao Teste 800", 1L,1L,3L,"Perto do tip", "Est_Normal 1","A","EO");
    }
    
    /**
     * Maps a count from 1 to 5 to one of five drawables; any other count returns 0, which is never
     * a resource id.
     */
    public static int getImagemDoTotalCarona(int numero)
    {
    	int imagem = 0;
    	
    	switch (numero)
    	{
    		case 1:
    			imagem = R.drawable.bt_controle_contato_caroneiro;
    			break;
    		case 2:
    			imagem = R.drawable.bt_controle_contato_caroneiro_01;
    			break;
    		case 3:
    			imagem = R.drawable.bt_controle_contato_caroneiro_02;
    			break;
    		case 4:
    			imagem = R.drawable.bt_controle_contato_caroneiro_03;
    			break;
    		case 5:
    			imagem = R.drawable.bt_controle_contato_caroneiro_04;
    			break;
    	}
    	
    	return imagem;
    }
}
