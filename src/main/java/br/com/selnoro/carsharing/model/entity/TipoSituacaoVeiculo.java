/*
 * Pairs a situation type id with its description, set by the constructor and changeable later.
 */
package br.com.selnoro.carsharing.model.entity;

public class TipoSituacaoVeiculo {
    private long idTipoSituacao;
    private String Descricao;

    public TipoSituacaoVeiculo(long idTipoSituacao, String descricao) {
        this.idTipoSituacao = idTipoSituacao;
        // The field Descricao differs in case from the parameter, so no this is needed.
        Descricao = descricao;
    }

    public long getIdTipoSituacao() {
        return idTipoSituacao;
    }

    public void setIdTipoSituacao(long idTipoSituacao) {
        this.idTipoSituacao = idTipoSituacao;
    }

    public String getDescricao() {
        return Descricao;
    }

    public void setDescricao(String descricao) {
        Descricao = descricao;
    }
}
