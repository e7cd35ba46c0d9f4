/*
 * Robolectric tests of returning a booked car, driven through the real screens. checklistDone,
 * summaryConfirmed and carsListedAt are static steps that are meant to run in that order. The
 * checklist step leaves the QR scanner started for a result. The test then feeds that result to
 * DevolverActivity itself. The summary step ends on a new home screen, from which the station's
 * car list is fetched.
 */
package br.com.selnoro.carsharing.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import br.com.selnoro.carsharing.AppTestBase;
import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.model.entity.Veiculo;
import br.com.selnoro.carsharing.util.AppSession;
import br.com.selnoro.carsharing.view.fragment.EstacoesFragment;

import com.google.zxing.client.android.Intents;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ReturnTest extends AppTestBase {

	/** From the car control of a booked journey: "devolver", the checklist ticked and confirmed, the scanner opened. */
	static DevolverActivity checklistDone(HomeActivity home) {
		home.findViewById(R.id.buttonConfirmarDevolucao).performClick();
		// Robolectric only records the intent that the home screen started, so the test builds
		// DevolverActivity from that intent itself.
		DevolverActivity devolver = Robolectric.buildActivity(DevolverActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// Waits until the first checkbox's label ends with '?', so the questions are in place
		// before the form is touched.
		waitFor("the questions", () -> ((TextView) devolver.findViewById(R.id.chkSaiuDoCarro)).getText().toString().endsWith("?"));
		// Confirming with nothing ticked must give the validation dialog instead of going on.
		devolver.findViewById(R.id.buttonConfirmarDevolucao).performClick();
		assertEquals(devolver.getString(R.string.mensagem_validacao_devolver_dialog), dialogText());
		for (int id : new int[] {R.id.chkSaiuDoCarro, R.id.chkRetirouObj, R.id.chkDesligouCarro}) {
			((CheckBox) devolver.findViewById(id)).setChecked(true);
		}
		// With all three boxes ticked, confirming opens a dialog. Its OK starts the scanner for a
		// result, which callers read next.
		devolver.findViewById(R.id.buttonConfirmarDevolucao).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		return devolver;
	}

	/** The trip summary that follows DEVOLVER, confirmed, back on a new home screen. */
	static HomeActivity summaryConfirmed(String estacaoDestino, String vaga) {
		VehicleDetailRunning running = Robolectric.buildActivity(VehicleDetailRunning.class, nextStarted(VehicleDetailRunning.class)).setup().get();
		assertEquals(estacaoDestino, ((TextView) running.findViewById(R.id.lblDestination)).getText().toString());
		assertEquals(vaga, ((TextView) running.findViewById(R.id.lblPositionValue)).getText().toString());
		// The fare text is the currency prefix, a space and the amount, so any other duration or
		// rate fails here.
		assertEquals(running.getString(R.string.currency_prefix_detail) + " 0.50", ((TextView) running.findViewById(R.id.lblRaceValue)).getText().toString());
		// The app's journey list must be empty before the summary is confirmed. Otherwise the new
		// home screen could still show the journey.
		waitFor("the journey to end", AppSession.listaJornadas::isEmpty);
		running.findViewById(R.id.detail_running_confirm_button).performClick();
		Dialog parabens = ShadowDialog.getLatestDialog();
		parabens.findViewById(R.id.btn_ok).performClick();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, nextStarted(HomeActivity.class)).setup().get();
		// Returns only once the map has markers, so callers can work with the screen straight
		// away.
		waitFor("the map", () -> mapOf(home) != null && !mapOf(home).getMarkers().isEmpty());
		return home;
	}

	/** The plates the station's vehicle request footer lists, fetched from the server. */
	static List<String> carsListedAt(HomeActivity home, int estacao) {
		BookingTest.askForTheCarsAt(home, estacao);
		// The list stays null until the server's answer has been read.
		waitFor("the station's cars", () -> AppSession.mAvailableVehicleList != null);
		List<String> placas = new ArrayList<>();
		for (Veiculo veiculo : AppSession.mAvailableVehicleList) {
			placas.add(veiculo.getPlaca());
		}
		return placas;
	}

	@Test
	public void returnByTheSpotsQrCode() {
		HomeActivity home = BookingTest.bookedJourney();
		DevolverActivity devolver = checklistDone(home);
		Intent scanner = shadowOf(devolver).getNextStartedActivityForResult().intent;
		assertEquals(CustomCaptureQRCodeActivity.class.getName(), scanner.getComponent().getClassName());
		// The scan text holds two values split by '#'. Here it must lead to Estação Aldeota, spot
		// 2, as the summary checks.
		shadowOf(devolver).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "2#2"));

		HomeActivity nova = summaryConfirmed("Estação Aldeota", "2");
		assertTrue(nova.getSupportFragmentManager().findFragmentById(R.id.container) instanceof EstacoesFragment);
		assertTrue(carsListedAt(nova, 1).contains("QRS1A23"));
	}

	@Test
	public void returnByChoosingTheStationAndSpotByHand() {
		HomeActivity home = BookingTest.bookedJourney();
		DevolverActivity devolver = checklistDone(home);
		Intent scanner = shadowOf(devolver).getNextStartedActivityForResult().intent;
		// A code naming an unknown station leads to the manual choice.
		shadowOf(devolver).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "99#1"));
		Intent lista = shadowOf(devolver).getNextStartedActivityForResult().intent;
		SearchStationActivity busca = Robolectric.buildActivity(SearchStationActivity.class, lista).setup().get();
		ListView estacoes = busca.findViewById(R.id.lv_station);
		assertEquals(3, estacoes.getAdapter().getCount());
		// getView builds a fresh row for index 1. Clicking its item layout fires the same listener
		// as a tap on that row.
		estacoes.getAdapter().getView(1, null, estacoes).findViewById(R.id.linearLayoutItem).performClick();
		assertTrue(busca.isFinishing());
		// Robolectric does not pass results between activities, so the list's result code and
		// intent go back to DevolverActivity by hand.
		shadowOf(devolver).receiveResult(lista, shadowOf(busca).getResultCode(), shadowOf(busca).getResultIntent());

		// The spot picker is the dialog with the spinner. The wait checks that it is both built
		// and showing.
		waitFor("the spot picker", () -> ShadowDialog.getLatestDialog().findViewById(R.id.spinner_wave) != null
				&& ShadowDialog.getLatestDialog().isShowing());
		// OK takes the preselected spot, which the summary must show as "2".
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(carsListedAt(summaryConfirmed("Estação Aldeota", "2"), 1).contains("QRS1A23"));
	}

	@Test
	public void theScannerOpensAndItsBackAndManualButtonsAct() {
		CustomCaptureQRCodeActivity scanner = Robolectric.buildActivity(CustomCaptureQRCodeActivity.class).setup().get();
		scanner.findViewById(R.id.btn_manual_imput).performClick();
		// The manual-input button finishes with result code 123, not RESULT_OK or RESULT_CANCELED.
		assertEquals(123, shadowOf(scanner).getResultCode());
		assertTrue(scanner.isFinishing());

		// A second, fresh scanner is built because the first has already finished.
		CustomCaptureQRCodeActivity outro = Robolectric.buildActivity(CustomCaptureQRCodeActivity.class).setup().get();
		outro.findViewById(R.id.iv_back).performClick();
		assertTrue(outro.isFinishing());
	}
}
