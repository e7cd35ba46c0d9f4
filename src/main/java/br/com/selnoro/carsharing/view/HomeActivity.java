/*
 * Hosts the home screen: a toolbar with login and ride-details buttons, a navigation drawer that
 * swaps fragments into R.id.container, and a frame-animated loading image. onCreate makes sure the
 * session's gateway methods are loaded, calling startSession when they are not, and then routes by
 * the current journey type to a fragment or a ride activity. Web-service replies arrive in
 * retornoVolleyCallback and are dispatched on the method tag parsed from the reply body. Ride
 * notifications arrive through the static observable in update(). State shared with other screens
 * lives in static AppSession fields such as pendentRide, dialogFragment and jornadaAtual.
 */
package br.com.selnoro.carsharing.view;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.util.AppSession;
import br.com.selnoro.carsharing.util.ControllerFragment;
import br.com.selnoro.carsharing.util.LogUtil;
import br.com.selnoro.carsharing.util.MethodTagEnum;
import br.com.selnoro.carsharing.util.Util;
import br.com.selnoro.carsharing.view.callback.VolleyCallback;
import br.com.selnoro.carsharing.view.component.DialogOkCron;
import br.com.selnoro.carsharing.view.component.DialogSimOuNao;
import br.com.selnoro.carsharing.view.fragment.AddCreditCardFragment;
import br.com.selnoro.carsharing.view.fragment.ControleCarroFragment;
import br.com.selnoro.carsharing.view.fragment.EstacoesFragment;
import br.com.selnoro.carsharing.view.fragment.HowToDriveFragment;
import br.com.selnoro.carsharing.view.fragment.MeusCartoesFragment;
import br.com.selnoro.carsharing.view.fragment.MeusCreditosFragment;
import br.com.selnoro.carsharing.view.fragment.NavigationDrawerFragment;
import br.com.selnoro.carsharing.view.fragment.PaymentsFragment;
import br.com.selnoro.carsharing.view.fragment.SobreFragment;
import br.com.selnoro.carsharing.view.fragment.TermosDeUsoFragment;
import br.com.selnoro.carsharing.view.fragment.TravelHistoryFragment;

import com.google.gson.Gson;

import java.util.Objects;
import java.util.Observable;
import java.util.Observer;

public class HomeActivity extends AppCompatActivity implements VolleyCallback,
        NavigationDrawerFragment.NavigationDrawerCallbacks, DialogSimOuNao.NotificationDialog, Observer {

    /**
     * Request code used when the yes answer of a notification dialog starts LoginActivity; the
     * toolbar login button uses 0 instead, and onActivityResult branches only on the result code.
     */
    public static final int REQUEST_CODE = 1234;
    /**
     * Application object cast in onCreate; update() reads the notification's cancel flag and
     * message from its observer.
     */
    AppSession session;
    public NavigationDrawerFragment mNavigationDrawerFragment;
    private String mTitle;
    /**
     * Set by a fragment through setmEstacoesActivityListener; while non-null it takes over
     * options-menu items and back presses.
     */
    private EstacoesActivityListener mEstacoesActivityListener;
    private Button buttonEntrarToolBar, buttonDetalhesCarona;
    private AnimationDrawable mFrameAnimation;
    private ImageView mImageViewLoading;

    /**
     * True only after the stations drawer item was chosen; while true, onSectionAttached sets the
     * stations title whatever number it receives.
     */
    private boolean isEstacao;
    /**
     * Set through setErroCancelJourney and checked on every onResume to show the cancelled-journey
     * dialog.
     */
    private Boolean erroCancelJourney;

    public HomeActivity() {
        isEstacao = false;
        erroCancelJourney = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estacoes);

        Toolbar toolbar = findViewById(R.id.home_toolbar);
        setSupportActionBar(toolbar);
        // Assigned before the observer is registered, so update() always has a session to read
        // from.
        session = (AppSession) getApplication();
        // This activity observes the shared static notification observable, and update() runs for
        // each ride notification until onDestroy.
        AppSession.notificationObservable.addObserver(this);
        buttonEntrarToolBar = toolbar.findViewById(R.id.btEntrar);
        buttonDetalhesCarona = toolbar.findViewById(R.id.btDetalhesCarona);
        // This only sets the initial state; onResume and checkAcessLogin refresh the same button
        // whenever the login state may have changed.
        if (AppSession.sharedPreferencesApp.isLogado()) {
            buttonEntrarToolBar.setVisibility(View.GONE);
        } else {
            buttonEntrarToolBar.setVisibility(View.VISIBLE);
        }

        buttonEntrarToolBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LoginActivity opens only when there is a connection; its result comes back
                // through onActivityResult with request code 0.
                if (Util.hasInternetConnection(HomeActivity.this))
                    startActivityForResult(new Intent(HomeActivity.this, LoginActivity.class), 0);
                else
                    Util.showDialogWithMessage(HomeActivity.this.getResources().getString(R.string.networking_error),
                            getSupportFragmentManager());

            }
        });

        buttonDetalhesCarona.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentRideDetails = new Intent(HomeActivity.this, RideDetailsActivity.class);
                startActivity(intentRideDetails);
            }
        });

        // setSupportActionBar must run first, or getSupportActionBar is null and requireNonNull
        // throws.
        setupSupportActionBar();

        mImageViewLoading = findViewById(R.id.imageViewLoading);

        // variável usada para animar a imagem do componentLoading.
        if (mFrameAnimation == null) {
            // The loading image's background must be an AnimationDrawable, or this cast throws
            // ClassCastException.
            mFrameAnimation = (AnimationDrawable) mImageViewLoading.getBackground();
        }

        // Runs before the drawer lookup, so the stations fragment is placed or session loading
        // starts before any journey routing below replaces it.
        checkAppSession();
        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(
                R.id.navigation_drawer);
        // Must precede checkAcessLogin, which does nothing while the drawer field is null.
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, findViewById(R.id.drawer_layout));

        // Routing happens only when there is at least one pass and the current one is a journey;
        // jornadaAtual is then read without a null check. Matching ignores case, so
        // "carona_pendente" also marks a pending ride and opens AcceptRideActivity.
        if (AppSession.listaPasse != null && AppSession.listaPasse.size() > 0) {
            if (AppSession.passeAtual != null && Util.isJornada(AppSession.passeAtual)) {
                if (AppSession.jornadaAtual.getTipoJornada().equalsIgnoreCase("Carro_sem_carona")) {
                    buttonDetalhesCarona.setVisibility(View.VISIBLE);
                    ControllerFragment.changeFragment(this, R.id.container, ControleCarroFragment.class, null);
                } else if (AppSession.jornadaAtual.getTipoJornada().equalsIgnoreCase("Carro_com_carona")) {
                    buttonDetalhesCarona.setVisibility(View.VISIBLE);
                    ControllerFragment.changeFragment(this, R.id.container, ControleCarroFragment.class, null);
                } else if (AppSession.jornadaAtual.getTipoJornada().equalsIgnoreCase("Carona")) {
                    Intent intentRideInProgress = new Intent(this, RideInProgressActivity.class);
                    startActivity(intentRideInProgress);
                } else if (AppSession.jornadaAtual.getTipoJornada().equalsIgnoreCase("Carona_pendente")) {
                    AppSession.pendentRide = true;
                    Intent intentAcceptRide = new Intent(this, AcceptRideActivity.class);
                    startActivity(intentAcceptRide);
                } else {
                    buttonDetalhesCarona.setVisibility(View.GONE);
                    ControllerFragment.changeFragment(this, R.id.container, EstacoesFragment.class, null);
                }
            }
        }
        // A logged-in user's details button is hidden here even if the routing above showed it;
        // onResume, which runs next, shows it again for types "NONE" and "Carro_com_carona".
        checkAcessLogin();
    }

    /**
     * Sends the stored Firebase token only while the preference flag asks for it. The flag is
     * cleared in retornoVolleyCallback on success, and errors for this tag are silent, so each
     * onResume retries until a request succeeds.
     */
    private void checkUpdateToken() {
        if (AppSession.sharedPreferencesApp.updateTokenFirebase()) {
            /* Atualizar Token do FireBase. */
            String[] parameters = new String[]{
                    AppSession.sharedPreferencesApp.getUserId(),
                    AppSession.sharedPreferencesApp.getTokenFirebase()
            };

            String usuario = parameters[0];
            // Skipped when the user id is empty or gateway methods are not loaded yet; the flag
            // stays set for the next attempt.
            if (!usuario.equals("") && AppSession.sessionGatewaysMethodsWereLoaded())
                AppSession.controllerWebService.atualizarTokenFirebase(parameters, HomeActivity.this, this);
        }
    }

    private void setupSupportActionBar() {
        Objects.requireNonNull(getSupportActionBar()).setLogo(R.drawable.vamo_topbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_menu);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // While logged in with a journey pass, the details button is shown for "NONE" and
        // "Carro_com_carona". For any other type, such as "Carro_sem_carona", its visibility is
        // left as it was.
        if (AppSession.sharedPreferencesApp.isLogado()) {
            buttonEntrarToolBar.setVisibility(View.GONE);
            if (Util.isJornada(AppSession.passeAtual)) {
                if (AppSession.jornadaAtual.getTipoJornada().equalsIgnoreCase("NONE")) {
                    buttonDetalhesCarona.setVisibility(View.VISIBLE);
                } else if (AppSession.jornadaAtual.getTipoJornada().equalsIgnoreCase("Carro_com_carona")) {
                    buttonDetalhesCarona.setVisibility(View.VISIBLE);
                }
            } else {
                buttonDetalhesCarona.setVisibility(View.GONE);
            }
        } else {
            buttonEntrarToolBar.setVisibility(View.VISIBLE);
            buttonDetalhesCarona.setVisibility(View.GONE);
        }

        // The pending-ride prompt reappears on every resume until pendentRide is cleared, by
        // onActivityResult or a ride-cancel notification.
        if (AppSession.pendentRide) {
            showDialogRideDetails("Voc\u00ea tem uma carona pendente veja os detalhes para mais informa\u00e7\u00f5es.");
        }

        // Any open dialog is closed first, and the non-cancelable OK dialog is stored in
        // AppSession.dialogFragment. If show fails because state was already saved, the method
        // returns early and checkUpdateToken is skipped for this resume.
        if (erroCancelJourney){
            Util.closeDialog();
            AppSession.dialogFragment = DialogOkCron.newInstance(R.drawable.icon_alert_dialog, this.getString(R.string.dialog_controle_jornada_cancelada));
            AppSession.dialogFragment.setCancelable(false);
            try {
                AppSession.dialogFragment.show(this.getSupportFragmentManager(), "");
            } catch (IllegalStateException erro){
                return;
            }
        }
        checkUpdateToken();
    }

    /**
     * With gateway methods loaded the stations fragment is shown at once; otherwise it is shown
     * once iniciarSessao's request succeeds.
     */
    private void checkAppSession() {
        if (AppSession.sessionGatewaysMethodsWereLoaded()) {
            ControllerFragment.changeFragment(HomeActivity.this, R.id.container, EstacoesFragment.class, null);
        } else {
            iniciarSessao();
        }
    }

    /**
     * Clears the stored preferences before starting a new session, so the user counts as logged
     * out afterwards. The loader stays visible until either callback hides it.
     */
    private void iniciarSessao() {
        setLoadToVisible();
        AppSession.sharedPreferencesApp.clear();
        AppSession.controllerWebService.startSession(new VolleyCallback() {
            @Override
            public void retornoVolleyCallback(String tag, String retorno) {
                LogUtil.d(getClass().getSimpleName(), " -> iniciarSessao() -> retornoVolleyCallback() -> tag | retorno = " +
                        tag + " | " + retorno);
                setLoadToHidden();
                // The reply is parsed into the runtime class of the current sessionGatewayMethods,
                // so that field must already hold an instance when this runs.
                AppSession.sessionGatewayMethods = new Gson().fromJson(retorno, AppSession.sessionGatewayMethods.getClass());
                // The request may finish after the activity began finishing; the fragment change
                // is skipped then.
                if (!isFinishing())
                    ControllerFragment.changeFragment(HomeActivity.this, R.id.container, EstacoesFragment.class, null);
            }

            @Override
            public void erroVolleyCallback(String retorno, String tag) {
                LogUtil.d(getClass().getSimpleName(), " -> iniciarSessao() -> erroVolleyCallback() -> tag | retorno = " +
                        tag + " | " + retorno);
                setLoadToHidden();
                // Note the reversed argument order of the error callback: the message comes first
                // and the tag second.
                Util.showDialogWithMessage(retorno, getSupportFragmentManager());
            }
        }, this);

    }

    /**
     * Acts only when the drawable does not report itself visible, so a second call in a row does
     * nothing; setLoadToHidden is its counterpart.
     */
    private void setLoadToVisible() {
        if (mFrameAnimation != null && !mFrameAnimation.isVisible()) {
            // mostrar o componente que faz a animacao.
            mFrameAnimation.start();
            mImageViewLoading.setVisibility(View.VISIBLE);
        }
    }

    private void setLoadToHidden() {
        if (mFrameAnimation != null && mFrameAnimation.isVisible()) {
            // esconder o componente que faz a animacao.
            mFrameAnimation.stop();
            mImageViewLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        LogUtil.d(this.getClass().getSimpleName(), " -> onNavigationDrawerItemSelected() -> position = " + position);
        // History and payments need a logged-in user: logged out, they give item 7's login prompt.
        if ((position == Util.MenuItemJourney_history || position == Util.MenuItemPayment) && !AppSession.sharedPreferencesApp.isLogado()) {
            position = Util.MenuItemHowToDrive;
        }
        // Stays null when no case matches or when a logged-out user reaches the how-to-drive item,
        // and then the container is left unchanged.
        Class fragmentClass = null;
        switch (position) {
            case Util.MenuItemEstacao: // ESTACOES
                isEstacao = true;
                onSectionAttached(Util.MenuItemEstacao);
                fragmentClass = EstacoesFragment.class;

                // Returning to stations repeats the pending-ride prompt, as onResume does.
                if (AppSession.pendentRide) {
                    showDialogRideDetails("Voc\u00ea tem uma carona pendente veja os detalhes para mais informa\u00e7\u00f5es.");
                }

                break;
            case Util.MenuItemMeusCreditos: // MEUS CREDITOS
                isEstacao = false;
                onSectionAttached(Util.MenuItemMeusCreditos);
                // Without a saved card, both credits and cards open the add-card screen instead.
                fragmentClass = AppSession.hasCreditCard() ? MeusCreditosFragment.class : AddCreditCardFragment.class;
                break;
            case Util.MenuItemMeusCartoes: // MEUS CARTOES.
                isEstacao = false;
                onSectionAttached(Util.MenuItemMeusCartoes);
                fragmentClass = AppSession.hasCreditCard() ? MeusCartoesFragment.class : AddCreditCardFragment.class;
                break;
            case Util.MenuItemJourney_history: // HISTORICO DE VIAGENS
                isEstacao = false;
                onSectionAttached(Util.MenuItemJourney_history);
                fragmentClass = TravelHistoryFragment.class;
                break;
            case Util.MenuItemPayment: // CHECKOUT.
                isEstacao = false;
                onSectionAttached(Util.MenuItemPayment);
                fragmentClass = PaymentsFragment.class;
                break;
            case Util.MenuItemSobre: // SOBRE
                isEstacao = false;
                onSectionAttached(Util.MenuItemSobre);
                fragmentClass = SobreFragment.class;
                break;
            case Util.MenuItemTermos: // TERMOS & USO
                isEstacao = false;
                onSectionAttached(Util.MenuItemTermos);
                fragmentClass = TermosDeUsoFragment.class;
                break;
            case Util.MenuItemHowToDrive: // COMO DIRIGIR?
                if (AppSession.sharedPreferencesApp.isLogado()) {
                    isEstacao = false;
                    onSectionAttached(Util.MenuItemHowToDrive);
                    fragmentClass = HowToDriveFragment.class;
                } else {
                    // Logged out, the drawer's selection is moved back to the stations row and a
                    // login message is shown. For example, history chosen while logged out becomes
                    // how-to-drive above and ends here.
                    ListView listViewMenu = Objects.requireNonNull(mNavigationDrawerFragment.getView()).findViewById(R.id.listViewMenu);
                    listViewMenu.setItemChecked(Util.MenuItemEstacao, true);
                    Util.showDialogWithMessage(getResources().getString(R.string.dialog_message_login), getSupportFragmentManager());
                }
                break;
        }
        if (fragmentClass != null)
            ControllerFragment.changeFragment(HomeActivity.this, R.id.container, fragmentClass, null);
    }

    /**
     * Maps a drawer position to a title string in mTitle; numbers matching no case leave mTitle
     * unchanged.
     */
    public void onSectionAttached(int number) {
        switch (isEstacao ? Util.MenuItemEstacao : number) {
            case Util.MenuItemEstacao:
                mTitle = getString(R.string.title_fragment_estacao);
                break;
            case Util.MenuItemMeusCreditos:
                mTitle = getString(R.string.title_activity_compra);
                break;
            case Util.MenuItemMeusCartoes:
                mTitle = getString(R.string.title_fragment_meus_cartoes);
                break;
            case Util.MenuItemJourney_history:
                mTitle = getString(R.string.title_activity_journey);
                break;
            case Util.MenuItemPayment:
                mTitle = getString(R.string.title_activity_payment);
                break;
            case Util.MenuItemSobre:
                mTitle = getString(R.string.title_activity_about);
                break;
            case Util.MenuItemTermos:
                mTitle = getString(R.string.title_activity_terms_use);
                break;
            case Util.MenuItemHowToDrive:
                mTitle = getString(R.string.title_fragment_how_to_drive);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The listener must be a Fragment or this cast throws. Its answer is returned as is, and
        // the superclass is not consulted while a listener is set.
        if (mEstacoesActivityListener != null)
            return ((Fragment) mEstacoesActivityListener).onOptionsItemSelected(item);

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Precedence: an open drawer closes first, then a registered listener handles the press,
        // and only then does the default back behavior run.
        if (mNavigationDrawerFragment.isDrawerOpen()) {
            mNavigationDrawerFragment.closeDrawer();
        } else if (mEstacoesActivityListener != null) {
            mEstacoesActivityListener.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void simDialogNotification() {
        // Clears stored preferences and dismisses the shared dialog, then opens login and finishes
        // this activity.
        AppSession.sharedPreferencesApp.clear();
        if (AppSession.dialogFragment != null) {
            if (AppSession.dialogFragment.isVisible()) {
                AppSession.dialogFragment.dismiss();
            }
            AppSession.dialogFragment = null;
        }
        startActivityForResult(new Intent(HomeActivity.this, LoginActivity.class), REQUEST_CODE);
        finish();
    }

    @Override
    public void naoDialogNotification() {
        // Dismisses the shared dialog only if it is showing, and drops the static reference either
        // way.
        if (AppSession.dialogFragment != null) {
            if (AppSession.dialogFragment.isVisible()) {
                AppSession.dialogFragment.dismiss();
            }
            AppSession.dialogFragment = null;
        }
    }

    /*
     * Interfaces.
     */

    @Override
    public void retornoVolleyCallback(String tag, String retorno) {
        try {
            MethodTagEnum mte = AppSession.parserJsonWs.tagMethod(retorno);

            switch (mte) {
                case RECUPERAR_ULTIMOS_CARTOES:
                    // Reply to the getUltimosCartoes request sent from onActivityResult.
                    AppSession.parserJsonWs.cartao(retorno);
                    break;
                case CANCELAR_CARONA:
                    Util.showDialogWithMessage(AppSession.parserJsonWs.getCaronaMsg(retorno), getSupportFragmentManager());
                    break;
                case ENVIAR_CONVITE_CARONA:
                    Util.showDialogWithMessage(AppSession.parserJsonWs.getMsgEnviarConvite(retorno), getSupportFragmentManager());
                    break;
                case ATUALIZAR_TOKEN_FIREBASE:
                    AppSession.sharedPreferencesApp.setUpdateTokenFirebase(false);
                    break;
            }
        } catch (Exception e) {
            LogUtil.e(getClass().getSimpleName(), e.getMessage());
        }
    }

    @Override
    public void erroVolleyCallback(String retorno, String tag) {
        // Every error is shown except a failed token update, which stays silent so
        // checkUpdateToken can retry.
        if (!MethodTagEnum.ATUALIZAR_TOKEN_FIREBASE.getDescription().equalsIgnoreCase(tag)) {
            Util.showDialogWithMessage(retorno, getSupportFragmentManager());
        }
    }

    /**
     * Implemented by fragments that need the back key; updateScreenToPassengerJorneyState is not
     * called from this activity.
     */
    public interface EstacoesActivityListener {
        void onBackPressed();

        void updateScreenToPassengerJorneyState();
    }

    /**
     * Passing null restores default back and menu handling.
     */
    public void setmEstacoesActivityListener(EstacoesActivityListener mEstacoesActivityListener) {
        this.mEstacoesActivityListener = mEstacoesActivityListener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode decides the branch, so login results from both request code 0 and
        // REQUEST_CODE are handled alike.
        super.onActivityResult(requestCode, resultCode, data);
        checkAcessLogin();

        if (mNavigationDrawerFragment.isDrawerOpen()) {
            mNavigationDrawerFragment.closeDrawer();
        }

        // A passenger journey clears the pending flag and opens the ride-in-progress screen; an
        // on-hold result instead sets it, so onResume prompts.
        if (resultCode == LoginActivity.RESULT_LOGIN_PASSENGER_JOURNEY) {
            AppSession.pendentRide = false;
            Intent intentRideInProgress = new Intent(HomeActivity.this, RideInProgressActivity.class);
            startActivity(intentRideInProgress);
        } else if (resultCode == LoginActivity.RESULT_LOGIN_RIDE_JOURNEY) {
            if (AppSession.jornadaAtual.getTipoJornada().equalsIgnoreCase("Carro_sem_carona")) {
                buttonDetalhesCarona.setVisibility(View.VISIBLE);
            } else if (AppSession.jornadaAtual.getTipoJornada().equalsIgnoreCase("Carro_com_carona")) {
                buttonDetalhesCarona.setVisibility(View.VISIBLE);
            }

            // Replaces the container directly rather than through
            // ControllerFragment.changeFragment.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, new ControleCarroFragment())
                    .commit();
        } else if (resultCode == LoginActivity.RESULT_LOGIN_PASSENGER_JOURNEY_ON_HOLD) {
            AppSession.pendentRide = true;
        }

        // After any result while logged in, the latest cards are requested for the user's global
        // id; the reply is handled in retornoVolleyCallback.
        if (AppSession.sharedPreferencesApp.isLogado()) {
            String[] param = new String[]{
                    AppSession.usuarioLogado.getGlobalId(),
            };

            AppSession.controllerWebService.getUltimosCartoes(param, this, this);
        }
    }

    /**
     * Syncs the drawer's login and logout buttons and the toolbar buttons with the login state.
     * Logged in, it also hides the details button; logged out, it leaves that button's visibility
     * unchanged.
     */
    public void checkAcessLogin() {
        if (mNavigationDrawerFragment != null) {
            Button loginButton = mNavigationDrawerFragment.getView().findViewById(R.id.btn_login);
            Button logoutButton = mNavigationDrawerFragment.getView().findViewById(R.id.btn_logoff);

            if (AppSession.sharedPreferencesApp.isLogado()) {
                loginButton.setVisibility(View.GONE);
                logoutButton.setVisibility(View.VISIBLE);
                buttonEntrarToolBar.setVisibility(View.GONE);
                buttonDetalhesCarona.setVisibility(View.GONE);
            } else {
                loginButton.setVisibility(View.VISIBLE);
                logoutButton.setVisibility(View.GONE);
                buttonEntrarToolBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Public so hosted fragments can show or hide the ride-details button.
     */
    public void setVisibleButtonDetalhesCarona(boolean visibleButton){
        if(visibleButton){
            buttonDetalhesCarona.setVisibility(View.VISIBLE);
        }else{
            buttonDetalhesCarona.setVisibility(View.GONE);
        }
    }

    /**
     * Only recorded here; the dialog appears on the next onResume.
     */
    public void setErroCancelJourney(boolean erro){
        erroCancelJourney = erro;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Both arguments are ignored; the cancel flag and message come from the session's
        // observer. A cancellation clears the pending ride and shows the message; anything else
        // marks a ride pending and offers its details.
        if(session.getObserver().getIsRideCancel()){
            AppSession.pendentRide = false;
            try {
                Util.showDialogWithMessage(session.getObserver().getMessage(), getSupportFragmentManager());
            } catch (IllegalStateException erro){
                // Showing fails if the activity state was already saved; the notification is then
                // dropped, but pendentRide stays false.
                return;
            }
        }else{
            AppSession.pendentRide = true;
            showDialogRideDetails(session.getObserver().getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // The observable is static, so a destroyed activity must leave it.
        AppSession.notificationObservable.deleteObserver(this);
        super.onDestroy();
    }

    /**
     * Builds a non-cancelable yes/no dialog and stores it in AppSession.dialogFragment. Its own
     * anonymous handler, not this activity's, answers it: yes calls Util.closeDialog and opens
     * AcceptRideActivity; no only calls Util.closeDialog.
     */
    private void showDialogRideDetails(String mensage){
        DialogSimOuNao dialog = DialogSimOuNao.newInstance(R.drawable.icon_car_control,
                mensage,
                this.getString(R.string.dialog_details),
                this.getString(R.string.dialog_close));
        dialog.setCancelable(false);
        dialog.notificationDialog = new DialogSimOuNao.NotificationDialog() {
            @Override
            public void simDialogNotification() {
                Util.closeDialog();
                Intent intentAcceptRide = new Intent(HomeActivity.this, AcceptRideActivity.class);
                startActivity(intentAcceptRide);
            }

            @Override
            public void naoDialogNotification() {
                Util.closeDialog();
            }
        };

        AppSession.dialogFragment = dialog;
        // If show throws, the exception is swallowed and AppSession.dialogFragment still
        // references the dialog that was never shown.
        try {
            AppSession.dialogFragment.show(this.getSupportFragmentManager(), "");
        } catch (IllegalStateException error){
            // the dialog cannot be shown after the activity state was saved
        }
    }
}
