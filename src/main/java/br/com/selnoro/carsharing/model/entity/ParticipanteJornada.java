/*
 * Journey participant with a global id, name, mobile number and participant type, all strings.
 * There are no setters, so instances only carry the values a deserializer writes into the fields.
 */
package br.com.selnoro.carsharing.model.entity;

/**
 * One participant of the "ParticipantesJornada" reply: the driver or a passenger.
 */
public class ParticipanteJornada {

    private String globalId;
    private String nome;
    private String celular;
    private String tipoParticipante;

    public String getGlobalId() {
        return globalId;
    }

    public String getNome() {
        return nome;
    }

    public String getCelular() {
        return celular;
    }

    public String getTipoParticipante() {
        return tipoParticipante;
    }
}
