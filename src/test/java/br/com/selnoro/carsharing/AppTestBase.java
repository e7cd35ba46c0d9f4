/*
 * Base class for Robolectric tests of the app against a local gateway server started for each
 * test. Before each test it points the app at the server through a system property, resets the
 * static AppSession and starts counting the requests in the app's Volley queue. After each test it
 * closes the home screen, cancels requests still in flight and stops the server. The helpers drive
 * screens and then wait by spinning the main looper until replies are handled, so tests call
 * startHome, logIn or homeLoggedIn, then waitForTheNetwork or waitFor before asserting.
 */
package br.com.selnoro.carsharing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.selnoro.carsharing.view.HomeActivity;
import br.com.selnoro.carsharing.view.LoginActivity;
import br.com.selnoro.carsharing.view.fragment.EstacoesFragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import br.com.selnoro.carsharing.controller.ControllerWebService;
import br.com.selnoro.carsharing.controller.volley.VolleySingletonQueue;
import br.com.selnoro.carsharing.model.entity.Usuario;
import br.com.selnoro.carsharing.util.AppSession;
import br.com.selnoro.carsharing.util.ConstantesApp;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.gateway.GatewayServer;

/**
 * Runs each test against a fresh gateway stand-in on 127.0.0.1, with the app pointed at it and the
 * app's static session state reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static GatewayServer gateway;
	/** The last home screen started by startHome, to pause and resume it as leaving it does. */
	protected static ActivityController<HomeActivity> homeController;

	/** Requests in flight in the app's Volley queue. */
	private static final Set<Request<?>> pendentes = ConcurrentHashMap.newKeySet();
	/**
	 * The queue the listener was added to, compared by identity so that a queue lasting across
	 * tests gets the listener only once.
	 */
	private static RequestQueue fila;

	@Before
	public void startGateway() throws Exception {
		RequestQueue atual = VolleySingletonQueue.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
		if (atual != fila) {
			fila = atual;
			// QUEUED adds a request and FINISHED removes it, so an empty set means every request
			// sent so far has finished.
			fila.addRequestEventListener((request, evento) -> {
				if (evento == RequestQueue.RequestEvent.REQUEST_QUEUED) {
					pendentes.add(request);
				} else if (evento == RequestQueue.RequestEvent.REQUEST_FINISHED) {
					pendentes.remove(request);
				}
			});
		}
		// Cleared for each test so that requests from an earlier test are not counted.
		pendentes.clear();
		gateway = GatewayServer.start(0);
		// The app's base URL becomes the server's URL followed by a %s slot.
		System.setProperty(ConstantesApp.GATEWAY_URL_SETTING, gateway.getBaseUrl() + "%s");
		AppSession.controllerWebService = new ControllerWebService();
		AppSession.logoff();
		// logoff runs first, then an empty Usuario, with all fields null, replaces the user, so
		// code reading the logged user's fields does not meet a null user.
		AppSession.usuarioLogado = new Usuario();
		AppSession.sessionGatewayMethods = new HashMap<>();
		AppSession.pendentRide = false;
		AppSession.dialogFragment = null;
	}

	@After
	public void stopGateway() {
		// Leaving the home screen stops its map's refresh timer, which is kept in a static field.
		if (homeController != null) {
			homeController.pause().stop();
			homeController = null;
		}
		// Requests still in flight are dropped, so that no reply reaches the next test's screens.
		fila.cancelAll(request -> true);
		System.clearProperty(ConstantesApp.GATEWAY_URL_SETTING);
		gateway.stop();
	}

	/** Starts the home screen and waits for the stations' pins on its map. */
	protected static HomeActivity startHome() {
		homeController = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = homeController.get();
		// Waits until the stations fragment exists, its map is ready and the map holds at least
		// one marker.
		waitFor("the stations", () -> mapOf(home) != null && !mapOf(home).getMarkers().isEmpty());
		return home;
	}

	protected static Fragment fragment(HomeActivity home, Class<?> classe) {
		return home.getSupportFragmentManager().findFragmentByTag(classe.getName());
	}

	protected static GoogleMap mapOf(HomeActivity home) {
		Fragment estacoes = fragment(home, EstacoesFragment.class);
		if (estacoes == null || estacoes.getView() == null) {
			return null;
		}
		// A one-element array lets the lambda store the map. Idling the main looper runs the
		// callback, and if it has not run, null is returned.
		final GoogleMap[] map = new GoogleMap[1];
		((SupportMapFragment) estacoes.getChildFragmentManager().findFragmentById(R.id.mapFragment)).getMapAsync(m -> map[0] = m);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return map[0];
	}

	/** Types phone and password on a login screen, taps "entrar" and waits for the screen to close. */
	protected static LoginActivity logIn(Intent intent, String celular, String senha) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		// Typing waits until the gateway session is loaded.
		waitFor("the gateway session", AppSession::sessionGatewaysMethodsWereLoaded);
		((EditText) login.findViewById(R.id.phone)).setText(celular);
		((EditText) login.findViewById(R.id.password)).setText(senha);
		login.findViewById(R.id.buttonLogin).performClick();
		// Ends either when the screen finishes or when a dialog is showing, so a refused login
		// also returns and the test can read dialogText.
		waitFor("the login", () -> login.isFinishing() || dialogText() != null);
		return login;
	}

	/** Logs the seeded user Ana in from the home screen, as the toolbar's "Entrar" does. */
	protected static HomeActivity homeLoggedIn() {
		return homeLoggedIn("85999990001", "ana12345");
	}

	protected static HomeActivity homeLoggedIn(String celular, String senha) {
		HomeActivity home = startHome();
		home.findViewById(R.id.btEntrar).performClick();
		// The intent the toolbar button started, passed to logIn so the login screen gets the same
		// extras.
		Intent pedido = shadowOf(home).getNextStartedActivity();
		LoginActivity login = logIn(pedido, celular, senha);
		// Hands the login screen's result code and data back to home, as returning from that
		// screen would.
		shadowOf(home).receiveResult(pedido, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		// Waits for the requests home sends after it gets the login result.
		waitForTheNetwork();
		return home;
	}

	/** The message of the dialog the app shows now, or null. */
	protected static String dialogText() {
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Null when no dialog has been shown or the latest one is closed.
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		TextView texto = dialog.findViewById(R.id.dialogTexto);
		return texto == null ? null : texto.getText().toString();
	}

	/** Waits for the app to start the given activity, passing over the other starts, and returns its intent. */
	protected static Intent nextStarted(Class<?> tela) {
		Intent[] encontrada = new Intent[1];
		waitFor("the start of " + tela.getSimpleName(), () -> {
			// Each call takes the next started intent off the queue, so intents that don't match
			// are used up and a later call will not see them.
			Intent proxima = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (proxima != null && proxima.getComponent() != null && proxima.getComponent().getClassName().equals(tela.getName())) {
				encontrada[0] = proxima;
			}
			return encontrada[0] != null;
		});
		return encontrada[0];
	}

	/** Taps a button of the dialog the app keeps in AppSession. */
	protected static void clickDialog(int botao) {
		idleMain();
		// AppSession.dialogFragment must be set and its view created. Idling before lets the
		// dialog appear, and idling after lets the click's effects run.
		AppSession.dialogFragment.getView().findViewById(botao).performClick();
		idleMain();
	}

	/** Waits until every request the app sent has been answered and handled. */
	protected static void waitForTheNetwork() {
		waitFor("the replies", pendentes::isEmpty);
	}

	protected static void idleMain() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, as replies arrive from the gateway. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		// Sets a 20000 ms deadline. Each pass checks the condition, fails with the shown dialog's
		// text once time is up, runs queued main-thread work, then sleeps 20 ms so network threads
		// can deliver replies.
		long fim = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what + "; dialog: " + dialogText(), System.currentTimeMillis() < fim);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// One more idle, so that work posted by the step that made the condition true has run
		// before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
