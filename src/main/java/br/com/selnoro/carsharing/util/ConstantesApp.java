/*
 * Builds the form-parameter list for each call to the car-sharing web-service gateway, and holds
 * the app's shared constants and gateway URL getters. Every paramsTo* builder follows the same
 * path. paramsToAccessGateway seeds appId, sessionId, senhaWs and wsMethod from
 * AppSession.sessionGatewayMethods. The builder then appends its own fields, query() URL-encodes
 * the whole list into a name=value&... string, and getCheckSumStringUrl hashes that string with
 * BCrypt. The hash is appended last as "checksum". The session map must be filled before any
 * builder runs, some builders also read AppSession.usuarioLogado or AppSession.jornadaAtual, and
 * several public static fields are mutable and read at call time.
 */
package br.com.selnoro.carsharing.util;

import br.com.selnoro.carsharing.model.entity.CreditCard;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.mindrot.jbcrypt.BCrypt;

import khandroid.ext.apache.http.NameValuePair;
import khandroid.ext.apache.http.message.BasicNameValuePair;

public class ConstantesApp {

	/**
	 * Fixed device identifier string; none of the builders in this class read it.
	 */
	public static final String IMEI = "013045006965230";

	/**
	 * Sent as "idioma" by the builders that take no language argument: paramsToGetStations,
	 * paramsToGetConfirmaTestDrive, paramsToRetrieveReturnVehicleQuestions,
	 * paramsToSaveCreditCard, paramsToCancelJourney and paramsToRetrieveNearStations.
	 */
	public static final String LANGUAGE = "PT";
	
	/**
	 * Sent as "senhaWs" in every request through paramsToAccessGateway, and also appended directly
	 * by several builders, so it always forms part of the hashed query string.
	 */
	public static final String PWD_PROJETO = "YOUR_WS_PASSWORD";

	/**
	 * Sent as "aparelho" by paramsToUserAuthentication and paramsToUpdateToken, so both requests
	 * report the same device code.
	 */
	public static final String CODIGO_APARELHO_NA_BASE = "1";

	/**
	 * Key string for a registration-complete notification; no method in this class reads it.
	 */
	public static final String REGISTRATION_COMPLETE = "registrationComplete";

	/**
	 * Integer result code shared with other classes; the builders here do not read it.
	 */
	public static final int RESULT_MANUAL_INPUT = 123;

	/**
	 * Negative, so it cannot collide with RESULT_MANUAL_INPUT (123) when both are compared against
	 * the same result value.
	 */
	public static final int RESULT_NOT_OK = -1000;

	/**
	 * Marker string for a failed gateway request; it is not produced or checked inside this class.
	 */
	public static final String SESSION_FAIL = "WSGATEWAY-REQUEST-FAIL";
	
	/**
	 * Default template, used only when the GATEWAY_URL_SETTING system property is unset. The two
	 * getters replace its single %s with the page name.
	 */
	private static String URL_WS_GATEWAY = "https://api.example/%s";

	/** Setting that points the app at another gateway, e.g. "http://127.0.0.1:8080/%s". */
	public static final String GATEWAY_URL_SETTING = "carsharing.gateway.url";
	
	/**
	 * Non-final, so paramsToGetStations sends whatever value this holds at call time as
	 * "idEstacao"; "0" is only the starting value.
	 */
	public static String STATION_CODE = "0";
	
	/**
	 * Non-final; paramsToRegisterUser sends its current value as "codOrigem".
	 */
	public static String COD_ORIGEM = "3";

	/**
	 * Distinct tags, so a tag identifies exactly one of the three spinners; all three are
	 * non-final and could be reassigned by any class.
	 */
	public static int SPINNER_ORIGIN_TAG = 111;
	public static int SPINNER_DESTINATION_TAG = 222;
	public static int SPINNER_SELECT_VEHICLE_TAG = 333;

	/**
	 * Default timer interval. If read in milliseconds, as tempoEsperaCarona is, 30000 is 30
	 * seconds.
	 */
	public static final long defaultTimerInterval = 30000;
	
	/**
	 * TimeUnit converts 15 minutes to 15 × 60 × 1000 = 900000 milliseconds.
	 */
	public static final long tempoEsperaCarona = TimeUnit.MINUTES.toMillis(15);
	
	/**
	 * The property is read on every call, so setting GATEWAY_URL_SETTING at runtime redirects
	 * later requests. String.format puts "startSession.aspx" in place of %s. A template without %s
	 * comes back unchanged because extra format arguments are ignored, while a template holding
	 * another % sequence makes String.format throw.
	 */
	public static String getUrlGatewaySession() {
		return String.format(System.getProperty(GATEWAY_URL_SETTING, URL_WS_GATEWAY), "startSession.aspx");
	}

	/**
	 * Resolves the same template as getUrlGatewaySession but fills in "getRequest.aspx", so both
	 * URLs always share one host and path prefix.
	 */
	public static String getUrlGatewayRequest() {
		return String.format(System.getProperty(GATEWAY_URL_SETTING, URL_WS_GATEWAY), "getRequest.aspx");
	}

	/**
	 * Converte uma List de NameValuePair em uma String de query no formato <corpo da URL>.
	 * 
	 * @param params
	 *            > List<NameValuePair> a ser convertida
	 * @return > String convertida
	 */
	
	public static String query(List<NameValuePair> params) {
		// The flag suppresses the separator before the first pair, so pairs join as a=1&b=2 with
		// no leading or trailing '&'. An empty list yields "", and that empty string is what then
		// gets hashed.
		boolean first = true;
		StringBuilder query = new StringBuilder();
		for (NameValuePair nvp : params) {
			if (first) {
				first = false;
			} else {
				query.append("&");
			}

			// Names and values are encoded as UTF-8 form data, so a space becomes '+' and an '&'
			// or '=' inside a value becomes %26 or %3D and cannot split a pair. For example, name
			// "email" with value "a b@x" gives "email=a+b%40x".
			try {
				query.append(URLEncoder.encode(nvp.getName(), "UTF-8"))
					 .append("=")
					 .append(URLEncoder.encode(nvp.getValue(), "UTF-8"));
			} catch (Exception e) {
				// The failure is only logged and the loop continues. The '&' and, for a failing
				// value, the encoded name and '=' were already appended, so the returned string
				// keeps a partial pair and is still passed on to be hashed.
				LogUtil.e(ConstantesApp.class.getSimpleName(), " -> query() -> Exception: " + e.getMessage());
			}
		}
		// Logs only the number of pairs, never their names or values.
		LogUtil.d("ConstantesAPP", "query() -> URL params: " + params.size() + " parametros");
		return query.toString();
	}

	/**
	 * Calcula o checksum (hash BCrypt) conforme protocolo definido nos WS's do projeto Car Sharing.
	 * O valor retornado vai no parâmetro "checksum" do corpo da request para o serviço.
	 * 
	 * @param PARAM_LIST_QUERY_VALUE
	 *            > String de query a ser usada no hash
	 * @return > checksum gerado (somente o hash da query)
	 */

	public static String getCheckSumStringUrl(String PARAM_LIST_QUERY_VALUE) {
		/*
		 * O log rounds interfere diretamente no processamento do algoritmo para geração de hash.
		 * Influenciando diretamente no tempo de execução
		 */
		String salt = BCrypt.gensalt(4);
		// gensalt draws a fresh random salt on every call, so the same query hashed twice gives
		// two different strings. Cost 4 means 2^4 = 16 key-expansion rounds, and each step up in
		// cost doubles the work. The returned string embeds both the cost and the salt.
		String checkSumString = BCrypt.hashpw(PARAM_LIST_QUERY_VALUE, salt);

		return checkSumString;
	}

	// Parâmetros comuns de acesso ao gateway
	private static void paramsToAccessGateway(List<NameValuePair> nameValuePairs, String wsMethod) {
		// These four pairs always open every request, so they are always at the front of the
		// hashed query string.
		nameValuePairs.add(new BasicNameValuePair("appId", "53"));
		// The session id is read from AppSession.sessionGatewayMethods under the key "sessioId",
		// so that entry must be stored before any builder runs.
		nameValuePairs.add(new BasicNameValuePair("sessionId", AppSession.sessionGatewayMethods.get("sessioId")));
		nameValuePairs.add(new BasicNameValuePair("senhaWs", PWD_PROJETO));
		// The pair carries the value the session map holds for the given key, such as "ws2"; the
		// key itself is never sent.
		nameValuePairs.add(new BasicNameValuePair("wsMethod", AppSession.sessionGatewayMethods.get(wsMethod)));
	}
	
	/**
	 * Integer journey status codes grouped in a nested class; the values 1 to 3 are distinct, so
	 * each identifies one status.
	 */
	public static class JourneyIdStatus {
		public static final int FINALIZADA = 1;
		public static final int CANCELADA = 2;
		public static final int EM_ANDAMENTO = 3;
	}

	/**
	 * Authentication request: after the gateway pairs it adds phone, token, password, device code,
	 * language, appId and the caller's tagMethod, then hashes them all.
	 */
	public static List<NameValuePair> paramsToUserAuthentication(String celular, String senha, String token, String linguage, String metodo) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		// Called first so the gateway pairs lead the list and the hashed string.
		ConstantesApp.paramsToAccessGateway(nameValuePairs, "ws2");
		nameValuePairs.add(new BasicNameValuePair("celular", celular));
		nameValuePairs.add(new BasicNameValuePair("token", token));
		nameValuePairs.add(new BasicNameValuePair("senha", senha));
		nameValuePairs.add(new BasicNameValuePair("aparelho", CODIGO_APARELHO_NA_BASE));
		nameValuePairs.add(new BasicNameValuePair("idioma", linguage));
		nameValuePairs.add(new BasicNameValuePair("appId", "53"));
		nameValuePairs.add(new BasicNameValuePair("tagMethod", metodo));
		
		// The checksum covers every pair added above, in that order. A pair added after this line
		// would fall outside the hash, and reordering the pairs changes the hashed string.
		String checkSumString = ConstantesApp.getCheckSumStringUrl(ConstantesApp.query(nameValuePairs));
		// Appended last so the checksum is never part of its own input; every builder below ends
		// with these same two steps.
		nameValuePairs.add(new BasicNameValuePair("checksum", checkSumString));
		
		return nameValuePairs;
	}

	/**
	 * Uses session key "ws3". The caller's project id is sent as "idProjeto", and the user id goes
	 * under lowercase "globalid".
	 */
	public static List<NameValuePair> paramsToRetrievePass(String globalid, String linguage, String appID, String metodo) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		ConstantesApp.paramsToAccessGateway(nameValuePairs, "ws3");
		nameValuePairs.add(new BasicNameValuePair("senhaWs", PWD_PROJETO));
		nameValuePairs.add(new BasicNameValuePair("globalid", globalid));
		nameValuePairs.add(new BasicNameValuePair("idioma", linguage));
		nameValuePairs.add(new BasicNameValuePair("tagMethod", metodo));
		nameValuePairs.add(new BasicNameValuePair("idProjeto", appID));
		
		String checkSumString = ConstantesApp.getCheckSumStringUrl(ConstantesApp.query(nameValuePairs));
		nameValuePairs.add(new BasicNameValuePair("checksum", checkSumString));

		return nameValuePairs;
	}

	/**
	 * Takes no arguments. Language comes from LANGUAGE, the station from the mutable STATION_CODE
	 * and the tag from MethodTagEnum.ESTACOES, so the field values change only when STATION_CODE
	 * is reassigned.
	 */
	public static List<NameValuePair> paramsToGetStations() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		ConstantesApp.paramsToAccessGateway(nameValuePairs, "ws4");
		nameValuePairs.add(new BasicNameValuePair("idioma", LANGUAGE));
		nameValuePairs.add(new BasicNameValuePair("idEstacao", STATION_CODE));
		nameValuePairs.add(new BasicNameValuePair("tagMethod", MethodTagEnum.ESTACOES.getDescription()));
		
		String checkSumString = ConstantesApp.getCheckSumStringUrl(ConstantesApp.query(nameValuePairs));
		nameValuePairs.add(new BasicNameValuePair("checksum", checkSumString));

		return nameValuePairs;
	}

	/**
	 * Session key "ws35". Language and tag are fixed (LANGUAGE and CONFIRMA_TEST_DRIVE); only
	 * globalId varies between calls.
	 */
	public static List<NameValuePair> paramsToGetConfirmaTestDrive(String globalId) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		ConstantesApp.paramsToAccessGateway(nameValuePairs, "ws35");
		nameValuePairs.add(new BasicNameValuePair("idioma", LANGUAGE));
		nameValuePairs.add(new BasicNameValuePair("tagMethod", MethodTagEnum.CONFIRMA_TEST_DRIVE.getDescription()));
		nameValuePairs.add(new BasicNameValuePair("globalId", globalId));
		
		String checkSumString = ConstantesApp.getCheckSumStringUrl(ConstantesApp.query(nameValuePairs));
		nameValuePairs.add(new BasicNameValuePair("checksum", checkSumString));

		return nameValuePairs;
	}

	/**
	 * Session key "ws5". "comCarona" is always "N" here whatever reservUserOrDriver holds;
	 * station, pass, time, language and tag come from the caller.
	 */
	public static List<NameValuePair> paramsToGetCarDetails(String globalId, String idStationOrigin, String idPass, String horario, String idioma, String reservUserOrDriver, String metodo) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		ConstantesApp.paramsToAccessGateway(nameValuePairs, "ws5");
		nameValuePairs.add(new BasicNameValuePair("senhaWs", PWD_PROJETO));
		nameValuePairs.add(new BasicNameValuePair("globalId", globalId));
		nameValuePairs.add(new BasicNameValuePair("idEstacaoOrigem", idStationOrigin));
		nameValuePairs.add(new BasicNameValuePair("idPasse", idPass));
		nameValuePairs.add(new BasicNameValuePair("horaMinuto", horario));
		nameValuePairs.add(new BasicNameValuePair("comCarona", "N"));
		nameValuePairs.add(new BasicNameValuePair("idioma", idioma));
		nameValuePairs.add(new BasicNameValuePair("reservaCaronaOuMotorista", reservUserOrDriver));
		nameValuePairs.add(new BasicNameValuePair("tagMethod", metodo));
		
		String checkSumString = ConstantesApp.getCheckSumStringUrl(ConstantesApp.query(nameValuePairs));
		nameValuePairs.add(new BasicNameValuePair("checksum", checkSumString));

		return nameValuePairs;
	}

	/**
	 * Session key "ws6". Unlike paramsToGetCarDetails, comCarona is taken from the caller.
	 */
	public static List<NameValuePair> paramsToBookCar(String idPass, String licensePlate, String idStationOrigin, String globalid, String carona, String idioma, String metodoWS) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		ConstantesApp.paramsToAccessGateway(nameValuePairs, "ws6");
		
		nameValuePairs.add(new BasicNameValuePair("idPasse", idPass));
		nameValuePairs.add(new BasicNameValuePair("placa", licensePlate));
		nameValuePairs.add(new BasicNameValuePair("idEstacaoOrigem", idStationOrigin));
		nameValuePairs.add(new BasicNameValuePair("globalId", globalid));
		nameValuePairs.add(new BasicNameValuePair("comCarona", carona));
		nameValuePairs.add(new BasicNameValuePair("idioma", idioma));
		nameValuePairs.add(new BasicNameValuePair("tagMethod", metodoWS));

		String checkSumString = ConstantesApp.getCheckSumStringUrl(ConstantesApp.query(nameValuePairs));
		nameValuePairs.add(new BasicNameValuePair("checksum", checkSumString));

		return nameValuePairs;
	}

	/**
	 * Session key "ws7". Sends both origin and destination stations plus the journey id as
	 * "idJornada".
	 */
	public static List<NameValuePair> paramsToGetRide(String idPass, String licensePlate, String idDepartureStation, String idReturnStation, String globalid, String idJourney, String idioma, String metodoWS) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		ConstantesApp.paramsToAccessGateway(nameValuePairs, "ws7");
		nameValuePairs.add(new BasicNameValuePair("senhaWs", PWD_PROJETO));
		nameValuePairs.add(new BasicNameValuePair("globalId", globalid));
		nameValuePairs.add(new BasicNameValuePair("idEstacaoOrigem", idDepartureStation));
		nameValuePairs.add(new BasicNameValuePair("idEstacaoDestino", idReturnStation));
		nameValuePairs.add(new BasicNameValuePair("idPasse", idPass));
		nameValuePairs.add(new BasicNameValuePair("placa", licensePlate));
		nameValuePairs.add(new BasicNameValuePair("idJornada", idJourney));
		nameValuePairs.add(new BasicNameValuePair("idioma", idioma));
		nameValuePairs.add(new BasicNameValuePair("tagMethod", metodoWS));

		String checkSumString = ConstantesApp.getCheckSumStringUrl(ConstantesApp.query(nameValuePairs));
		nameValuePairs.add(new BasicNameValuePair("checksum", checkSumString));

		return nameValuePairs;
	}

	/**
	 * Same fields in the same order as paramsToBookCar. Only the session key "ws38" differs, so
	 * apart from the caller's tag the two requests differ only in wsMethod and the checksum.
	 */
	public static List<NameValuePair> paramsToUnlockCar(String idPass, String licensePlate, String idStationOrigin, String globalid, String carona, String idioma, String metodoWS) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		ConstantesApp.paramsToAccessGateway(nameValuePairs, "ws38");
		
		nameValuePairs.add(new BasicNameValuePair("idPasse", idPass));
		nameValuePairs.add(new BasicNameValuePair("placa", licensePlate));
		nameValuePairs.add(new BasicNameValuePair("idEstacaoOrigem", idStationOrigin));
		nameValuePairs.add(new BasicNameValuePair("globalId", globalid));
		nameValuePairs.add(new BasicNameValuePair("comCarona", carona));
		nameValuePairs.add(new BasicNameValuePair("idioma", idioma));
		nameValuePairs.add(new BasicNameValuePair("tagMethod", metodoWS));

		String checkSumString = ConstantesApp.getCheckSumStringUrl(ConstantesApp.query(nameValuePairs));
		nameValuePairs.add(new BasicNameValuePair("checksum", checkSumString));

		return nameValuePairs;
	}

	/**
	 * Session key "ws33"; after the gateway pairs it sends only globalId, language and tag.
	 */
	public static List<NameValuePair> paramsToGetPay(String languege, String globalId, String metodoWS) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		ConstantesApp.paramsToAccessGateway(nameValuePairs, "ws33");

		nameValuePairs.add(new BasicNameValuePair("globalId", globalId));
		nameValuePairs.add(new BasicNameValuePair("idioma", languege));
		nameValuePairs.add(new BasicNameValuePair("tagMethod", metodoWS));

		String checkSumString = ConstantesApp.getCheckSumStringUrl(ConstantesApp.query(nameValuePairs));
		nameValuePairs.add(new BasicNameValuePair("checksum", checkSumString));

		return nameValuePairs;
	}

	/**
	 * Session key "ws32". Same three fields in the same order as paramsToGetPay; the two differ
	 * only in the wsMethod value and the caller's tag.
	 */
	public static List<NameValuePair> paramsToGetTraveHistory(String linguage, String globalId, String metodoWS) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		ConstantesApp.paramsToAccessGateway(nameValuePairs, "ws32");
		nameValuePairs.add(new BasicNameValuePair("globalId", globalId));
		nameValuePairs.add(new BasicNameValuePair("idioma", linguage));
		nameValuePairs.add(new BasicNameValuePair("tagMethod", metodoWS));

		String checkSumString = ConstantesApp.getCheckSumStringUrl(ConstantesApp.query(nameValuePairs));
		nameValuePairs.add(new BasicNameValuePair("checksum", checkSumString));

		return nameValuePairs;
	}

	/**
	 * Session key "ws9". Its field list and order match paramsToLockVehicle, so apart from the
	 * caller's tagMethod the wsMethod value is the only field telling the two apart.
	 */
	public static List<NameValuePair> paramsToUnlockVehicle(String globalid, String idPass, String licensePlate, String linguage, String metodoWS) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		ConstantesApp.paramsToAccessGateway(nameValuePairs, "ws9");
		
		nameValuePairs.add(new BasicNameValuePair("senhaWs", PWD_PROJETO));
		nameValuePairs.add(new BasicNameValuePair("globalId", globalid));
		nameValuePairs.add(new BasicNameValuePair("idPasse", idPass));
		nameValuePairs.add(new BasicNameValuePair("placa", licensePlate));
		nameValuePairs.add(new BasicNameValuePair("idioma", linguage));
		nameValuePairs.add(new BasicNameValuePair("tagMethod", metodoWS));

		String checkSumString = ConstantesApp.getCheckSumStringUrl(ConstantesApp.query(nameValuePairs));
		nameValuePairs.add(new BasicNameValuePair("checksum", checkSumString));

		return nameValuePairs;
	}

	/**
	 * Mirror of paramsToUnlockVehicle, using session key "ws10".
	 */
	public static List<NameValuePair> paramsToLockVehicle(String globalid, String idPass, String licensePlate, String linguage, String metodoWS) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		ConstantesApp.paramsToAccessGateway(nameValuePairs, "ws10");
		
		nameValuePairs.add(new BasicNameValuePair("senhaWs", PWD_PROJETO));
		nameValuePairs.add(new BasicNameValuePair("globalId", globalid));
		nameValuePairs.add(new BasicNameValuePair("idPasse", idPass));
		nameValuePairs.add(new BasicNameValuePair("placa", licensePlate));
		nameValuePairs.add(new BasicNameValuePair("idioma", linguage));
		nameValuePairs.add(new BasicNameValuePair("tagMethod", metodoWS));

		String checkSumString = ConstantesApp.getCheckSumStringUrl(ConstantesApp.query(nameValuePairs));
		nameValuePairs.add(new BasicNameValuePair("checksum", checkSumString));

		return nameValuePairs;
	}
	
	/**
	 * Session key "ws11". The parking space goes as "numPosicao", and idProject is sent as "appId"
	 * after the appId already placed by the gateway pairs.
	 */
	public static List<NameValuePair> paramsToReturnVehicle(String globalid, String idReturnStation, String idParkingSpace, String idPass, String licensePlate, String linguage, String idProject, String metodoWS) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		ConstantesApp.paramsToAccessGateway(nameValuePairs, "ws11");
		
		nameValuePairs.add(new BasicNameValuePair("senhaWs", PWD_PROJETO)); 
		nameValuePairs.add(new BasicNameValuePair("globalId", globalid));
		nameValuePairs.add(new BasicNameValuePair("idEstacaoDestino", idReturnStation));
		nameValuePairs.add(new BasicNameValuePair("numPosicao", idParkingSpace));
		nameValuePairs.add(new BasicNameValuePair("idPasse", idPass));
		nameValuePairs.add(new BasicNameValuePair("placa", licensePlate));
		nameValuePairs.add(new BasicNameValuePair("idioma", linguage));
		nameValuePairs.add(new BasicNameValuePair("appId", idProject));
		nameValuePairs.add(new BasicNameValuePair("tagMethod", metodoWS));
		
		String checkSumString = ConstantesApp.getCheckSumStringUrl(ConstantesApp.query(nameValuePairs));
		nameValuePairs.add(new BasicNameValuePair("checksum", checkSumString));

		return nameValuePairs;
	}


	/**
	 * Session key "ws12"; sends the journey id as "idJornada" together with globalId.
	 */
	public static List<NameValuePair> paramsToRecoverParticipants(String idJornada, String globalId, String idioma, String tagMethod) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		ConstantesApp.paramsToAccessGateway(nameValuePairs, "ws12");
		
		nameValuePairs.add(new BasicNameValuePair("senhaWs", PWD_PROJETO));
		nameValuePairs.add(new BasicNameValuePair("globalId", globalId));
		nameValuePairs.add(new BasicNameValuePair("idJornada", idJornada));
		nameValuePairs.add(new BasicNameValuePair("idioma", idioma));
		nameValuePairs.add(new BasicNameValuePair("tagMethod", tagMethod));

		String checkSumString = ConstantesApp.getCheckSumStringUrl(ConstantesApp.query(nameValuePairs));
		nameValuePairs.add(new BasicNameValuePair("checksum", checkSumString));

		return nameValuePairs;
	}

	/**
	 * Only globalId varies; language, appId and the RECUPERAR_PERGUNTAS_DEVOLUCAO_VEICULO tag are
	 * fixed. It shares session key "ws13" with paramsToRecoverVehicleSituationType.
	 */
	public static List<NameValuePair> paramsToRetrieveReturnVehicleQuestions(String globalId) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		ConstantesApp.paramsToAccessGateway(nameValuePairs, "ws13");
		nameValuePairs.add(new BasicNameValuePair("senhaWs", PWD_PROJETO));
		nameValuePairs.add(new BasicNameValuePair("appId", "53"));
		nameValuePairs.add(new BasicNameValuePair("idioma", LANGUAGE));
		nameValuePairs.add(new BasicNameValuePair("globalId", globalId));
		nameValuePairs.add(new BasicNameValuePair("tagMethod", MethodTagEnum.RECUPERAR_PERGUNTAS_DEVOLUCAO_VEICULO.getDescription()));
		
		String checkSumString = ConstantesApp.getCheckSumStringUrl(ConstantesApp.query(nameValuePairs));
		nameValuePairs.add(new BasicNameValuePair("checksum", checkSumString));

		return nameValuePairs;
	}

	/**
	 * Session key "ws14"; the user id is sent under lowercase "globalid".
	 */
	public static List<NameValuePair> paramsToRetrievePlans(String globalId, String idioma, String tagMethod) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		ConstantesApp.paramsToAccessGateway(nameValuePairs, "ws14");
		nameValuePairs.add(new BasicNameValuePair("globalid", globalId));
		nameValuePairs.add(new BasicNameValuePair("idioma", idioma));
		nameValuePairs.add(new BasicNameValuePair("tagMethod", tagMethod));
		
		String checkSumString = ConstantesApp.getCheckSumStringUrl(ConstantesApp.query(nameValuePairs));
		nameValuePairs.add(new BasicNameValuePair("checksum", checkSumString));
		
		return nameValuePairs;
	}
	
	/**
	 * Smallest builder: the gateway pairs plus tagMethod, so the hash covers just five pairs.
	 */
	public static List<NameValuePair> paramsToListFlags(String tagMethod) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		ConstantesApp.paramsToAccessGateway(nameValuePairs, "ws15");
		nameValuePairs.add(new BasicNameValuePair("tagMethod", tagMethod));
		
		String checkSumString = ConstantesApp.getCheckSumStringUrl(ConstantesApp.query(nameValuePairs));
		nameValuePairs.add(new BasicNameValuePair("checksum", checkSumString));
		
		return nameValuePairs;
	}
	
	/**
	 * Session key "ws19"; identifies the user by email instead of globalId.
	 */
	public static List<NameValuePair> paramsToRetrievePassword(String email, String tagMethod) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		ConstantesApp.paramsToAccessGateway(nameValuePairs, "ws19");
		nameValuePairs.add(new BasicNameValuePair("email", email));
		nameValuePairs.add(new BasicNameValuePair("tagMethod", tagMethod));
		
		String checkSumString = ConstantesApp.getCheckSumStringUrl(ConstantesApp.query(nameValuePairs));
		nameValuePairs.add(new BasicNameValuePair("checksum", checkSumString));
		
		return nameValuePairs;
	}

	/**
	 * Session key "ws20"; uses lowercase "globalid", like paramsToRetrievePlans.
	 */
	public static List<NameValuePair> paramsToRetrievePassesAndJourneys(String globalId, String idioma, String tagMethod) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		ConstantesApp.paramsToAccessGateway(nameValuePairs, "ws20");
		nameValuePairs.add(new BasicNameValuePair("globalid", globalId));
		nameValuePairs.add(new BasicNameValuePair("idioma", idioma));
		nameValuePairs.add(new BasicNameValuePair("tagMethod", tagMethod));

		String checkSumString = ConstantesApp.getCheckSumStringUrl(ConstantesApp.query(nameValuePairs));
		nameValuePairs.add(new BasicNameValuePair("checksum", checkSumString));

		return nameValuePairs;
	}

	/**
	 * Session key "ws22". currentTime is sent as "horaMinuto" in whatever format the caller
	 * passes.
	 */
	public static List<NameValuePair> paramsToVehiclesByStation(String globalId, String idDepartureStation, String idPass, String currentTime, String idioma, String idProject, String metodoWS) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		ConstantesApp.paramsToAccessGateway(nameValuePairs, "ws22");

		nameValuePairs.add(new BasicNameValuePair("senhaWs", PWD_PROJETO));
		nameValuePairs.add(new BasicNameValuePair("globalId", globalId));
		nameValuePairs.add(new BasicNameValuePair("idEstacaoOrigem", idDepartureStation));
		nameValuePairs.add(new BasicNameValuePair("idPasse", idPass));
		nameValuePairs.add(new BasicNameValuePair("horaMinuto", currentTime));
		nameValuePairs.add(new BasicNameValuePair("appId", idProject));
		nameValuePairs.add(new BasicNameValuePair("idioma", idioma));
		nameValuePairs.add(new BasicNameValuePair("tagMethod", metodoWS));

		String checkSumString = ConstantesApp.getCheckSumStringUrl(ConstantesApp.query(nameValuePairs));
		nameValuePairs.add(new BasicNameValuePair("checksum", checkSumString));

		return nameValuePairs;
	}

	/**
	 * Session key "ws23". No user id is sent, only the destination station, project, language and
	 * tag.
	 */
	public static List<NameValuePair> paramsToWaveByStation(String idReturnStation, String idioma, String idProjeto, String metodoWS) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		ConstantesApp.paramsToAccessGateway(nameValuePairs, "ws23");

		nameValuePairs.add(new BasicNameValuePair("senhaWs", PWD_PROJETO));
		nameValuePairs.add(new BasicNameValuePair("idEstacaoDestino", idReturnStation));
		nameValuePairs.add(new BasicNameValuePair("appId", idProjeto));
		nameValuePairs.add(new BasicNameValuePair("idioma", idioma));
		nameValuePairs.add(new BasicNameValuePair("tagMethod", metodoWS));

		String checkSumString = ConstantesApp.getCheckSumStringUrl(ConstantesApp.query(nameValuePairs));
		nameValuePairs.add(new BasicNameValuePair("checksum", checkSumString));

		return nameValuePairs;
	}

	/**
	 * Reads the user id from AppSession.usuarioLogado, so a logged-in user must be set first. The
	 * card fields travel as ordinary pairs and are therefore also inside the hashed query;
	 * getFlagCode is turned into text with String.valueOf.
	 */
	public static List<NameValuePair> paramsToSaveCreditCard(CreditCard cc) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		ConstantesApp.paramsToAccessGateway(nameValuePairs, "ws24");

		nameValuePairs.add(new BasicNameValuePair("senhaWs", PWD_PROJETO));
		nameValuePairs.add(new BasicNameValuePair("globalId", AppSession.usuarioLogado.getGlobalId()));
		nameValuePairs.add(new BasicNameValuePair("nomeImpresso", cc.getUserName()));
		nameValuePairs.add(new BasicNameValuePair("numCartao", cc.getNumber()));
		nameValuePairs.add(new BasicNameValuePair("dataValidadeCartao", cc.getExpirationDate()));
		nameValuePairs.add(new BasicNameValuePair("codSeguranca", cc.getSecurityCode()));
		nameValuePairs.add(new BasicNameValuePair("codBandeira", String.valueOf(cc.getFlagCode())));
		nameValuePairs.add(new BasicNameValuePair("idProjeto", "53"));
		nameValuePairs.add(new BasicNameValuePair("idioma", LANGUAGE));
		nameValuePairs.add(new BasicNameValuePair("tagMethod", MethodTagEnum.SALVAR_CARTAO_CREDITO.getDescription()));
		
		String checkSumString = ConstantesApp.getCheckSumStringUrl(ConstantesApp.query(nameValuePairs));
		nameValuePairs.add(new BasicNameValuePair("checksum", checkSumString));

		return nameValuePairs;
	}

	/**
	 * Session key "ws25". Sends the user's password as "senhaUsuario" and the last card code as
	 * "codUltimoCC"; recurrence and plan id pass through unchanged.
	 */
	public static List<NameValuePair> paramsToBuyPass(String globalId, String password, String lastCCode, String idPassPlan, String recurrence, String linguage, String idProject, String metodoWS) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		ConstantesApp.paramsToAccessGateway(nameValuePairs, "ws25");

		nameValuePairs.add(new BasicNameValuePair("globalId", globalId));
		nameValuePairs.add(new BasicNameValuePair("senhaWs", PWD_PROJETO));
		nameValuePairs.add(new BasicNameValuePair("senhaUsuario", password));
		nameValuePairs.add(new BasicNameValuePair("codUltimoCC", lastCCode));
		nameValuePairs.add(new BasicNameValuePair("idPassePlano", idPassPlan));
		nameValuePairs.add(new BasicNameValuePair("recorrencia", recurrence));
		nameValuePairs.add(new BasicNameValuePair("idioma", linguage));
		nameValuePairs.add(new BasicNameValuePair("idProjeto", idProject));
		nameValuePairs.add(new BasicNameValuePair("tagMethod", metodoWS));

		String checkSumString = ConstantesApp.getCheckSumStringUrl(ConstantesApp.query(nameValuePairs));
		nameValuePairs.add(new BasicNameValuePair("checksum", checkSumString));

		return nameValuePairs;
	}

	/**
	 * Session key "ws26". Here tagMethod is added before senhaWs and appId, and since pair order
	 * shapes the hashed string, moving a field changes the checksum input.
	 */
	public static List<NameValuePair> paramsToRetrieveLastCreditCards(String globalId, String linguage, String idProject, String methodName) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		ConstantesApp.paramsToAccessGateway(nameValuePairs, "ws26");
		
		nameValuePairs.add(new BasicNameValuePair("globalId", globalId));
		nameValuePairs.add(new BasicNameValuePair("idioma", linguage));
		nameValuePairs.add(new BasicNameValuePair("tagMethod", methodName));
		nameValuePairs.add(new BasicNameValuePair("senhaWs", PWD_PROJETO));
		nameValuePairs.add(new BasicNameValuePair("appId", idProject));

		String checkSumString = ConstantesApp.getCheckSumStringUrl(ConstantesApp.query(nameValuePairs));
		nameValuePairs.add(new BasicNameValuePair("checksum", checkSumString));

		return nameValuePairs;
	}

	/**
	 * Takes no arguments. The pass id and plate come from AppSession.jornadaAtual, so a current
	 * journey with both a pass and a vehicle must be set before calling.
	 */
	public static List<NameValuePair> paramsToCancelJourney() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		ConstantesApp.paramsToAccessGateway(nameValuePairs, "ws27");
		
		// Concatenating with "" turns the pass id into its string form whatever its declared type.
		String idPass = "" + AppSession.jornadaAtual.getPasse().getIdPasse();
		String licencePlate =  AppSession.jornadaAtual.getVeiculo().getPlaca();
		
		nameValuePairs.add(new BasicNameValuePair("idPasse", idPass));
		nameValuePairs.add(new BasicNameValuePair("placa", licencePlate));
		nameValuePairs.add(new BasicNameValuePair("idioma", LANGUAGE));
		nameValuePairs.add(new BasicNameValuePair("tagMethod", MethodTagEnum.CANCELAR_JORNADA.getDescription()));
		
		String checkSumString = ConstantesApp.getCheckSumStringUrl(ConstantesApp.query(nameValuePairs));
		nameValuePairs.add(new BasicNameValuePair("checksum", checkSumString));

		return nameValuePairs;
	}

	/**
	 * Session key "ws28". Every field is fixed, so two calls differ only in sessionId and the
	 * random checksum salt.
	 */
	public static List<NameValuePair> paramsToRetrieveEmergencyPhoneNumber() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		ConstantesApp.paramsToAccessGateway(nameValuePairs, "ws28");
		
		nameValuePairs.add(new BasicNameValuePair("senhaWs", PWD_PROJETO));
		nameValuePairs.add(new BasicNameValuePair("appId", "53"));
		nameValuePairs.add(new BasicNameValuePair("tagMethod", MethodTagEnum.TELEFONE_EMERGENCIA.getDescription()));
		
		String checkSumString = ConstantesApp.getCheckSumStringUrl(ConstantesApp.query(nameValuePairs));
		nameValuePairs.add(new BasicNameValuePair("checksum", checkSumString));
		
		return nameValuePairs;
	}
	
	/**
	 * The plate comes from the vehicle of AppSession.jornadaAtual, so a current journey with a
	 * vehicle is required.
	 */
	public static List<NameValuePair> paramsToRetrieveNearStations() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		ConstantesApp.paramsToAccessGateway(nameValuePairs, "ws29");
		
		nameValuePairs.add(new BasicNameValuePair("senhaWs", PWD_PROJETO));
		nameValuePairs.add(new BasicNameValuePair("idioma", LANGUAGE));
		nameValuePairs.add(new BasicNameValuePair("placa", AppSession.jornadaAtual.getVeiculo().getPlaca()));
		nameValuePairs.add(new BasicNameValuePair("appId", "53"));
		nameValuePairs.add(new BasicNameValuePair("tagMethod", MethodTagEnum.RECUPERAR_ESTACOES_PROXIMAS.getDescription()));
		
		String checkSumString = ConstantesApp.getCheckSumStringUrl(ConstantesApp.query(nameValuePairs));
		nameValuePairs.add(new BasicNameValuePair("checksum", checkSumString));
		
		return nameValuePairs;
	}
	
	/**
	 * Session key "ws21", also used by paramsToRetrieveDataHoraServidor. The pass id goes under
	 * the snake_case name "id_passe".
	 */
	public static List<NameValuePair> paramsToRetrieveInviteRide(String idPass, String tagMethod, String language) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		ConstantesApp.paramsToAccessGateway(nameValuePairs, "ws21");
		
		nameValuePairs.add(new BasicNameValuePair("id_passe", idPass));
		nameValuePairs.add(new BasicNameValuePair("idioma", language));
		nameValuePairs.add(new BasicNameValuePair("tagMethod", tagMethod));
		
		String checkSumString = ConstantesApp.getCheckSumStringUrl(ConstantesApp.query(nameValuePairs));
		nameValuePairs.add(new BasicNameValuePair("checksum", checkSumString));
		
		return nameValuePairs;
	}
	
	/**
	 * Session key "ws7", shared with paramsToGetRide. The journey id goes as "id_jornada" and the
	 * rider's pass as "idPasse_Caroneiro".
	 */
	public static List<NameValuePair> paramsToAcceptInviteRide(String journeyId, String idPassRider, String tagMethod, String language) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		ConstantesApp.paramsToAccessGateway(nameValuePairs, "ws7");
		
		nameValuePairs.add(new BasicNameValuePair("id_jornada", journeyId));
		nameValuePairs.add(new BasicNameValuePair("idPasse_Caroneiro", idPassRider));
		nameValuePairs.add(new BasicNameValuePair("idioma", language));
		nameValuePairs.add(new BasicNameValuePair("tagMethod", tagMethod));
		
		String checkSumString = ConstantesApp.getCheckSumStringUrl(ConstantesApp.query(nameValuePairs));
		nameValuePairs.add(new BasicNameValuePair("checksum", checkSumString));
		
		return nameValuePairs;		
	}
	
	/**
	 * Same fields and order as paramsToAcceptInviteRide, using session key "ws18".
	 */
	public static List<NameValuePair> paramsToRefuseInviteRide(String journeyId, String idPassRider, String tagMethod, String language) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		ConstantesApp.paramsToAccessGateway(nameValuePairs, "ws18");
		
		nameValuePairs.add(new BasicNameValuePair("id_jornada", journeyId));
		nameValuePairs.add(new BasicNameValuePair("idPasse_Caroneiro", idPassRider));
		nameValuePairs.add(new BasicNameValuePair("idioma", language));
		nameValuePairs.add(new BasicNameValuePair("tagMethod", tagMethod));
		
		String checkSumString = ConstantesApp.getCheckSumStringUrl(ConstantesApp.query(nameValuePairs));
		nameValuePairs.add(new BasicNameValuePair("checksum", checkSumString));
		
		return nameValuePairs;
	}
	
	/**
	 * Session key "ws17"; the invitee is identified by email, sent as "email_carona".
	 */
	public static List<NameValuePair> paramsToInviteRide(String journeyId, String rideEmail, String tagMethod, String language) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		ConstantesApp.paramsToAccessGateway(nameValuePairs, "ws17");
		
		nameValuePairs.add(new BasicNameValuePair("id_jornada", journeyId));
		nameValuePairs.add(new BasicNameValuePair("email_carona", rideEmail));
		nameValuePairs.add(new BasicNameValuePair("idioma", language));
		nameValuePairs.add(new BasicNameValuePair("tagMethod", tagMethod));
		
		String checkSumString = ConstantesApp.getCheckSumStringUrl(ConstantesApp.query(nameValuePairs));
		nameValuePairs.add(new BasicNameValuePair("checksum", checkSumString));
		
		return nameValuePairs;
	}
	
	/**
	 * Overload chosen by its four parameters. It sends the journey and rider-pass fields with
	 * session key "ws8", the same key used by the five-argument overload below, which sends pass,
	 * plate and journey instead.
	 */
	public static List<NameValuePair> paramsToCancelRide(String journeyId, String idPassRider, String tagMethod, String language) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		ConstantesApp.paramsToAccessGateway(nameValuePairs, "ws8");
		
		nameValuePairs.add(new BasicNameValuePair("id_jornada", journeyId));
		nameValuePairs.add(new BasicNameValuePair("idPasse_Caroneiro", idPassRider));
		nameValuePairs.add(new BasicNameValuePair("idioma", language));
		nameValuePairs.add(new BasicNameValuePair("tagMethod", tagMethod));
		
		String checkSumString = ConstantesApp.getCheckSumStringUrl(ConstantesApp.query(nameValuePairs));
		nameValuePairs.add(new BasicNameValuePair("checksum", checkSumString));
		
		return nameValuePairs;
	}

	/**
	 * Session key "ws30"; sends only the journey id, language and tag.
	 */
	public static List<NameValuePair> paramsToRecoverRide(String journeyId, String tagMethod, String language) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		ConstantesApp.paramsToAccessGateway(nameValuePairs, "ws30");
		
		nameValuePairs.add(new BasicNameValuePair("id_jornada", journeyId));
		nameValuePairs.add(new BasicNameValuePair("idioma", language));
		nameValuePairs.add(new BasicNameValuePair("tagMethod", tagMethod));
		
		String checkSumString = ConstantesApp.getCheckSumStringUrl(ConstantesApp.query(nameValuePairs));
		nameValuePairs.add(new BasicNameValuePair("checksum", checkSumString));
		
		return nameValuePairs;
	}
	
	/**
	 * Session key "ws31". Sends lowercase "globalid", the new token and the fixed device code, the
	 * same token and aparelho fields used by paramsToUserAuthentication.
	 */
	public static List<NameValuePair> paramsToUpdateToken(String globalid, String token, String tagMethod) {
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		ConstantesApp.paramsToAccessGateway(nameValuePairs, "ws31");
		
		nameValuePairs.add(new BasicNameValuePair("globalid", globalid));
		nameValuePairs.add(new BasicNameValuePair("token", token));
		nameValuePairs.add(new BasicNameValuePair("tagMethod", tagMethod));
		nameValuePairs.add(new BasicNameValuePair("aparelho", CODIGO_APARELHO_NA_BASE));
		
		String checkSumString = ConstantesApp.getCheckSumStringUrl(ConstantesApp.query(nameValuePairs));
		nameValuePairs.add(new BasicNameValuePair("checksum", checkSumString));

		return nameValuePairs;
	}

	/**
	 * Parâmetros necessários para realizar o registro de novos usuários.
	 * 
	 * @param nome
	 * @param email
	 * @param senha
	 * @param cpf
	 * @param dtNascimento
	 * @param celular
	 * @param sexo
	 * @param uf
	 * @param linguagem
	 * @param tagMethod
	 * @return lista de parâmetros, incluindo o checksum
	 */
	
	public static List<NameValuePair> paramsToRegisterUser(String nome,
														   String email,
														   String senha, 
														   String cpf, 
														   String dtNascimento, 
														   String celular, 
														   String sexo, 
														   String uf, 
														   String linguagem,
														   String tagMethod) {
		
		// Session key "ws1". codOrigem is read from the mutable COD_ORIGEM field when the list is
		// built.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		ConstantesApp.paramsToAccessGateway(nameValuePairs, "ws1");

		nameValuePairs.add(new BasicNameValuePair("nome", nome));
		nameValuePairs.add(new BasicNameValuePair("email", email));
		nameValuePairs.add(new BasicNameValuePair("senha", senha));
		nameValuePairs.add(new BasicNameValuePair("cpf", cpf));
		nameValuePairs.add(new BasicNameValuePair("dtNascimento", dtNascimento));
		nameValuePairs.add(new BasicNameValuePair("celular", celular));
		nameValuePairs.add(new BasicNameValuePair("sexo", sexo));
		nameValuePairs.add(new BasicNameValuePair("uf", uf));
		nameValuePairs.add(new BasicNameValuePair("linguagem", linguagem));
		nameValuePairs.add(new BasicNameValuePair("codOrigem", COD_ORIGEM));
		nameValuePairs.add(new BasicNameValuePair("tagMethod", tagMethod));
		
		String checkSumString = ConstantesApp.getCheckSumStringUrl(ConstantesApp.query(nameValuePairs));
		nameValuePairs.add(new BasicNameValuePair("checksum", checkSumString));
		
		return nameValuePairs;
	}
	
	/**
	 * Five-argument overload of paramsToCancelRide, chosen by arity. It also uses session key
	 * "ws8" but sends idPasse, placa and idJornada.
	 */
	public static List<NameValuePair> paramsToCancelRide(String idPass, String licensePlate, String idJourney, String linguage, String metodoWS) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		ConstantesApp.paramsToAccessGateway(nameValuePairs, "ws8");
		
		nameValuePairs.add(new BasicNameValuePair("senhaWs", PWD_PROJETO));
		nameValuePairs.add(new BasicNameValuePair("idPasse", idPass));
		nameValuePairs.add(new BasicNameValuePair("placa", licensePlate));
		nameValuePairs.add(new BasicNameValuePair("idJornada", idJourney));
		nameValuePairs.add(new BasicNameValuePair("idioma", linguage));
		nameValuePairs.add(new BasicNameValuePair("tagMethod", metodoWS));

		String checkSumString = ConstantesApp.getCheckSumStringUrl(ConstantesApp.query(nameValuePairs));
		nameValuePairs.add(new BasicNameValuePair("checksum", checkSumString));

		return nameValuePairs;
	}
	
	/**
	 * Session key "ws13", shared with paramsToRetrieveReturnVehicleQuestions; adds the caller's
	 * filter moment as "momentoFiltro".
	 */
	public static List<NameValuePair> paramsToRecoverVehicleSituationType(String globalId, String filterMoment, String linguage, String metodoWS) {
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		ConstantesApp.paramsToAccessGateway(nameValuePairs, "ws13");
		
		nameValuePairs.add(new BasicNameValuePair("senhaWs", PWD_PROJETO));
		nameValuePairs.add(new BasicNameValuePair("globalId", globalId));
		nameValuePairs.add(new BasicNameValuePair("momentoFiltro", filterMoment));
		nameValuePairs.add(new BasicNameValuePair("idioma", linguage));
		nameValuePairs.add(new BasicNameValuePair("tagMethod", metodoWS));

		String checkSumString = ConstantesApp.getCheckSumStringUrl(ConstantesApp.query(nameValuePairs));
		nameValuePairs.add(new BasicNameValuePair("checksum", checkSumString));

		return nameValuePairs;
	}

	/**
	 * Session key "ws21". Sends only the email with no language or tag, so the hashed query is the
	 * four gateway pairs plus email.
	 */
	public static List<NameValuePair> paramsToRetrieveDataHoraServidor(String email) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		ConstantesApp.paramsToAccessGateway(nameValuePairs, "ws21");
		
		nameValuePairs.add(new BasicNameValuePair("email", email));
		
		String checkSumString = ConstantesApp.getCheckSumStringUrl(ConstantesApp.query(nameValuePairs));
		nameValuePairs.add(new BasicNameValuePair("checksum", checkSumString));
		
		return nameValuePairs;
	}

}
