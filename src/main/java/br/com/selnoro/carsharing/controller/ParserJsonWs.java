/*
 * Turns JSON replies from the web service into app state. Each method reads one reply shape with
 * org.json, maps nested objects onto entity classes with Gson, and either stores the results in
 * static AppSession fields or returns them. The methods are independent of each other, except that
 * parsePassesAndJourneys runs parsePasses on the same text first. Most methods catch JSONException
 * and only log it, so a malformed reply keeps whatever was written before the failing key. Gson's
 * own runtime exceptions are not caught. tagMethod, getCaronaMsg and getMsgEnviarConvite throw to
 * their caller instead of logging.
 */
package br.com.selnoro.carsharing.controller;

import br.com.selnoro.carsharing.model.entity.BandeiraCartao;
import br.com.selnoro.carsharing.model.entity.Carona;
import br.com.selnoro.carsharing.model.entity.ControleApp;
import br.com.selnoro.carsharing.model.entity.Convite;
import br.com.selnoro.carsharing.model.entity.Estacao;
import br.com.selnoro.carsharing.model.entity.Jornada;
import br.com.selnoro.carsharing.model.entity.JornadaBluetooth;
import br.com.selnoro.carsharing.model.entity.JornadasBluetooth;
import br.com.selnoro.carsharing.model.entity.ParticipanteJornada;
import br.com.selnoro.carsharing.model.entity.Passe;
import br.com.selnoro.carsharing.model.entity.Payment;
import br.com.selnoro.carsharing.model.entity.Plano;
import br.com.selnoro.carsharing.model.entity.PreReserva;
import br.com.selnoro.carsharing.model.entity.RespostaSolicitacao;
import br.com.selnoro.carsharing.model.entity.TipoSituacaoVeiculo;
import br.com.selnoro.carsharing.model.entity.TravelHistory;
import br.com.selnoro.carsharing.model.entity.Usuario;
import br.com.selnoro.carsharing.model.entity.Vaga;
import br.com.selnoro.carsharing.model.entity.Veiculo;
import br.com.selnoro.carsharing.util.AppSession;
import br.com.selnoro.carsharing.util.LogUtil;
import br.com.selnoro.carsharing.util.MethodTagEnum;
import br.com.selnoro.carsharing.util.Util;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no parsed data itself; the only instance state is the Gson reference and the log tag, so
 * one instance can serve any sequence of calls, and the last reply parsed for a given AppSession
 * field overwrites it.
 */
public class ParserJsonWs {
    /**
     * Reassigned with a new Gson at the start of most methods before use; cartao, custoViagem and
     * dataHoraFinalizacao never touch it, and parseSolicitarPagamentos and
     * parseSolicitarHistoricoViagem build a local Gson per item instead.
     */
    private Gson mGson;
    /**
     * Uses the runtime class, so a subclass would log under its own simple name rather than
     * ParserJsonWs.
     */
    private String TAG = getClass().getSimpleName();


    /**
     * Fills the logged-in session from a login reply; "Usuario" and "ControleApp" are required
     * objects, while the remaining keys are read with optString, which yields an empty string when
     * a key is absent.
     */
    public void login(String json) {
        mGson = new Gson();

        try {
            JSONObject jsonObject = new JSONObject(json);

            AppSession.usuarioLogado = mGson.fromJson(jsonObject.getJSONObject("Usuario").toString(), Usuario.class);
            // The key is taken from the class's simple name, so renaming ControleApp changes the
            // JSON key this reads; if it is missing, usuarioLogado has already been replaced but
            // controleApp keeps its previous value.
            AppSession.controleApp = mGson.fromJson(jsonObject.getJSONObject(ControleApp.class.getSimpleName()).toString(), ControleApp.class);
            // Must come after the Usuario assignment above, because it writes into the object just
            // deserialized.
            AppSession.usuarioLogado.setEstadoTestDrive(jsonObject.optString("estadoTestDrive"));

            AppSession.urlFaleConosco = jsonObject.optString("urlProblems") != null ? jsonObject.optString("urlProblems") : "";
            AppSession.telCallCenter = jsonObject.optString("telCallCenter") != null ? jsonObject.optString("telCallCenter") : "";
            Util.URL_IMAGEM = jsonObject.optString("UrlImagem");
            Util.URL_SITE = jsonObject.optString("UrlSite");
        } catch (JSONException e) {
            LogUtil.e(TAG, "login() -> JSONException: " + e.getMessage());
        }
    }

    /**
     * Replaces listaPlanos with a fresh list before parsing, so a reply without "Planos" leaves an
     * empty list, and a failure partway through the array keeps the plans read so far.
     */
    public void planos(String json) {
        mGson = new Gson();

        try {
            AppSession.listaPlanos = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("Planos");
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject objetoAtual = jsonArray.getJSONObject(i);
                Plano currentPlano = mGson.fromJson(objetoAtual.toString(), Plano.class);

                AppSession.listaPlanos.add(currentPlano);
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "JSONException: " + e.getMessage());
        }
    }


    /**
     * Records brand, card code and last four digits of the saved card into the infoCartao map; a
     * reply without "CartaoCredito", or with it set to null, returns early and leaves the previous
     * card info untouched.
     */
    public void cartao(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (!jsonObject.has("CartaoCredito"))
                return;
            if (jsonObject.isNull("CartaoCredito"))
                return;
            jsonObject = jsonObject.getJSONObject("CartaoCredito");
            JSONObject objetoAtual = jsonObject.getJSONObject("bandeiraCartao");
            String descBandeira = objetoAtual.getString("descBandeira");
            String mascara = jsonObject.getString("mascara");
            String codigoCartao = jsonObject.getString("codigoCartao");

            // Cleared only after all three values were read, so a reply missing any of them keeps
            // the old entries instead of a half-filled map.
            AppSession.infoCartao.clear();
            AppSession.infoCartao.put("descBandeira", descBandeira);
            AppSession.infoCartao.put("codUltimoCC", codigoCartao);

            // Keeps the last four characters of the mask, e.g. "**** **** **** 1234" gives "1234";
            // a mask shorter than four characters makes substring throw
            // StringIndexOutOfBoundsException, which the JSONException handler does not catch.
            String ultimosDigitos = mascara.substring(mascara.length() - 4);

            AppSession.infoCartao.put("ultimosDigitosCartao", ultimosDigitos);

        } catch (JSONException e) {

            LogUtil.e(TAG, "JSONException: " + e.getMessage());
        }
    }


    /**
     * Refreshes passes, journeys and Bluetooth journeys from one combined reply. Both arrays are
     * fetched before either list is cleared, so a reply missing either key leaves both journey
     * lists as they were.
     */
    public void parsePassesAndJourneys(String json) {
        mGson = new Gson();

        try {
            // Parses the same text on its own and swallows its own errors, so passes may update
            // even when the journey part below fails.
            parsePasses(json);

            JSONObject jsonObject = new JSONObject(json);

            JSONArray jornadas = jsonObject.getJSONArray("Jornadas");
            JSONArray jornadaBluetooth = jsonObject.getJSONArray("JornadasBluetooth");

            AppSession.listaJornadas.clear();
            for (int i = 0; i < jornadas.length(); i++) {
                JSONObject objetoAtual = jornadas.getJSONObject(i);

                // jornadaAtual is overwritten on each pass and ends as the last element of
                // "Jornadas"; an empty array leaves it unchanged.
                AppSession.jornadaAtual = mGson.fromJson(objetoAtual.toString(), Jornada.class);
                AppSession.listaJornadas.add(AppSession.jornadaAtual);
            }

            AppSession.jornadasBluetooth.clear();
            for (int i = 0; i < jornadaBluetooth.length(); i++) {
                JSONObject objetoAtual = jornadaBluetooth.getJSONObject(i);

                AppSession.jornadaBluetoothAtual = mGson.fromJson(objetoAtual.toString(), JornadaBluetooth.class);
                AppSession.jornadasBluetooth.add(AppSession.jornadaBluetoothAtual);
            }
            // Read after both lists are rebuilt, so a missing timestamp leaves the new lists in
            // place but the old server time, and skips the listaJornadasBluetooth refresh below.
            AppSession.dataHoraServer = jsonObject.getString("DataHoraServidor");

            // This walks "JornadasBluetooth" a second time, mapped to JornadasBluetooth, into
            // listaJornadasBluetooth, cleared first like the lists above.
            JSONArray jornadaBlueToothArray = jsonObject.getJSONArray("JornadasBluetooth");

            AppSession.listaJornadasBluetooth.clear();
            for (int i = 0; i < jornadaBlueToothArray.length(); i++) {
                JSONObject objetoAtual = jornadaBlueToothArray.getJSONObject(i);
                JornadasBluetooth currentJornadasBluetooth = mGson.fromJson(objetoAtual.toString(), JornadasBluetooth.class);

                AppSession.listaJornadasBluetooth.add(currentJornadasBluetooth);
            }

        } catch (JSONException e) {
            LogUtil.e(TAG, "JSONException: " + e.getMessage());
        }
    }


    /**
     * Reduces listaJornadas to the single "Jornada" object of the reply and makes it the current
     * journey; the list is cleared first, so a reply without that key leaves it empty.
     */
    public void parseJourney(String json) {
        mGson = new Gson();
        try {

            AppSession.listaJornadas.clear();
            JSONObject jsonObject = new JSONObject(json);
            JSONObject objetoAtual = jsonObject.getJSONObject("Jornada");
            AppSession.jornadaAtual = mGson.fromJson(objetoAtual.toString(), Jornada.class);
            AppSession.listaJornadas.add(AppSession.jornadaAtual);

        } catch (JSONException e) {
            LogUtil.e(TAG, "JSONException: " + e.getMessage());
        }
    }

    /**
     * Rebuilds listaPasse in place and selects its first element as the current pass. The array is
     * fetched before the clear, so a reply without "Passes" keeps the old list.
     */
    public void parsePasses(String json) {
        mGson = new Gson();
        try {

            JSONObject jsonObject = new JSONObject(json);
            JSONArray passesArray = jsonObject.getJSONArray("Passes");

            AppSession.listaPasse.clear();

            for (int i = 0; i < passesArray.length(); i++) {
                JSONObject objetoAtual = passesArray.getJSONObject(i);
                Passe currentPasse = mGson.fromJson(objetoAtual.toString(), Passe.class);

                AppSession.listaPasse.add(currentPasse);
            }

            // With an empty array this is skipped, so passeAtual keeps whatever pass was selected
            // before.
            if (AppSession.listaPasse != null && AppSession.listaPasse.size() > 0) {

                AppSession.passeAtual = AppSession.listaPasse.get(0);
            }

        } catch (JSONException e) {
            LogUtil.e(TAG, "JSONException: " + e.getMessage());
        }
    }

    /**
     * Replaces listaEstacoes with the stations in "Estacoes"; any failure leaves the new list
     * empty or holding the stations parsed before the error.
     */
    public void parseEstacoes(String json) {
        mGson = new Gson();
        try {
            AppSession.listaEstacoes = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("Estacoes");
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject objetoAtual = jsonArray.getJSONObject(i);
                Estacao currentEstacao = mGson.fromJson(objetoAtual.toString(), Estacao.class);

                AppSession.listaEstacoes.add(currentEstacao);
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, " -> parseEstacoes() -> JSONException: " + e.getMessage());
        }
    }

    /**
     * Stores nearby stations together with the car position sent alongside them; the position is
     * stored before the stations are read.
     */
    public void parseEstacoesProximas(String json) {
        mGson = new Gson();
        try {
            AppSession.listaEstacoesProximas = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("Estacoes");
            // Accepts a decimal comma by swapping it for a dot, e.g. "-23,5505" becomes "-23.5505"
            // before Double.valueOf; a value that still isn't numeric throws
            // NumberFormatException, which this method does not catch.
            String latitudeCarro = jsonObject.getString("latitudeCarro").replace(",", ".");
            String longitudeCarro = jsonObject.getString("longitudeCarro").replace(",", ".");
            AppSession.latitudeCarro = Double.valueOf(latitudeCarro);
            AppSession.longitudeCarro = Double.valueOf(longitudeCarro);

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject objetoAtual = jsonArray.getJSONObject(i);
                Estacao currentEstacao = mGson.fromJson(objetoAtual.toString(), Estacao.class);

                AppSession.listaEstacoesProximas.add(currentEstacao);
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, " -> parseEstacoes() -> JSONException: " + e.getMessage());
        }
    }

    /**
     * Reads the request status and, on success, the purchase history; listaPagamentos is reset
     * first, so after an error reply or failure it stays empty.
     */
    public void parseSolicitarPagamentos(String json) {
        mGson = new Gson();
        try {
            AppSession.listaPagamentos = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(json);
            JSONObject respostaSolicitacao = jsonObject.getJSONObject("RespostaSolicitacao");
            boolean erro = respostaSolicitacao.getBoolean("erro");
            String tituloMsgUsuario = respostaSolicitacao.getString("tituloMsgUsuario");
            String msgErroServer = respostaSolicitacao.getString("msgErroServer");
            String msgUsuario = respostaSolicitacao.getString("msgUsuario");
            String tagMethod = respostaSolicitacao.getString("tagMethod");
            // The constructor takes msgErroServer and msgUsuario before tituloMsgUsuario, an order
            // different from the reads above.
            AppSession.respostaSolicitacaoPagamentos = new RespostaSolicitacao(erro, msgErroServer, msgUsuario, tituloMsgUsuario, tagMethod);

            if (erro) {
                LogUtil.e(TAG, "msgErroServer: " + msgErroServer);
            } else {

                // Items are collected here and added to the session list only after the whole
                // array parsed, so a bad element leaves listaPagamentos empty rather than partly
                // filled.
                final List<Payment> paymentList = new ArrayList<>();

                try {
                    final JSONArray historicoCompraArray = jsonObject.getJSONArray("listHistoricoCompra");

                    for (int i = 0; i < historicoCompraArray.length(); i++) {
                        final JSONObject historicoCompra = historicoCompraArray.getJSONObject(i);
                        final Gson gson = new Gson();
                        final Payment payment = gson.fromJson(historicoCompra.toString(), Payment.class);
                        paymentList.add(payment);
                    }
                    AppSession.listaPagamentos.addAll(paymentList);
                } catch (JSONException e) {
                    LogUtil.e(TAG, "JSONException: " + e.getMessage());
                }
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, " -> parseEstacoes() -> JSONException: " + e.getMessage());
        }
    }

    /**
     * Mirrors parseSolicitarPagamentos for trip history: status first, then
     * "listHistoricoUtilizacao" into listaHistoricoViagem only when erro is false.
     */
    public void parseSolicitarHistoricoViagem(String json) {
        mGson = new Gson();
        try {
            AppSession.listaHistoricoViagem = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(json);
            JSONObject respostaSolicitacao = jsonObject.getJSONObject("RespostaSolicitacao");
            boolean erro = respostaSolicitacao.getBoolean("erro");
            String tituloMsgUsuario = respostaSolicitacao.getString("tituloMsgUsuario");
            String msgErroServer = respostaSolicitacao.getString("msgErroServer");
            String msgUsuario = respostaSolicitacao.getString("msgUsuario");
            String tagMethod = respostaSolicitacao.getString("tagMethod");
            AppSession.respostaSolicitacaoHistoricoViagem = new RespostaSolicitacao(erro, msgErroServer, msgUsuario, tituloMsgUsuario, tagMethod);

            if (erro) {
                LogUtil.e(TAG, "msgErroServer: " + msgErroServer);
            } else {

                // Batched locally for the same reason as the payments: one malformed entry means
                // no history is added at all.
                final List<TravelHistory> travelHistoryList = new ArrayList<>();

                try {
                    final JSONArray historicoViagemArray = jsonObject.getJSONArray("listHistoricoUtilizacao");

                    for (int i = 0; i < historicoViagemArray.length(); i++) {
                        final JSONObject historicoViagem = historicoViagemArray.getJSONObject(i);
                        final Gson gson = new Gson();
                        final TravelHistory travelHistory = gson.fromJson(historicoViagem.toString(), TravelHistory.class);
                        travelHistoryList.add(travelHistory);
                    }
                    AppSession.listaHistoricoViagem.addAll(travelHistoryList);
                } catch (JSONException e) {
                    LogUtil.e(TAG, "JSONException: " + e.getMessage());
                }
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, " -> parseEstacoes() -> JSONException: " + e.getMessage());
        }
    }


    /**
     * Replaces listaBandeiraCartaos with the card brands from "ListaBandeiras", keeping any brands
     * parsed before a failure.
     */
    public void parseBandeiraCartoes(String json) {
        mGson = new Gson();
        try {
            AppSession.listaBandeiraCartaos = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("ListaBandeiras");

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject objetoAtual = jsonArray.getJSONObject(i);
                BandeiraCartao currentBandeira = mGson.fromJson(objetoAtual.toString(), BandeiraCartao.class);

                AppSession.listaBandeiraCartaos.add(currentBandeira);
            }

        } catch (JSONException e) {
            LogUtil.e(TAG, "JSONException: " + e.getMessage());
        }
    }

    /**
     * Replaces listaTipoSituacaoVeiculos with the vehicle situation types from
     * "TiposSituacoesVeiculo".
     */
    public void parseListaEmegencia(String json) {
        mGson = new Gson();
        try {

            AppSession.listaTipoSituacaoVeiculos = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("TiposSituacoesVeiculo");

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject objetoAtual = jsonArray.getJSONObject(i);
                TipoSituacaoVeiculo currentTipoSituacao = mGson.fromJson(objetoAtual.toString(), TipoSituacaoVeiculo.class);

                AppSession.listaTipoSituacaoVeiculos.add(currentTipoSituacao);
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "JSONException: " + e.getMessage());
        }
    }

    /**
     * Nulls the pre-reservation before parsing, so a failed reply leaves null rather than an
     * earlier car's details.
     */
    public void detalhesDoCarro(String json) {
        mGson = new Gson();
        try {
            AppSession.preReservaCarro = null;

            JSONObject jsonObject = new JSONObject(json);

            JSONObject preReservaJSONObject = jsonObject.getJSONObject("PreReserva");
            AppSession.preReservaCarro = mGson.fromJson(preReservaJSONObject.toString(), PreReserva.class);
        } catch (JSONException e) {
            LogUtil.e(TAG, "JSONException: " + e.getMessage());
        }
    }

    /**
     * Same reset-then-read pattern as detalhesDoCarro: custoViagem is null unless the reply
     * carries the key.
     */
    public void custoViagem(String json) {
        try {
            AppSession.custoViagem = null;

            JSONObject jsonObject = new JSONObject(json);
            AppSession.custoViagem = jsonObject.getString("custoViagem");
        } catch (JSONException e) {
            LogUtil.e(TAG, "JSONException: " + e.getMessage());
        }
    }

    /**
     * Returns an empty string when the reply is malformed or lacks the key, never null.
     */
    public String dataHoraFinalizacao(String json) {
        String dataHoraFinalizacao = "";

        try {
            JSONObject jsonObject = new JSONObject(json);

            dataHoraFinalizacao = jsonObject.getString("dataHoraFinalizacao");
        } catch (JSONException e) {
            LogUtil.e(TAG, "JSONException: " + e.getMessage());
        }

        return dataHoraFinalizacao;
    }

    /**
     * Sets the current journey from "Jornada" without touching listaJornadas; the server time is
     * read afterwards, so if it is missing the new journey stays but dataHoraServer keeps its old
     * value.
     */
    public void solicitarReserva(String json) {
        mGson = new Gson();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject jornadaJsonObject = jsonObject.getJSONObject("Jornada");
            AppSession.jornadaAtual = mGson.fromJson(jornadaJsonObject.toString(), Jornada.class);
            AppSession.dataHoraServer = jsonObject.getString("DataHoraServidor");

        } catch (JSONException e) {
            LogUtil.e(TAG, "JSONException: " + e.getMessage());
        }
    }

    /**
     * Same handling as solicitarReserva: the "Jornada" object becomes the current journey, then
     * the server time is read from the top level.
     */
    public void parseSolicitarCarona(String json) {
        mGson = new Gson();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject jornadaJsonObject = jsonObject.getJSONObject("Jornada");
            AppSession.jornadaAtual = mGson.fromJson(jornadaJsonObject.toString(), Jornada.class);
            AppSession.dataHoraServer = jsonObject.getString("DataHoraServidor");

        } catch (JSONException e) {
            LogUtil.e(TAG, "JSONException: " + e.getMessage());
        }
    }

    /**
     * Replaces the participant list, then reads the server time; a missing timestamp keeps the
     * participants but the old time.
     */
    public void parseDadosDosParticipantes(String json) {
        mGson = new Gson();
        try {
            AppSession.listaParticipanteJornada = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(json);
            JSONArray participantesJornadas = jsonObject.getJSONArray("ParticipantesJornada");
            for (int i = 0; i < participantesJornadas.length(); i++) {

                JSONObject objetoAtual = participantesJornadas.getJSONObject(i);
                ParticipanteJornada currentParticipanteJornada = mGson.fromJson(objetoAtual.toString(), ParticipanteJornada.class);
                AppSession.listaParticipanteJornada.add(currentParticipanteJornada);
            }
            AppSession.dataHoraServer = jsonObject.getString("DataHoraServidor");
        } catch (JSONException e) {
            LogUtil.e(TAG, "JSONException: " + e.getMessage());
        }
    }

    /**
     * Returns the available cars of a station; the result is never null, and on failure it holds
     * the cars parsed before the error.
     */
    public ArrayList<Veiculo> parseCarsFromStation(String json) {
        mGson = new Gson();
        final ArrayList<Veiculo> carList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray veiculosDisponiveisJSONArray = jsonObject.getJSONArray("VeiculosDisponiveis");
            for (int i = 0; i < veiculosDisponiveisJSONArray.length(); i++) {
                final JSONObject objetoAtual = veiculosDisponiveisJSONArray.getJSONObject(i);
                carList.add(mGson.fromJson(objetoAtual.toString(), Veiculo.class));
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "JSONException: " + e.getMessage());
        }

        return carList;
    }

    /**
     * Reads "NSVagasDisponiveis" into Vaga objects, returning an empty or partial list on failure,
     * never null.
     */
    public ArrayList<Vaga> parseWazeFromStation(String json) {
        mGson = new Gson();
        final ArrayList<Vaga> vagasDisponiveisList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray vagasDisponiveisJSONArray = jsonObject.getJSONArray("NSVagasDisponiveis");
            for (int i = 0; i < vagasDisponiveisJSONArray.length(); i++) {
                final JSONObject objetoAtual = vagasDisponiveisJSONArray.getJSONObject(i);
                vagasDisponiveisList.add(mGson.fromJson(objetoAtual.toString(), Vaga.class));
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "JSONException: " + e.getMessage());
        }
        return vagasDisponiveisList;
    }

    /**
     * Maps the reply's tagMethod string to a MethodTagEnum; a malformed reply or missing
     * "RespostaSolicitacao" throws JSONException, and a missing tagMethod throws the explicit
     * Exception below.
     */
    public MethodTagEnum tagMethod(String json) throws Exception {

        mGson = new Gson();

        JSONObject jsonObject = new JSONObject(json).getJSONObject("RespostaSolicitacao");
        if (!jsonObject.has("tagMethod")) {
            throw new Exception("Você precisa definir o tagMethod na Resposta da solicitacao");
        }

        String tagMethodMsg = jsonObject.getString("tagMethod");

        return MethodTagEnum.getMethodTagByDescription(tagMethodMsg);
    }

    /**
     * Requires tagMethod to be present like tagMethod does, but returns msgUsuario; a reply that
     * has tagMethod and lacks msgUsuario throws JSONException.
     */
    public String getCaronaMsg(String json) throws Exception {

        mGson = new Gson();

        JSONObject jsonObject = new JSONObject(json).getJSONObject("RespostaSolicitacao");
        if (!jsonObject.has("tagMethod")) {
            throw new Exception("Você precisa definir o tagMethod na Resposta da solicitacao");
        }

        return jsonObject.getString("msgUsuario");
    }


    /**
     * Returns the emergency phone number, or an empty string when it cannot be read.
     */
    public String parseEmergencyPhoneNumber(String json) {

        mGson = new Gson();

        String telefone = "";
        try {
            telefone = new JSONObject(json).getString("telefoneEmergencia");
        } catch (JSONException e) {
            LogUtil.e(TAG, " -> parseEmergencyPhoneNumber() -> JSONException: " + e.getMessage());
        }

        return telefone;
    }

    /**
     * Returns the user message of a cancellation reply, or an empty string on failure.
     */
    public String parseCancelJourney(String json) {
        mGson = new Gson();

        String msgUsuario = "";

        try {
            msgUsuario = new JSONObject(json).getJSONObject("RespostaSolicitacao").getString("msgUsuario");
        } catch (JSONException e) {
            LogUtil.e(TAG, " -> parseCancelJourney() -> JSONException: " + e.getMessage());
        }

        return msgUsuario;
    }

    /**
     * Collects the "pergunta" text of each checklist entry in order; entries before a malformed
     * one are still returned.
     */
    public List<String> perguntasDevolucao(String json) {
        mGson = new Gson();

        List<String> perguntas = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONObject(json).getJSONArray("checklistDescricao");

            for (int i = 0; i < jsonArray.length(); i++) {
                perguntas.add(jsonArray.getJSONObject(i).getString("pergunta"));
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, " -> parsePerguntasDevolucao() -> JSONException: " + e.getMessage());
        }

        return perguntas;
    }

    /**
     * Returns null when the reply lacks a "Convite" object or cannot be parsed.
     */
    public Convite parseConviteCarona(String json) {
        mGson = new Gson();

        Convite convite = null;
        try {
            JSONObject jObjConvite = new JSONObject(json).getJSONObject("Convite");
            convite = mGson.fromJson(jObjConvite.toString(), Convite.class);

        } catch (JSONException e) {
            LogUtil.e(TAG, "JSONException: " + e.getMessage());
        }

        return convite;
    }

    /**
     * Catches nothing, so any parse error or missing key reaches the caller.
     */
    public String getMsgEnviarConvite(String json) throws Exception {

        mGson = new Gson();

        return new JSONObject(json).getJSONObject("RespostaSolicitacao").getString("msgUsuario");
    }

    /**
     * Builds the current journey by hand from the flat fields of the "Jornada" object, with driver
     * and vehicle attached and the type fixed to "Carona".
     */
    public void getAceitarConviteCarona(String json) {
        mGson = new Gson();

        try {
            JSONObject jsonObject = new JSONObject(json).getJSONObject("Jornada");

            // The server time here is read from inside "Jornada", unlike solicitarReserva, which
            // reads it at the top level. It is stored before the other fields, so it updates even
            // when a later field is missing.
            AppSession.dataHoraServer = jsonObject.getString("DataHoraServidor");

            Usuario userCriador = new Usuario();
            userCriador.setCelular(jsonObject.getString("MotoristaCelular"));
            userCriador.setEmail(jsonObject.getString("MotoristaEmail"));
            userCriador.setNome(jsonObject.getString("MotoristaNome"));

            Veiculo veiculo = new Veiculo();
            veiculo.setPlaca(jsonObject.getString("Placa"));
            veiculo.setModelo(jsonObject.getString("Modelo"));
            veiculo.setMarca(jsonObject.getString("Marca"));
            // Color is the only optional field, becoming an empty string when absent; every other
            // missing field aborts before jornadaAtual is replaced.
            veiculo.setCor(jsonObject.optString("Cor"));

            Jornada jornada = new Jornada();
            jornada.setDataHoraCriacao(jsonObject.getString("DataHoraCriacao_Jornada"));
            jornada.setIdJornada(jsonObject.getLong("IdJornada"));
            jornada.setTipoJornada("Carona");
            jornada.setVeiculo(veiculo);
            jornada.setUsuarioCriador(userCriador);

            AppSession.jornadaAtual = jornada;

        } catch (JSONException e) {
            LogUtil.e(TAG, "JSONException: " + e.getMessage());
        }
    }

    /**
     * Returns null, not an empty string, when the message cannot be read.
     */
    public String getMsgRecusarConvite(String json) {
        mGson = new Gson();

        String resposta = null;
        try {
            resposta = new JSONObject(json).getJSONObject("RespostaSolicitacao").getString("msgUsuario");

        } catch (JSONException e) {
            LogUtil.e(TAG, "JSONException: " + e.getMessage());
        }

        return resposta;
    }

    /**
     * Returns every entry of "ListaCaronas" as a Carona, keeping those parsed before any failure.
     */
    public ArrayList<Carona> parseRecuperaDadosCarona(String json) {
        mGson = new Gson();
        final ArrayList<Carona> caronaList = new ArrayList<>();
        try {

            JSONObject jsonObject = new JSONObject(json);
            JSONArray caronaArray = jsonObject.getJSONArray("ListaCaronas");

            for (int i = 0; i < caronaArray.length(); i++) {
                JSONObject objetoAtual = caronaArray.getJSONObject(i);
                caronaList.add(mGson.fromJson(objetoAtual.toString(), Carona.class));
            }

        } catch (JSONException e) {
            LogUtil.e(TAG, "JSONException: " + e.getMessage());
        }

        return caronaList;
    }

    /**
     * Like getMsgRecusarConvite, this yields null on failure, so callers must check before using
     * the message.
     */
    public String getMsgCancelarCarona(String json) {
        mGson = new Gson();

        String msg = null;
        try {
            msg = new JSONObject(json).getJSONObject("RespostaSolicitacao").getString("msgUsuario");

        } catch (JSONException e) {
            LogUtil.e(TAG, "JSONException: " + e.getMessage());
        }

        return msg;
    }
}
