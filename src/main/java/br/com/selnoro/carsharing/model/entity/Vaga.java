/*
 * Holds one parking position: the car position, station id, position id, name and position number.
 * It is built empty and filled through setters.
 */
package br.com.selnoro.carsharing.model.entity;

public class Vaga {

    /**
     * All numeric fields are Integer, so each is null until set, and unboxing an unset value to
     * int throws NullPointerException.
     */
    private Integer carroPosicao;
    private Integer idEstacao;
    private Integer idPosicao;
    private String nome;
    private Integer numPosicao;

    public Vaga() {
    }

    public void setCarroPosicao(Integer carroPosicao) {
        this.carroPosicao = carroPosicao;
    }

    public Integer getCarroPosicao() {
        return this.carroPosicao;
    }

    public void setIdEstacao(Integer idEstacao) {
        this.idEstacao = idEstacao;
    }

    public Integer getIdEstacao() {
        return this.idEstacao;
    }

    public void setIdPosicao(Integer idPosicao) {
        this.idPosicao = idPosicao;
    }

    public Integer getIdPosicao() {
        return this.idPosicao;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public Integer getNumPosicao() {
        return numPosicao;
    }

    public void setNumPosicao(Integer numPosicao) {
        this.numPosicao = numPosicao;
    }

    public String getNome() {
        return nome;
    }

}
