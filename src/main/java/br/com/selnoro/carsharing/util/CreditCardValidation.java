/*
 * Formats credit-card input and detects the card brand. insert returns a TextWatcher that strips
 * separators with unmask and rebuilds the text through a '#' mask. It writes the result back into
 * the EditText and runs tipoCartaoCredito, which tests the digits against one pattern per brand in
 * a fixed order. The first brand that matches has its drawable and flag code sent to an
 * ICardFlagObserver. cardValuesValidation and getDrawableByFlagCode work on the values once a card
 * has been entered.
 */
package br.com.selnoro.carsharing.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreditCardValidation {
    public static final String TAG = "CreditCardValidation";

    /**
     * Removes dots, hyphens, slashes, parentheses and spaces and keeps every other character, so
     * "4111 1111-11" becomes "4111111111". The watcher compares these stripped lengths, so literal
     * mask characters must come from this set or they count as digits.
     */
    public static String unmask(String s) {
        return s
            .replaceAll("[.]", "")
            .replaceAll("[-]", "")
            .replaceAll("[/]", "")
            .replaceAll("[(]", "")
            .replaceAll(" ", "")
            .replaceAll("[)]", "");
    }

    /**
     * State is per returned watcher, so sharing one between fields would mix their text. In mask,
     * '#' is a digit slot and any other character is a literal.
     */
    public static TextWatcher insert(final String mask, final EditText ediTxt, final ICardFlagObserver observer) {
        return new TextWatcher() {
            boolean isUpdating;
            // Stripped text after the last rewrite. Comparing against it tells typing (longer)
            // from deleting.
            String old = "";
            String newMask = "";

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = unmask(s.toString());
                LogUtil.e(TAG, " -> onTextChanged() -> length: " + str.length());

                String mascara = "";
                // setText below calls this watcher again before returning. The flag makes that
                // nested call only record old; without it each rewrite would trigger another
                // without end.
                if (isUpdating) {
                    old = str;
                    isUpdating = false;
                    return;
                }
                int i = 0;

                newMask = mask;
                // When typing, literals are inserted and each '#' takes the next digit, so old
                // "4111" plus a typed 2 under "#### ####" gives "4111 2". When deleting or at the
                // same length, every mask character takes a digit, so separators are not re-added
                // and "4111 " shrinks to "4111". Digits past the mask's length are dropped.
                for (char m : newMask.toCharArray()) {
                    if (m != '#' && str.length() > old.length()) {
                        mascara += m;
                        continue;
                    }
                    try {
                        mascara += str.charAt(i);
                    } catch (Exception e) {
                        LogUtil.e(TAG, " -> onTextChanged() -> Exception: " + e.getMessage());
                        break;
                    }
                    i++;
                }
                // Brand detection runs on the stripped digits for each user edit, not for the
                // nested call.
                int res = tipoCartaoCredito(str, observer);

                // No brand matched: the observer gets the empty card back, with flag code 0 as on a
                // new card. Amex shares the empty card's drawable, so it is told by its number.
                if (res == CreditCardEnum.EMPTY_CARD.getCreditCardDrawableAdd() && !ccAmex(str) && observer != null) {
                    observer.notifyCardFlag(CreditCardEnum.EMPTY_CARD.getCreditCardDrawableAdd(), 0);
                }

                isUpdating = true;
                ediTxt.setText(mascara);
                // Keeps the cursor after the last character of the rewritten text.
                ediTxt.setSelection(mascara.length());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        };
    }

    /**
     * Brands are tried in a fixed order, and only the first match notifies the observer, once.
     * With no match it returns the empty-card drawable without notifying. The order decides
     * overlaps: a 16-digit number starting 4011 matches Visa and Elo and is reported as Visa,
     * while the prefix 4011 alone matches only Elo.
     */
    public static int tipoCartaoCredito(String cardNumber, ICardFlagObserver observer) {

        int drawable = CreditCardEnum.EMPTY_CARD.getCreditCardDrawableAdd();
        int flag = CreditCardEnum.EMPTY_CARD.getCreditCardCode();
        if (ccVisa(cardNumber)) {
            drawable = CreditCardEnum.VISA.getCreditCardDrawableAdd();
            flag = CreditCardEnum.VISA.getCreditCardCode();
            if (observer != null)
                observer.notifyCardFlag(drawable, flag);
        } else if (ccMastercard(cardNumber)) {
            drawable = CreditCardEnum.MASTERCARD.getCreditCardDrawableAdd();
            if (observer != null)
                observer.notifyCardFlag(drawable, CreditCardEnum.MASTERCARD.getCreditCardCode());
        } else if (ccAmex(cardNumber)) {
            drawable = CreditCardEnum.AMEX.getCreditCardDrawableAdd();
            if (observer != null)
                observer.notifyCardFlag(drawable, CreditCardEnum.AMEX.getCreditCardCode());
        } else if (ccDinersClub(cardNumber)) {
            drawable = CreditCardEnum.DINERS.getCreditCardDrawableAdd();
            if (observer != null)
                observer.notifyCardFlag(drawable, CreditCardEnum.DINERS.getCreditCardCode());
        } else if (ccDiscover(cardNumber)) {
            drawable = CreditCardEnum.DISCOVER.getCreditCardDrawableAdd();
            if (observer != null)
                observer.notifyCardFlag(drawable, CreditCardEnum.DISCOVER.getCreditCardCode());
        } else if (ccJCB(cardNumber)) {
            drawable = CreditCardEnum.JCB.getCreditCardDrawableAdd();
            if (observer != null)
                observer.notifyCardFlag(drawable, CreditCardEnum.JCB.getCreditCardCode());
        } else if (ccElo(cardNumber)) {
            drawable = CreditCardEnum.ELO.getCreditCardDrawableAdd();
            if (observer != null)
                observer.notifyCardFlag(drawable, CreditCardEnum.ELO.getCreditCardCode());
        } else if (ccHipercard(cardNumber)) {
            drawable = CreditCardEnum.HIPERCARD.getCreditCardDrawableAdd();
            if (observer != null)
                observer.notifyCardFlag(drawable, CreditCardEnum.HIPERCARD.getCreditCardCode());
        } else if (ccAura(cardNumber)) {
            drawable = CreditCardEnum.AURA.getCreditCardDrawableAdd();
            if (observer != null)
                observer.notifyCardFlag(drawable, CreditCardEnum.AURA.getCreditCardCode());
        } else if (ccAlelo(cardNumber)) {
            drawable = CreditCardEnum.ALELO.getCreditCardDrawableAdd();
            if (observer != null)
                observer.notifyCardFlag(drawable, CreditCardEnum.ALELO.getCreditCardCode());
        }

        return drawable;
    }

    /**
     * Visa needs a 4 then 12 more digits, optionally 3 more, so 13 or 16 digits.
     */
    private static boolean ccVisa(String num) {
        return isCartao("^4[0-9]{12}(?:[0-9]{3})?", num);
    }

    private static boolean ccMastercard(String num) {
        return isCartao("^(?:5[1-5][0-9]{2}|222[1-9]|22[3-9][0-9]|2[3-6][0-9]{2}|27[01][0-9]|2720)[0-9]{12}", num);
    }

    private static boolean ccAmex(String num) {
        return isCartao("^3[47][0-9]{13}", num);
    }

    private static boolean ccDinersClub(String num) {
        return isCartao("^3(?:0[0-5]|[68][0-9])[0-9]{11}", num);
    }

    private static boolean ccDiscover(String num) {
        return isCartao("^6(?:011|5[0-9]{2})[0-9]{12}", num);
    }

    private static boolean ccJCB(String num) {
        return isCartao("^(?:2131|1800|35\\d{3})\\d{11}", num);
    }

    private static boolean ccElo(String num) {
        return isCartao("^((((636368)|(438935)|(504175)|(451416)|(636297))\\d{0,10})|((5067)|(4576)|(4011))\\d{0,12})$", num);
    }

    private static boolean ccHipercard(String num) {
        return isCartao("^(606282\\d{10}(\\d{3})?)|(3841\\d{15})$", num);
    }

    private static boolean ccAura(String num) {
        return isCartao("^(5078\\d{2})(\\d{2})(\\d{8})$", num);
    }

    private static boolean ccAlelo(String num) {
        return isCartao("^(5099)[0-9]{12}$", num);
    }

    /**
     * matches() requires the whole string to fit. Every brand except Elo is therefore found only
     * at full length, while Elo matches as soon as one of its 4- or 6-digit prefixes is typed.
     */
    private static boolean isCartao(String regex, String num) {
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(num);
        return m.matches();
    }

    // Returns the first invalid field (0 number, 1 date, 2 code, 3 flag) or -1 when all are valid
    public static int cardValuesValidation(String number, String date, String code, String flag) {
        // Checks run in this order and stop at the first failure. date needs at least 5 characters
        // and code at least 3, and a flag of "0" fails like an empty one.
        if (number.equalsIgnoreCase(""))
            return 0;
        if (date.equalsIgnoreCase("") || date.length() < 5)
            return 1;
        if (code.equalsIgnoreCase("") || code.length() < 3)
            return 2;
        if (flag.equalsIgnoreCase("") || flag.equals("0"))
            return 3;

        return -1;
    }

    /**
     * Maps a flag code to getCreditCardDrawable, not the Add variant used while typing, for six
     * brands. Amex, JCB, Elo, Alelo and unknown codes give the empty-card drawable.
     */
    public static int getDrawableByFlagCode(int code) {
        int drawable = CreditCardEnum.EMPTY_CARD.getCreditCardDrawable();
        if (code == CreditCardEnum.VISA.getCreditCardCode())
            drawable = CreditCardEnum.VISA.getCreditCardDrawable();
        else if (code == CreditCardEnum.MASTERCARD.getCreditCardCode())
            drawable = CreditCardEnum.MASTERCARD.getCreditCardDrawable();
        else if (code == CreditCardEnum.DINERS.getCreditCardCode())
            drawable = CreditCardEnum.DINERS.getCreditCardDrawable();
        else if (code == CreditCardEnum.HIPERCARD.getCreditCardCode())
            drawable = CreditCardEnum.HIPERCARD.getCreditCardDrawable();
        else if (code == CreditCardEnum.DISCOVER.getCreditCardCode())
            drawable = CreditCardEnum.DISCOVER.getCreditCardDrawable();
        else if (code == CreditCardEnum.AURA.getCreditCardCode())
            drawable = CreditCardEnum.AURA.getCreditCardDrawable();

        return drawable;
    }
}
