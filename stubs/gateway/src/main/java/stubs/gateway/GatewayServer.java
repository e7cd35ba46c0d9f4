/*
 * Stand-in for the app's server (the "gateway"), which cannot be had. It serves startSession.aspx
 * and getRequest.aspx on 127.0.0.1 the way the app's code sends and parses them, from in-memory
 * state seeded by gateway-data.json, and refuses the lock vendor's MAC-list request. For tests and
 * local runs only.
 */
package stubs.gateway;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.mindrot.jbcrypt.BCrypt;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;

import stubs.gateway.GatewayData.Brand;
import stubs.gateway.GatewayData.Card;
import stubs.gateway.GatewayData.Journey;
import stubs.gateway.GatewayData.Pass;
import stubs.gateway.GatewayData.Payment;
import stubs.gateway.GatewayData.Plan;
import stubs.gateway.GatewayData.Ride;
import stubs.gateway.GatewayData.Station;
import stubs.gateway.GatewayData.User;
import stubs.gateway.GatewayData.Vehicle;

import static stubs.gateway.GatewayData.CANCELADA;
import static stubs.gateway.GatewayData.EM_ANDAMENTO;
import static stubs.gateway.GatewayData.FINALIZADA;

public class GatewayServer {

    public static final String DEFAULT_DATA = "stubs/gateway/gateway-data.json";
    static final String SESSION_FAIL = "WSGATEWAY-REQUEST-FAIL";
    static final String NO_RIDE = "Desculpe, mas não existe nenhuma carona sendo oferecida no momento.";

    private static final DateTimeFormatter BR = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final GatewayData data;
    private final Path dataDir;
    private final Map<String, Long> sessions = new HashMap<>(); // session id -> last use, ms
    private boolean approvePayments;

    public GatewayServer(int port, Path dataFile) throws IOException {
        data = GatewayData.load(dataFile);
        dataDir = dataFile.toAbsolutePath().getParent();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
    }

    public static GatewayServer start(int port) throws IOException {
        return start(port, Paths.get(DEFAULT_DATA));
    }

    public static GatewayServer start(int port, Path dataFile) throws IOException {
        GatewayServer gateway = new GatewayServer(port, dataFile);
        gateway.server.start();
        return gateway;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Test hook: a pass purchase is refused (NAO_APROVADO) unless a test's own code sets this. */
    public synchronized void setApprovePayments(boolean approve) {
        approvePayments = approve;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        GatewayServer gateway = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        System.out.println("gateway stand-in listening on " + gateway.getBaseUrl());
    }

    // ---------------------------------------------------------------- transport

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        String body;
        try {
            if (path.endsWith("/startSession.aspx")) {
                body = startSession(readForm(ex));
            } else if (path.endsWith("/getRequest.aspx")) {
                body = GSON.toJson(request(readForm(ex)));
            } else if (path.endsWith("/appMacsdk")) {
                body = "{\"code\":\"1\"}"; // the lock vendor's licence server: always refused
            } else if (!data.urlImagem.isEmpty() && path.endsWith("/" + data.urlImagem)) {
                byte[] image = Files.readAllBytes(dataDir.resolve(data.urlImagem)); // the promo popup's image
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, image.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(image);
                }
                return;
            } else {
                status = 404;
                body = "{\"erro\":\"not found\"}";
            }
        } catch (IllegalArgumentException e) { // a malformed form body
            body = "{\"erro\":\"Requisição malformada.\"}";
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, String> readForm(HttpExchange ex) throws IOException {
        return parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Form fields by name, case-insensitive (the app sends both globalId and globalid). */
    private static Map<String, String> parseForm(String text) {
        Map<String, String> form = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private String startSession(Map<String, String> form) {
        if (!data.appId.equals(form.get("appId"))) {
            return "{\"erro\":\"" + SESSION_FAIL + "\"}";
        }
        long now = System.currentTimeMillis();
        sessions.values().removeIf(last -> now - last > data.sessionMinutes * 60_000L);
        String id = "S-" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        sessions.put(id, now);
        Map<String, String> methods = new LinkedHashMap<>();
        methods.put("sessioId", id); // spelled so in the app
        for (int i = 1; i <= 38; i++) {
            methods.put("ws" + i, "ws" + i);
        }
        return GSON.toJson(methods);
    }

    private Object request(Map<String, String> f) {
        String sessionId = f.getOrDefault("sessionId", "");
        Long last = sessions.get(sessionId);
        long now = System.currentTimeMillis();
        if (last == null || now - last > data.sessionMinutes * 60_000L) {
            sessions.remove(sessionId);
            return Map.of("erro", SESSION_FAIL);
        }
        sessions.put(sessionId, now);

        String ws = f.getOrDefault("wsMethod", "");
        String tag = f.getOrDefault("tagMethod", "");
        if (ws.equals("ws21") && f.containsKey("id_passe")) {
            tag = "RecuperarConviteCarona"; // the app swaps tagMethod and idioma here
        }
        Reply r = new Reply(tag);
        try {
            if (!checksumOk(f) || !data.wsPassword.equals(f.get("senhaWs"))) {
                throw new Fail("Requisição recusada: checksum inválido.");
            }
            dispatch(ws, tag, f, r);
        } catch (Fail e) {
            r.fail(e.getMessage(), e.server);
        } catch (RuntimeException e) {
            e.printStackTrace();
            r.fail("Não foi possível atender a solicitação.", e.toString());
        }
        return r.body;
    }

    /**
     * The checksum field holds a bcrypt hash of the request's query: its other fields, form-encoded
     * and joined by '&', beginning with appId, sessionId, senhaWs and wsMethod as every request
     * does. The app posts its fields as a map, so the order of the rest does not arrive; they follow
     * by name. bcrypt reads only the first 72 bytes, which the first fields fill.
     */
    private static boolean checksumOk(Map<String, String> f) {
        Map<String, String> received = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        received.putAll(f);
        String checksum = received.remove("checksum");
        Map<String, String> signed = new LinkedHashMap<>();
        for (String name : List.of("appId", "sessionId", "senhaWs", "wsMethod")) {
            signed.put(name, received.remove(name));
        }
        signed.putAll(received);
        try {
            String query = signed.entrySet().stream().map(e -> URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)
                    + "=" + URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8)).collect(Collectors.joining("&"));
            // jBCrypt reads only $2a$; $2b$ and $2y$ hash the same for these inputs.
            return BCrypt.checkpw(query, checksum.replaceFirst("^\\$2[by]\\$", "\\$2a\\$"));
        } catch (RuntimeException e) { // a missing field or a checksum that is no bcrypt hash
            return false;
        }
    }

    // ---------------------------------------------------------------- dispatch

    private void dispatch(String ws, String tag, Map<String, String> f, Reply r) {
        switch (ws) {
            case "ws1": register(f, r); break;
            case "ws2": login(f, r); break;
            case "ws3": r.put("Passes", passesJson(user(f.get("globalid")))); break;
            case "ws4": stations(f, r); break;
            case "ws5": preReserva(f, r); break;
            case "ws6": book(f, r); break;
            case "ws7":
                if (tag.equalsIgnoreCase("AceitarConviteCarona")) {
                    acceptInvite(f, r);
                } else {
                    joinRide(f, r);
                }
                break;
            case "ws8": cancelRide(f, r); break;
            case "ws9": lock(f, r, false); break;
            case "ws10": lock(f, r, true); break;
            case "ws11": giveBack(f, r); break;
            case "ws12": participants(f, r); break;
            case "ws13":
                if (tag.equalsIgnoreCase("RECUPERAR_PERGUNTAS_DEVOLUCAO_VEICULO")) {
                    List<Object> questions = new ArrayList<>();
                    data.checklist.forEach(q -> questions.add(Map.of("pergunta", q)));
                    r.put("checklistDescricao", questions);
                } else {
                    r.put("TiposSituacoesVeiculo", data.situationTypes);
                }
                break;
            case "ws14": plans(r); break;
            case "ws15": r.put("ListaBandeiras", data.cardBrands); break;
            case "ws17": sendInvite(f, r); break;
            case "ws18": refuseInvite(f, r); break;
            case "ws19": forgotPassword(f, r); break;
            case "ws20": passesAndJourneys(f, r); break;
            case "ws21":
                if (f.containsKey("id_passe")) {
                    invitation(f, r);
                } else {
                    r.put("DataHoraServidor", BR.format(now()));
                }
                break;
            case "ws22": vehiclesAt(f, r); break;
            case "ws23": freeSpotsAt(f, r); break;
            case "ws24": saveCard(f, r); break;
            case "ws25": buyPass(f, r); break;
            case "ws26": lastCard(f, r); break;
            case "ws27": cancelJourney(f, r); break;
            case "ws28": r.put("telefoneEmergencia", data.telefoneEmergencia); break;
            case "ws29": nearStations(f, r); break;
            case "ws30": rideData(f, r); break;
            case "ws31": user(f.get("globalid")).token = f.getOrDefault("token", ""); r.msg("Token atualizado."); break;
            case "ws32": travelHistory(f, r); break;
            case "ws33": paymentHistory(f, r); break;
            case "ws35":
                if (!tag.equalsIgnoreCase("ConfirmaTestDrive")) {
                    throw new Fail("Método desconhecido: " + tag);
                }
                user(f.get("globalId")).estadoTestDrive = "1";
                r.msg("Test drive virtual confirmado.");
                break;
            case "ws38": lock(f, r, false); break;
            default: throw new Fail("Método desconhecido: " + ws);
        }
    }

    // ---------------------------------------------------------------- users

    private void register(Map<String, String> f, Reply r) {
        String nome = text(f.get("nome")), email = text(f.get("email")), senha = f.getOrDefault("senha", "");
        String celular = digits(f.get("celular")), cpf = digits(f.get("cpf"));
        if (nome.isEmpty() || !email.contains("@") || senha.isEmpty() || celular.length() < 10 || cpf.length() != 11) {
            throw new Fail("Preencha nome, e-mail, senha, CPF e celular.");
        }
        for (User u : data.users) {
            if (u.celular.equals(celular)) {
                throw new Fail("Este celular já está cadastrado.");
            }
            if (u.cpf.equals(cpf)) {
                throw new Fail("Este CPF já está cadastrado.");
            }
            if (u.email.equalsIgnoreCase(email)) {
                throw new Fail("Este e-mail já está cadastrado.");
            }
        }
        User u = new User();
        u.globalId = String.valueOf(data.users.stream().mapToLong(x -> num(x.globalId)).max().orElse(1000) + 1);
        u.nome = nome;
        u.email = email;
        u.senha = BCrypt.hashpw(senha, BCrypt.gensalt(4));
        u.celular = celular;
        u.cpf = cpf;
        u.dtNascimento = text(f.get("dtNascimento"));
        u.sexo = text(f.get("sexo"));
        u.uf = text(f.get("uf"));
        u.estadoTestDrive = "0";
        data.users.add(u);
        r.msg("Cadastro realizado com sucesso.").put("Usuario", userJson(u));
    }

    private void login(Map<String, String> f, Reply r) {
        String celular = digits(f.get("celular"));
        User u = data.users.stream().filter(x -> x.celular.equals(celular)).findFirst()
                .orElseThrow(() -> new Fail("Celular não cadastrado."));
        if (!BCrypt.checkpw(f.getOrDefault("senha", ""), u.senha)) {
            throw new Fail("Senha incorreta.");
        }
        if (!f.getOrDefault("token", "").isEmpty()) {
            u.token = f.get("token");
        }
        Map<String, Object> controle = obj("dataHoraServidor", BR.format(now()), "msgControleServico", "",
                "msgPermitirCompra", "", "msgPermitirRetiradaAtivacao", "", "msgVersaoApp", "",
                "permitirCompra", "S", "permitirRetiradaAtivacao", "S", "versaoApp", "1");
        r.put("Usuario", userJson(u)).put("ControleApp", controle)
                .put("estadoTestDrive", u.estadoTestDrive).put("urlProblems", data.urlProblems)
                .put("telCallCenter", data.telCallCenter).put("UrlImagem", data.urlImagem.isEmpty() ? "" : getBaseUrl() + data.urlImagem)
                .put("UrlSite", data.urlSite.isEmpty() ? "" : getBaseUrl() + data.urlSite);
    }

    private void forgotPassword(Map<String, String> f, Reply r) {
        String email = text(f.get("email"));
        User u = data.users.stream().filter(x -> x.email.equalsIgnoreCase(email)).findFirst()
                .orElseThrow(() -> new Fail("E-mail não cadastrado."));
        r.msg("Enviamos as instruções para recuperar a senha para " + u.email + ".");
    }

    // ---------------------------------------------------------------- stations and vehicles

    private void stations(Map<String, String> f, Reply r) {
        String id = text(f.get("idEstacao"));
        List<Object> list = new ArrayList<>();
        if (id.isEmpty() || id.equals("0")) {
            data.stations.forEach(s -> list.add(stationJson(s)));
        } else {
            list.add(stationJson(station(id)));
        }
        r.put("Estacoes", list);
    }

    private void nearStations(Map<String, String> f, Reply r) {
        Vehicle v = vehicle(f.get("placa"));
        Station at = v.idEstacao != null ? station(v.idEstacao) : journeyOf(v).origem; // no telemetry: last known station
        double lat = Double.parseDouble(at.latitude), lon = Double.parseDouble(at.longitude);
        List<Object> list = data.stations.stream().filter(s -> !freeSpots(s).isEmpty())
                .sorted(Comparator.comparingDouble(s -> distance(s, lat, lon)))
                .map(this::stationJson).collect(Collectors.toList());
        r.put("latitudeCarro", at.latitude).put("longitudeCarro", at.longitude).put("Estacoes", list);
    }

    private void vehiclesAt(Map<String, String> f, Reply r) {
        Station s = station(f.get("idEstacaoOrigem"));
        List<Object> list = parked(s).stream().map(this::vehicleJson).collect(Collectors.toList());
        if (list.isEmpty()) {
            r.msg("Não há veículos disponíveis nesta estação.");
        }
        r.put("VeiculosDisponiveis", list);
    }

    private void freeSpotsAt(Map<String, String> f, Reply r) {
        Station s = station(f.get("idEstacaoDestino"));
        List<Object> list = new ArrayList<>();
        for (int n : freeSpots(s)) {
            list.add(obj("idPosicao", num(s.idEstacao) * 100 + n, "idEstacao", num(s.idEstacao), "numPosicao", n,
                    "carroPosicao", 0, "nome", "Vaga " + n));
        }
        if (list.isEmpty()) {
            r.msg("Não há vaga livre nesta estação.");
        }
        r.put("NSVagasDisponiveis", list);
    }

    // ---------------------------------------------------------------- journeys

    private void preReserva(Map<String, String> f, Reply r) {
        User u = user(f.get("globalId"));
        Station s = station(f.get("idEstacaoOrigem"));
        // A ride request from the ride footer arrives shifted by one field, so the pass id may be in
        // horaMinuto and "CARONA" is then missing: anything but MOTORISTA is a ride request.
        boolean ride = !"MOTORISTA".equalsIgnoreCase(f.get("reservaCaronaOuMotorista"));
        Pass pass = activePass(u, f.get("idPasse"));
        if (pass == null) {
            pass = activePass(u, f.get("horaMinuto"));
        }
        if (pass == null) {
            throw new Fail("Você não possui um passe ativo.");
        }
        Journey atual = currentJourney(u);
        // A passenger whose only journey is a pending invitation may still ask for a ride.
        Ride convite = atual == null ? null : openRide(atual, u);
        if (atual != null && !(ride && convite != null && convite.status.equals("ON_HOLD"))) {
            throw new Fail("Você já possui uma jornada em andamento.");
        }
        String now = BR.format(now());
        if (!ride) {
            if (parked(s).isEmpty()) {
                throw new Fail("Não há veículos disponíveis nesta estação.");
            }
            r.put("PreReserva", obj("idPreReserva", data.newId(3000), "tipoPreReserva", "MOTORISTA",
                    "dataHoraSolicitacaoReserva", now, "valorPreReserva", data.tarifaMinuto, "qtdCaronasDisponiveis", 0,
                    "estacaoOrigem", stationJson(s), "passe", passJson(pass, currentType(u))));
            return;
        }
        Journey offer = data.journeys.stream().filter(j -> j.status == EM_ANDAMENTO && j.tipo.equals("Carro_com_carona")
                && j.origem == s && !j.globalId.equals(u.globalId) && seatsLeft(j) > 0).findFirst().orElse(null);
        if (offer == null) {
            // The ride footer shows its own "no ride on offer" text for pre-reservation id 0.
            r.msg(NO_RIDE).put("PreReserva", obj("idPreReserva", 0, "tipoPreReserva", "CARONA", "qtdCaronasDisponiveis", 0));
            return;
        }
        r.put("PreReserva", obj("idPreReserva", data.newId(3000), "tipoPreReserva", "CARONA",
                "dataHoraSolicitacaoReserva", now, "valorPreReserva", "0.00", "qtdCaronasDisponiveis", seatsLeft(offer),
                "dataHoraLimiteCarona", BR.format(offer.criacao.plusMinutes(15)), "veiculo", vehicleJson(offer.vehicle),
                "estacaoOrigem", stationJson(s), "estacaoDestino", stationJson(offer.destino != null ? offer.destino : offer.origem),
                "passe", passJson(pass, currentType(u))));
    }

    private void book(Map<String, String> f, Reply r) {
        User u = user(f.get("globalId"));
        Pass pass = activePass(u, f.get("idPasse"));
        if (pass == null) {
            throw new Fail("Passe inválido ou expirado.");
        }
        String placa = text(f.get("placa"));
        Journey j = currentJourney(u);
        if (j != null) {
            if (j.globalId.equals(u.globalId) && j.vehicle.placa.equalsIgnoreCase(placa)) {
                r.msg("Reserva realizada.").put("Jornada", journeyJson(j, u)).put("DataHoraServidor", BR.format(now())); // a retry
                return;
            }
            throw new Fail("Você já possui uma jornada em andamento.");
        }
        Station s = station(f.get("idEstacaoOrigem"));
        Vehicle v = vehicle(placa);
        if (!s.idEstacao.equals(v.idEstacao)) {
            throw new Fail("O veículo " + v.placa + " não está disponível nesta estação.");
        }
        j = new Journey();
        j.id = data.newId(9000);
        j.globalId = u.globalId;
        j.idPasse = pass.idPasse;
        j.tipo = "S".equalsIgnoreCase(f.get("comCarona")) ? "Carro_com_carona" : "Carro_sem_carona";
        j.vehicle = v;
        j.origem = s;
        j.posicaoOrigem = v.numPosicao;
        j.criacao = now();
        v.idEstacao = null;
        v.numPosicao = 0;
        v.travado = true;
        data.journeys.add(j);
        r.msg("Reserva realizada.").put("Jornada", journeyJson(j, u)).put("DataHoraServidor", BR.format(now()));
    }

    private void lock(Map<String, String> f, Reply r, boolean travar) {
        Journey j = journeyOf(f.get("idPasse"), f.get("placa"));
        if (f.containsKey("globalId") && !j.globalId.equals(f.get("globalId"))) {
            throw new Fail("Esta jornada não é sua.");
        }
        j.vehicle.travado = travar;
        if (!travar && j.tolerancia == null) {
            j.tolerancia = now();
        }
        r.msg(travar ? "Veículo travado." : "Veículo destravado.");
    }

    private void cancelJourney(Map<String, String> f, Reply r) {
        long passId = num(f.get("idPasse"));
        String placa = text(f.get("placa"));
        Journey done = data.journeys.stream().filter(j -> j.status == CANCELADA && j.idPasse == passId
                && j.vehicle.placa.equalsIgnoreCase(placa)).reduce((a, b) -> b).orElse(null);
        Journey j = data.journeys.stream().filter(x -> x.status == EM_ANDAMENTO && x.idPasse == passId
                && x.vehicle.placa.equalsIgnoreCase(placa)).findFirst().orElse(null);
        if (j == null && done != null) {
            r.msg("Jornada cancelada."); // a retry
            return;
        }
        if (j == null) {
            throw new Fail("Nenhuma jornada em andamento para este passe e veículo.");
        }
        List<Integer> free = freeSpots(j.origem);
        if (free.isEmpty()) {
            throw new Fail("Não há vaga livre na estação de origem.");
        }
        j.vehicle.idEstacao = j.origem.idEstacao;
        j.vehicle.numPosicao = free.contains(j.posicaoOrigem) ? j.posicaoOrigem : free.get(0);
        j.vehicle.travado = true;
        j.status = CANCELADA;
        j.fim = now();
        j.custo = "0.00";
        j.rides.forEach(x -> x.status = "CANCELADA");
        r.msg("Jornada cancelada.");
    }

    private void giveBack(Map<String, String> f, Reply r) {
        Station s = data.stations.stream().filter(x -> x.idEstacao.equals(text(f.get("idEstacaoDestino"))))
                .findFirst().orElseThrow(() -> new Fail("Estação de devolução desconhecida."));
        long passId = num(f.get("idPasse"));
        String placa = text(f.get("placa"));
        Journey j = data.journeys.stream().filter(x -> x.status == EM_ANDAMENTO && x.idPasse == passId
                && x.vehicle.placa.equalsIgnoreCase(placa)).findFirst().orElse(null);
        if (j == null) {
            Journey done = data.journeys.stream().filter(x -> x.status == FINALIZADA && x.idPasse == passId
                    && x.vehicle.placa.equalsIgnoreCase(placa) && x.destino == s).reduce((a, b) -> b).orElse(null);
            if (done == null || Duration.between(done.fim, now()).toMinutes() > 5) {
                throw new Fail("Nenhuma jornada em andamento para este passe e veículo.");
            }
            r.put("custoViagem", done.custo).put("dataHoraFinalizacao", BR.format(done.fim)); // a retry
            return;
        }
        if (f.containsKey("globalId") && !j.globalId.equals(f.get("globalId"))) {
            throw new Fail("Esta jornada não é sua.");
        }
        List<Integer> free = freeSpots(s);
        if (free.isEmpty()) {
            throw new Fail("Não há vaga livre na " + s.nome + ".");
        }
        String wanted = text(f.get("numPosicao"));
        int spot = wanted.isEmpty() ? free.get(0) : (int) num(wanted);
        if (spot < 1 || spot > s.vagas) {
            throw new Fail("A vaga " + wanted + " não existe na " + s.nome + ".");
        }
        if (!free.contains(spot)) {
            throw new Fail("A vaga " + spot + " da " + s.nome + " está ocupada.");
        }
        j.fim = now();
        j.destino = s;
        j.numPosicao = spot;
        j.status = FINALIZADA;
        long minutes = Math.max(1, (Duration.between(j.criacao, j.fim).getSeconds() + 59) / 60);
        j.custo = new BigDecimal(data.tarifaMinuto).multiply(BigDecimal.valueOf(minutes))
                .setScale(2, RoundingMode.HALF_UP).toPlainString();
        j.vehicle.idEstacao = s.idEstacao;
        j.vehicle.numPosicao = spot;
        j.vehicle.travado = true;
        j.rides.stream().filter(x -> x.status.equals("ON_HOLD")).forEach(x -> x.status = "CANCELADA");
        r.msg("Veículo devolvido na vaga " + spot + " da " + s.nome + ".")
                .put("custoViagem", j.custo).put("dataHoraFinalizacao", BR.format(j.fim));
    }

    private void passesAndJourneys(Map<String, String> f, Reply r) {
        User u = user(f.get("globalid"));
        List<Object> list = new ArrayList<>();
        data.journeys.stream().filter(j -> j.status == EM_ANDAMENTO && j.globalId.equals(u.globalId))
                .forEach(j -> list.add(journeyJson(j, u)));
        data.journeys.stream().filter(j -> j.status == EM_ANDAMENTO && openRide(j, u) != null)
                .forEach(j -> list.add(journeyJson(j, u)));
        r.put("Passes", passesJson(u)).put("Jornadas", list).put("JornadasBluetooth", List.of())
                .put("DataHoraServidor", BR.format(now()));
    }

    private void travelHistory(Map<String, String> f, Reply r) {
        User u = user(f.get("globalId"));
        List<Object> list = new ArrayList<>();
        for (Journey j : data.journeys) {
            if (j.status != FINALIZADA || !j.globalId.equals(u.globalId)) {
                continue;
            }
            long secs = Duration.between(j.criacao, j.fim).getSeconds();
            list.add(0, obj("globalId", u.globalId, "Status", "Finalizada", "IdJornada", String.valueOf(j.id), // newest first
                    "IdPasse", String.valueOf(j.idPasse),
                    "TempoUso", String.format("%02d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60),
                    "LatEstacaoOrigem", j.origem.latitude, "LongEstacaoOrigem", j.origem.longitude,
                    "LatEstacaoDestino", j.destino.latitude, "LongEstacaoDestino", j.destino.longitude,
                    "EstacaoRetirada", j.origem.nome, "EstacaoDevolucao", j.destino.nome,
                    "DataHoraRetirada", BR.format(j.criacao), "DataHoraDevolucao", BR.format(j.fim),
                    "Placa", j.vehicle.placa, "Custo", j.custo));
        }
        r.put("listHistoricoUtilizacao", list);
    }

    private void participants(Map<String, String> f, Reply r) {
        Journey j = data.journeys.stream().filter(x -> x.id == num(f.get("idJornada"))).findFirst()
                .orElseThrow(() -> new Fail("Jornada não encontrada."));
        User me = user(f.get("globalId"));
        if (!j.globalId.equals(me.globalId) && openRide(j, me) == null) {
            throw new Fail("Você não participa desta jornada.");
        }
        List<Object> list = new ArrayList<>();
        list.add(participant(user(j.globalId), "Motorista"));
        j.rides.stream().filter(x -> x.status.equals("ACEITA"))
                .forEach(x -> list.add(participant(user(x.globalId), "Caroneiro")));
        r.put("ParticipantesJornada", list).put("DataHoraServidor", BR.format(now()));
    }

    // ---------------------------------------------------------------- rides (carona)

    private void sendInvite(Map<String, String> f, Reply r) {
        Journey j = openJourney(f.get("id_jornada"));
        String email = text(f.get("email_carona"));
        User rider = data.users.stream().filter(x -> x.email.equalsIgnoreCase(email)).findFirst()
                .orElseThrow(() -> new Fail("Não há usuário cadastrado com o e-mail " + email + "."));
        if (rider.globalId.equals(j.globalId)) {
            throw new Fail("Você não pode convidar a si mesmo.");
        }
        if (openRide(j, rider) != null) {
            throw new Fail(email + " já foi convidado para esta carona.");
        }
        if (currentJourney(rider) != null) {
            throw new Fail(email + " já está em outra jornada.");
        }
        if (seatsLeft(j) <= 0) {
            throw new Fail("Não há mais lugares livres nesta carona.");
        }
        Ride ride = new Ride();
        ride.globalId = rider.globalId;
        ride.status = "ON_HOLD";
        Pass pass = activePass(rider, null);
        ride.idPasse = pass == null ? 0 : pass.idPasse;
        j.rides.add(ride);
        j.tipo = "Carro_com_carona";
        r.msg("Convite enviado para " + email + ".");
    }

    private void invitation(Map<String, String> f, Reply r) {
        Pass pass = data.passes.stream().filter(p -> p.idPasse == num(f.get("id_passe"))).findFirst().orElse(null);
        Journey j = pass == null ? null : data.journeys.stream().filter(x -> x.status == EM_ANDAMENTO
                && x.rides.stream().anyMatch(y -> y.globalId.equals(pass.globalId) && y.status.equals("ON_HOLD")))
                .findFirst().orElse(null);
        if (j == null) {
            throw new Fail("Nenhum convite de carona pendente.");
        }
        r.put("Convite", obj("NomeMotorista", user(j.globalId).nome, "DataHoraServidor", BR.format(now()),
                "DataHoraInicio_Jornada", BR.format(j.criacao),
                "dataHoraToleranciaTerminou", j.tolerancia == null ? null : BR.format(j.tolerancia), "IdJornada", j.id));
    }

    private void acceptInvite(Map<String, String> f, Reply r) {
        Journey j = openJourney(f.get("id_jornada"));
        Ride ride = rideOfPass(j, f.get("idPasse_Caroneiro"));
        Pass pass = activePass(user(ride.globalId), f.get("idPasse_Caroneiro"));
        if (pass == null) {
            throw new Fail("Você precisa de um passe ativo para aceitar a carona.");
        }
        if (!ride.status.equals("ON_HOLD") && !ride.status.equals("ACEITA")) {
            throw new Fail("Este convite não está mais disponível.");
        }
        ride.status = "ACEITA";
        ride.idPasse = pass.idPasse;
        if (!text(f.get("idEstacaoDestino")).isEmpty()) {
            ride.destino = station(f.get("idEstacaoDestino"));
        }
        User driver = user(j.globalId);
        // Unlike everywhere else, the app reads DataHoraServidor inside Jornada here.
        r.msg("Convite aceito.").put("Jornada", obj("DataHoraServidor", BR.format(now()),
                "MotoristaCelular", driver.celular, "MotoristaEmail", driver.email, "MotoristaNome", driver.nome,
                "Placa", j.vehicle.placa, "Modelo", j.vehicle.modelo, "Marca", j.vehicle.marca, "Cor", j.vehicle.cor,
                "DataHoraCriacao_Jornada", ISO.format(j.criacao), "IdJornada", j.id));
    }

    private void refuseInvite(Map<String, String> f, Reply r) {
        Ride ride = rideOfPass(openJourney(f.get("id_jornada")), f.get("idPasse_Caroneiro"));
        if (!ride.status.equals("ON_HOLD") && !ride.status.equals("RECUSADA")) {
            throw new Fail("Este convite não está mais disponível.");
        }
        ride.status = "RECUSADA";
        r.msg("Convite recusado.");
    }

    private void cancelRide(Map<String, String> f, Reply r) {
        // The 4-field builder sends id_jornada and idPasse_Caroneiro, the 5-field one idJornada and idPasse.
        String journeyId = f.containsKey("id_jornada") ? f.get("id_jornada") : f.get("idJornada");
        String passId = f.containsKey("idPasse_Caroneiro") ? f.get("idPasse_Caroneiro") : f.get("idPasse");
        Journey j = data.journeys.stream().filter(x -> x.id == num(journeyId)).findFirst()
                .orElseThrow(() -> new Fail("Jornada não encontrada."));
        Ride ride = rideOfPass(j, passId);
        if (ride.status.equals("RECUSADA")) {
            throw new Fail("Este convite já foi recusado.");
        }
        ride.status = "CANCELADA";
        r.msg("Carona cancelada.");
    }

    private void joinRide(Map<String, String> f, Reply r) {
        User u = user(f.get("globalId"));
        Pass pass = activePass(u, f.get("idPasse"));
        if (pass == null) {
            throw new Fail("Você não possui um passe ativo.");
        }
        Journey j = data.journeys.stream().filter(x -> x.status == EM_ANDAMENTO
                && (x.id == num(f.get("idJornada")) || x.vehicle.placa.equalsIgnoreCase(text(f.get("placa")))))
                .findFirst().orElseThrow(() -> new Fail(NO_RIDE));
        Ride ride = openRide(j, u);
        if (ride == null) {
            if (j.globalId.equals(u.globalId) || currentJourney(u) != null) {
                throw new Fail("Você já possui uma jornada em andamento.");
            }
            if (!j.tipo.equals("Carro_com_carona") || seatsLeft(j) <= 0) {
                throw new Fail(NO_RIDE);
            }
            ride = new Ride();
            ride.globalId = u.globalId;
            j.rides.add(ride);
        }
        ride.status = "ACEITA";
        ride.idPasse = pass.idPasse;
        if (!text(f.get("idEstacaoDestino")).isEmpty()) {
            ride.destino = station(f.get("idEstacaoDestino"));
        }
        r.msg("Carona confirmada.").put("Jornada", journeyJson(j, u)).put("DataHoraServidor", BR.format(now()));
    }

    private void rideData(Map<String, String> f, Reply r) {
        Journey j = data.journeys.stream().filter(x -> x.id == num(f.get("id_jornada"))).findFirst()
                .orElseThrow(() -> new Fail("Jornada não encontrada."));
        List<Object> list = new ArrayList<>();
        for (Ride ride : j.rides) {
            User u = user(ride.globalId);
            list.add(obj("idPasse", ride.idPasse, "nome", u.nome, "emailCarona", u.email, "celular", u.celular,
                    "statusCarona", ride.status));
        }
        r.put("ListaCaronas", list);
    }

    // ---------------------------------------------------------------- passes, cards and payments

    private void plans(Reply r) {
        List<Object> list = new ArrayList<>();
        for (Plan p : data.plans) {
            list.add(obj("idPassePlano", p.idPassePlano, "descTipo", p.descTipo, "custoPasse", p.custoPasse,
                    "tipoPasse", p.tipoPasse, "language", "PT"));
        }
        r.put("Planos", list);
    }

    private void saveCard(Map<String, String> f, Reply r) {
        User u = user(f.get("globalId"));
        Brand brand = data.cardBrands.stream().filter(b -> b.codBandeira == num(f.get("codBandeira"))).findFirst()
                .orElseThrow(() -> new Fail("Bandeira de cartão não aceita."));
        String number = digits(f.get("numCartao"));
        if (number.length() < 13 || number.length() > 19 || !luhn(number)) {
            throw new Fail("Número de cartão inválido.");
        }
        String cvv = digits(f.get("codSeguranca"));
        if (cvv.length() < 3 || cvv.length() > 4) {
            throw new Fail("Código de segurança inválido.");
        }
        String[] mmyy = text(f.get("dataValidadeCartao")).split("/");
        YearMonth expiry;
        try {
            int year = Integer.parseInt(mmyy[1].trim());
            expiry = YearMonth.of(year < 100 ? 2000 + year : year, Integer.parseInt(mmyy[0].trim()));
        } catch (RuntimeException e) {
            throw new Fail("Data de validade inválida.");
        }
        if (expiry.isBefore(YearMonth.now())) {
            throw new Fail("Cartão vencido.");
        }
        if (text(f.get("nomeImpresso")).isEmpty()) {
            throw new Fail("Informe o nome impresso no cartão.");
        }
        Card c = new Card();
        c.codigoCartao = "CC-" + data.newId(0);
        c.globalId = u.globalId;
        c.codBandeira = brand.codBandeira;
        c.descBandeira = brand.descBandeira;
        c.mascara = "************" + number.substring(number.length() - 4);
        c.nomeImpresso = text(f.get("nomeImpresso"));
        c.validade = String.format("%02d/%d", expiry.getMonthValue(), expiry.getYear());
        data.cards.add(c);
        r.msg("Cartão salvo.");
    }

    private void lastCard(Map<String, String> f, Reply r) {
        User u = user(f.get("globalId"));
        Card c = lastCardOf(u);
        if (c == null) {
            r.msg("Nenhum cartão cadastrado.");
            return;
        }
        r.put("CartaoCredito", obj("codigoCartao", c.codigoCartao, "mascara", c.mascara, "nomeImpresso", c.nomeImpresso,
                "dataValidade", c.validade,
                "bandeiraCartao", obj("codBandeira", c.codBandeira, "descBandeira", c.descBandeira)));
    }

    private void buyPass(Map<String, String> f, Reply r) {
        User u = user(f.get("globalId"));
        if (!BCrypt.checkpw(f.getOrDefault("senhaUsuario", ""), u.senha)) {
            throw new Fail("Senha incorreta.");
        }
        Card card = data.cards.stream().filter(c -> c.globalId.equals(u.globalId)
                && c.codigoCartao.equals(f.get("codUltimoCC"))).findFirst()
                .orElseThrow(() -> new Fail("Cartão não encontrado. Cadastre um cartão de crédito."));
        Plan plan = data.plans.stream().filter(p -> p.idPassePlano == num(f.get("idPassePlano"))).findFirst()
                .orElseThrow(() -> new Fail("Plano não encontrado."));
        Pass active = activePass(u, null);
        if (active != null) {
            if (active.plan == plan && Duration.between(active.criacao, now()).getSeconds() < 60) {
                r.msg("Compra realizada com sucesso."); // a retry
                return;
            }
            throw new Fail("Você já possui um passe ativo.");
        }
        if (!approvePayments) {
            // The card screens turn this code into their "purchase not approved" text.
            throw new Fail("NAO_APROVADO", "Compra não aprovada pela operadora do cartão.");
        }
        Pass pass = new Pass();
        pass.idPasse = data.newId(5000);
        pass.globalId = u.globalId;
        pass.plan = plan;
        pass.criacao = now();
        pass.validade = pass.criacao.plusDays(plan.validadeDias);
        data.passes.add(pass);
        Payment pay = new Payment();
        pay.globalId = u.globalId;
        pay.descricao = plan.descTipo;
        pay.valor = plan.custoPasse;
        pay.codigoCartao = card.codigoCartao;
        pay.idPasse = pass.idPasse;
        pay.data = pass.criacao;
        data.payments.add(pay);
        r.msg("Compra realizada com sucesso.");
    }

    private void paymentHistory(Map<String, String> f, Reply r) {
        User u = user(f.get("globalId"));
        List<Object> list = new ArrayList<>();
        for (Payment p : data.payments) {
            if (p.globalId.equals(u.globalId)) {
                list.add(0, obj("buyDate", BR.format(p.data), "description", p.descricao, "value", p.valor, // newest first
                        "idPasse", p.idPasse, "codigoCartao", p.codigoCartao));
            }
        }
        r.put("listHistoricoCompra", list);
    }

    // ---------------------------------------------------------------- look-ups

    private User user(String globalId) {
        return data.users.stream().filter(u -> u.globalId.equals(text(globalId))).findFirst()
                .orElseThrow(() -> new Fail("Usuário não encontrado."));
    }

    private Station station(String id) {
        return data.stations.stream().filter(s -> s.idEstacao.equals(text(id))).findFirst()
                .orElseThrow(() -> new Fail("Estação não encontrada."));
    }

    private Vehicle vehicle(String placa) {
        return data.vehicles.stream().filter(v -> v.placa.equalsIgnoreCase(text(placa))).findFirst()
                .orElseThrow(() -> new Fail("Veículo não encontrado."));
    }

    private List<Vehicle> parked(Station s) {
        return data.vehicles.stream().filter(v -> s.idEstacao.equals(v.idEstacao))
                .sorted(Comparator.comparingInt(v -> v.numPosicao)).collect(Collectors.toList());
    }

    private List<Integer> freeSpots(Station s) {
        List<Integer> free = new ArrayList<>();
        for (int n = 1; n <= s.vagas; n++) {
            int spot = n;
            if (data.vehicles.stream().noneMatch(v -> s.idEstacao.equals(v.idEstacao) && v.numPosicao == spot)) {
                free.add(n);
            }
        }
        return free;
    }

    /** The user's unexpired pass with that id, or any if id is null; null when there is none. */
    private Pass activePass(User u, String id) {
        return data.passes.stream().filter(p -> p.globalId.equals(u.globalId) && p.validade.isAfter(now())
                && (id == null || p.idPasse == num(id))).findFirst().orElse(null);
    }

    private Card lastCardOf(User u) {
        return data.cards.stream().filter(c -> c.globalId.equals(u.globalId)).reduce((a, b) -> b).orElse(null);
    }

    /** The journey in progress the user drives or rides in (invited or accepted), or null. */
    private Journey currentJourney(User u) {
        return data.journeys.stream().filter(j -> j.status == EM_ANDAMENTO
                && (j.globalId.equals(u.globalId) || openRide(j, u) != null)).findFirst().orElse(null);
    }

    private Journey journeyOf(String idPasse, String placa) {
        return data.journeys.stream().filter(j -> j.status == EM_ANDAMENTO && j.idPasse == num(idPasse)
                && j.vehicle.placa.equalsIgnoreCase(text(placa))).findFirst()
                .orElseThrow(() -> new Fail("Nenhuma jornada em andamento para este passe e veículo."));
    }

    private Journey journeyOf(Vehicle v) {
        return data.journeys.stream().filter(j -> j.status == EM_ANDAMENTO && j.vehicle == v).findFirst()
                .orElseThrow(() -> new Fail("Veículo sem posição conhecida."));
    }

    private Journey openJourney(String id) {
        return data.journeys.stream().filter(j -> j.status == EM_ANDAMENTO && j.id == num(id)).findFirst()
                .orElseThrow(() -> new Fail("Jornada não encontrada ou já encerrada."));
    }

    private static Ride openRide(Journey j, User u) {
        return j.rides.stream().filter(x -> x.globalId.equals(u.globalId)
                && (x.status.equals("ON_HOLD") || x.status.equals("ACEITA"))).findFirst().orElse(null);
    }

    /** The ride given by the rider's pass id: the one stored on the ride, or any pass of the rider. */
    private Ride rideOfPass(Journey j, String idPasse) {
        long id = num(idPasse);
        String owner = data.passes.stream().filter(p -> p.idPasse == id).map(p -> p.globalId).findFirst().orElse("");
        return j.rides.stream().filter(x -> (id > 0 && x.idPasse == id) || x.globalId.equals(owner))
                .reduce((a, b) -> b).orElseThrow(() -> new Fail("Convite de carona não encontrado."));
    }

    private int seatsLeft(Journey j) {
        return data.lugaresCarona - (int) j.rides.stream()
                .filter(x -> x.status.equals("ON_HOLD") || x.status.equals("ACEITA")).count();
    }

    private String currentType(User u) {
        Journey j = currentJourney(u);
        if (j == null) {
            return "NONE";
        }
        if (j.globalId.equals(u.globalId)) {
            return j.tipo;
        }
        return openRide(j, u).status.equals("ON_HOLD") ? "Carona_pendente" : "Carona";
    }

    // ---------------------------------------------------------------- JSON views

    private Map<String, Object> stationJson(Station s) {
        int parked = parked(s).size();
        return obj("idEstacao", s.idEstacao, "nome", s.nome, "endereco", s.endereco, "referencia", s.referencia,
                "latitude", s.latitude, "longitude", s.longitude, "qtdCarros", parked,
                "qtdCarDisponiveisEstacao", parked, "qtdPosicaoLivre", s.vagas - parked,
                "statusEstacao", "A", "statusOnline", "S", "statusOperacao", "EO");
    }

    private Map<String, Object> vehicleJson(Vehicle v) {
        return obj("idVeiculo", v.idVeiculo, "placa", v.placa, "marca", v.marca, "modelo", v.modelo, "cor", v.cor,
                "anoFabricacao", v.anoFabricacao, "anoModelo", v.anoModelo, "tipoVeiculo", v.tipoVeiculo,
                "posicao", v.idEstacao == null ? "" : String.valueOf(v.numPosicao), "nivelBateria", v.nivelBateria,
                "mensagemAutonomia", "Autonomia aproximada de " + v.autonomiaKm + " km",
                "statusOnline", "S", "statusOperacao", v.idEstacao == null ? "U" : "D");
    }

    private static Map<String, Object> userJson(User u) {
        return obj("globalId", u.globalId, "nome", u.nome, "email", u.email, "celular", u.celular, "cpf", u.cpf,
                "sexo", u.sexo, "uf", u.uf, "estadoTestDrive", u.estadoTestDrive);
    }

    private List<Object> passesJson(User u) {
        String type = currentType(u);
        return data.passes.stream().filter(p -> p.globalId.equals(u.globalId) && p.validade.isAfter(now()))
                .map(p -> passJson(p, type)).collect(Collectors.toList());
    }

    private static Map<String, Object> passJson(Pass p, String tipoJornada) {
        return obj("idPasse", p.idPasse, "idPassePlano", p.plan.idPassePlano, "descTipo", p.plan.descTipo,
                "tipoPasse", p.plan.tipoPasse, "saldoAtual", p.plan.custoPasse, "status", "A", "tipoJornada", tipoJornada,
                "dataHoraCriacao", ISO.format(p.criacao), "dataHoraValidade", ISO.format(p.validade));
    }

    /** A journey as the given user sees it: the driver's own, or a ride ("Carona"/"Carona_pendente"). */
    private Map<String, Object> journeyJson(Journey j, User viewer) {
        boolean driver = j.globalId.equals(viewer.globalId);
        Ride ride = driver ? null : openRide(j, viewer);
        String type = driver || ride == null ? j.tipo : ride.status.equals("ON_HOLD") ? "Carona_pendente" : "Carona";
        Pass pass = data.passes.stream().filter(p -> p.idPasse == (ride == null ? j.idPasse : ride.idPasse))
                .findFirst().orElse(ride == null ? null : activePass(viewer, null));
        return obj("idJornada", j.id, "tipoJornada", type, "veiculo", vehicleJson(j.vehicle),
                "passe", pass == null ? null : passJson(pass, type), "estacaoOrigem", stationJson(j.origem),
                "estacaoDestino", j.destino != null ? stationJson(j.destino) : ride != null && ride.destino != null ? stationJson(ride.destino) : null,
                "usuarioCriador", userJson(user(j.globalId)), "dataHoraCriacao", ISO.format(j.criacao),
                "dataHoraFinalizacao", j.fim == null ? null : BR.format(j.fim),
                "dataHoraToleranciaTerminou", j.tolerancia == null ? null : BR.format(j.tolerancia),
                "custo", j.custo == null ? "0.00" : j.custo);
    }

    private static Map<String, Object> participant(User u, String tipo) {
        return obj("globalId", u.globalId, "nome", u.nome, "celular", u.celular, "tipoParticipante", tipo);
    }

    /** A JSON object from name, value pairs, in order; null values are left out. */
    private static Map<String, Object> obj(Object... nameValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < nameValues.length; i += 2) {
            if (nameValues[i + 1] != null) {
                m.put((String) nameValues[i], nameValues[i + 1]);
            }
        }
        return m;
    }

    // ---------------------------------------------------------------- small helpers

    private static LocalDateTime now() {
        return LocalDateTime.now().withNano(0);
    }

    private static String text(String s) {
        return s == null ? "" : s.trim();
    }

    private static String digits(String s) {
        return text(s).replaceAll("\\D", "");
    }

    /** The number in s, or -1 (which matches no id) when s is not a number. */
    private static long num(String s) {
        try {
            return Long.parseLong(text(s));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 0 ? d : d * 2 > 9 ? d * 2 - 9 : d * 2;
        }
        return sum % 10 == 0;
    }

    private static double distance(Station s, double lat, double lon) {
        double dy = Double.parseDouble(s.latitude) - lat;
        double dx = (Double.parseDouble(s.longitude) - lon) * Math.cos(Math.toRadians(lat));
        return dx * dx + dy * dy;
    }

    /** The reply: the RespostaSolicitacao envelope every screen reads, plus the method's data. */
    private static final class Reply {
        final Map<String, Object> body = new LinkedHashMap<>();
        final Map<String, Object> envelope = new LinkedHashMap<>();

        Reply(String tagMethod) {
            envelope.put("erro", false);
            envelope.put("msgUsuario", "");
            envelope.put("msgErroServer", "");
            envelope.put("tituloMsgUsuario", "");
            envelope.put("tagMethod", tagMethod);
            envelope.put("msg", "");
            body.put("RespostaSolicitacao", envelope);
        }

        Reply put(String key, Object value) {
            body.put(key, value);
            return this;
        }

        Reply msg(String text) {
            envelope.put("msgUsuario", text);
            envelope.put("msg", text);
            return this;
        }

        void fail(String userText, String serverText) {
            body.keySet().retainAll(Set.of("RespostaSolicitacao"));
            envelope.put("erro", true);
            envelope.put("msgUsuario", userText);
            envelope.put("msgErroServer", serverText);
            envelope.put("tituloMsgUsuario", "Atenção");
            envelope.put("msg", userText);
        }
    }

    /** A refusal that becomes an error reply. */
    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String server;

        Fail(String message) {
            this(message, message);
        }

        Fail(String message, String server) {
            super(message);
            this.server = server;
        }
    }
}
