/*
 * Holds one pre-reservation: its id and type, request and ride-limit date-times, origin and
 * destination Estacao, the Passe used, the value, the count of available rides and the Veiculo. It
 * is built empty through the no-arg constructor and filled by setters. Until set, the id and ride
 * count are 0 and every reference is null.
 */
package br.com.selnoro.carsharing.model.entity;

public class PreReserva {

    private long idPreReserva;
    private String tipoPreReserva;
    private String dataHoraSolicitacaoReserva;
    private String dataHoraLimiteCarona;
    /**
     * Origin and destination are whole Estacao objects held by reference. The setters store the
     * given object, so later changes to that object show through the getters.
     */
    private Estacao estacaoOrigem;
    private Estacao estacaoDestino;
    private Passe passe;
    private String valorPreReserva;
    /**
     * Stored as given; setQtdCaronasDisponiveis accepts any long value, negatives included.
     */
    private long qtdCaronasDisponiveis;
    private Veiculo veiculo;

    /**
     * Empty constructor, so an instance can be created first and filled by setters afterwards.
     */
    public PreReserva(){}

    public Veiculo getVeiculo() {
        return veiculo;
    }

    public void setVeiculo(Veiculo veiculo) {
        this.veiculo = veiculo;
    }

    public String getTipoPreReserva() {
        return tipoPreReserva;
    }

    public void setTipoPreReserva(String tipoPreReserva) {
        this.tipoPreReserva = tipoPreReserva;
    }

    public String getValorPreReserva() {
        return valorPreReserva;
    }

    public void setValorPreReserva(String valorPreReserva) {
        this.valorPreReserva = valorPreReserva;
    }

    public long getQtdCaronasDisponiveis() {
        return qtdCaronasDisponiveis;
    }

    public void setQtdCaronasDisponiveis(long qtdCaronasDisponiveis) {
        this.qtdCaronasDisponiveis = qtdCaronasDisponiveis;
    }

    public String getDataHoraSolicitacaoReserva() {
        return dataHoraSolicitacaoReserva;
    }

    public void setDataHoraSolicitacaoReserva(String dataHoraSolicitacaoReserva) {
        this.dataHoraSolicitacaoReserva = dataHoraSolicitacaoReserva;
    }

    public String getDataHoraLimiteCarona() {
        return dataHoraLimiteCarona;
    }

    public void setDataHoraLimiteCarona(String dataHoraLimiteCarona) {
        this.dataHoraLimiteCarona = dataHoraLimiteCarona;
    }

    public Estacao getEstacaoOrigem() {
        return estacaoOrigem;
    }

    public void setEstacaoOrigem(Estacao estacaoOrigem) {
        this.estacaoOrigem = estacaoOrigem;
    }

    public Estacao getEstacaoDestino() {
        return estacaoDestino;
    }

    public void setEstacaoDestino(Estacao estacaoDestino) {
        this.estacaoDestino = estacaoDestino;
    }

    public Passe getPasse() {
        return passe;
    }

    public void setPasse(Passe passe) {
        this.passe = passe;
    }

    public long getIdPreReserva() {
        return idPreReserva;
    }

    public void setIdPreReserva(long idPreReserva) {
        this.idPreReserva = idPreReserva;
    }
}
