package br.com.selnoro.carsharing.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.model.entity.Usuario;
import br.com.selnoro.carsharing.util.AppSession;
import br.com.selnoro.carsharing.util.Mask;
import br.com.selnoro.carsharing.view.HomeActivity;

/**
 * Form filled with the logged-in user's registration data.
 */
public class MeuCadastroFragment extends Fragment implements View.OnClickListener {
	
	/**
	 * The fragment argument representing the section number for a
	 * fragment.
	 */
	private static final String ARG_SECTION_NUMBER = "section_number";
	/**
	 * Taken from the container in onCreateView, so a null container would throw there.
	 */
	private Context context;
	private boolean isCadastrar = false;
	private Usuario usuarioEditar = null;

	/* Layout */
	private EditText editTextCelular;
	private Spinner spinnerUf;
	private EditText editTextEmail;
	private EditText editTextNome;
	private EditText editTextCpf;
	private RadioGroup radioGroupGenero;
	private EditText editTextSenha;
	private EditText editTextConfSenha;
	private Button buttonSalvar;
	
	/**
	 * Returns a new instance of this fragment for the given section
	 * number.
	 */
	public static MeuCadastroFragment newInstance(int sectionNumber) {
		MeuCadastroFragment fragment = new MeuCadastroFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The registration form's layout holds exactly the fields looked up below.
		View view = inflater.inflate(R.layout.activity_novo_cadastro, container, false);
		context = container.getContext();
		
		/* Carregando componentes */
		editTextCelular = view.findViewById(R.id.editTextCelular);
		spinnerUf = view.findViewById(R.id.spinnerUf);
		editTextEmail = view.findViewById(R.id.editTextEmail);
		editTextNome = view.findViewById(R.id.editTextNome);
		editTextCpf = view.findViewById(R.id.editTextCpf);
		radioGroupGenero = view.findViewById(R.id.radioGroupGenero);
		editTextSenha = view.findViewById(R.id.editTextSenha);
		editTextConfSenha = view.findViewById(R.id.editTextConfirmaSenha);
		buttonSalvar = view.findViewById(R.id.buttonSalvar);
		
		// Shared animation from AppSession runs on the save button at every view creation.
		buttonSalvar.startAnimation(AppSession.alphaDow);
		
		/* Usuario a ser editado */
		usuarioEditar = AppSession.usuarioLogado;
		
		setComponentes();
		
		return view;
	}
	
	@Override
	public void onAttach(final Activity activity) {
		// Host must be a HomeActivity and arguments must carry the section number, as newInstance
		// sets.
		super.onAttach(activity);
		((HomeActivity) activity).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
	}
	
	/**
	 * Popula todos os componentes na tela e adiciona os eventos
	 */
	private void setComponentes() {
		
		/* Inserindo mascara no campo celular */
		editTextCelular.addTextChangedListener(Mask.insert("(##) #####-####", editTextCelular));
		
		// Set after the mask watcher is attached, so this text passes through it.
		editTextCelular.setText("(xx) xxxx-xxxx");
		
		/* Carregando o spinner com os estados */
		// Create an ArrayAdapter using the string array and a default spinner layout
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context,
				R.array.array_estados, android.R.layout.simple_spinner_item);
		// Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply the adapter to the spinner
		spinnerUf.setAdapter(adapter);
		
		// ArrayAdapter.getPosition returns -1 when the user's state is not in the array.
		int spinnerPositionUf = ((ArrayAdapter<CharSequence>) spinnerUf.getAdapter()).getPosition(usuarioEditar.getUf());
		spinnerUf.setSelection(spinnerPositionUf);
		
		/* Adicionando informacoes */
		editTextEmail.setText(usuarioEditar.getEmail());
		editTextNome.setText(usuarioEditar.getNome());
		editTextCpf.setText(usuarioEditar.getCpf());
		
		/* Setando o genero do passageiro */
		if ("F".equals(usuarioEditar.getSexo())) {
			radioGroupGenero.check(R.id.radioButtonFeminino);
		} else {
			radioGroupGenero.check(R.id.radioButtonMasculino);
		}
	}
	
	@Override
	public void onClick(View v) {
		v.getId();
	}
}
