/*
 * Drives both sides of a shared ride under Robolectric against the test gateway, reusing the setup
 * chains of PassengerRidesTest and BookingTest. The static helpers build on one another:
 * brunoGetsARide leaves a home screen showing the ride footer, rideDetails opens the driver's ride
 * list from any home screen, and row and status read that list's single entry. The tests switch
 * accounts with PassengerRidesTest.sair between steps, so the order of logins and logouts decides
 * whose screens are checked.
 */
package br.com.selnoro.carsharing.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.selnoro.carsharing.AppTestBase;
import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.util.AppSession;
import br.com.selnoro.carsharing.util.ControllerFragment;
import br.com.selnoro.carsharing.view.component.DialogLoad;
import br.com.selnoro.carsharing.view.fragment.RequestRideFooterFragment;
import br.com.selnoro.carsharing.view.fragment.RideInProgressFooterFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

public class DriverRidesTest extends AppTestBase {

	/** The driver's ride screen, opened from the home toolbar, with its list loaded. */
	static RideDetailsActivity rideDetails(HomeActivity home) {
		// Asserting visibility first makes a home screen without the ride button fail here, before
		// the click.
		assertEquals(View.VISIBLE, home.findViewById(R.id.btDetalhesCarona).getVisibility());
		home.findViewById(R.id.btDetalhesCarona).performClick();
		// The click only records the started intent; building the activity from that intent gives
		// it the same extras the app sent, and setup runs it through create, start and resume.
		RideDetailsActivity tela = Robolectric.buildActivity(RideDetailsActivity.class, nextStarted(RideDetailsActivity.class)).setup().get();
		// Lets the ride list's request finish before callers read row or status.
		waitForTheNetwork();
		return tela;
	}

	static View row(RideDetailsActivity tela) {
		ListView lista = tela.findViewById(R.id.listViewCaronas);
		// row and status assume exactly one ride in the list, so an empty list or a second entry
		// fails here instead of reading the wrong row.
		assertEquals(1, lista.getAdapter().getCount());
		// A null convertView makes the adapter inflate a fresh row, so the values read come from
		// its current data, not a recycled view.
		return lista.getAdapter().getView(0, null, lista);
	}

	static String status(RideDetailsActivity tela) {
		return ((TextView) row(tela).findViewById(R.id.textviewStatusCarona)).getText().toString();
	}

	/** Ana drives and has invited Bruno; Bruno asks for a ride from station 1 to station 2 in the ride footer. */
	static HomeActivity brunoGetsARide() {
		PassengerRidesTest.anaInvitesBruno();
		HomeActivity home = homeLoggedIn("85988880002", "bruno123");
		Bundle estacao = new Bundle();
		// The first station of the session list is handed to the request footer as the ride's
		// origin.
		estacao.putParcelable("estacao", AppSession.listaEstacoes.get(0));
		ControllerFragment.addFragment(home, R.id.container, RequestRideFooterFragment.class, estacao, false);
		idleMain();
		View destino = home.findViewById(R.id.spinner_ride_destination);
		long agora = SystemClock.uptimeMillis();
		// The destination is opened with a raw ACTION_UP touch event on the spinner, not with
		// performClick.
		destino.dispatchTouchEvent(MotionEvent.obtain(agora, agora, MotionEvent.ACTION_UP, 0, 0, 0));
		// The search is started for a result; the same intent is kept so receiveResult can match
		// the search screen's answer to it.
		Intent pedido = shadowOf(home).getNextStartedActivityForResult().intent;
		SearchStationActivity busca = Robolectric.buildActivity(SearchStationActivity.class, pedido).setup().get();
		ListView estacoes = busca.findViewById(R.id.lv_station);
		// Picking index 1 makes the destination differ from the origin, which is index 0.
		estacoes.getAdapter().getView(1, null, estacoes).findViewById(R.id.linearLayoutItem).performClick();
		// Hands the search screen's result code and intent back to home as the system would on
		// return.
		shadowOf(home).receiveResult(pedido, shadowOf(busca).getResultCode(), shadowOf(busca).getResultIntent());
		waitForTheNetwork();
		home.findViewById(R.id.request_ride_confirm).performClick();
		// The ride footer taking the request footer's place marks the ride as granted.
		waitFor("the ride footer", () -> fragment(home, RideInProgressFooterFragment.class) != null);
		return home;
	}

	@Test
	public void theDriverInvitesAPassengerSeesThemOnHoldAndCancelsThem() {
		gateway.setApprovePayments(true);
		BookingTest.homeWithPass("85988880002", "bruno123");
		PassengerRidesTest.sair();
		// The driver's list starts with no rides, which the no-ride layout shows.
		RideDetailsActivity tela = rideDetails(BookingTest.bookedJourney());
		assertEquals(View.VISIBLE, tela.findViewById(R.id.layoutSemCarona).getVisibility());

		tela.findViewById(R.id.invite_button).performClick();
		idleMain();
		((EditText) AppSession.dialogFragment.getView().findViewById(R.id.editTextEmail)).setText("bruno.sousa@example.com");
		// Confirming the dialog sends the invitation; the reply dialog is then expected to echo
		// the invited address.
		clickDialog(R.id.dialogBotaoSim);
		waitFor("the invitation", () -> dialogText() != null && dialogText().contains("bruno.sousa@example.com"));
		clickDialog(R.id.dialogBotaoOk);
		waitForTheNetwork();
		// An invited passenger who has not answered shows as on hold.
		assertEquals(tela.getString(R.string.ride_on_hold), status(tela));

		row(tela).findViewById(R.id.buttonCancelar).performClick();
		clickDialog(R.id.dialogBotaoSim);
		// Only the presence of a reply dialog is checked, not its wording.
		waitFor("the cancellation", () -> dialogText() != null);
		clickDialog(R.id.dialogBotaoOk);
		waitForTheNetwork();
		assertEquals(tela.getString(R.string.ride_cancel), status(tela));
	}

	@Test
	public void aPassengerGetsARideSeesItsParticipantsAndTheDriverCallsThem() {
		HomeActivity home = brunoGetsARide();
		// The origin label shows the first station's name, the one passed to the footer in
		// brunoGetsARide.
		assertEquals("Estação Fátima", ((TextView) home.findViewById(R.id.txtOriginRide)).getText().toString());
		// The destination is compared with the session's current journey rather than a fixed name.
		assertEquals(AppSession.jornadaAtual.getEstacaoDestino().getNome(), ((TextView) home.findViewById(R.id.txtDestinationRide)).getText().toString());

		Fragment rodape = fragment(home, RideInProgressFooterFragment.class);
		// The footer's menu handler is called directly with a fake menu item, without opening an
		// options menu.
		rodape.onOptionsItemSelected(new RoboMenuItem(R.id.actionbar_usuarios_carona));
		ContatoDosUsuarioActivity contatos = Robolectric.buildActivity(ContatoDosUsuarioActivity.class,
				nextStarted(ContatoDosUsuarioActivity.class)).setup().get();
		waitForTheNetwork();
		ListView participantes = contatos.findViewById(R.id.listViewContatoDosUsuario);
		// Two participants are listed; the first row's call button dials the number used as the
		// driver account's login.
		assertEquals(2, participantes.getAdapter().getCount());
		participantes.getAdapter().getView(0, null, participantes).findViewById(R.id.buttonLigar).performClick();
		assertEquals("tel:85999990001", shadowOf(contatos).getNextStartedActivity().getDataString());

		PassengerRidesTest.sair();
		// With the session cleared, homeLoggedIn with no arguments opens the ride list where the
		// passenger's ride now reads as accepted.
		RideDetailsActivity tela = rideDetails(homeLoggedIn());
		assertEquals(tela.getString(R.string.ride_accept), status(tela));
		row(tela).findViewById(R.id.buttonLigar).performClick();
		// The driver's row dials the passenger account's login phone.
		assertEquals("tel:85988880002", shadowOf(tela).getNextStartedActivity().getDataString());
	}

	@Test
	public void thePassengerCancelsTheRideFromItsFooter() {
		HomeActivity home = brunoGetsARide();
		home.findViewById(R.id.btnCancelRide).performClick();
		waitFor("the cancellation", () -> dialogText() != null);
		assertEquals("Carona cancelada.", dialogText());

		// The participants screen, refused now, shows the refusal in place of its loader.
		ContatoDosUsuarioActivity contatos = Robolectric.buildActivity(ContatoDosUsuarioActivity.class).setup().get();
		// The participants screen is built with no intent while the ride is already cancelled.
		waitFor("the refusal", () -> "Você não participa desta jornada.".equals(dialogText()));
		// Checking every fragment by type, not by tag, catches a DialogLoad left under any tag.
		assertFalse(contatos.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DialogLoad));
	}
}
