/*
 * Plain holder for one carona entry: a name, email, phone, status, and the pass id it belongs to.
 */
package br.com.selnoro.carsharing.model.entity;

public class Carona {

	private long idPasse;
	private String nome;
	private String emailCarona;
	private String celular;
	private String statusCarona;

	/**
	 * Parameter order differs from field order, with idPasse fourth. All string arguments share a
	 * type, so a swap compiles silently.
	 */
	public Carona(String nome, String emailCarona, String celular, long idPasse, String statusCarona) {
		this.nome = nome;
		this.emailCarona = emailCarona;
		this.celular = celular;
		this.idPasse = idPasse;
		this.statusCarona = statusCarona;
	}

	/**
	 * Leaves the strings null and idPasse at 0.
	 */
	public Carona() {
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getEmailCarona() {
		return emailCarona;
	}

	public void setEmailCarona(String emailCarona) {
		this.emailCarona = emailCarona;
	}

	public String getCelular() {
		return celular;
	}

	public void setCelular(String celular) {
		this.celular = celular;
	}

	public long getIdPasse() {
		return idPasse;
	}

	public void setIdPasse(long idPasse) {
		this.idPasse = idPasse;
	}

	public String getStatusCarona() {
		return statusCarona;
	}

	public void setStatusCarona(String statusCarona) {
		this.statusCarona = statusCarona;
	}
}
