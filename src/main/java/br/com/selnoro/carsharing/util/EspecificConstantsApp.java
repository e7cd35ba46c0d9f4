package br.com.selnoro.carsharing.util;

/**
 * Classe de constantes exclusivas deste app
 */
public class EspecificConstantsApp {
    public static final String APP_ID = "APP_ID_PLACEHOLDER";
    public static final String PROJECT_SITE = "http://www.carsharing.example/projeto/cadastro/indexMobile.aspx";

    // configuracao do tempo que usuario espera para receber uma carona
    public static final long tempoEsperaCaronaMin = 5;

    public static final float initialZoom = 13f;
    /**
     * Coordinates are in decimal degrees; a negative latitude is south and a negative longitude is
     * west.
     */
    public static final double initialLatitude = -3.7488906;
    public static final double initialLongitude = -38.5170487;
}
