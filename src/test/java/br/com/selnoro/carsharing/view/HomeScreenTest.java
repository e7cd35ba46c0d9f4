/*
 * Checks the home map and what surrounds it: the first-run walkthrough, station pins, location
 * updates, the pin refresh timer, the station footer, the drawer, login state and the network
 * error message. The tests read the state the app keeps in AppSession, such as the station list
 * and the login flag, and drive the map through the GoogleMap returned by mapOf. Some tests set
 * the login flag directly instead of logging in, then call checkAcessLogin or hand back a login
 * result so home reacts to it.
 */
package br.com.selnoro.carsharing.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import br.com.selnoro.carsharing.AppTestBase;
import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.model.entity.Usuario;
import br.com.selnoro.carsharing.util.AppSession;
import br.com.selnoro.carsharing.view.fragment.MapFooterFragment;
import br.com.selnoro.carsharing.view.fragment.PaymentsFragment;
import br.com.selnoro.carsharing.view.fragment.SobreFragment;
import br.com.selnoro.carsharing.view.fragment.TravelHistoryFragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.gson.Gson;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HomeScreenTest extends AppTestBase {

	@Test
	public void firstStartShowsTheWalkthroughThenHomeAndLaterStartsGoStraightHome() {
		// A rotation rebuilds the pages from their saved state.
		WalkthroughActivity walkthrough = Robolectric.buildActivity(WalkthroughActivity.class).setup().recreate().get();
		ViewPager pager = walkthrough.findViewById(R.id.pager);
		// The rebuilt pager still shows the first page's title.
		assertEquals(walkthrough.getString(R.string.text_find_stations), ((TextView) pager.findViewById(R.id.walkthrough_title)).getText().toString());
		assertEquals(4, pager.getAdapter().getCount());
		View proceed = walkthrough.findViewById(R.id.lbl_jump);
		// The proceed label stays invisible until the last of the four pages, index 3, is current.
		assertEquals(View.INVISIBLE, proceed.getVisibility());
		pager.setCurrentItem(3);
		assertEquals(View.VISIBLE, proceed.getVisibility());
		proceed.performClick();
		assertEquals(HomeActivity.class.getName(), shadowOf(walkthrough).getNextStartedActivity().getComponent().getClassName());

		WalkthroughActivity again = Robolectric.buildActivity(WalkthroughActivity.class).setup().get();
		// A second start finishes at once and goes to home, so having passed the walkthrough is
		// remembered beyond the first activity.
		assertTrue(again.isFinishing());
		assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void homeShowsOnePinPerStationColouredByStateAndEntrarWhenLoggedOut() {
		HomeActivity home = startHome();
		List<Marker> pins = mapOf(home).getMarkers();
		// One pin per station in the session list, with the snippets carrying the station numbers
		// in list order.
		assertEquals(AppSession.listaEstacoes.size(), pins.size());
		List<String> ids = new ArrayList<>();
		for (Marker pin : pins) {
			ids.add(pin.getSnippet());
		}
		assertEquals(List.of("1", "2", "3"), ids);
		// Only the first pin's drawable is checked; the other states' icons are not.
		assertEquals(R.drawable.ico_pin_map, pins.get(0).getIcon().getResourceId());
		assertEquals(View.VISIBLE, home.findViewById(R.id.btEntrar).getVisibility());
	}

	@Test
	public void theMapFollowsTheLocationOnlyWhileShownAndLoadsWithTheLocationSwitchedOff() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		HomeActivity home = startHome();
		LocationManager local = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
		// With location permission granted, home registers exactly one location listener while the
		// map is shown.
		assertEquals(1, shadowOf(local).getLocationUpdateListeners().size());
		home.mNavigationDrawerFragment.selectItem(5);
		idleMain();
		// Leaving the map for the about section, index 5, removes that listener.
		assertTrue(shadowOf(local).getLocationUpdateListeners().isEmpty());

		// With location switched off, returning to the map must still load the station pins.
		shadowOf(local).setLocationEnabled(false);
		home.mNavigationDrawerFragment.selectItem(0);
		waitFor("the stations", () -> mapOf(home) != null && !mapOf(home).getMarkers().isEmpty());
	}

	@Test
	public void theMapRedrawsThePinsByItsTimer() {
		HomeActivity home = startHome();
		// The first marker is kept to compare by identity, so the wait below needs the redraw to
		// replace the markers, not just keep three of them.
		Marker primeiro = mapOf(home).getMarkers().get(0);
		// The first refresh comes 15 s after the first drawing.
		waitFor("the refresh", () -> mapOf(home).getMarkers().size() == 3 && mapOf(home).getMarkers().get(0) != primeiro);
	}

	@Test
	public void aPinOpensTheStationFooterAndAClickOnTheMapClosesIt() {
		HomeActivity home = startHome();
		GoogleMap map = mapOf(home);
		map.performMarkerClick(map.getMarkers().get(0));
		// Idling the main looper lets the footer's fragment transaction commit before it is looked
		// up.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Fragment footer = fragment(home, MapFooterFragment.class);
		assertNotNull(footer);
		assertEquals("1", ((TextView) footer.getView().findViewById(R.id.textView_station_number)).getText().toString());
		assertEquals(AppSession.listaEstacoes.get(0).getNome(),
				((TextView) footer.getView().findViewById(R.id.textView_station_name)).getText().toString());

		footer.getView().findViewById(R.id.btn_navigate).performClick();
		// The navigate button shows the google_maps_error text in this environment instead of
		// leaving the app.
		assertEquals(home.getString(R.string.google_maps_error), dialogText());

		// A click anywhere on the map, here at 0,0, removes the station footer.
		map.performMapClick(new LatLng(0, 0));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(fragment(home, MapFooterFragment.class));
	}

	@Test
	public void theDrawerListsEightSectionsOpensThemAndItsLoginButtonOpensLogin() {
		HomeActivity home = startHome();
		ListView menu = home.findViewById(R.id.listViewMenu);
		assertEquals(8, menu.getAdapter().getCount());
		// performItemClick takes the row view, its position and its id; the id is given equal to
		// the position.
		menu.performItemClick(menu.getAdapter().getView(5, null, menu), 5, 5);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNotNull(fragment(home, SobreFragment.class));

		// "Como dirigir" while logged out only asks for a login.
		menu.performItemClick(menu.getAdapter().getView(7, null, menu), 7, 7);
		assertEquals(home.getString(R.string.dialog_message_login), dialogText());

		home.findViewById(R.id.btn_login).performClick();
		Intent login = shadowOf(home).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
	}

	@Test
	public void logOutShowsLoginInTheDrawerAndEntrarAgain() {
		HomeActivity home = startHome();
		AppSession.sharedPreferencesApp.setLogado(true);
		// The flag is set by hand and checkAcessLogin is called so the drawer reflects it without
		// a real login.
		home.checkAcessLogin();
		assertEquals(View.GONE, home.findViewById(R.id.btn_login).getVisibility());

		home.findViewById(R.id.btn_logoff).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Logging off clears the flag and brings back the drawer's login button and the map's
		// Entrar button.
		assertTrue(!AppSession.sharedPreferencesApp.isLogado());
		assertEquals(View.VISIBLE, home.findViewById(R.id.btn_login).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.btn_logoff).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.btEntrar).getVisibility());

		// History and payments, like "Como dirigir", only ask for a login.
		for (int item : new int[] {3, 4}) {
			// Indexes 3 and 4 are history and payments; each only shows the login message.
			home.mNavigationDrawerFragment.selectItem(item);
			assertEquals(home.getString(R.string.dialog_message_login), dialogText());
		}
		// Neither fragment is added after the login message.
		assertNull(fragment(home, TravelHistoryFragment.class));
		assertNull(fragment(home, PaymentsFragment.class));
	}

	@Test
	public void aServerThatCannotBeReachedShowsTheNetworkMessage() {
		HomeActivity home = startHome();
		AppSession.sharedPreferencesApp.setLogado(true);
		// A user holding only a globalId, parsed with Gson, gives home an id to ask about while
		// the flag says logged in.
		AppSession.usuarioLogado = new Gson().fromJson("{\"globalId\":\"1001\"}", Usuario.class);
		// Stopping the gateway makes every later request fail to connect.
		gateway.stop();
		// Back from the login screen, home asks for the user's cards and the server is gone.
		home.findViewById(R.id.btEntrar).performClick();
		// The login screen is answered with result code 0, which is RESULT_CANCELED, and no data.
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), 0, null);
		waitFor("the error message", () -> dialogText() != null);
		assertEquals(home.getString(R.string.networking_error), dialogText());
	}
}
