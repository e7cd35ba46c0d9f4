/*
 * Covers the invited passenger's side of a shared ride and the handling of push messages, and
 * provides the setup chain that DriverRidesTest reuses. anaInvitesBruno books a journey for the
 * driver and sends the invitation through AppSession.controllerWebService, brunoSeesTheInvitation
 * logs the passenger in and opens the invitation, and brunoAccepted accepts it and opens the ride
 * in progress; each runs the one before it. chamar turns the web service's callback into a
 * blocking call, and sair clears the session between accounts, so these helpers leave nobody
 * logged in unless they log someone in last.
 */
package br.com.selnoro.carsharing.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import br.com.selnoro.carsharing.AppTestBase;
import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.model.entity.Usuario;
import br.com.selnoro.carsharing.util.AppSession;
import br.com.selnoro.carsharing.util.push.MyFirebaseInstanceIDService;
import br.com.selnoro.carsharing.util.push.MyFirebaseMessagingService;
import br.com.selnoro.carsharing.view.callback.VolleyCallback;
import br.com.selnoro.carsharing.view.fragment.MapFooterJornadaFragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PassengerRidesTest extends AppTestBase {

	/** Calls a gateway operation through the app's own web service and waits for its reply. */
	interface Pedido {
		/**
		 * Receives the callback the request must report to; a lambda calling a
		 * controllerWebService method fits it.
		 */
		void enviar(VolleyCallback callback);
	}

	/**
	 * The reply lives in a one-element array because the anonymous callback can only write to an
	 * effectively final local through a holder. Errors are stored with an "erro: " prefix so one
	 * slot holds either outcome and the assert fails with the error as its message. A success
	 * reply of null never ends the wait.
	 */
	static void chamar(Pedido pedido) {
		final String[] resposta = new String[1];
		pedido.enviar(new VolleyCallback() {
			public void retornoVolleyCallback(String tag, String retorno) {
				resposta[0] = retorno;
			}

			public void erroVolleyCallback(String erro, String tag) {
				resposta[0] = "erro: " + erro;
			}
		});
		waitFor("the reply", () -> resposta[0] != null);
		assertFalse(resposta[0], resposta[0].startsWith("erro: "));
	}

	static void sair() {
		AppSession.logoff();
		// usuarioLogado is set to an empty Usuario after logoff, so no earlier account's fields
		// stay there.
		AppSession.usuarioLogado = new Usuario();
	}

	/** Bruno holds a pass; Ana drives a booked car and has invited him by e-mail. Nobody is logged in after. */
	static HomeActivity anaInvitesBruno() {
		gateway.setApprovePayments(true);
		// The passenger's account buys a pass before the driver books, then is logged out.
		BookingTest.homeWithPass("85988880002", "bruno123");
		sair();
		HomeActivity ana = BookingTest.bookedJourney();
		// The journey id is read right after booking, while jornadaAtual still holds the driver's
		// journey.
		String jornada = String.valueOf(AppSession.jornadaAtual.getIdJornada());
		// The invitation goes straight through the web service with the journey id and e-mail as
		// parameters, the driver's home screen standing in as the context argument.
		chamar(cb -> AppSession.controllerWebService.enviarCoviteCarona(new String[] {jornada, "bruno.sousa@example.com"}, cb, ana));
		sair();
		return ana;
	}

	/** Bruno, invited, opens the invitation screen. */
	static AcceptRideActivity brunoSeesTheInvitation() {
		anaInvitesBruno();
		homeLoggedIn("85988880002", "bruno123");
		// The passenger's login marks a pending ride in the session, which the invitation screen
		// then loads without any intent.
		assertTrue(AppSession.pendentRide);
		AcceptRideActivity convite = Robolectric.buildActivity(AcceptRideActivity.class).setup().get();
		// The wait ends once the driver's name from the server's reply is shown.
		waitFor("the invitation", () -> "Ana Lima".equals(((TextView) convite.findViewById(R.id.textViewNomeMotorista)).getText().toString()));
		return convite;
	}

	static RideInProgressActivity brunoAccepted() {
		AcceptRideActivity convite = brunoSeesTheInvitation();
		convite.findViewById(R.id.buttonAceptRide).performClick();
		clickDialog(R.id.dialogBotaoSim);
		// Accepting starts the ride screen, built here from the intent the app sent.
		return Robolectric.buildActivity(RideInProgressActivity.class, nextStarted(RideInProgressActivity.class)).setup().get();
	}

	@Test
	public void aRideOfferPushIsNotifiedAndOffersItsDetailsAndACancellationShowsItsMessage() {
		HomeActivity home = homeLoggedIn("85988880002", "bruno123");
		// Robolectric creates the messaging service and onMessageReceived is called with a
		// hand-built data map, without any real push.
		MyFirebaseMessagingService servico = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
		Map<String, String> dados = new HashMap<>();
		dados.put("isRide", "True");
		dados.put("text", "Ana Lima convidou você para uma carona.");
		dados.put("title", "Carona");
		dados.put("body", "Você recebeu um convite de carona.");
		servico.onMessageReceived(new RemoteMessage(dados));
		idleMain();

		NotificationManager notificacoes = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification aviso = shadowOf(notificacoes).getAllNotifications().get(0);
		// Tapping the notification opens the invitation screen.
		assertEquals(AcceptRideActivity.class.getName(), shadowOf(aviso.contentIntent).getSavedIntent().getComponent().getClassName());
		assertTrue(AppSession.pendentRide);
		// With home in front, the text also shows as a dialog whose yes button opens the
		// invitation screen.
		assertEquals("Ana Lima convidou você para uma carona.", dialogText());
		clickDialog(R.id.dialogBotaoSim);
		assertEquals(AcceptRideActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		dados.clear();
		// A cancellation message shows its text and clears the pending-ride flag the offer set.
		dados.put("isRideCancel", "True");
		dados.put("text", "A carona foi cancelada.");
		servico.onMessageReceived(new RemoteMessage(dados));
		assertEquals("A carona foi cancelada.", dialogText());
		assertFalse(AppSession.pendentRide);
	}

	@Test
	public void aRefreshedTokenIsSentWhenHomeResumes() {
		gateway.setApprovePayments(true);
		HomeActivity home = BookingTest.homeWithPass("85999990001", "ana12345");
		Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
		// Refreshing the token stores it and marks it as waiting to be sent.
		assertTrue(AppSession.sharedPreferencesApp.updateTokenFirebase());
		assertFalse(AppSession.sharedPreferencesApp.getTokenFirebase().isEmpty());
		// The token is sent while a station's cars are on their way: each reply reaches its own screen.
		BookingTest.askForTheCarsAt(home, 0);
		// The resume sends the token while the cars' request is still open; both waits must end,
		// so neither reply was taken by the other request.
		homeController.pause().resume();
		waitFor("the token update", () -> !AppSession.sharedPreferencesApp.updateTokenFirebase());
		waitFor("the station's cars", () -> AppSession.mAvailableVehicleList != null && !AppSession.mAvailableVehicleList.isEmpty());
	}

	@Test
	public void acceptingTheInvitationOpensTheRide() {
		RideInProgressActivity carona = brunoAccepted();
		// The session's journey becomes the ride, typed "Carona", and the screen shows the car's
		// plate.
		assertEquals("Carona", AppSession.jornadaAtual.getTipoJornada());
		assertEquals("QRS1A23", ((TextView) carona.findViewById(R.id.texViewPlacaVeiculo)).getText().toString());

		// Screens closed after this leave the notifications' observers as they were.
		int avisos = AppSession.notificationObservable.countObservers();
		// Counts taken before three screens are built and destroyed must equal the counts
		// afterwards, so each screen removes, when destroyed, the observers it added.
		int dados = AppSession.dataObservable.countObservers();
		int detalhes = AppSession.rideDetailsObservable.countObservers();
		Robolectric.buildActivity(HomeActivity.class).setup().destroy();
		Robolectric.buildActivity(RideInProgressActivity.class).setup().destroy();
		Robolectric.buildActivity(RideDetailsActivity.class).setup().destroy();
		// Lets the requests the short-lived screens made finish before the counts are compared.
		waitForTheNetwork();
		assertEquals(avisos, AppSession.notificationObservable.countObservers());
		assertEquals(dados, AppSession.dataObservable.countObservers());
		assertEquals(detalhes, AppSession.rideDetailsObservable.countObservers());
	}

	@Test
	public void theInvitationScreenShowsTheNetworkMessageWhenTheServerIsGone() {
		homeLoggedIn("85988880002", "bruno123");
		// With the gateway stopped before the screen opens, its request fails and the network
		// message is shown instead of the invitation.
		gateway.stop();
		AcceptRideActivity convite = Robolectric.buildActivity(AcceptRideActivity.class).setup().get();
		waitFor("the message", () -> dialogText() != null);
		assertEquals(convite.getString(R.string.networking_error), dialogText());
	}

	@Test
	public void refusingTheInvitationClosesIt() {
		AcceptRideActivity convite = brunoSeesTheInvitation();
		convite.findViewById(R.id.buttonDeclineRide).performClick();
		clickDialog(R.id.dialogBotaoSim);
		// Refusing closes the screen and clears the pending-ride flag.
		waitFor("the refusal", convite::isFinishing);
		assertFalse(AppSession.pendentRide);
	}

	@Test
	public void theRideInProgressCallsTheDriverAndTheEmergencyAndEndsWhenTheRideDoes() {
		RideInProgressActivity carona = brunoAccepted();
		assertEquals("Ana Lima", ((TextView) carona.findViewById(R.id.texViewDriverName)).getText().toString());
		carona.findViewById(R.id.buttonCall).performClick();
		// The call button dials the driver account's login phone.
		assertEquals("tel:85999990001", shadowOf(carona).getNextStartedActivity().getDataString());

		// The screen's own refresh is answered before the emergency is asked for.
		waitForTheNetwork();
		carona.findViewById(R.id.buttonEmergency).performClick();
		clickDialog(R.id.dialogBotaoSim);
		// The home screens left behind may ask for the location meanwhile; the dial is looked for.
		Intent[] emergencia = new Intent[1];
		// Started activities are drained one by one until a dial intent appears; any other intent
		// is dropped, so only the dial is checked.
		waitFor("the emergency number", () -> {
			Intent proxima = shadowOf(carona).getNextStartedActivity();
			if (proxima != null && Intent.ACTION_DIAL.equals(proxima.getAction())) {
				emergencia[0] = proxima;
			}
			return emergencia[0] != null;
		});
		assertEquals("tel:08000000000", emergencia[0].getDataString());

		// The driver cancels the passenger; the next refresh no longer reports the ride.
		String passe = String.valueOf(AppSession.passeAtual.getIdPasse());
		// The pass and journey ids are sent to the cancel operation with the journey first.
		String jornada = String.valueOf(AppSession.jornadaAtual.getIdJornada());
		chamar(cb -> AppSession.controllerWebService.cancelarCarona(new String[] {jornada, passe}, cb, carona));
		// A new ride screen is built so its first refresh sees the cancelled ride.
		Robolectric.buildActivity(RideInProgressActivity.class).setup();
		waitFor("the end of the ride", () -> dialogText() != null && dialogText().contains("cancelada"));
		clickDialog(R.id.dialogBotaoOk);
		// Confirming the end of the ride returns to home.
		assertNotNull(nextStarted(HomeActivity.class));
	}

	@Test
	public void theJourneyMapShowsTheCarOrTheNearbyStationsAndAStationsFooter() {
		brunoAccepted();
		// With isRide true, the map shows only the car, one marker with the origin icon.
		EstacoesJornadaActivity carro = Robolectric.buildActivity(EstacoesJornadaActivity.class, new Intent().putExtra("isRide", true)).setup().get();
		waitFor("the car", () -> mapaDaJornada(carro).getMarkers().size() == 1);
		assertEquals(R.drawable.icon_origin_location, mapaDaJornada(carro).getMarkers().get(0).getIcon().getResourceId());

		// Without the extra, the same screen shows stations, more than one marker.
		EstacoesJornadaActivity estacoes = Robolectric.buildActivity(EstacoesJornadaActivity.class).setup().get();
		waitFor("the stations", () -> mapaDaJornada(estacoes).getMarkers().size() > 1);
		GoogleMap mapa = mapaDaJornada(estacoes);
		mapa.performMarkerClick(mapa.getMarkers().get(0));
		idleMain();
		// Tapping a station adds its footer with the class name as tag.
		assertNotNull(estacoes.getSupportFragmentManager().findFragmentByTag(MapFooterJornadaFragment.class.getName()));
	}

	/**
	 * getMapAsync hands the map to a callback; the one-element array captures it and idling the
	 * main looper lets the callback run, so null comes back if the map is not ready by then. The
	 * platform fragment manager is used because MapFragment is a framework fragment, not an
	 * androidx one.
	 */
	private static GoogleMap mapaDaJornada(EstacoesJornadaActivity tela) {
		GoogleMap[] mapa = new GoogleMap[1];
		((MapFragment) tela.getFragmentManager().findFragmentById(R.id.mapFragment)).getMapAsync(m -> mapa[0] = m);
		idleMain();
		return mapa[0];
	}
}
