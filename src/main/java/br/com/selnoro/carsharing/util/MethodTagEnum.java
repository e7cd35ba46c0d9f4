/*
 * Enumerates request tags, each paired with a description string that getDescription exposes and
 * getMethodTagByDescription maps back to a constant. Most descriptions repeat the constant name,
 * while the later ones use a camel-case form. Two constants share one description, so the reverse
 * lookup is not one-to-one.
 */
package br.com.selnoro.carsharing.util;

public enum MethodTagEnum {
	
	LOGIN("LOGIN"),
	
	PLANOS("PLANOS"), 
	
	BANDEIRA_CARTAOS("BANDEIRA_CARTAOS"),
	
	CADASTRO("CADASTRO"),
	
	ESTACOES("ESTACOES"),
	
	DETALHES_CARRO("DETALHES_CARRO"),
	
	SOLICITAR_RESERVA("SOLICITAR_RESERVA"),
	
	SOLICITAR_CARONA("SOLICITAR_CARONA"),
	
	RECUPERAR_PASSE("RECUPERAR_PASSE"),
	
	RECUPERAR_PASSES_JORNADAS("RECUPERAR_PASSES_JORNADAS"),
	
	CPS("CPS"),
	
	SALVAR_CARTAO_CREDITO("SALVAR_CARTAO_CREDITO"),
	
	CANCELAR_JORNADA("CANCELAR_JORNADA"),
	
	DESTRAVAR("DESTRAVAR"),
	
	TRAVAR("TRAVAR"),
	
	DEVOLVER("DEVOLVER"),
	
	RECUPERAR_PARTICIPANTES("RECUPERAR_PARTICIPANTES"),
	
	RECUPERAR_TIPOSITUACAO("RECUPERAR_TIPOSITUACAO"),
	
	EMERGENCIA("EMERGENCIA"),
	
	SESSAO("SESSAO"),
	
	ESQUECI_SENHA("ESQUECI_SENHA"),
	
	RECUPERAR_DTHORA_SERVIDOR("RECUPERAR_DTHORA_SERVIDOR"),
	
	RECUPERAR_VEICULOS_DISPONIVEIS("RECUPERAR_VEICULOS_DISPONIVEIS"),
	
	RECUPERAR_ULTIMOS_CARTOES("RECUPERAR_ULTIMOS_CARTOES"),
	
	RECUPERAR_PLANOS("RECUPERAR_PLANOS"),
	
	COMPRAR_CREDITO("COMPRAR_CREDITO"),
	
	RECUPERAR_VAGAS_DISPONIVEIS("RECUPERAR_VAGAS_DISPONIVEIS"),
	
	TELEFONE_EMERGENCIA("TELEFONE_EMERGENCIA"),
	
	RECUPERAR_ESTACOES_PROXIMAS("RECUPERAR_ESTACOES_PROXIMAS"),
	
	RECUPERAR_PERGUNTAS_DEVOLUCAO_VEICULO("RECUPERAR_PERGUNTAS_DEVOLUCAO_VEICULO"),
	
	/**
	 * From here on the description differs from the constant name, so a lookup must pass the
	 * camel-case text; "RECUPERAR_CONVITE_CARONA" finds nothing, while "recuperarconviteconvite"
	 * style input in any case of "RecuperarConviteCarona" finds this constant.
	 */
	RECUPERAR_CONVITE_CARONA("RecuperarConviteCarona"),
	
	ACEITAR_CONVITE_CARONA("AceitarConviteCarona"),
	
	RECUSAR_CONVITE_CARONA("RecusarConviteCarona"),
	
	ENVIAR_CONVITE_CARONA("EnviarConviteCarona"),
	
	CANCELAR_CARONA("CancelarCarona"),
	
	RECUPERAR_DADOS_CARONA("RecuperarDadosCarona"),
	
	SOLICITAR_PAGAMENTO("RespostaSolicitacao"),
	
	/**
	 * Shares its description with SOLICITAR_PAGAMENTO, which is declared earlier, so
	 * getMethodTagByDescription("RespostaSolicitacao") never returns this constant.
	 */
	SOLICITAR_HISTORICO_VIAGEM("RespostaSolicitacao"),
	
	CONFIRMA_TEST_DRIVE("ConfirmaTestDrive"),
	
	ATUALIZAR_TOKEN_FIREBASE("AtualizarTokenFirebase"),
	
	DESBLOQUEAR_CARRO("DesbloquearCarro");
	
	private final String description;
	
	private MethodTagEnum(String description) {
		this.description = description;
	}
	
	public String getDescription() {
		return description;
	}
	
	/**
	 * Scans values() in declaration order and returns the first constant whose description matches
	 * ignoring case, so "login" yields LOGIN; with no match, including a null argument, which
	 * equalsIgnoreCase treats as unequal, it returns null.
	 */
	public static MethodTagEnum getMethodTagByDescription(String description){
		
		for (MethodTagEnum mte : MethodTagEnum.values()) {
			if(mte.getDescription().equalsIgnoreCase(description)){
				return mte;
			} else {
				continue;
			}
		}
		
		return null;
	}
}
