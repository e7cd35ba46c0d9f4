/*
 * Holds control values sent by the server: its date-time, the app version, and two permission
 * values. Each of these has a matching message field. Every value is kept as a String, so the
 * permission values are not booleans and callers must interpret their text.
 */
package br.com.selnoro.carsharing.model.entity;

public class ControleApp {

	private String dataHoraServidor;
	private String msgControleServico;
	private String msgPermitirCompra;
	private String msgPermitirRetiradaAtivacao;
	private String msgVersaoApp;
	private String permitirCompra;
	private String permitirRetiradaAtivacao;
	private String versaoApp;

	/**
	 * Takes eight strings in this order: dataHoraServidor, msgControleServico, msgPermitirCompra,
	 * msgPermitirRetiradaAtivacao, msgVersaoApp, permitirCompra, permitirRetiradaAtivacao,
	 * versaoApp. Since all share one type, a misordered call compiles and silently misplaces
	 * values. There is no no-argument constructor.
	 */
	public ControleApp(String dataHoraServidor, String msgControleServico, String msgPermitirCompra, String msgPermitirRetiradaAtivacao, String msgVersaoApp, String permitirCompra, String permitirRetiradaAtivacao, String versaoApp) {
		this.dataHoraServidor = dataHoraServidor;
		this.msgControleServico = msgControleServico;
		this.msgPermitirCompra = msgPermitirCompra;
		this.msgPermitirRetiradaAtivacao = msgPermitirRetiradaAtivacao;
		this.msgVersaoApp = msgVersaoApp;
		this.permitirCompra = permitirCompra;
		this.permitirRetiradaAtivacao = permitirRetiradaAtivacao;
		this.versaoApp = versaoApp;
	}

	public String getDataHoraServidor() {
		return dataHoraServidor;
	}

	public void setDataHoraServidor(String dataHoraServidor) {
		this.dataHoraServidor = dataHoraServidor;
	}

	public String getMsgControleServico() {
		return msgControleServico;
	}

	public void setMsgControleServico(String msgControleServico) {
		this.msgControleServico = msgControleServico;
	}

	public String getMsgPermitirCompra() {
		return msgPermitirCompra;
	}

	public void setMsgPermitirCompra(String msgPermitirCompra) {
		this.msgPermitirCompra = msgPermitirCompra;
	}

	public String getMsgPermitirRetiradaAtivacao() {
		return msgPermitirRetiradaAtivacao;
	}

	public void setMsgPermitirRetiradaAtivacao(String msgPermitirRetiradaAtivacao) {
		this.msgPermitirRetiradaAtivacao = msgPermitirRetiradaAtivacao;
	}

	public String getMsgVersaoApp() {
		return msgVersaoApp;
	}

	public void setMsgVersaoApp(String msgVersaoApp) {
		this.msgVersaoApp = msgVersaoApp;
	}

	/**
	 * Raw string as received. Its explanatory text is kept separately in msgPermitirCompra.
	 */
	public String getPermitirCompra() {
		return permitirCompra;
	}

	public void setPermitirCompra(String permitirCompra) {
		this.permitirCompra = permitirCompra;
	}

	/**
	 * Raw string as received. Its explanatory text is kept separately in
	 * msgPermitirRetiradaAtivacao.
	 */
	public String getPermitirRetiradaAtivacao() {
		return permitirRetiradaAtivacao;
	}

	public void setPermitirRetiradaAtivacao(String permitirRetiradaAtivacao) {
		this.permitirRetiradaAtivacao = permitirRetiradaAtivacao;
	}

	public String getVersaoApp() {
		return versaoApp;
	}

	public void setVersaoApp(String versaoApp) {
		this.versaoApp = versaoApp;
	}
}
