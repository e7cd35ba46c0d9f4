/*
 * Turns each app-level request into a form-parameter map and posts it to the gateway. Every public
 * operation follows the same path: initConstant stores the callback and Activity (and, for most,
 * the raw input array), a ConstantesApp builder returns name-value pairs, fillHashMap copies them
 * into a HashMap, and execute hands the map to the Volley controller with a method tag naming the
 * operation. The Activity and the controller sit in static fields, so constructing any new
 * instance replaces the controller that all instances post through. Several operations read the
 * logged-in user or the current journey from AppSession instead of taking them as arguments, so
 * those must be set before calling them.
 */
package br.com.selnoro.carsharing.controller;

import android.app.Activity;

import br.com.selnoro.carsharing.controller.volley.ControllerVolleyGetPost;
import br.com.selnoro.carsharing.model.entity.CreditCard;
import br.com.selnoro.carsharing.util.AppSession;
import br.com.selnoro.carsharing.util.ConstantesApp;
import br.com.selnoro.carsharing.util.LogUtil;
import br.com.selnoro.carsharing.util.MethodTagEnum;
import br.com.selnoro.carsharing.view.callback.VolleyCallback;

import java.util.HashMap;
import java.util.List;

import khandroid.ext.apache.http.NameValuePair;

/**
 * Builds one parameter map per gateway operation and posts it through a Volley controller shared
 * by every instance. Each result goes to the callback given with its own call.
 */
public class ControllerWebService {

	/**
	 * Static, so every operation on any instance overwrites it; each operation sets it just before
	 * its own execute call reads it.
	 */
	private static Activity mActivity;
	/**
	 * Replaced by every constructor call, so all instances post through whichever controller was
	 * created last.
	 */
	private static ControllerVolleyGetPost ctrlVolleyGetPost;
	/**
	 * Read once per instance at construction; every operation except startSession posts to this
	 * address.
	 */
	private String mUrlGatewayRequest = ConstantesApp.getUrlGatewayRequest();
	/**
	 * Holds the array from the most recent call that used the three-argument initConstant;
	 * operations using the two-argument form leave it as it was.
	 */
	private String[] params;
	/**
	 * Per instance; execute sets it on the shared controller right before posting.
	 */
	private VolleyCallback volleyCallback;

	public ControllerWebService() {
		ctrlVolleyGetPost = new ControllerVolleyGetPost();
	}

	/**
	 * Copies the builder's pairs into the map in list order, so a name that appears twice keeps
	 * its last value; an empty list gives an empty map.
	 */
	private void fillHashMap(List<NameValuePair> pairs, HashMap<String, String> params) {
		for (NameValuePair pair : pairs) {
			params.put(pair.getName(), pair.getValue());
		}
	}

	/**
	 * Used by operations that take no array, or that read their array only locally; params keeps
	 * whatever an earlier call stored.
	 */
	private void initConstant(VolleyCallback callback, Activity activity) {
		ControllerWebService.mActivity = activity;
		volleyCallback = callback;
	}

	/**
	 * Keeps the raw array so getParams can return it after the call.
	 */
	private void initConstant(VolleyCallback callback, Activity activity, String[] parametros) {
		ControllerWebService.mActivity = activity;
		volleyCallback = callback;
		params = parametros;
	}

	/**
	 * Common last step of every operation. showDialog is true for most operations and false only
	 * for recuperarPerguntasDevolucao, recuperarVeiculosDisponiveis, recuperarVagasDisponiveis and
	 * recuperarEstacoesProximas.
	 */
	private void execute(String requestUrl, HashMap<String, String> params, String methodTag,
			boolean showDialog) {
		LogUtil.d(getClass().getSimpleName(), " -> execute() -> tag = " + methodTag);

		// Must come before postHttp so that the shared controller holds this instance's callback,
		// not one set by an earlier call on another instance.
		ctrlVolleyGetPost.setVolleyCallback(volleyCallback);
		ctrlVolleyGetPost.postHttp(mActivity, requestUrl, params, methodTag, showDialog);
	}

	/**
	 * Returns the array from the last three-argument initConstant call on this instance, or null
	 * if none has run yet.
	 */
	public String[] getParams() {
		return params;
	}

	/**
	 * The only operation that posts to the session URL and builds its map inline rather than
	 * through a ConstantesApp builder; it also sends the IMEI from ConstantesApp and stores no
	 * array.
	 */
	public void startSession(VolleyCallback callback, Activity activity) {
		initConstant(callback, activity);
		String requestUrl = ConstantesApp.getUrlGatewaySession();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appId", "53");
		params.put("imei", ConstantesApp.IMEI);
		params.put("token", "YOUR_SESSION_TOKEN");
		execute(requestUrl, params, MethodTagEnum.SESSAO.getDescription(), true);
	}

	// Cadastro: [0] nome, [1] e-mail, [2] senha, [3] CPF, [4] data de nascimento, [5] celular, [6] sexo, [7] UF.
	public void cadastrarUsuario(String[] parameters, VolleyCallback callback, Activity activity) {
		// Needs at least eight entries; a shorter array throws ArrayIndexOutOfBoundsException
		// before anything is sent. The eight fields pass to the builder in array order, followed
		// by the fixed "PT" and the tag.
		initConstant(callback, activity, parameters);
		String methodTag = MethodTagEnum.CADASTRO.getDescription();
		List<NameValuePair> pairs = ConstantesApp.paramsToRegisterUser(parameters[0], parameters[1], parameters[2],
				parameters[3], parameters[4], parameters[5], parameters[6], parameters[7], "PT", methodTag);
		HashMap<String, String> params = new HashMap<String, String>();
		fillHashMap(pairs, params);
		execute(mUrlGatewayRequest, params, methodTag, true);
	}

	// Login
	public void login(String[] parameters, VolleyCallback callback, Activity activity) {
		// Needs at least three entries: [0] phone, [1] password, [2] Firebase token.
		initConstant(callback, activity, parameters);
		// Strip formatting characters from the first field
		String celular = parameters[0].replaceAll("-", "").replaceAll("[(]", "").replaceAll("[)]", "")
				.replaceAll(" ", "");
		// Only the first field is cleaned. Password and token are sent exactly as given.
		String senha = parameters[1];
		// A two-entry array throws ArrayIndexOutOfBoundsException here, after the phone has
		// already been cleaned and the array stored.
		String token = parameters[2];
		String methodTag = MethodTagEnum.LOGIN.getDescription();
		// For example "(11) 98765-4321" reaches the builder as "11987654321"; characters other
		// than hyphens, parentheses and spaces, such as '.' or '+', are left in place.
		List<NameValuePair> pairs = ConstantesApp.paramsToUserAuthentication(celular, senha, token, "PT",
				methodTag);
		HashMap<String, String> params = new HashMap<String, String>();
		fillHashMap(pairs, params);
		execute(mUrlGatewayRequest, params, methodTag, true);
	}

	public void getPasse(String[] parameters, VolleyCallback callback, Activity activity) {
		initConstant(callback, activity, parameters);
		// Only [0], the global id, is read; the builder also receives the fixed "PT" and "53"
		// values, with "53" placed after "PT".
		String globalId = parameters[0];
		String methodTag = MethodTagEnum.RECUPERAR_PASSE.getDescription();
		List<NameValuePair> pairs = ConstantesApp.paramsToRetrievePass(globalId, "PT", "53", methodTag);
		HashMap<String, String> params = new HashMap<String, String>();
		fillHashMap(pairs, params);
		execute(mUrlGatewayRequest, params, methodTag, true);
	}

	// Estacoes
	public void getEstacoes(VolleyCallback callback, Activity activity) {
		initConstant(callback, activity);
		// The builder takes no arguments, so nothing from the caller or from AppSession goes into
		// this request.
		List<NameValuePair> pairs = ConstantesApp.paramsToGetStations();
		HashMap<String, String> params = new HashMap<String, String>();
		fillHashMap(pairs, params);
		execute(mUrlGatewayRequest, params, MethodTagEnum.ESTACOES.getDescription(), true);
	}

	public void getConfirmeTestDrive(VolleyCallback callback, Activity activity) {
		initConstant(callback, activity);
		// Reads the global id from AppSession.usuarioLogado, so a user must be logged in; if
		// usuarioLogado is null this throws NullPointerException before any request is made.
		List<NameValuePair> pairs = ConstantesApp
				.paramsToGetConfirmaTestDrive(AppSession.usuarioLogado.getGlobalId());
		HashMap<String, String> params = new HashMap<String, String>();
		fillHashMap(pairs, params);
		execute(mUrlGatewayRequest, params, MethodTagEnum.CONFIRMA_TEST_DRIVE.getDescription(), true);
	}

	// Detalhes Carro
	public void getDetalhesDoCarro(String[] parameters, VolleyCallback callback, Activity activity) {
		// Needs five entries: global id, origin station, pass, hour and minute, and whether the
		// booking is for a ride or a driver ("CARONA" or "MOTORISTA").
		initConstant(callback, activity, parameters);
		String globalId = parameters[0];
		String stationId = parameters[1];
		String passId = parameters[2];
		String horaMinuto = parameters[3];
		String caronaOuMotorista = parameters[4];
		String methodTag = MethodTagEnum.DETALHES_CARRO.getDescription();
		// The builder keeps the array order except that the fixed "PT" sits between the
		// hour-minute entry [3] and the ride/driver flag [4].
		List<NameValuePair> pairs = ConstantesApp.paramsToGetCarDetails(globalId, stationId, passId,
				horaMinuto, "PT", caronaOuMotorista, methodTag);
		HashMap<String, String> params = new HashMap<String, String>();
		fillHashMap(pairs, params);
		execute(mUrlGatewayRequest, params, methodTag, true);
	}

	/**
	 * Needs five entries: pass, plate, origin station, global id, with ride, in that order.
	 */
	public void solicitarReserva(String[] parameters, VolleyCallback callback, Activity activity) {
		initConstant(callback, activity, parameters);
		String passId = parameters[0];
		String plate = parameters[1];
		String stationId = parameters[2];
		String globalId = parameters[3];
		String withRide = parameters[4];
		String methodTag = MethodTagEnum.SOLICITAR_RESERVA.getDescription();
		// The array order matches the builder's order, so the entries pass straight through; only
		// the builder and the SOLICITAR_RESERVA tag set this apart from solicitarCarro.
		List<NameValuePair> pairs = ConstantesApp.paramsToBookCar(passId, plate, stationId,
				globalId, withRide, "PT", methodTag);
		HashMap<String, String> params = new HashMap<String, String>();
		fillHashMap(pairs, params);
		execute(mUrlGatewayRequest, params, methodTag, true);
	}

	/**
	 * Needs five entries: pass, plate, origin station, global id, with ride, in the order
	 * paramsToUnlockCar takes them, as solicitarReserva and desbloquearCarro do.
	 */
	public void solicitarCarro(String[] parameters, VolleyCallback callback, Activity activity) {
		initConstant(callback, activity, parameters);
		String passId = parameters[0];
		String plate = parameters[1];
		String stationId = parameters[2];
		String globalId = parameters[3];
		String withRide = parameters[4];
		// Uses the DESBLOQUEAR_CARRO tag and the unlock builder, so for the same array it sends
		// exactly the request desbloquearCarro sends.
		String methodTag = MethodTagEnum.DESBLOQUEAR_CARRO.getDescription();
		List<NameValuePair> pairs = ConstantesApp.paramsToUnlockCar(passId, plate, stationId,
				globalId, withRide, "PT", methodTag);
		HashMap<String, String> params = new HashMap<String, String>();
		fillHashMap(pairs, params);
		execute(mUrlGatewayRequest, params, methodTag, true);
	}

	public void enviarCoviteCarona(String[] parameters, VolleyCallback callback, Activity activity) {
		initConstant(callback, activity, parameters);
		// Needs [0] journey id and [1] invitee e-mail; unlike most builders here, this one takes
		// the tag before "PT".
		String journeyId = parameters[0];
		String emailCarona = parameters[1];
		String methodTag = MethodTagEnum.ENVIAR_CONVITE_CARONA.getDescription();
		List<NameValuePair> pairs = ConstantesApp.paramsToInviteRide(journeyId, emailCarona, methodTag, "PT");
		HashMap<String, String> params = new HashMap<String, String>();
		fillHashMap(pairs, params);
		execute(mUrlGatewayRequest, params, methodTag, true);
	}

	public void aceitarCoviteCarona(String[] parameters, VolleyCallback callback, Activity activity) {
		initConstant(callback, activity, parameters);
		// Needs [0] journey id and [1] pass id; cancelarCarona and recusarCoviteCarona read the
		// same layout and differ only in builder and tag.
		String journeyId = parameters[0];
		String passId = parameters[1];
		String methodTag = MethodTagEnum.ACEITAR_CONVITE_CARONA.getDescription();
		List<NameValuePair> pairs = ConstantesApp.paramsToAcceptInviteRide(journeyId, passId, methodTag, "PT");
		HashMap<String, String> params = new HashMap<String, String>();
		fillHashMap(pairs, params);
		execute(mUrlGatewayRequest, params, methodTag, true);
	}

	public void cancelarCarona(String[] parameters, VolleyCallback callback, Activity activity) {
		initConstant(callback, activity, parameters);
		String journeyId = parameters[0];
		String passId = parameters[1];
		String methodTag = MethodTagEnum.CANCELAR_CARONA.getDescription();
		// As with the other ride-invite calls, the tag is passed before "PT".
		List<NameValuePair> pairs = ConstantesApp.paramsToCancelRide(journeyId, passId, methodTag, "PT");
		HashMap<String, String> params = new HashMap<String, String>();
		fillHashMap(pairs, params);
		execute(mUrlGatewayRequest, params, methodTag, true);
	}

	/**
	 * Needs three entries: global id, pass, plate. travarVeiculo takes the same layout.
	 */
	public void destravarVeiculo(String[] parameters, VolleyCallback callback, Activity activity) {
		initConstant(callback, activity, parameters);
		String globalId = parameters[0];
		String passId = parameters[1];
		String plate = parameters[2];
		String methodTag = MethodTagEnum.DESTRAVAR.getDescription();
		// The array order matches the builder's order; "PT" and then the tag follow the plate.
		List<NameValuePair> pairs = ConstantesApp.paramsToUnlockVehicle(globalId, passId, plate,
				"PT", methodTag);
		HashMap<String, String> params = new HashMap<String, String>();
		fillHashMap(pairs, params);
		execute(mUrlGatewayRequest, params, methodTag, true);
	}

	public void travarVeiculo(String[] parameters, VolleyCallback callback, Activity activity) {
		initConstant(callback, activity, parameters);
		String globalId = parameters[0];
		String passId = parameters[1];
		String plate = parameters[2];
		// Same request shape as destravarVeiculo; only the TRAVAR tag and the lock builder differ.
		String methodTag = MethodTagEnum.TRAVAR.getDescription();
		List<NameValuePair> pairs = ConstantesApp.paramsToLockVehicle(globalId, passId, plate, "PT",
				methodTag);
		HashMap<String, String> params = new HashMap<String, String>();
		fillHashMap(pairs, params);
		execute(mUrlGatewayRequest, params, methodTag, true);
	}

	public void devolverVeiculo(String[] parameters, VolleyCallback callback, Activity activity) {
		// Uses the two-argument form, so getParams still returns the previous call's array. Only
		// [0] station id and [1] position come from the caller.
		initConstant(callback, activity);
		String stationId = parameters[0];
		String numPosicao = parameters[1];
		// The user's global id, the current journey's pass id (converted with String.valueOf) and
		// its vehicle plate come from AppSession, so a logged-in user and a current journey with a
		// pass and a vehicle are required, or a NullPointerException is thrown.
		List<NameValuePair> pairs = ConstantesApp.paramsToReturnVehicle(
				AppSession.usuarioLogado.getGlobalId(), stationId, numPosicao,
				String.valueOf(AppSession.jornadaAtual.getPasse().getIdPasse()),
				AppSession.jornadaAtual.getVeiculo().getPlaca(), "PT", "53",
				MethodTagEnum.DEVOLVER.getDescription());
		HashMap<String, String> params = new HashMap<String, String>();
		fillHashMap(pairs, params);
		execute(mUrlGatewayRequest, params, MethodTagEnum.DEVOLVER.getDescription(), true);
	}

	public void recuperarDadosParticipantes(VolleyCallback callback, Activity activity) {
		initConstant(callback, activity);
		// Everything comes from AppSession; the builder receives the journey id before the global
		// id, the reverse of the order they are read in.
		String globalId = String.valueOf(AppSession.usuarioLogado.getGlobalId());
		String journeyId = String.valueOf(AppSession.jornadaAtual.getIdJornada());
		String methodTag = MethodTagEnum.RECUPERAR_PARTICIPANTES.getDescription();
		List<NameValuePair> pairs = ConstantesApp.paramsToRecoverParticipants(journeyId, globalId,
				"PT", methodTag);
		HashMap<String, String> params = new HashMap<String, String>();
		fillHashMap(pairs, params);
		execute(mUrlGatewayRequest, params, methodTag, true);
	}

	/**
	 * The only operation whose tag comes from the caller, so the response is labelled with
	 * whatever tag is passed; it stores no array and runs without a dialog.
	 */
	public void recuperarPerguntasDevolucao(String[] parameters, VolleyCallback callback, Activity activity, String methodTag) {
		initConstant(callback, activity);
		String globalId = parameters[0];
		// Only [0] is read, and the builder gets neither "PT" nor a tag.
		List<NameValuePair> pairs = ConstantesApp.paramsToRetrieveReturnVehicleQuestions(globalId);
		HashMap<String, String> params = new HashMap<String, String>();
		fillHashMap(pairs, params);
		execute(mUrlGatewayRequest, params, methodTag, false);
	}

	public void getPlanos(String[] parameters, VolleyCallback callback, Activity activity) {
		initConstant(callback, activity, parameters);
		String globalId = parameters[0];
		String methodTag = MethodTagEnum.RECUPERAR_PLANOS.getDescription();
		// Needs [0] global id; sent with "PT" and the RECUPERAR_PLANOS tag.
		List<NameValuePair> pairs = ConstantesApp.paramsToRetrievePlans(globalId, "PT", methodTag);
		HashMap<String, String> params = new HashMap<String, String>();
		fillHashMap(pairs, params);
		execute(mUrlGatewayRequest, params, methodTag, true);
	}

	public void getBandeiraCartaos(VolleyCallback callback, Activity activity) {
		initConstant(callback, activity);
		String methodTag = MethodTagEnum.BANDEIRA_CARTAOS.getDescription();
		// Sends only the tag; no user data and no "PT" value.
		List<NameValuePair> pairs = ConstantesApp.paramsToListFlags(methodTag);
		HashMap<String, String> params = new HashMap<String, String>();
		fillHashMap(pairs, params);
		execute(mUrlGatewayRequest, params, methodTag, true);
	}

	public void recusarCoviteCarona(String[] parameters, VolleyCallback callback, Activity activity) {
		initConstant(callback, activity, parameters);
		String journeyId = parameters[0];
		String passId = parameters[1];
		String methodTag = MethodTagEnum.RECUSAR_CONVITE_CARONA.getDescription();
		// Same [0] journey id and [1] pass id layout as aceitarCoviteCarona; the tag again
		// precedes "PT".
		List<NameValuePair> pairs = ConstantesApp.paramsToRefuseInviteRide(journeyId, passId, methodTag,
				"PT");
		HashMap<String, String> params = new HashMap<String, String>();
		fillHashMap(pairs, params);
		execute(mUrlGatewayRequest, params, methodTag, true);
	}

	public void esqueciMinhaSenha(String[] parameters, VolleyCallback callback, Activity activity) {
		initConstant(callback, activity, parameters);
		// Needs [0] e-mail; this builder gets no "PT" value, only the address and the tag.
		String email = parameters[0];
		String methodTag = MethodTagEnum.ESQUECI_SENHA.getDescription();
		List<NameValuePair> pairs = ConstantesApp.paramsToRetrievePassword(email, methodTag);
		HashMap<String, String> params = new HashMap<String, String>();
		fillHashMap(pairs, params);
		execute(mUrlGatewayRequest, params, methodTag, true);
	}

	public void getPassesAndJourneys(String[] parameters, VolleyCallback callback, Activity activity) {
		initConstant(callback, activity, parameters);
		// Needs [0] global id; the response carries the RECUPERAR_PASSES_JORNADAS tag.
		String globalId = parameters[0];
		String methodTag = MethodTagEnum.RECUPERAR_PASSES_JORNADAS.getDescription();
		List<NameValuePair> pairs = ConstantesApp.paramsToRetrievePassesAndJourneys(globalId, "PT",
				methodTag);
		HashMap<String, String> params = new HashMap<String, String>();
		fillHashMap(pairs, params);
		execute(mUrlGatewayRequest, params, methodTag, true);
	}

	public void recuperarConviteCarona(String[] parameters, VolleyCallback callback, Activity activity) {
		initConstant(callback, activity, parameters);
		// Needs [0] pass id; the tag is passed before "PT".
		String passId = parameters[0];
		String methodTag = MethodTagEnum.RECUPERAR_CONVITE_CARONA.getDescription();
		List<NameValuePair> pairs = ConstantesApp.paramsToRetrieveInviteRide(passId, methodTag, "PT");
		HashMap<String, String> params = new HashMap<String, String>();
		fillHashMap(pairs, params);
		execute(mUrlGatewayRequest, params, methodTag, true);
	}

	/**
	 * Needs four entries: global id, station, pass, hour and minute. Runs without a dialog.
	 */
	public void recuperarVeiculosDisponiveis(String[] parameters, VolleyCallback callback,
			Activity activity) {
		initConstant(callback, activity, parameters);
		String globalId = parameters[0];
		String stationId = parameters[1];
		String passId = parameters[2];
		String horaMinuto = parameters[3];
		String methodTag = MethodTagEnum.RECUPERAR_VEICULOS_DISPONIVEIS.getDescription();
		// The array order matches the builder's order, with "PT" and "53" appended after the
		// hour-minute entry.
		List<NameValuePair> pairs = ConstantesApp.paramsToVehiclesByStation(globalId, stationId, passId, horaMinuto,
				"PT", "53", methodTag);
		HashMap<String, String> params = new HashMap<String, String>();
		fillHashMap(pairs, params);
		execute(mUrlGatewayRequest, params, methodTag, false);
	}

	public void recuperarVagasDisponiveis(String[] parameters, VolleyCallback callback, Activity activity) {
		initConstant(callback, activity, parameters);
		// Needs [0] station id; like the vehicle lookup it runs without a dialog.
		String stationId = parameters[0];
		String methodTag = MethodTagEnum.RECUPERAR_VAGAS_DISPONIVEIS.getDescription();
		List<NameValuePair> pairs = ConstantesApp.paramsToWaveByStation(stationId, "PT", "53", methodTag);
		HashMap<String, String> params = new HashMap<String, String>();
		fillHashMap(pairs, params);
		execute(mUrlGatewayRequest, params, methodTag, false);
	}

	public void saveCreditCard(CreditCard card, VolleyCallback callback, Activity activity) {
		// Passes the field params back into itself, so the stored array stays unchanged; the local
		// map declared below shadows that field, and only the card object feeds the builder.
		initConstant(callback, activity, params);
		List<NameValuePair> pairs = ConstantesApp.paramsToSaveCreditCard(card);
		HashMap<String, String> params = new HashMap<String, String>();
		fillHashMap(pairs, params);
		execute(mUrlGatewayRequest, params, MethodTagEnum.SALVAR_CARTAO_CREDITO.getDescription(), true);
	}

	/**
	 * Needs six entries: global id, project id, password, plan, last card code, automatic renewal.
	 * The builder takes them in a different order: [1] goes last and [4] comes before [3]. For
	 * example, {a,b,c,d,e,f} is passed as a,c,e,d,f,"PT",b.
	 */
	public void comprarPasse(String[] parameters, VolleyCallback callback, Activity activity) {
		initConstant(callback, activity, parameters);
		String globalId = parameters[0];
		String idProjeto = parameters[1];
		String senha = parameters[2];
		String codPlano = parameters[3];
		String codUltimoCC = parameters[4];
		String recorrencia = parameters[5];
		String methodTag = MethodTagEnum.COMPRAR_CREDITO.getDescription();
		// Reordered as the method's doc comment describes; "PT" sits between the renewal flag and
		// the project id.
		List<NameValuePair> pairs = ConstantesApp.paramsToBuyPass(globalId, senha, codUltimoCC, codPlano, recorrencia,
				"PT", idProjeto, methodTag);
		HashMap<String, String> params = new HashMap<String, String>();
		fillHashMap(pairs, params);
		execute(mUrlGatewayRequest, params, methodTag, true);
	}

	public void getUltimosCartoes(String[] parameters, VolleyCallback callback, Activity activity) {
		initConstant(callback, activity, parameters);
		// Needs [0] global id, sent with the fixed "PT" and "53" values.
		String globalID = parameters[0];
		String methodTag = MethodTagEnum.RECUPERAR_ULTIMOS_CARTOES.getDescription();
		List<NameValuePair> pairs = ConstantesApp.paramsToRetrieveLastCreditCards(globalID, "PT", "53",
				methodTag);
		HashMap<String, String> params = new HashMap<String, String>();
		fillHashMap(pairs, params);
		execute(mUrlGatewayRequest, params, methodTag, true);
	}

	public void cancelJourney(VolleyCallback callback, Activity activity) {
		initConstant(callback, activity);
		// The builder takes no arguments, so nothing from the caller or AppSession is passed for
		// the cancellation.
		List<NameValuePair> pairs = ConstantesApp.paramsToCancelJourney();
		HashMap<String, String> params = new HashMap<String, String>();
		fillHashMap(pairs, params);
		execute(mUrlGatewayRequest, params, MethodTagEnum.CANCELAR_JORNADA.getDescription(), true);
	}

	public void emergencyPhoneNumber(VolleyCallback callback, Activity activity) {
		initConstant(callback, activity);
		String methodTag = MethodTagEnum.TELEFONE_EMERGENCIA.getDescription();
		// The builder takes no arguments; only the TELEFONE_EMERGENCIA tag is chosen here.
		List<NameValuePair> pairs = ConstantesApp.paramsToRetrieveEmergencyPhoneNumber();
		HashMap<String, String> params = new HashMap<String, String>();
		fillHashMap(pairs, params);
		execute(mUrlGatewayRequest, params, methodTag, true);
	}

	public void recuperarEstacoesProximas(VolleyCallback callback, Activity activity) {
		initConstant(callback, activity);
		// The builder takes no arguments, and this request runs without a dialog.
		List<NameValuePair> pairs = ConstantesApp.paramsToRetrieveNearStations();
		HashMap<String, String> params = new HashMap<String, String>();
		fillHashMap(pairs, params);
		execute(mUrlGatewayRequest, params, MethodTagEnum.RECUPERAR_ESTACOES_PROXIMAS.getDescription(),
				false);
	}

	public void recuperarDadosCarona(String[] parameters, VolleyCallback callback, Activity activity) {
		initConstant(callback, activity, parameters);
		// Needs [0] journey id; the tag is passed before "PT".
		String journeyId = parameters[0];
		String methodTag = MethodTagEnum.RECUPERAR_DADOS_CARONA.getDescription();
		List<NameValuePair> pairs = ConstantesApp.paramsToRecoverRide(journeyId, methodTag, "PT");
		HashMap<String, String> params = new HashMap<String, String>();
		fillHashMap(pairs, params);
		execute(mUrlGatewayRequest, params, methodTag, true);
	}

	/**
	 * Needs two entries: [0] global id, [1] token.
	 */
	public void atualizarTokenFirebase(String[] parameters, VolleyCallback callback, Activity activity) {
		initConstant(callback, activity, parameters);
		String globalId = parameters[0];
		String token = parameters[1];
		String methodTag = MethodTagEnum.ATUALIZAR_TOKEN_FIREBASE.getDescription();
		// No "PT" value is passed to this builder, only the global id, the token and the tag.
		List<NameValuePair> pairs = ConstantesApp.paramsToUpdateToken(globalId, token, methodTag);
		HashMap<String, String> params = new HashMap<String, String>();
		fillHashMap(pairs, params);
		execute(mUrlGatewayRequest, params, methodTag, true);
	}

	/**
	 * Needs six entries: pre-reservation, global id, origin station, destination station, pass,
	 * plate. [1] is passed before [0], and the pass and plate ([4], [5]) come first. For example,
	 * {a,b,c,d,e,f} becomes e,f,c,d,b,a.
	 */
	public void solicitarCarona(String[] parameters, VolleyCallback callback, Activity activity) {
		initConstant(callback, activity, parameters);
		String preReservaId = parameters[0];
		String globalId = parameters[1];
		String originStationId = parameters[2];
		String destinationStationId = parameters[3];
		String passId = parameters[4];
		String plate = parameters[5];
		String methodTag = MethodTagEnum.SOLICITAR_CARONA.getDescription();
		// Reordered as the method's doc comment describes, with "PT" and then the tag after the
		// pre-reservation id.
		List<NameValuePair> pairs = ConstantesApp.paramsToGetRide(passId, plate,
				originStationId, destinationStationId, globalId, preReservaId, "PT", methodTag);
		HashMap<String, String> params = new HashMap<String, String>();
		fillHashMap(pairs, params);
		execute(mUrlGatewayRequest, params, methodTag, true);
	}

	/**
	 * Needs five entries: pass, plate, origin station, global id, with ride ("S", "N" or ""), in
	 * the order paramsToUnlockCar takes them.
	 */
	public void desbloquearCarro(String[] parameters, VolleyCallback callback, Activity activity) {
		initConstant(callback, activity, parameters);
		String passId = parameters[0];
		String plate = parameters[1];
		String stationId = parameters[2];
		String globalId = parameters[3];
		String withRide = parameters[4];
		String methodTag = MethodTagEnum.DESBLOQUEAR_CARRO.getDescription();
		// Same builder and tag as solicitarCarro, so both send the same request for the same
		// array.
		List<NameValuePair> pairs = ConstantesApp.paramsToUnlockCar(passId, plate, stationId,
				globalId, withRide, "PT", methodTag);
		HashMap<String, String> params = new HashMap<String, String>();
		fillHashMap(pairs, params);
		execute(mUrlGatewayRequest, params, methodTag, true);
	}

	public void solicitarHisticoViagem(VolleyCallback callback, Activity activity) {
		initConstant(callback, activity);
		// Reads the global id from AppSession, so a logged-in user is required; this builder takes
		// "PT" first, unlike most others here.
		String globalId = AppSession.usuarioLogado.getGlobalId();
		String methodTag = MethodTagEnum.SOLICITAR_HISTORICO_VIAGEM.getDescription();
		List<NameValuePair> pairs = ConstantesApp.paramsToGetTraveHistory("PT", globalId, methodTag);
		HashMap<String, String> params = new HashMap<String, String>();
		fillHashMap(pairs, params);
		execute(mUrlGatewayRequest, params, methodTag, true);
	}

	public void solicitarPagamentos(VolleyCallback callback, Activity activity) {
		initConstant(callback, activity);
		String globalId = AppSession.usuarioLogado.getGlobalId();
		String methodTag = MethodTagEnum.SOLICITAR_PAGAMENTO.getDescription();
		// Same layout as the travel-history call: "PT" first, then the logged-in user's global id
		// and the tag.
		List<NameValuePair> pairs = ConstantesApp.paramsToGetPay("PT", globalId, methodTag);
		HashMap<String, String> params = new HashMap<String, String>();
		fillHashMap(pairs, params);
		execute(mUrlGatewayRequest, params, methodTag, true);
	}

}
