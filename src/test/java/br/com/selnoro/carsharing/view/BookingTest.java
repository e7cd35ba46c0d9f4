/*
 * Drives a car booking through HomeActivity against the gateway, from buying a pass to the car
 * control screen. It then covers unlocking, locking and cancelling, resuming after a restart, and
 * a screen rotation. The helpers chain together: homeWithPass logs in, saves a card and buys a
 * pass, askForTheCarsAt opens a station's vehicle request footer, chooseACar waits for that
 * station's car list and picks the first car, and bookedJourney confirms the request and the
 * detail screen. AppSession holds the state that the assertions read, so each step depends on
 * earlier replies having been stored there.
 */
package br.com.selnoro.carsharing.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.view.View;
import android.widget.Chronometer;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.selnoro.carsharing.AppTestBase;
import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.util.AppSession;
import br.com.selnoro.carsharing.view.callback.VolleyCallback;
import br.com.selnoro.carsharing.view.fragment.AddCreditCardFragment;
import br.com.selnoro.carsharing.view.fragment.ControleCarroFragment;
import br.com.selnoro.carsharing.view.fragment.EstacoesFragment;
import br.com.selnoro.carsharing.view.fragment.MapFooterFragment;
import br.com.selnoro.carsharing.view.fragment.MeusCreditosFragment;
import br.com.selnoro.carsharing.view.fragment.RequestVehicleFooterFragment;
import br.com.selnoro.carsharing.view.fragment.VehicleDetailFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BookingTest extends AppTestBase {

	/** Logs the user in, saves a card, buys a pass (the test approves the payment) and goes back to the map. */
	static HomeActivity homeWithPass(String celular, String senha) {
		HomeActivity home = homeLoggedIn(celular, senha);
		// Drawer item 1 shows AddCreditCardFragment while no card is saved.
		home.mNavigationDrawerFragment.selectItem(1);
		idleMain();
		CardsAndPassesTest.preencherCartao(fragment(home, AddCreditCardFragment.class), "4111111111111111");
		waitFor("the saved card", AppSession::hasCreditCard);
		// The same item, now with a card saved, shows MeusCreditosFragment. The wait also needs
		// its plan spinner to hold three plans.
		home.mNavigationDrawerFragment.selectItem(1);
		waitFor("the plans", () -> fragment(home, MeusCreditosFragment.class) != null
				&& ((Spinner) home.findViewById(R.id.planos_spinner)).getCount() == 3);
		// The purchase only succeeds if the caller has turned on payment approval in the gateway
		// beforehand.
		home.findViewById(R.id.comprar_passe_button).performClick();
		waitFor("the pass", () -> home.getString(R.string.compra_realizada_sucesso).equals(dialogText()));
		// Item 0 returns to the map. Its markers show that the stations have loaded again.
		home.mNavigationDrawerFragment.selectItem(0);
		waitFor("the map", () -> mapOf(home) != null && !mapOf(home).getMarkers().isEmpty());
		return home;
	}

	/** From the map: the station's footer, then its vehicle request footer, which asks for the station's cars. */
	static Fragment askForTheCarsAt(HomeActivity home, int estacao) {
		// Cleared so that chooseACar's wait sees the list fetched for this station and not an
		// earlier one.
		AppSession.mAvailableVehicleList = null;
		// estacao is an index into the map's marker list.
		mapOf(home).performMarkerClick(mapOf(home).getMarkers().get(estacao));
		idleMain();
		// The marker click shows MapFooterFragment. Its vehicle button swaps in the request
		// footer, which asks the gateway for the station's cars.
		fragment(home, MapFooterFragment.class).getView().findViewById(R.id.btn_vehicle).performClick();
		idleMain();
		return fragment(home, RequestVehicleFooterFragment.class);
	}

	/** From the map: the station's footer, its vehicle request footer and the first car chosen. */
	static Fragment chooseACar(HomeActivity home, int estacao) {
		Fragment footer = askForTheCarsAt(home, estacao);
		waitFor("the station's cars", () -> AppSession.mAvailableVehicleList != null && !AppSession.mAvailableVehicleList.isEmpty());
		// The chooser is SelectVehicleFragment, a platform DialogFragment, so it is found through
		// getFragmentManager and not the support manager.
		footer.getView().findViewById(R.id.vehicle_area_selectable).performClick();
		idleMain();
		DialogFragment seletor = (DialogFragment) home.getFragmentManager().findFragmentByTag("SelectVehicleFragment");
		seletor.getView().findViewById(R.id.btn_select).performClick();
		idleMain();
		// The footer must show the plate of the first car in the list, which is the car btn_select
		// picked.
		assertEquals(AppSession.mAvailableVehicleList.get(0).getPlaca(),
				((TextView) footer.getView().findViewById(R.id.plate_car_selected)).getText().toString());
		return footer;
	}

	static HomeActivity bookedJourney() {
		// Without approval, the pass purchase inside homeWithPass would be refused.
		gateway.setApprovePayments(true);
		HomeActivity home = homeWithPass("85999990001", "ana12345");
		Fragment footer = chooseACar(home, 0);
		footer.getView().findViewById(R.id.request_vehicle_confirm).performClick();
		waitFor("the pre-reservation", () -> fragment(home, VehicleDetailFragment.class) != null);
		View detalhe = fragment(home, VehicleDetailFragment.class).getView();
		assertEquals("QRS1A23", ((TextView) detalhe.findViewById(R.id.car_select_plate)).getText().toString());
		// Only the currency prefix of the fare is checked, not the amount.
		assertTrue(((TextView) detalhe.findViewById(R.id.lbl_race_value)).getText().toString().startsWith(home.getString(R.string.currency_prefix_detail)));
		// Finishing the pre-reservation opens the car control screen.
		detalhe.findViewById(R.id.finalize_request_vehicle).performClick();
		waitFor("the car control", () -> fragment(home, ControleCarroFragment.class) != null);
		return home;
	}

	@Test
	public void bookACarAtAStationAndSeeTheCarControl() {
		HomeActivity home = bookedJourney();
		assertNotNull(AppSession.jornadaAtual);
		assertEquals("QRS1A23", AppSession.jornadaAtual.getVeiculo().getPlaca());
		assertEquals("QRS1A23", ((TextView) home.findViewById(R.id.texViewPlacaVeiculo)).getText().toString());
		// The car control replaces the stations screen.
		assertNull(fragment(home, EstacoesFragment.class));
	}

	@Test
	public void noCarChosenAndACarAlreadyTakenShowTheirMessages() {
		gateway.setApprovePayments(true);
		HomeActivity bruno = homeWithPass("85988880002", "bruno123");
		// The second user's pass id is read before the logoff, for the competing booking further
		// on.
		String passeDoBruno = String.valueOf(AppSession.passeAtual.getIdPasse());
		AppSession.logoff();
		AppSession.usuarioLogado = new br.com.selnoro.carsharing.model.entity.Usuario();

		HomeActivity home = homeWithPass("85999990001", "ana12345");
		Fragment pedido = askForTheCarsAt(home, 0);
		// The station's cars are loaded before the tap, whose message their reply would close.
		waitForTheNetwork();
		// No car has been chosen yet, so confirming shows entry 3 of erro_solicitar_carro at once.
		pedido.getView().findViewById(R.id.request_vehicle_confirm).performClick();
		assertEquals(home.getResources().getStringArray(R.array.erro_solicitar_carro)[3], dialogText());

		AppSession.dialogFragment = null;
		Fragment footer = chooseACar(home, 0);
		footer.getView().findViewById(R.id.request_vehicle_confirm).performClick();
		waitFor("the pre-reservation", () -> fragment(home, VehicleDetailFragment.class) != null);
		// Meanwhile Bruno takes the same car.
		final boolean[] reservado = new boolean[1];
		// The second user's pass, the same plate and global id 1002 go to solicitarReserva, with
		// that user's activity as context, so the car is taken before the first user finalizes.
		AppSession.controllerWebService.solicitarReserva(new String[] {passeDoBruno, "QRS1A23", "1", "1002", ""}, new VolleyCallback() {
			public void retornoVolleyCallback(String tag, String retorno) {
				reservado[0] = true;
			}

			public void erroVolleyCallback(String erro, String tag) {
			}
		}, bruno);
		waitFor("Bruno's booking", () -> reservado[0]);
		// Finalizing after the car has been taken makes the gateway refuse, with a message that
		// names the plate.
		fragment(home, VehicleDetailFragment.class).getView().findViewById(R.id.finalize_request_vehicle).performClick();
		waitFor("the refusal", () -> dialogText() != null && dialogText().contains("QRS1A23"));
	}

	@Test
	public void unlockLockAndCancelTheJourney() {
		HomeActivity home = bookedJourney();
		home.findViewById(R.id.buttonLigar).performClick();
		waitFor("the unlock", () -> dialogText() != null);
		// The unlock message is kept so that the lock step can wait for a different dialog text.
		String destravado = dialogText();
		home.findViewById(R.id.buttonSalvar).performClick();
		waitFor("the lock", () -> dialogText() != null && !dialogText().equals(destravado));
		// The controller's unlock of the car unlocks it again, answered under its own tag.
		final String[] desbloqueio = new String[2];
		// The fields are the journey's pass, the plate, the origin station and the user. The
		// reply, parsed with parseCancelJourney, must equal the text the screen showed for the
		// unlock and must arrive under the tag DesbloquearCarro.
		AppSession.controllerWebService.desbloquearCarro(new String[] {String.valueOf(AppSession.jornadaAtual.getPasse().getIdPasse()),
				"QRS1A23", AppSession.jornadaAtual.getEstacaoOrigem().getIdEstacao(), AppSession.usuarioLogado.getGlobalId(), ""}, new VolleyCallback() {
			public void retornoVolleyCallback(String tag, String retorno) {
				desbloqueio[0] = tag;
				desbloqueio[1] = AppSession.parserJsonWs.parseCancelJourney(retorno);
			}

			public void erroVolleyCallback(String erro, String tag) {
				desbloqueio[1] = erro;
			}
		}, home);
		waitFor("the car's unlock", () -> desbloqueio[1] != null);
		assertEquals(destravado, desbloqueio[1]);
		assertEquals("DesbloquearCarro", desbloqueio[0]);

		// Cancelling ends the journey: the car control goes away, the stations screen returns and
		// jornadaAtual is cleared.
		home.findViewById(R.id.buttonCancelar).performClick();
		waitFor("the map", () -> fragment(home, EstacoesFragment.class) != null && fragment(home, ControleCarroFragment.class) == null);
		assertNull(AppSession.jornadaAtual);
		// Station 0's available count reaching 2 shows that the car was returned there.
		waitFor("the car back at its station", () -> mapOf(home) != null && AppSession.listaEstacoes.get(0).getQtdCarDisponiveisEstacao() == 2);
	}

	@Test
	public void aRestartOrANewLoginWithAJourneyOpensTheCarControl() {
		bookedJourney();
		// The journey began 61 min 12 s ago: its time keeps the whole hour.
		AppSession.sharedPreferencesApp.setTempoCronometroProgressivo("jornada" + AppSession.jornadaAtual.getIdJornada(),
				System.currentTimeMillis() - 3672000);
		// A second HomeActivity, built without an intent, stands for a restart. The stored journey
		// alone must bring the car control back.
		HomeActivity reiniciada = Robolectric.buildActivity(HomeActivity.class).setup().get();
		idleMain();
		assertNotNull(fragment(reiniciada, ControleCarroFragment.class));
		// The window stays hidden under Robolectric, so the chronometer's second tick is given by hand.
		Chronometer cronometro = reiniciada.findViewById(R.id.chronometerProgressivo);
		cronometro.getOnChronometerTickListener().onChronometerTick(cronometro);
		String tempo = cronometro.getText().toString();
		// Only the time up to the tens of seconds is checked, since the exact second depends on
		// how long the test has run.
		assertTrue(tempo, tempo.startsWith("01:01:1"));

		// After logoff and a fresh login, the journey comes back from the login and not from a
		// restart, and it still opens the car control.
		AppSession.logoff();
		AppSession.usuarioLogado = new br.com.selnoro.carsharing.model.entity.Usuario();
		HomeActivity home = homeLoggedIn();
		waitFor("the car control", () -> home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ControleCarroFragment);
	}

	@Test
	public void theCarChooserKeptAcrossARotationClosesOnSelect() {
		gateway.setApprovePayments(true);
		HomeActivity home = homeWithPass("85999990001", "ana12345");
		Fragment pedido = askForTheCarsAt(home, 0);
		waitFor("the station's cars", () -> AppSession.mAvailableVehicleList != null && !AppSession.mAvailableVehicleList.isEmpty());
		pedido.getView().findViewById(R.id.vehicle_area_selectable).performClick();
		idleMain();
		// recreate runs a configuration change. The chooser dialog must be restored in the new
		// activity and must still close when its button is tapped.
		HomeActivity girada = homeController.recreate().get();
		idleMain();
		((DialogFragment) girada.getFragmentManager().findFragmentByTag("SelectVehicleFragment")).getView().findViewById(R.id.btn_select).performClick();
		idleMain();
		assertNull(girada.getFragmentManager().findFragmentByTag("SelectVehicleFragment"));
	}

	@Test
	public void theRequestVehicleScreenOpens() {
		// Only checks that the activity builds and has a content view.
		RequestVehicleActivity tela = Robolectric.buildActivity(RequestVehicleActivity.class).setup().get();
		assertTrue(tela.getWindow().getDecorView().findViewById(android.R.id.content) != null);
	}
}
