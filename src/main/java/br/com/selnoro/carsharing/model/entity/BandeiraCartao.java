/*
 * Card brand with its code and description as read from a reply. The image field is transient, so
 * Gson skips it, and no code in this class sets it.
 */
package br.com.selnoro.carsharing.model.entity;

import android.graphics.Bitmap;

/**
 * A card brand of the "ListaBandeiras" reply. The image is not read from the JSON.
 */
public class BandeiraCartao {

    private String codBandeira;
    private String descBandeira;
    private transient Bitmap imagem;

    public String getCodBandeira() {
        return codBandeira;
    }

    public String getDescBandeira() {
        return descBandeira;
    }

    public Bitmap getImagem() {
        return imagem;
    }
}
