/*
 * Logged user profile held as strings. The global id, CPF, sex and UF can only be read. Name,
 * e-mail, mobile, password and test-drive state have setters so the app can change them after
 * login. A fresh new Usuario() has every field null.
 */
package br.com.selnoro.carsharing.model.entity;

/**
 * The logged user, read with Gson from the "Usuario" object of the login reply.
 */
public class Usuario {

    private String globalId;
    private String nome;
    private String email;
    private String celular;
    private String cpf;
    private String sexo;
    private String uf;
    private String senha;
    private String estadoTestDrive;

    public String getGlobalId() {
        return globalId;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCelular() {
        return celular;
    }

    public void setCelular(String celular) {
        this.celular = celular;
    }

    public String getCpf() {
        return cpf;
    }

    public String getSexo() {
        return sexo;
    }

    public String getUf() {
        return uf;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public String getEstadoTestDrive() {
        return estadoTestDrive;
    }

    public void setEstadoTestDrive(String estadoTestDrive) {
        this.estadoTestDrive = estadoTestDrive;
    }
}
