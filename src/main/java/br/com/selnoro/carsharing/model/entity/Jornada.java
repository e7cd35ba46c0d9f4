/*
 * Groups everything about one jornada: its id and type, the vehicle and pass, the origin and
 * destination stations, the creating user, three date-time strings and the cost. It only holds
 * these references and values and does no parsing or validation.
 */
package br.com.selnoro.carsharing.model.entity;

public class Jornada {

	private long idJornada;
	private String tipoJornada;
	private Veiculo veiculo;
	private Passe passe;
	/**
	 * Origin and destination share the Estacao type. In the constructor the origin comes first,
	 * and swapping them compiles silently.
	 */
	private Estacao estacaoOrigem;
	private Estacao estacaoDestino;
	private Usuario usuarioCriador;
	/**
	 * Date-times are kept as unparsed strings, in whatever format the filler supplies.
	 */
	private String dataHoraCriacao;
	private String dataHoraFinalizacao;
	private String dataHoraToleranciaTerminou;
	/**
	 * Cost is text, so callers must parse it before doing any arithmetic.
	 */
	private String custo;

	/**
	 * Argument order is idJornada, tipoJornada, veiculo, passe, estacaoOrigem, estacaoDestino,
	 * usuarioCriador, then the creation, finalization and tolerance date-times, and finally custo.
	 * The last four strings can be swapped without a compile error.
	 */
	public Jornada(long idJornada, String tipoJornada, Veiculo veiculo, Passe passe, Estacao estacaoOrigem, Estacao estacaoDestino, Usuario usuarioCriador, String dataHoraCriacao, String dataHoraFinalizacao, String dataHoraToleranciaTerminou, String custo) {
		this.idJornada = idJornada;
		this.tipoJornada = tipoJornada;
		this.veiculo = veiculo;
		this.passe = passe;
		this.estacaoOrigem = estacaoOrigem;
		this.estacaoDestino = estacaoDestino;
		this.usuarioCriador = usuarioCriador;
		this.dataHoraCriacao = dataHoraCriacao;
		this.dataHoraFinalizacao = dataHoraFinalizacao;
		this.dataHoraToleranciaTerminou = dataHoraToleranciaTerminou;
		this.custo = custo;
	}

	/**
	 * Leaves idJornada at 0 and every reference null, so callers must check for null before
	 * reading nested objects.
	 */
	public Jornada() {
	}

	public long getIdJornada() {
		return idJornada;
	}

	public void setIdJornada(long idJornada) {
		this.idJornada = idJornada;
	}

	public String getTipoJornada() {
		return tipoJornada;
	}

	public void setTipoJornada(String tipoJornada) {
		this.tipoJornada = tipoJornada;
	}

	public Veiculo getVeiculo() {
		return veiculo;
	}

	public void setVeiculo(Veiculo veiculo) {
		this.veiculo = veiculo;
	}

	public Passe getPasse() {
		return passe;
	}

	public void setPasse(Passe passe) {
		this.passe = passe;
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

	public Usuario getUsuarioCriador() {
		return usuarioCriador;
	}

	public void setUsuarioCriador(Usuario usuarioCriador) {
		this.usuarioCriador = usuarioCriador;
	}

	public String getDataHoraCriacao() {
		return dataHoraCriacao;
	}

	public void setDataHoraCriacao(String dataHoraCriacao) {
		this.dataHoraCriacao = dataHoraCriacao;
	}

	public void setDataHoraFinalizacao(String dataHoraFinalizacao) {
		this.dataHoraFinalizacao = dataHoraFinalizacao;
	}

	public String getDataHoraFinalizacao() {
		return dataHoraFinalizacao;
	}

	public void setDataHoraToleranciaTerminou(String dataHoraToleranciaTerminou) {
		this.dataHoraToleranciaTerminou = dataHoraToleranciaTerminou;
	}

	public String getDataHoraToleranciaTerminou() {
		return dataHoraToleranciaTerminou;
	}

	public void setCusto(String custo) {
		this.custo = custo;
	}

	public String getCusto() {
		return custo;
	}
}
