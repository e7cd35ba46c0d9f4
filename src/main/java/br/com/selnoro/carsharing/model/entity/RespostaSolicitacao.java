/*
 * Carries the outcome of a request: an error flag, the server's error text, a message and title
 * meant for the user, and an optional tagMethod label. Callers choose one of two constructors, and
 * setters let a response be adjusted afterwards.
 */
package br.com.selnoro.carsharing.model.entity;

public class RespostaSolicitacao {
    private boolean erro;
    private String msgErroServer;
    private String msgUsuario;
    private String tituloMsgUsuario;
    private String tagMethod;

    /**
     * The four-argument form leaves tagMethod null, so getTagMethod returns null for responses
     * built this way.
     */
    public RespostaSolicitacao(boolean erro, String msgErroServer, String msgUsuario, String tituloMsgUsuario) {
        this.erro = erro;
        this.msgErroServer = msgErroServer;
        this.msgUsuario = msgUsuario;
        this.tituloMsgUsuario = tituloMsgUsuario;
    }

    /**
     * Same as the four-argument form plus tagMethod. Because the assignments are duplicated, any
     * new field must be added to both constructors.
     */
    public RespostaSolicitacao(boolean erro, String msgErroServer, String msgUsuario, String tituloMsgUsuario, String tagMethod) {
        this.erro = erro;
        this.msgErroServer = msgErroServer;
        this.msgUsuario = msgUsuario;
        this.tituloMsgUsuario = tituloMsgUsuario;
        this.tagMethod = tagMethod;
    }

    public boolean isErro() {
        return erro;
    }

    public void setErro(boolean erro) {
        this.erro = erro;
    }

    public String getMsgErroServer() {
        return msgErroServer;
    }

    public void setMsgErroServer(String msgErroServer) {
        this.msgErroServer = msgErroServer;
    }

    public String getMsgUsuario() {
        return msgUsuario;
    }

    public void setMsgUsuario(String msgUsuario) {
        this.msgUsuario = msgUsuario;
    }

    public String getTituloMsgUsuario() {
        return tituloMsgUsuario;
    }

    public void setTituloMsgUsuario(String tituloMsgUsuario) {
        this.tituloMsgUsuario = tituloMsgUsuario;
    }

    public String getTagMethod() {
        return tagMethod;
    }

    public void setTagMethod(String tagMethod) {
        this.tagMethod = tagMethod;
    }
}
