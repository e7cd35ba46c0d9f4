/*
 * Drives the card and pass screens: adding a card and showing its brand, showing and changing the
 * saved card, buying a pass with the payment refused or approved, an empty plan list, and the row
 * styles of the pass list. preencherCartao fills and submits a card form, and homeWithCard uses it
 * to reach a logged-in home with a saved card. gatewayWith restarts the gateway on edited data and
 * replaces the controller in AppSession, so it must run before any screen is opened. bandeira and
 * texto read views that may be absent, giving 0 or null.
 */
package br.com.selnoro.carsharing.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.selnoro.carsharing.AppTestBase;
import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.controller.ControllerWebService;
import br.com.selnoro.carsharing.controller.adapter.MinhasChavesAdapter;
import br.com.selnoro.carsharing.model.entity.Passe;
import br.com.selnoro.carsharing.util.AppSession;
import br.com.selnoro.carsharing.util.ConstantesApp;
import br.com.selnoro.carsharing.view.fragment.AddCreditCardFragment;
import br.com.selnoro.carsharing.view.fragment.ChangeCreditCardFragment;
import br.com.selnoro.carsharing.view.fragment.MeusCartoesFragment;
import br.com.selnoro.carsharing.view.fragment.MeusCreditosFragment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.UnaryOperator;

import org.junit.Test;

import stubs.gateway.GatewayServer;

public class CardsAndPassesTest extends AppTestBase {

	/** Fills the card form of the add or change screen and taps its button. */
	static void preencherCartao(Fragment tela, String numero) {
		View form = tela.getView();
		((EditText) form.findViewById(R.id.card_number)).setText(numero);
		((EditText) form.findViewById(R.id.user_name)).setText("ANA LIMA");
		((EditText) form.findViewById(R.id.cvc_code)).setText("123");
		((Spinner) form.findViewById(R.id.expiration_month)).setSelection(11);
		Spinner ano = form.findViewById(R.id.expiration_year);
		ano.setSelection(ano.getCount() - 1);
		// Pending main-thread work runs before the submit.
		idleMain();
		form.findViewById(R.id.button_add_cc).performClick();
	}

	/** Logged in with a Visa card saved, as the add-card screen does. */
	static HomeActivity homeWithCard() {
		HomeActivity home = homeLoggedIn();
		home.mNavigationDrawerFragment.selectItem(1);
		idleMain();
		preencherCartao(fragment(home, AddCreditCardFragment.class), "4111111111111111");
		waitFor("the saved card", AppSession::hasCreditCard);
		return home;
	}

	/** Restarts the gateway stand-in on its data as changed by the edit, as another server may send it. */
	static void gatewayWith(UnaryOperator<String> edicao) throws IOException {
		Path padrao = Paths.get(GatewayServer.DEFAULT_DATA);
		// The edited copy is written beside the default data and deleted right after start, so the
		// server must load it while starting.
		Path dados = Files.createTempFile(padrao.getParent(), "gateway", ".json");
		Files.writeString(dados, edicao.apply(Files.readString(padrao)));
		gateway.stop();
		gateway = GatewayServer.start(0, dados);
		Files.delete(dados);
		// A new controller is created after the setting changes, so requests use the restarted
		// server's base URL.
		System.setProperty(ConstantesApp.GATEWAY_URL_SETTING, gateway.getBaseUrl() + "%s");
		AppSession.controllerWebService = new ControllerWebService();
	}

	@Test
	public void addACardShowsItsBrandAndOpensTheCreditsScreen() {
		HomeActivity home = homeLoggedIn();
		home.mNavigationDrawerFragment.selectItem(1);
		idleMain();
		Fragment add = fragment(home, AddCreditCardFragment.class);
		assertNotNull(add);
		preencherCartao(add, "1234567812345678");
		// A number of no known brand is refused at once with entry 5 of erro_compra, with no wait
		// for the gateway.
		assertEquals(home.getResources().getStringArray(R.array.erro_compra)[5], dialogText());
		((EditText) add.getView().findViewById(R.id.card_number)).setText("");
		((EditText) add.getView().findViewById(R.id.card_number)).setText("4111111111111111");
		// Typing formats the number in groups of four digits.
		assertEquals("4111 1111 1111 1111", ((EditText) add.getView().findViewById(R.id.card_number)).getText().toString());
		// getCreatedFromResId tells which drawable resource was set. Here it is the Visa
		// add-screen flag.
		assertEquals(R.drawable.flag_visa_add, shadowOf(((ImageView) add.getView().findViewById(R.id.image_view_cc_flag)).getDrawable()).getCreatedFromResId());
		// Deleting digits until no brand matches takes the brand away again.
		((EditText) add.getView().findViewById(R.id.card_number)).setText("4111");
		// Four digits match no brand, so the empty card icon returns.
		assertEquals(R.drawable.icon_emptycard, shadowOf(((ImageView) add.getView().findViewById(R.id.image_view_cc_flag)).getDrawable()).getCreatedFromResId());
		((EditText) add.getView().findViewById(R.id.card_number)).setText("4111111111111111");
		add.getView().findViewById(R.id.button_add_cc).performClick();
		waitFor("the credits screen", () -> fragment(home, MeusCreditosFragment.class) != null);
	}

	@Test
	public void theCardScreenShowsTheCardAndChangesIt() throws IOException {
		// The server spells the brands otherwise than the app's names for them.
		gatewayWith(dados -> dados.replace("\"VISA\"", "\"Visa\"").replace("\"MASTERCARD\"", "\"Mastercard\""));
		HomeActivity home = homeWithCard();
		waitForTheNetwork();
		// The gateway sends the brand spelled Visa, yet the credits screen still shows flag_visa.
		assertEquals(R.drawable.flag_visa, bandeira(home));
		// Drawer item 2 opens MeusCartoesFragment, which must show the last four digits of the
		// saved card.
		home.mNavigationDrawerFragment.selectItem(2);
		waitFor("the card", () -> fragment(home, MeusCartoesFragment.class) != null
				&& "1111".equals(texto(home, R.id.ultimos_digitos_cartao_text)));
		home.findViewById(R.id.trocar_cartao_button).performClick();
		idleMain();
		// The new number must show up as 4444, with the Mastercard flag coming from the edited
		// spelling.
		preencherCartao(fragment(home, ChangeCreditCardFragment.class), "5555555555554444");
		waitFor("the new card", () -> fragment(home, MeusCartoesFragment.class) != null
				&& "4444".equals(texto(home, R.id.ultimos_digitos_cartao_text)));
		assertEquals(R.drawable.flag_master, shadowOf(((ImageView) home.findViewById(R.id.bandeira_cartao_image)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void buyingAPassIsRefusedWhileThePaymentIsNotApproved() {
		HomeActivity home = homeWithCard();
		home.mNavigationDrawerFragment.selectItem(1);
		// Three plans in the spinner show that the plan list has loaded before buying.
		waitFor("the plans", () -> ((Spinner) home.findViewById(R.id.planos_spinner)).getCount() == 3);
		home.findViewById(R.id.comprar_passe_button).performClick();
		waitFor("the refusal", () -> home.getString(R.string.msg_compra_nao_aprovada).equals(dialogText()));
		// A refused payment adds no pass to AppSession.
		assertTrue(AppSession.listaPasse.isEmpty());
	}

	@Test
	public void withNoPlansBuyingIsDisabled() throws IOException {
		// The regex swaps the first plans array for an empty one. Its [^\]]* stops at the first
		// closing bracket, so the edit assumes the plans array holds no nested array.
		gatewayWith(dados -> dados.replaceFirst("\"plans\": \\[[^\\]]*\\]", "\"plans\": []"));
		HomeActivity home = homeWithCard();
		waitForTheNetwork();
		// With no plans, the spinner is empty and the buy button is disabled.
		assertEquals(0, ((Spinner) home.findViewById(R.id.planos_spinner)).getCount());
		assertFalse(home.findViewById(R.id.comprar_passe_button).isEnabled());
	}

	@Test
	public void anApprovedPurchaseShowsThePassAndDisablesBuying() {
		gateway.setApprovePayments(true);
		HomeActivity home = homeWithCard();
		home.mNavigationDrawerFragment.selectItem(1);
		waitFor("the plans", () -> ((Spinner) home.findViewById(R.id.planos_spinner)).getCount() == 3);
		home.findViewById(R.id.comprar_passe_button).performClick();
		waitFor("the success", () -> home.getString(R.string.compra_realizada_sucesso).equals(dialogText()));
		// With a pass held, its expiry text is shown and buying is disabled.
		assertEquals(View.VISIBLE, home.findViewById(R.id.expirar_passe_text).getVisibility());
		assertFalse(home.findViewById(R.id.comprar_passe_button).isEnabled());
	}

	@Test
	public void thePassListShowsAvailableInUseAndUnavailablePasses() {
		HomeActivity home = homeLoggedIn();
		// Three passes that differ in the first value (10 or 0), the second (NONE or
		// Carro_sem_carona) and the seventh (A or N), and carry order numbers 1 to 3.
		AppSession.listaPasse.add(new Passe("10", "NONE", "", "", "Diário", 1, "A", "D"));
		AppSession.listaPasse.add(new Passe("10", "Carro_sem_carona", "", "", "Diário", 2, "A", "D"));
		AppSession.listaPasse.add(new Passe("0", "NONE", "", "", "Diário", 3, "N", "D"));
		MinhasChavesAdapter adapter = new MinhasChavesAdapter(home);
		int[] fundos = {R.drawable.bg_home_lista_chave_disponivel, R.drawable.bg_home_lista_chave_em_uso, R.drawable.bg_home_lista_chave_indisponivel};
		for (int i = 0; i < 3; i++) {
			// With no convertView and no parent, getView inflates a fresh row.
			View linha = adapter.getView(i, null, null);
			// Row i must show order number i + 1 and the background fundos[i]: available, in use,
			// then unavailable.
			assertEquals(String.valueOf(i + 1), ((TextView) linha.findViewById(R.id.textViewItemNumeroPedido)).getText().toString());
			assertEquals(fundos[i], shadowOf(linha.findViewById(R.id.linearLayoutItem).getBackground()).getCreatedFromResId());
		}
	}

	/** The flag the credits or card screen shows, or 0. */
	private static int bandeira(HomeActivity home) {
		ImageView flag = home.findViewById(R.id.bandeira_cartao_image);
		// Gives 0 when the flag view is absent or has no drawable, so an assertion fails on the
		// value instead of throwing.
		return flag == null || flag.getDrawable() == null ? 0 : shadowOf(flag.getDrawable()).getCreatedFromResId();
	}

	private static String texto(HomeActivity home, int id) {
		TextView view = home.findViewById(id);
		// Gives null when the view is absent, so the waits above keep polling instead of throwing.
		return view == null ? null : view.getText().toString();
	}
}
