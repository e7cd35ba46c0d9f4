/*
 * Collects name, CPF, email, phone, state, gender and a password typed twice, checks them locally
 * and sends a registration request. A failed check shows a message from R.array.erro_cadastro and
 * sends nothing. A valid form goes out at once when gateway keys are loaded, or else after a new
 * session is started. The success dialog gets this activity as its callback, and cadastroCallback
 * then closes the screen.
 */
package br.com.selnoro.carsharing.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.util.AppSession;
import br.com.selnoro.carsharing.util.Mask;
import br.com.selnoro.carsharing.util.MethodTagEnum;
import br.com.selnoro.carsharing.util.Util;
import br.com.selnoro.carsharing.util.Validacao;
import br.com.selnoro.carsharing.view.callback.CadastroCallback;
import br.com.selnoro.carsharing.view.callback.VolleyCallback;
import br.com.selnoro.carsharing.view.component.DialogOk;

import com.google.gson.Gson;

/**
 * Registration of a new user, opened from the login screen. After the server accepts it, the user
 * is told so and taken back to log in.
 */
public class NovoCadastroActivity extends AppCompatActivity implements View.OnClickListener, VolleyCallback, CadastroCallback {

    private EditText editTextNome;
    private EditText editTextCpf;
    private EditText editTextEmail;
    private EditText editTextCelular;
    private Spinner spinnerUf;
    private RadioGroup radioGroupGenero;
    private EditText editTextSenha;
    private EditText editTextConfirmaSenha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novo_cadastro);

        editTextNome = findViewById(R.id.editTextNome);
        editTextCpf = findViewById(R.id.editTextCpf);
        editTextEmail = findViewById(R.id.editTextEmail);
        editTextCelular = findViewById(R.id.editTextCelular);
        spinnerUf = findViewById(R.id.spinnerUf);
        radioGroupGenero = findViewById(R.id.radioGroupGenero);
        editTextSenha = findViewById(R.id.editTextSenha);
        editTextConfirmaSenha = findViewById(R.id.editTextConfirmaSenha);

        // Only the phone field gets the mask, and cadastrar strips it back to digits; the state
        // list comes from R.array.array_estados.
        editTextCelular.addTextChangedListener(Mask.insert("(##) #####-####", editTextCelular));
        spinnerUf.setAdapter(ArrayAdapter.createFromResource(this, R.array.array_estados, android.R.layout.simple_spinner_item));
        findViewById(R.id.buttonSalvar).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The gender choice is the user type that the validation asks for: 0 while none is chosen.
        int genero = radioGroupGenero.getCheckedRadioButtonId() == -1 ? 0 : 1;
        int erro = Validacao.cadastroUsuario(editTextCpf.getText().toString(), genero, editTextEmail.getText().toString(),
                editTextNome.getText().toString(), editTextCelular.getText().toString(),
                editTextSenha.getText().toString(), editTextConfirmaSenha.getText().toString());
        // Any result other than -1 is an index into R.array.erro_cadastro; for example 0 shows its
        // first message.
        if (erro != -1) {
            Util.showDialogWithMessage(getResources().getStringArray(R.array.erro_cadastro)[erro], getSupportFragmentManager());
        } else if (AppSession.sessionGatewaysMethodsWereLoaded()) {
            cadastrar();
        } else {
            // Without gateway keys a session is started first; its answer replaces
            // AppSession.sessionGatewayMethods, parsed into the class of the object that field
            // already holds, and only then is the form sent.
            AppSession.controllerWebService.startSession(new VolleyCallback() {
                @Override
                public void retornoVolleyCallback(String tag, String retorno) {
                    AppSession.sessionGatewayMethods = new Gson().fromJson(retorno, AppSession.sessionGatewayMethods.getClass());
                    cadastrar();
                }

                @Override
                public void erroVolleyCallback(String erro, String tag) {
                    Util.showDialogWithMessage(erro, getSupportFragmentManager());
                }
            }, this);
        }
    }

    private void cadastrar() {
        // The order of entries is fixed. CPF and phone keep only digits, so "(11) 91234-5678"
        // becomes "11912345678"; name, email and password are trimmed; entry 4 is always empty;
        // gender is "F" only when the feminine button is checked, otherwise "M"; the last entry is
        // the spinner's selected text.
        String[] params = new String[]{
                editTextNome.getText().toString().trim(),
                editTextEmail.getText().toString().trim(),
                editTextSenha.getText().toString().trim(),
                editTextCpf.getText().toString().replaceAll("[^0-9]", ""),
                "",
                editTextCelular.getText().toString().replaceAll("[^0-9]", ""),
                radioGroupGenero.getCheckedRadioButtonId() == R.id.radioButtonFeminino ? "F" : "M",
                spinnerUf.getSelectedItem().toString()
        };
        // Both response callbacks call Util.closeDialog before showing their own dialog.
        Util.startLoading(getSupportFragmentManager());
        AppSession.controllerWebService.cadastrarUsuario(params, this, this);
    }

    @Override
    public void retornoVolleyCallback(String tag, String retorno) {
        Util.closeDialog();
        // Only the CADASTRO answer opens the success dialog, and it gets this activity as its
        // CadastroCallback.
        if (tag.equalsIgnoreCase(MethodTagEnum.CADASTRO.getDescription())) {
            DialogOk dialog = DialogOk.newInstance(R.drawable.icon_alert_dialog, getString(R.string.cadastro_realizado_sucesso));
            dialog.setCadastroCallback(this);
            AppSession.dialogFragment = dialog;
            dialog.show(getSupportFragmentManager(), "");
        }
    }

    @Override
    public void erroVolleyCallback(String erro, String tag) {
        Util.closeDialog();
        Util.showDialogWithMessage(erro, getSupportFragmentManager());
    }

    @Override
    public void cadastroCallback(String msg, int code) {
        // OK on the success message: back to the login screen.
        finish();
    }
}
