/*
 * Gives subclasses a shared toolbar setup: after creation it installs R.id.my_toolbar as the
 * action bar, with the top-bar logo, the menu icon as home indicator and no title.
 */
package br.com.selnoro.carsharing.view;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.selnoro.carsharing.R;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Runs for every launch, after the subclass's onCreate has set the layout that holds
     * R.id.my_toolbar.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        setupSupportActionBar();
    }

    private void setupSupportActionBar() {
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        // The action bar is used without a null check, so each subclass layout needs the toolbar.
        getSupportActionBar().setLogo(R.drawable.vamo_topbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_menu);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }
}
