/*
 * Drives the account screens against the gateway: logging in from home, registering and then
 * logging in, the error messages of login, registration and password recovery, and the profile
 * form. Each test builds activities with Robolectric, fills and clicks their views, and then polls
 * with waitFor until the dialog text or session state set by the gateway's reply appears.
 * Activities started by a click are not launched automatically, so their intents are taken from
 * the shadow and built by hand.
 */
package br.com.selnoro.carsharing.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.selnoro.carsharing.AppTestBase;
import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.util.AppSession;
import br.com.selnoro.carsharing.util.ControllerFragment;
import br.com.selnoro.carsharing.view.fragment.MeuCadastroFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AccountsTest extends AppTestBase {

	@Test
	public void logInFromHomeShowsTheUserAsLoggedIn() {
		HomeActivity home = homeLoggedIn();
		assertEquals("1001", AppSession.usuarioLogado.getGlobalId());
		assertTrue(AppSession.sharedPreferencesApp.isLogado());
		// Once logged in, home hides the enter button and shows the logoff button.
		assertEquals(View.GONE, home.findViewById(R.id.btEntrar).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.btn_logoff).getVisibility());
	}

	@Test
	public void aNewUserRegistersAndThenLogsIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The register button is only tapped after the gateway session methods are loaded.
		waitFor("the gateway session", AppSession::sessionGatewaysMethodsWereLoaded);
		login.findViewById(R.id.buttonCadastro).performClick();
		Intent pedido = shadowOf(login).getNextStartedActivity();
		NovoCadastroActivity cadastro = Robolectric.buildActivity(NovoCadastroActivity.class, pedido).setup().get();
		preencherCadastro(cadastro, "85977770003", "Carla Dias");
		cadastro.findViewById(R.id.buttonSalvar).performClick();
		// Success is recognised by the dialog showing the registration-success string. Tapping its
		// OK button then finishes the activity.
		waitFor("the registration", () -> cadastro.getString(R.string.cadastro_realizado_sucesso).equals(dialogText()));
		clickDialog(R.id.dialogBotaoOk);
		assertTrue(cadastro.isFinishing());

		// Here the phone is typed formatted, while preencherCadastro typed it as plain digits.
		// Both must reach the same account.
		LoginActivity entrada = logIn(new Intent(), "(85) 97777-0003", "Carla123");
		assertTrue(entrada.isFinishing());
		assertEquals("Carla Dias", AppSession.usuarioLogado.getNome());
	}

	@Test
	public void wrongPasswordEmptyFormTakenPhoneAndUnknownEmailShowTheirMessages() {
		// A wrong password keeps the login screen open and shows the server's message in a dialog.
		LoginActivity login = logIn(new Intent(), "85999990001", "errada1");
		assertFalse(login.isFinishing());
		assertEquals("Senha incorreta.", dialogText());

		((EditText) login.findViewById(R.id.phone)).setText("");
		((EditText) login.findViewById(R.id.password)).setText("");
		// With both fields empty the button is disabled. performClick still runs its listener,
		// which shows entry 2 of erro_login.
		assertFalse(login.findViewById(R.id.buttonLogin).isEnabled());
		login.findViewById(R.id.buttonLogin).performClick();
		assertEquals(login.getResources().getStringArray(R.array.erro_login)[2], dialogText());

		NovoCadastroActivity cadastro = Robolectric.buildActivity(NovoCadastroActivity.class).setup().get();
		cadastro.findViewById(R.id.buttonSalvar).performClick();
		// Saving an empty form is refused at once with entry 0 of erro_cadastro, with no wait for
		// the gateway.
		assertEquals(cadastro.getResources().getStringArray(R.array.erro_cadastro)[0], dialogText());
		// This reuses the phone of an existing user, so the gateway refuses the registration.
		preencherCadastro(cadastro, "85999990001", "Ana Outra");
		cadastro.findViewById(R.id.buttonSalvar).performClick();
		waitFor("the refusal", () -> "Este celular já está cadastrado.".equals(dialogText()));

		EsqueciMinhaSenhaActivity esqueci = Robolectric.buildActivity(EsqueciMinhaSenhaActivity.class).setup().get();
		((EditText) esqueci.findViewById(R.id.editTextEsqueciMinhaSenha)).setText("ninguem@example.com");
		esqueci.findViewById(R.id.btEnviarSenha).performClick();
		waitFor("the refusal", () -> "E-mail não cadastrado.".equals(dialogText()));
	}

	@Test
	public void aRecoveryEmailIsConfirmed() {
		EsqueciMinhaSenhaActivity esqueci = Robolectric.buildActivity(EsqueciMinhaSenhaActivity.class).setup().get();
		View enviar = esqueci.findViewById(R.id.btEnviarSenha);
		// The send button stays disabled until an email is typed, and becomes enabled as soon as
		// text is set.
		assertFalse(enviar.isEnabled());
		((EditText) esqueci.findViewById(R.id.editTextEsqueciMinhaSenha)).setText("ana.lima@example.com");
		assertTrue(enviar.isEnabled());
		enviar.performClick();
		waitFor("the confirmation", () -> esqueci.getString(R.string.dialog_recuperar_acesso_message).equals(dialogText()));
	}

	@Test
	public void theProfileFormShowsTheLoggedUser() {
		HomeActivity home = homeLoggedIn();
		AppSession.dialogFragment = null;
		// commitNow adds the fragment synchronously. Its fields are then found from the root of
		// the name field's view.
		home.getSupportFragmentManager().beginTransaction().replace(R.id.container, MeuCadastroFragment.newInstance(0)).commitNow();
		View form = home.findViewById(R.id.editTextNome).getRootView();
		assertEquals("Ana Lima", ((TextView) form.findViewById(R.id.editTextNome)).getText().toString());
		assertEquals("ana.lima@example.com", ((TextView) form.findViewById(R.id.editTextEmail)).getText().toString());
	}

	/**
	 * Fills every field of the registration form. The email comes from the name, lower-cased with
	 * spaces turned into dots, so a name "X Y" gives the local part x.y. The password and its
	 * confirmation always match.
	 */
	private static void preencherCadastro(NovoCadastroActivity cadastro, String celular, String nome) {
		((EditText) cadastro.findViewById(R.id.editTextNome)).setText(nome);
		((EditText) cadastro.findViewById(R.id.editTextCpf)).setText("52998224725");
		((EditText) cadastro.findViewById(R.id.editTextEmail)).setText(nome.toLowerCase().replace(' ', '.') + "@example.com");
		((EditText) cadastro.findViewById(R.id.editTextCelular)).setText(celular);
		cadastro.<android.widget.RadioButton>findViewById(R.id.radioButtonFeminino).setChecked(true);
		((EditText) cadastro.findViewById(R.id.editTextSenha)).setText("Carla123");
		((EditText) cadastro.findViewById(R.id.editTextConfirmaSenha)).setText("Carla123");
	}
}
