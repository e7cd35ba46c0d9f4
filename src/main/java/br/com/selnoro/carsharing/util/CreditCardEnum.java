/*
 * Maps card brands to a numeric code and two drawable resource ids, one for display and one for
 * the add variant. fromName looks a brand up by constant name, ignoring case.
 */
package br.com.selnoro.carsharing.util;

import br.com.selnoro.carsharing.R;

public enum CreditCardEnum {

    /**
     * Codes are not in declaration order (13, 14, 25, 27, 24), so the ordinal cannot stand in for
     * the code; AMEX reuses the empty-card icons.
     */
    EMPTY_CARD(-1, R.drawable.icon_emptycard, R.drawable.icon_emptycard),
    VISA(1, R.drawable.flag_visa, R.drawable.flag_visa_add),
    MASTERCARD(2, R.drawable.flag_master, R.drawable.flag_master_add),
    AMEX(3, R.drawable.icon_emptycard, R.drawable.icon_emptycard),
    DINERS(4, R.drawable.flag_diners, R.drawable.flag_diners_add),
    HIPERCARD(5, R.drawable.flag_hiper, R.drawable.flag_hiper_add),
    DISCOVER(13, R.drawable.flag_discover, R.drawable.flag_discover_add),
    AURA(14, R.drawable.flag_aura, R.drawable.flag_aura_add),
    ELO(25, R.drawable.flag_elo, R.drawable.flag_elo_add),
    JCB(27, R.drawable.flag_jcb, R.drawable.flag_jcb_add),
    ALELO(24, R.drawable.logo_alelo_cor, R.drawable.logo_alelo);
    private final int code;
    private final int drawable;
    private final int drawableAdd;

    CreditCardEnum(int code, int drawable, int drawableAdd) {
        this.code = code;
        this.drawable = drawable;
        this.drawableAdd = drawableAdd;
    }
    /**
     * The numeric brand code given to each constant, -1 for EMPTY_CARD.
     */
    public int getCreditCardCode() {
        return code;
    }

    public int getCreditCardDrawable() {
        return drawable;
    }

    public int getCreditCardDrawableAdd() {
        return drawableAdd;
    }

    /** The brand of the given name, ignoring case; EMPTY_CARD for a null or unlisted name. */
    public static CreditCardEnum fromName(String name) {
        for (CreditCardEnum creditCardEnum : values()) {
            if (creditCardEnum.name().equalsIgnoreCase(name)) {
                return creditCardEnum;
            }
        }
        return EMPTY_CARD;
    }

}
