package br.com.selnoro.carsharing.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import br.com.selnoro.carsharing.R;

/**
 * Only inflates activity_novo_cadastro. The screen has no behavior of its own.
 */
public class NovoCadastroActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novo_cadastro);
    }
}
