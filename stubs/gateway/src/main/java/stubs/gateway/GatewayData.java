/*
 * Stand-in for the app's server (the "gateway"), which cannot be had. This class is its state: the
 * seed read from gateway-data.json plus what the requests create, kept in memory only.
 */
package stubs.gateway;

import com.google.gson.Gson;

import org.mindrot.jbcrypt.BCrypt;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

final class GatewayData {

    static final int FINALIZADA = 1;
    static final int CANCELADA = 2;
    static final int EM_ANDAMENTO = 3;

    // Seed, from the data file.
    String appId;
    String wsPassword;
    int sessionMinutes;
    String tarifaMinuto;
    int lugaresCarona;
    String telefoneEmergencia;
    String telCallCenter;
    String urlProblems;
    String urlSite;
    String urlImagem; // the promo popup's image, served next to this file; urlSite is the page it opens
    List<Station> stations;
    List<Vehicle> vehicles;
    List<Plan> plans;
    List<Brand> cardBrands;
    List<String> checklist;
    List<Situation> situationTypes;
    List<User> users;

    // Created by the requests.
    final transient List<Pass> passes = new ArrayList<>();
    final transient List<Card> cards = new ArrayList<>();
    final transient List<Payment> payments = new ArrayList<>();
    final transient List<Journey> journeys = new ArrayList<>();
    transient long nextId = 1;

    static GatewayData load(Path file) throws IOException {
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            GatewayData d = new Gson().fromJson(in, GatewayData.class);
            // Passwords are kept only as bcrypt hashes, as a real server would.
            for (User u : d.users) {
                u.senha = BCrypt.hashpw(u.senha, BCrypt.gensalt(4));
            }
            return d;
        }
    }

    long newId(long base) {
        return base + nextId++;
    }

    static final class Station {
        String idEstacao, nome, endereco, referencia, latitude, longitude;
        int vagas;
    }

    static final class Vehicle {
        String idVeiculo, placa, marca, modelo, cor, anoFabricacao, anoModelo, tipoVeiculo, nivelBateria;
        int autonomiaKm;
        String idEstacao; // null while out on a journey
        int numPosicao;
        boolean travado = true;
    }

    static final class Plan {
        long idPassePlano;
        String descTipo, custoPasse, tipoPasse;
        int validadeDias;
    }

    static final class Brand {
        int codBandeira;
        String descBandeira;
    }

    static final class Situation {
        long idTipoSituacao;
        String Descricao;
    }

    static final class User {
        String globalId, nome, email, celular, senha, cpf, dtNascimento, sexo, uf, estadoTestDrive, token;
    }

    static final class Pass {
        long idPasse;
        String globalId;
        Plan plan;
        LocalDateTime criacao, validade;
    }

    static final class Card {
        String codigoCartao, globalId, descBandeira, mascara, nomeImpresso, validade;
        int codBandeira;
    }

    static final class Payment {
        String globalId, descricao, valor, codigoCartao;
        long idPasse;
        LocalDateTime data;
    }

    static final class Journey {
        long id, idPasse;
        String globalId, tipo, custo;
        Vehicle vehicle;
        Station origem, destino;
        int posicaoOrigem, numPosicao;
        LocalDateTime criacao, fim, tolerancia;
        int status = EM_ANDAMENTO;
        final List<Ride> rides = new ArrayList<>();
    }

    /** One rider of a journey: ON_HOLD (invited), ACEITA, RECUSADA or CANCELADA. */
    static final class Ride {
        String globalId, status;
        long idPasse;
        Station destino; // where the passenger asked to go
    }
}
