package br.com.selnoro.carsharing.view.base;

/**
 * Listener for on content view.
 */
public interface ActivityListener {

    /**
     * setOnTheme activity
     */
    void onTheme();

    /**
     * onContentView activity
     */
    void onContentView();

}
