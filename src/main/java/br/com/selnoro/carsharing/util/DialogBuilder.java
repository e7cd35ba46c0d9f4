/*
 * Factory for MaterialDialog builders that share one color scheme: titles and positive buttons use
 * color_base, and content and negative buttons use greyish_brown. Each method returns an unbuilt
 * builder, so callers can add options and must call build or show themselves. Every method except
 * load sets cancelable(false), so back presses and outside touches don't close the dialog. The
 * Context comes from BaseBuilder's getContext.
 */
package br.com.selnoro.carsharing.util;

import android.content.Context;
import android.text.Html;

import br.com.selnoro.carsharing.R;

import com.afollestad.materialdialogs.MaterialDialog;

public final class DialogBuilder extends BaseBuilder {

    public DialogBuilder(Context context) {
        super(context);
    }

    /**
     * Applies only the colors and adds no title, content or buttons, so callers supply everything
     * else.
     */
    public MaterialDialog.Builder load() {
        return new MaterialDialog.Builder(getContext())
                .titleColorRes(R.color.color_base)
                .contentColorRes(R.color.greyish_brown)
                .negativeColorRes(R.color.greyish_brown)
                .positiveColorRes(R.color.color_base);
    }

    /**
     * One-button notice under the fixed simple_dialog_title resource. No onPositive callback is
     * attached, so the button runs no action of its own.
     */
    public MaterialDialog.Builder createSimpleDialog(String content) {
        return new MaterialDialog.Builder(getContext())
                .titleColorRes(R.color.color_base)
                .contentColorRes(R.color.greyish_brown)
                .title(R.string.simple_dialog_title)
                .content(content)
                .positiveText(R.string.simple_dialog_text_button)
                .positiveColorRes(R.color.color_base)
                .cancelable(false);
    }

    /**
     * Same notice, but with a caller-supplied title instead of the resource.
     */
    public MaterialDialog.Builder createSimpleDialog(String title, String content) {
        return new MaterialDialog.Builder(getContext())
                .titleColorRes(R.color.color_base)
                .contentColorRes(R.color.greyish_brown)
                .title(title)
                .content(content)
                .positiveText(R.string.simple_dialog_text_button)
                .positiveColorRes(R.color.color_base)
                .cancelable(false);
    }

    /**
     * Notice whose callback runs when the positive button is pressed.
     */
    public MaterialDialog.Builder createSimpleDialogWithAction(String content, MaterialDialog.SingleButtonCallback callback) {
        return new MaterialDialog.Builder(getContext())
                .titleColorRes(R.color.color_base)
                .contentColorRes(R.color.greyish_brown)
                .title(R.string.simple_dialog_title)
                .content(content)
                .onPositive(callback)
                .positiveText(R.string.simple_dialog_text_button)
                .positiveColorRes(R.color.color_base)
                .cancelable(false);
    }

    /**
     * Titled variant of the notice with a positive-button callback.
     */
    public MaterialDialog.Builder createSimpleDialogWithAction(String title, String content, MaterialDialog.SingleButtonCallback callback) {
        return new MaterialDialog.Builder(getContext())
                .titleColorRes(R.color.color_base)
                .contentColorRes(R.color.greyish_brown)
                .title(title)
                .content(content)
                .onPositive(callback)
                .positiveText(R.string.simple_dialog_text_button)
                .positiveColorRes(R.color.color_base)
                .cancelable(false);
    }

    /**
     * content goes through Html.fromHtml, so it may carry markup, and literal < or & must be
     * escaped. Only the positive button gets a callback.
     */
    public MaterialDialog.Builder createYesNoDialog(String title, String content, String positiveText, String negativeText, MaterialDialog.SingleButtonCallback callback) {
        return new MaterialDialog.Builder(getContext())
                .titleColorRes(R.color.color_base)
                .contentColorRes(R.color.greyish_brown)
                .title(title)
                .content(Html.fromHtml(content))
                .positiveText(positiveText)
                .negativeText(negativeText)
                .positiveColorRes(R.color.color_base)
                .negativeColorRes(R.color.greyish_brown)
                .onPositive(callback)
                .cancelable(false);
    }

    /**
     * The callbacks come negative first, then positive, which is the reverse of the button-text
     * order. Swapping them at a call site swaps the actions with no error.
     */
    public MaterialDialog.Builder createYesNoDialog(String title, String content, String positiveText, String negativeText,MaterialDialog.SingleButtonCallback callbacknegative ,MaterialDialog.SingleButtonCallback callbackpositive ) {
        return new MaterialDialog.Builder(getContext())
                .titleColorRes(R.color.color_base)
                .contentColorRes(R.color.greyish_brown)
                .title(title)
                .content(Html.fromHtml(content))
                .positiveText(positiveText)
                .negativeText(negativeText)
                .positiveColorRes(R.color.color_base)
                .negativeColorRes(R.color.greyish_brown)
                .onPositive(callbackpositive)
                .onNegative(callbacknegative)
                .cancelable(false);
    }

}
