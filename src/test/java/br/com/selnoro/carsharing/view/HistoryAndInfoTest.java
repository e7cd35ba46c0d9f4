/*
 * Exercises the drawer sections other than the map, namely history, payments, about, terms and how
 * to drive, plus the map's test-drive offer and promo popup. Each test reaches its section through
 * mNavigationDrawerFragment.selectItem with a fixed index (0 map, 3 history, 4 payments, 5 about,
 * 6 terms, 7 how to drive), so reordering the drawer breaks them. Journeys, purchases and returns
 * are set up by BookingTest and ReturnTest helpers, and answers from started activities are fed
 * back with Robolectric's receiveResult.
 */
package br.com.selnoro.carsharing.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.selnoro.carsharing.AppTestBase;
import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.model.entity.TravelHistory;
import br.com.selnoro.carsharing.util.AppSession;
import br.com.selnoro.carsharing.view.fragment.HowToDriveFragment;
import br.com.selnoro.carsharing.view.fragment.PaymentsFragment;
import br.com.selnoro.carsharing.view.fragment.TravelHistoryFragment;
import br.com.selnoro.carsharing.view.fragment.WebViewActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.zxing.client.android.Intents;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class HistoryAndInfoTest extends AppTestBase {

	@Test
	public void theTravelHistoryListsTheFinishedJourney() {
		HomeActivity home = BookingTest.bookedJourney();
		DevolverActivity devolver = ReturnTest.checklistDone(home);
		// The scan started by the return screen is answered as a scanner would, with RESULT_OK and
		// the scan result extra set.
		shadowOf(devolver).receiveResult(shadowOf(devolver).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra(Intents.Scan.RESULT, "2#2"));
		// The confirmed return leaves a new home screen, whose drawer is used from here on.
		HomeActivity nova = ReturnTest.summaryConfirmed("Estação Aldeota", "2");
		nova.mNavigationDrawerFragment.selectItem(3);
		// Waiting for the adapter as well as the fragment avoids reading a list whose data has not
		// been set yet.
		waitFor("the history", () -> fragment(nova, TravelHistoryFragment.class) != null
				&& ((ListView) nova.findViewById(R.id.list_view_journeys)).getAdapter() != null);
		ListView lista = nova.findViewById(R.id.list_view_journeys);
		assertEquals(1, lista.getAdapter().getCount());
		View linha = lista.getAdapter().getView(0, null, lista);
		// The row shows the booked car's plate.
		assertEquals("QRS1A23", ((TextView) linha.findViewById(R.id.text_view_bike_number)).getText().toString());
		assertEquals(View.GONE, nova.findViewById(R.id.linear_layout_empty).getVisibility());

		// Pulling to refresh asks the server again, though the session still holds a list.
		AppSession.listaHistoricoViagem = new ArrayList<>(Collections.singletonList(new TravelHistory()));
		// The pull's spinner animation never ends under Robolectric, so its refresh is called as the layout calls it.
		((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(nova.findViewById(R.id.swipe_container), "mListener")).onRefresh();
		// The refresh only counts if its reply replaces the placeholder put in the session above.
		waitForTheNetwork();
		// An empty TravelHistory would have no plate, so finding the car's plate proves the
		// server's list was loaded over the session's.
		assertEquals("QRS1A23", ((TravelHistory) lista.getAdapter().getItem(0)).getPlaca());
	}

	@Test
	public void thePaymentsListThePurchase() {
		gateway.setApprovePayments(true);
		HomeActivity home = BookingTest.homeWithPass("85999990001", "ana12345");
		home.mNavigationDrawerFragment.selectItem(4);
		waitFor("the payments", () -> fragment(home, PaymentsFragment.class) != null
				&& ((ListView) home.findViewById(R.id.list_view_journeys)).getAdapter() != null);
		ListView lista = home.findViewById(R.id.list_view_journeys);
		assertEquals(1, lista.getAdapter().getCount());
		View linha = lista.getAdapter().getView(0, null, lista);
		// The row's description matches the first plan in the session list.
		assertEquals(AppSession.listaPlanos.get(0).getDescTipo(), ((TextView) linha.findViewById(R.id.text_view_description)).getText().toString());
	}

	@Test
	public void aboutDialsTheCallCentreOrOffersTheLogin() {
		// Logged out, the about section's call button asks a question first, and accepting it
		// opens the login screen instead of dialling.
		HomeActivity fora = startHome();
		fora.mNavigationDrawerFragment.selectItem(5);
		idleMain();
		fora.findViewById(R.id.buttonCall).performClick();
		MaterialDialog pergunta = (MaterialDialog) ShadowDialog.getLatestDialog();
		pergunta.getActionButton(DialogAction.POSITIVE).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(fora).getNextStartedActivity().getComponent().getClassName());

		HomeActivity home = homeLoggedIn();
		home.mNavigationDrawerFragment.selectItem(5);
		idleMain();
		// Logged in, the contact button is hidden and the call button dials the call centre at
		// once with ACTION_DIAL.
		assertEquals(View.GONE, home.findViewById(R.id.buttonContactUs).getVisibility());
		home.findViewById(R.id.buttonCall).performClick();
		Intent discar = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, discar.getAction());
		assertEquals("tel:" + AppSession.telCallCenter, discar.getDataString());

		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
				new Intent().putExtra("URL", gateway.getBaseUrl() + "contato")).setup().get();
		assertEquals(gateway.getBaseUrl() + "contato", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void theTermsOfUseAreLoaded() {
		HomeActivity home = startHome();
		home.mNavigationDrawerFragment.selectItem(6);
		idleMain();
		String endereco = shadowOf((WebView) home.findViewById(R.id.webViewTerms)).getLastLoadedUrl();
		// Only the file name is checked, so host and path may differ; the URL itself is the
		// failure message.
		assertTrue(endereco, endereco.endsWith("termo.html"));
	}

	@Test
	public void howToDrivePlaysTheVideosAndConfirmsTheTestDrive() {
		HomeActivity home = homeLoggedIn("85988880002", "bruno123");
		home.mNavigationDrawerFragment.selectItem(7);
		idleMain();
		home.findViewById(R.id.first_car_layout).performClick();
		Intent video = shadowOf(home).getNextStartedActivity();
		ActivityController<VideoActivity> controle = Robolectric.buildActivity(VideoActivity.class, video).setup();
		VideoActivity tela = controle.get();
		SimpleExoPlayer player = (SimpleExoPlayer) ((SimpleExoPlayerView) tela.findViewById(R.id.exoplayer)).getPlayer();
		// The player's source URI must equal the NAME_VIDEO extra of the intent that opened the
		// screen.
		assertEquals(video.getStringExtra(VideoActivity.NAME_VIDEO), ((ExtractorMediaSource) player.getMediaSource()).getUri().toString());
		assertTrue(player.getPlayWhenReady());
		// Leaving the video and coming back plays it again.
		controle.pause().resume();
		// The player is read again from the view after resume; it must not be released and must
		// still be set to play.
		player = (SimpleExoPlayer) ((SimpleExoPlayerView) tela.findViewById(R.id.exoplayer)).getPlayer();
		assertFalse(player.isReleased());
		assertTrue(player.getPlayWhenReady());

		Switch testDrive = home.findViewById(R.id.sw_video);
		testDrive.setChecked(true);
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the answer", () -> dialogText() != null);
		assertTrue(testDrive.isChecked());
		// Once answered, the switch stays on and is disabled so the answer cannot be changed here.
		assertFalse(testDrive.isEnabled());
		// The confirmation is asked for once only.
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof android.app.AlertDialog).count());
	}

	@Test
	public void aUserWhoNeverAnsweredIsOfferedTheTestDriveFromTheMap() {
		HomeActivity home = homeLoggedIn("85966660004", "davi1234");
		home.mNavigationDrawerFragment.selectItem(0);
		idleMain();
		// Opening the map for this account raises the test-drive offer; its Realizar button leads
		// to the how-to-drive section.
		clickDialog(R.id.dialogBotaoRealizar);
		idleMain();
		assertNotNull(fragment(home, HowToDriveFragment.class));
	}

	@Test
	public void afterLoginTheMapShowsThePromoPopupWhichOpensTheSite() {
		HomeActivity home = homeLoggedIn();
		// The popup shows on resume, so the home controller is paused and resumed after the login.
		homeController.pause().resume();
		Fragment popup = home.getSupportFragmentManager().findFragmentByTag("fragment_edit_name");
		assertNotNull(popup);
		// The close button becoming visible marks the image as loaded and the popup as ready to
		// click.
		waitFor("the image", () -> popup.getView().findViewById(R.id.bt_close).getVisibility() == View.VISIBLE);
		popup.getView().findViewById(R.id.iv_url).performClick();
		Intent site = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		// Tapping the image opens the promo address with ACTION_VIEW, outside the app.
		assertEquals(gateway.getBaseUrl() + "promo", site.getDataString());
	}
}
