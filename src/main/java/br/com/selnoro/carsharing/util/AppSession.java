/*
 * Process-wide application object that keeps shared app state in public static fields, which other
 * classes read and write directly. The Android runtime calls attachBaseContext, which installs
 * MultiDex, and then onCreate, which builds the web service controller, JSON parser, preferences
 * wrapper, observables and fade animations; fields set there stay null until it has run. Static
 * helpers answer small questions from that state, such as whether gateway methods are loaded, a
 * journey is active or a card is stored. logoff resets the user's session data and records the
 * logged-out state in preferences.
 */
package br.com.selnoro.carsharing.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.location.Location;
import android.text.format.DateFormat;
import android.view.animation.AlphaAnimation;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import br.com.selnoro.carsharing.controller.ControllerWebService;
import br.com.selnoro.carsharing.controller.ParserJsonWs;
import br.com.selnoro.carsharing.controller.maps.gps.MyLocationListener;
import br.com.selnoro.carsharing.model.entity.BandeiraCartao;
import br.com.selnoro.carsharing.model.entity.Carona;
import br.com.selnoro.carsharing.model.entity.ControleApp;
import br.com.selnoro.carsharing.model.entity.Estacao;
import br.com.selnoro.carsharing.model.entity.Jornada;
import br.com.selnoro.carsharing.model.entity.JornadaBluetooth;
import br.com.selnoro.carsharing.model.entity.JornadasBluetooth;
import br.com.selnoro.carsharing.model.entity.ParticipanteJornada;
import br.com.selnoro.carsharing.model.entity.Passe;
import br.com.selnoro.carsharing.model.entity.Payment;
import br.com.selnoro.carsharing.model.entity.Plano;
import br.com.selnoro.carsharing.model.entity.PreReserva;
import br.com.selnoro.carsharing.model.entity.RespostaSolicitacao;
import br.com.selnoro.carsharing.model.entity.TipoSituacaoVeiculo;
import br.com.selnoro.carsharing.model.entity.TravelHistory;
import br.com.selnoro.carsharing.model.entity.Usuario;
import br.com.selnoro.carsharing.model.entity.Vaga;
import br.com.selnoro.carsharing.model.entity.Veiculo;
import br.com.selnoro.carsharing.util.observable.DataObservable;
import br.com.selnoro.carsharing.util.observable.NotificationObservable;
import br.com.selnoro.carsharing.util.observable.RideDetailsObservable;
import br.com.selnoro.carsharing.view.component.DialogOk;

import com.google.android.gms.maps.GoogleMap;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AppSession extends MultiDexApplication {
    /**
     * Null until onCreate assigns it, as are the parser, observables, animations and
     * sharedPreferencesApp.
     */
    public static ControllerWebService controllerWebService;
    public static ParserJsonWs parserJsonWs;
    public static Location locationAtual;
    /**
     * Starts as an empty Usuario, but logoff sets it to null, so code running after a logoff must
     * be ready for null here.
     */
    public static Usuario usuarioLogado = new Usuario();
    public static MyLocationListener myLocationListener;
    public static boolean changeData;
    public static String tagBeforeSessionFail;
    public static NotificationObservable notificationObservable;
    public static DataObservable dataObservable;
    public static RideDetailsObservable rideDetailsObservable;
    public static AlphaAnimation alphaDow;
    public static AlphaAnimation alphaUp;
    public static boolean isSpinnerDestionation;
    public static boolean isSpinnerOrigin;
    public static double latitudeCarro;
    public static double longitudeCarro;
    public static String custoViagem;
    public static String numPosition;
    public static Jornada jornadaAtual = null;
    public static Passe passeAtual = null;
    public static ControleApp controleApp = null;
    public static RespostaSolicitacao respostaSolicitacaoPagamentos = null;
    public static RespostaSolicitacao respostaSolicitacaoHistoricoViagem = null;
    public static List<JornadasBluetooth> listaJornadasBluetooth = new ArrayList<>();
    public static DialogFragment dialogFragment = null;
    public static List<Jornada> listaJornadas = new ArrayList<>();
    public static List<Passe> listaPasse = new ArrayList<>();
    public static List<Plano> listaPlanos = new ArrayList<>();
    public static List<Estacao> listaEstacoes = new ArrayList<>();
    public static List<Estacao> listaEstacoesProximas = new ArrayList<>();
    public static List<BandeiraCartao> listaBandeiraCartaos = new ArrayList<>();
    public static List<TipoSituacaoVeiculo> listaTipoSituacaoVeiculos = new ArrayList<>();
    public static List<ParticipanteJornada> listaParticipanteJornada = new ArrayList<>();
    /**
     * logoff clears many lists but not this one, listaEstacoesProximas or mAvailableWazeList, so
     * their contents outlive a logoff.
     */
    public static List<Veiculo> mAvailableVehicleList = new ArrayList<>();
    public static List<Carona> listaCaronas = new ArrayList<>();
    public static List<Payment> listaPagamentos = new ArrayList<>();
    public static List<TravelHistory> listaHistoricoViagem = new ArrayList<>();
    public static Veiculo mSelectedVehicle = null;
    public static Estacao mSelectedOriginStation = null;
    public static List<Vaga> mAvailableWazeList = new ArrayList<>();
    public static Map<String, String> infoCartao = new HashMap<>();
    public static boolean OPEN_CAR_WEB = true;
    public static HashMap<String, String> sessionGatewayMethods = new HashMap<>();
    public static PreReserva preReservaCarro = null;
    public static GoogleMap googleMap = null;

    /**
     * logoff calls setLogado on this, so logoff depends on onCreate having already created it.
     */
    public static SharedPreferencesApp sharedPreferencesApp = null;
    /**
     * Stays empty when setBuildTimeApkGenerated fails.
     */
    public static String buildTime = "";
    public static String dataHoraServer = null;
    /**
     * Instance fields rather than static ones, obtained in onCreate.
     */
    FirebaseAnalytics mFirebaseAnalytics;
    FirebaseCrashlytics crashlytics;

    public static boolean isRider = false;
    public static boolean pendentRide = false;
    public static String msgCancelRide = "";
    public static boolean onRide = false;
    public static boolean backToStationsScreen = false;
    public static String telCallCenter = "";
    public static String urlFaleConosco = "";
    public static JornadaBluetooth jornadaBluetoothAtual = null;
    public static List<JornadaBluetooth> jornadasBluetooth = new ArrayList<>();

    /**
     * True only when the map is non-null and non-empty and its "erro" entry is missing or differs
     * from ConstantesApp.SESSION_FAIL. A map holding just "erro" set to SESSION_FAIL gives false,
     * while one gateway entry with no "erro" key gives true.
     */
    public static boolean sessionGatewaysMethodsWereLoaded() {

        return sessionGatewayMethods != null && sessionGatewayMethods.size() > 0 && (sessionGatewayMethods.get("erro") == null || !Objects.equals(sessionGatewayMethods.get("erro"), ConstantesApp.SESSION_FAIL));
    }

    /**
     * Instance accessor for the static observable, so it returns null if called before onCreate.
     */
    public NotificationObservable getObserver() {

        return notificationObservable;
    }

    public static boolean checkCurrentJourneyIsNotNull() {

        return jornadaAtual != null;
    }

    /**
     * A null list also gives false.
     */
    public static boolean journeyHasParticipants() {

        // O próprio usuário conta como participante; só há outros se houver mais de um
        return listaParticipanteJornada != null && listaParticipanteJornada.size() > 1;
    }

    /**
     * Closes any dialog already shown through Util before showing the new one, then keeps the new
     * DialogOk in the shared dialogFragment field.
     */
    public static void dialogOk(FragmentManager fragmentManager, int textId, String textMessage) {

        Util.closeDialog();
        dialogFragment = DialogOk.newInstance(textId, textMessage);
        dialogFragment.show(fragmentManager, "");
    }

    /**
     * Lists are cleared in place rather than replaced, so any code holding a reference to one of
     * them sees it empty afterwards.
     */
    public static void logoff() {

        usuarioLogado = null;
        jornadaAtual = null;
        passeAtual = null;

        locationAtual = null;
        custoViagem = null;
        numPosition = null;
        mSelectedVehicle = null;

        infoCartao.clear();
        listaPasse.clear();
        listaPlanos.clear();
        listaEstacoes.clear();
        listaJornadas.clear();
        listaBandeiraCartaos.clear();
        listaParticipanteJornada.clear();
        listaTipoSituacaoVeiculos.clear();
        listaCaronas.clear();
        listaPagamentos.clear();
        listaHistoricoViagem.clear();
        // Persists the logged-out state, so it survives an app restart, unlike the static fields
        // reset above.
        sharedPreferencesApp.setLogado(false);
        Util.LOGIN_POPUP_ON = false;
    }

    /**
     * Checks keys only, not values: a key mapped to null or an empty string still counts, and all
     * three keys must be present for true.
     */
    public static boolean hasCreditCard() {

        return infoCartao.containsKey("descBandeira") && infoCartao.containsKey("codUltimoCC") && infoCartao.containsKey("ultimosDigitosCartao");
    }

    @Override
    public void onCreate() {

        // The superclass must run first; the Firebase instances and the controllers are then
        // created before any screen uses the static fields.
        super.onCreate();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        crashlytics = FirebaseCrashlytics.getInstance();

        controllerWebService = new ControllerWebService();
        parserJsonWs = new ParserJsonWs();
        sharedPreferencesApp = new SharedPreferencesApp(getApplicationContext());
        notificationObservable = new NotificationObservable();
        dataObservable = new DataObservable();
        rideDetailsObservable = new RideDetailsObservable();
        // Each animation has equal start and end alpha, so it holds a view at a constant opacity
        // instead of fading: alphaDow keeps it at 0.5, half transparent, and alphaUp at 1.0, fully
        // opaque. setFillAfter keeps that opacity once the animation ends.
        alphaDow = new AlphaAnimation(0.5F, 0.5F);
        alphaUp = new AlphaAnimation(1.0F, 1.0F);
        alphaDow.setFillAfter(true);
        alphaUp.setFillAfter(true);

        setBuildTimeApkGenerated();
    }

    /**
     * Takes the modification time stored for the classes.dex entry inside the installed APK and
     * formats it as dd/MM/yyyy HH:mm:ss after a fixed label. If the entry is missing, getEntry
     * returns null, getTime throws, and the catch leaves buildTime as it was.
     */
    private void setBuildTimeApkGenerated() {

        try {
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), 0);
            ZipFile zipFile = new ZipFile(applicationInfo.sourceDir);
            ZipEntry classesDexEntry = zipFile.getEntry("classes.dex");
            zipFile.close();
            long time = classesDexEntry.getTime();
            buildTime = "Versão gerada em " + DateFormat.format("dd/MM/yyyy HH:mm:ss", new Date(time)).toString();

        } catch (Exception e) {
            // Any failure, from package lookup to reading the zip, is only logged here, so startup
            // continues.
            LogUtil.e(this.getClass().getSimpleName(), " - setBuildTimeApkGenerated -> Exception: " + e.getMessage());
        }
    }

    @Override
    protected void attachBaseContext(Context base) {

        // MultiDex.install runs after the base context is attached and before onCreate, so classes
        // in secondary dex files can load by then.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

}
