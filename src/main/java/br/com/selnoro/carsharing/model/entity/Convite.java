/*
 * Holds an invitation to a jornada: the driver's name, the server date-time, the jornada start
 * date-time and the jornada id.
 */
package br.com.selnoro.carsharing.model.entity;

public class Convite {

	private String NomeMotorista;
	private String DataHoraServidor;
	private String DataHoraInicio_Jornada;
	private String dataHoraToleranciaTerminou;
	private long IdJornada;

	/**
	 * The three strings come first and idJornada last. Swapping the string arguments compiles
	 * silently.
	 */
	public Convite(String nomeMotorista, String dataHoraServidor, String dataHoraInicioJornada, long idJornada) {
		NomeMotorista = nomeMotorista;
		DataHoraServidor = dataHoraServidor;
		DataHoraInicio_Jornada = dataHoraInicioJornada;
		IdJornada = idJornada;
	}

	/**
	 * Leaves the strings null and IdJornada at 0.
	 */
	public Convite() {
	}

	public long getIdJornada() {
		return IdJornada;
	}

	public void setIdJornada(long idJornada) {
		IdJornada = idJornada;
	}

	public String getNomeMotorista() {
		return NomeMotorista;
	}

	public void setNomeMotorista(String nomeMotorista) {
		NomeMotorista = nomeMotorista;
	}

	public String getDataHoraServidor() {
		return DataHoraServidor;
	}

	public void setDataHoraServidor(String dataHoraServidor) {
		DataHoraServidor = dataHoraServidor;
	}

	public String getDataHoraInicio_Jornada() {
		return DataHoraInicio_Jornada;
	}

	/**
	 * The accessor names keep the field's underscore, so callers must use
	 * getDataHoraInicio_Jornada and setDataHoraInicio_Jornada.
	 */
	public void setDataHoraInicio_Jornada(String dataHoraInicioJornada) {
		DataHoraInicio_Jornada = dataHoraInicioJornada;
	}
}
