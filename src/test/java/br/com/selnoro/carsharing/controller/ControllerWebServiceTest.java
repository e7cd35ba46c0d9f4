/*
 * Checks the login request that ControllerWebService sends through Volley, using a real local HTTP
 * server, and checks that an error reply reaches the callback. The server records the request's
 * content type and body and answers with an error flag and a user message. The gateway URL setting
 * is pointed at that server, the main looper is idled until a callback fires, and then the
 * recorded request and the callback's arguments are asserted.
 */
package br.com.selnoro.carsharing.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import br.com.selnoro.carsharing.util.AppSession;
import br.com.selnoro.carsharing.util.ConstantesApp;
import br.com.selnoro.carsharing.view.callback.VolleyCallback;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ControllerWebServiceTest {

	/** A request goes out as a form POST through Volley, and a refused reply reaches erroVolleyCallback. */
	@Test
	public void loginIsPostedAsFormAndServerErrorReachesTheCallback() throws Exception {
		// Filled on the server's thread: [0] holds the Content-Type header and [1] the body
		// decoded as UTF-8.
		final String[] recebido = new String[2];
		// Port 0 lets the OS choose a free port, which is read back through getAddress to build
		// the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/getRequest.aspx", ex -> {
			recebido[0] = ex.getRequestHeaders().getFirst("Content-Type");
			recebido[1] = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// The status is 200 and the refusal is carried in the JSON as erro true. Its
			// msgUsuario is the text the callback must receive.
			byte[] r = "{\"RespostaSolicitacao\":{\"erro\":true,\"msgUsuario\":\"Senha inválida\"}}".getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			ex.sendResponseHeaders(200, r.length);
			ex.getResponseBody().write(r);
			ex.close();
		});
		server.start();
		// The server's only context is /getRequest.aspx, so the request has to land on that path
		// for the recorded values to be set.
		System.setProperty(ConstantesApp.GATEWAY_URL_SETTING, "http://127.0.0.1:" + server.getAddress().getPort() + "/%s");
		try {
			// The assertions expect the sessioId value to appear in the body as sessionId=s1 and
			// the ws2 value as wsMethod=login.
			AppSession.sessionGatewayMethods.put("sessioId", "s1");
			AppSession.sessionGatewayMethods.put("ws2", "login");
			final String[] erro = new String[2];
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			// The phone number is passed formatted, but the body is expected to carry only its
			// digits, celular=85999990000.
			new ControllerWebService().login(new String[] {"(85) 99999-0000", "segredo", "tok"}, new VolleyCallback() {
				public void retornoVolleyCallback(String tag, String retorno) {
					erro[0] = "unexpected success";
				}

				public void erroVolleyCallback(String mensagem, String tag) {
					erro[0] = mensagem;
					erro[1] = tag;
				}
			}, activity);
			// Volley delivers its callbacks on the main looper, which does not run by itself here.
			// The loop idles it every 20 ms, for up to 20 s, until one of the two callbacks sets
			// erro[0].
			for (long fim = System.currentTimeMillis() + 20000; erro[0] == null && System.currentTimeMillis() < fim; ) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			assertTrue(recebido[0], recebido[0].startsWith("application/x-www-form-urlencoded"));
			assertTrue(recebido[1], recebido[1].contains("celular=85999990000") && recebido[1].contains("wsMethod=login")
					&& recebido[1].contains("sessionId=s1") && recebido[1].contains("checksum="));
			assertEquals("Senha inválida", erro[0]);
			// The callback's tag is LOGIN in upper case, unlike the wsMethod value.
			assertEquals("LOGIN", erro[1]);
		} finally {
			// The setting is cleared and the server stopped even when an assertion fails, so later
			// tests are not pointed at a dead port.
			System.clearProperty(ConstantesApp.GATEWAY_URL_SETTING);
			server.stop(0);
		}
	}
}
