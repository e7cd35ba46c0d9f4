package br.com.selnoro.carsharing.view;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.selnoro.carsharing.R;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * This is the two-argument onCreate, which Android calls only for activities that persist
     * across reboots. With the one-argument form, this toolbar setup does not run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);

        setupSupportActionBar();
    }

    private void setupSupportActionBar() {
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setLogo(R.drawable.vamo_topbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_menu);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }
}
