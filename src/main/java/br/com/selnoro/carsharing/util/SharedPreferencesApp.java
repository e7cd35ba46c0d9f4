/*
 * Reads and writes app state in one private SharedPreferences file: the logged-in flag and login,
 * user id, Firebase token and its update flag, the walkthrough flag, and timer values under
 * caller-supplied keys. The constructor opens the file and one editor that every setter reuses.
 * Each setter commits right after putting its value. Getters fall back to fixed defaults when a
 * key is absent.
 */
package br.com.selnoro.carsharing.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SharedPreferencesApp {

    // nome do arquivo de preferências.
    private static final String PREFERENCE_APN_APP = "br.com.selnoro.carsharing";

    private SharedPreferences sharedPreferences;
    /**
     * Created once and shared by every setter; each setter calls commit, which writes
     * synchronously, so the value is stored when the setter returns.
     */
    private SharedPreferences.Editor editor;
    private Context context;

    public SharedPreferencesApp(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(PREFERENCE_APN_APP, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    /** verifica se o usuário está logado. */
    public boolean isLogado() {
        return sharedPreferences.getBoolean("logado", false);
    }

    public void setLogado(boolean isLogado) {
        editor.putBoolean("logado", isLogado);
        editor.commit();
    }

    public void setLogin(String login) {
        editor.putString("login", login);
        editor.commit();
    }

    public String getLogin() {
        // Returns null when no login was stored, unlike getUserId and getTokenFirebase, which
        // default to an empty string.
        return sharedPreferences.getString("login", null);
    }

    public void setIsTempoCronometroIniciado(boolean isIniciado) {
        editor.putBoolean("tempoIniciado", isIniciado);
        editor.commit();
    }

    /** limpa os dados da sessão. */
    public void clear() {
        // Only the logged flag and the in-memory gateway map are reset; login, user id, token and
        // timer values stay in the file.
        setLogado(false);
        AppSession.sessionGatewayMethods = new HashMap<>();
    }

    /**
     * grava o valor do cronômetro regressivo na chave informada.
     */
    public void setTempoCronometroRegressivo(String chave, long tempo) {
        editor.putLong(chave, tempo);
        editor.commit();
    }

    /**
     * obtém o valor do cronômetro progressivo gravado na chave informada.
     */
    public long getTempoCronometroProgressivo(String chave) {
        // Returns 0 for an absent key; both timer setters store plain longs under the caller's
        // key, so this also reads what setTempoCronometroRegressivo wrote under the same key.
        return sharedPreferences.getLong(chave, 0);
    }

    public void setTempoCronometroProgressivo(String chave, long tempoAtual) {
        editor.putLong(chave, tempoAtual);
        editor.commit();
    }

    public void setWalkthroughVisualized() {
        editor.putBoolean("walkthrough", true);
        editor.commit();
    }

    /** Verifica se o walkthrough já foi visualizado.*/
    public boolean wasWalkthroughVisualized() {
        return sharedPreferences.getBoolean("walkthrough", false);
    }

    /** Firebase token.*/
    public void setTokenFireBase(String token) {
        editor.putString("fbs_token", token);
        editor.commit();
    }

    public String getTokenFirebase() {
        return sharedPreferences.getString("fbs_token", "");
    }

    public void setUserId(String uId) {
        editor.putString("global_id", uId);
        editor.commit();
    }

    public void setUpdateTokenFirebase(Boolean value) {
        editor.putBoolean("update_token", value);
        editor.commit();
    }

    public boolean updateTokenFirebase() {
        return sharedPreferences.getBoolean("update_token", false);

    }

    public String getUserId() {
        return sharedPreferences.getString("global_id", "");
    }

}
