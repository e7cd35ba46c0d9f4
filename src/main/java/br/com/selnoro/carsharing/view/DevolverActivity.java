/*
 * Runs the return of a rented vehicle. onCreate requests the checklist questions, and the confirm
 * button opens the scanner only once all three checkboxes are ticked. A scanned id#position, or a
 * station picked in SearchStationActivity followed by a free spot from a spinner, fills
 * AppSession.jornadaAtual and AppSession.numPosition before devolverVeiculo is called. Replies are
 * dispatched by the tag read from the JSON body. The DEVOLVER reply stores the trip cost and end
 * time and opens VehicleDetailRunning in a cleared task. Gateway session failures open a new
 * session and repeat the failed call.
 */
package br.com.selnoro.carsharing.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.model.entity.Estacao;
import br.com.selnoro.carsharing.model.entity.ItemSearchStation;
import br.com.selnoro.carsharing.model.entity.Vaga;
import br.com.selnoro.carsharing.util.AppSession;
import br.com.selnoro.carsharing.util.ConstantesApp;
import br.com.selnoro.carsharing.util.LogUtil;
import br.com.selnoro.carsharing.util.MethodTagEnum;
import br.com.selnoro.carsharing.util.Util;
import br.com.selnoro.carsharing.view.callback.CadastroCallback;
import br.com.selnoro.carsharing.view.callback.VolleyCallback;
import br.com.selnoro.carsharing.view.component.DialogOk;

import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class DevolverActivity extends AppCompatActivity implements
		CompoundButton.OnCheckedChangeListener, VolleyCallback, CadastroCallback,
		View.OnClickListener {

	/* Timeout em Milisegundos. */
	private static final int TIMEOUT_DURATION = 60000;

	/**
	 * Obtained once from the loading image's background. It is started while a request runs and
	 * stopped when the spot list arrives.
	 */
	private AnimationDrawable frameAnimation;

	private CheckBox chkBoxRetirouObjetos;
	private CheckBox chkBoxDesligouVeiculo;
	private CheckBox chkBoxSaiuDoVeiculo;
	private ImageView imageViewLoadPadrao;
	private Spinner mSpinnerSelectWaze;
	private MenuItem mMenuItem;
	private final String TAG = getClass().getSimpleName();
	/**
	 * Request code for SearchStationActivity. onActivityResult checks it before it checks the
	 * result code.
	 */
	private static final int REQUEST_ESCOLHER_ESTACAO = 222;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_devolver);

		Toolbar myToolbar = findViewById(R.id.my_toolbar);
		setSupportActionBar(myToolbar);

		setActionBarProperties();

		chkBoxDesligouVeiculo = findViewById(R.id.chkDesligouCarro);
		chkBoxRetirouObjetos = findViewById(R.id.chkRetirouObj);
		chkBoxSaiuDoVeiculo = findViewById(R.id.chkSaiuDoCarro);
		imageViewLoadPadrao = findViewById(R.id.image_view_loading);
		Button buttonConfirmarDevolucao = findViewById(R.id.buttonConfirmarDevolucao);

		chkBoxDesligouVeiculo.setOnCheckedChangeListener(this);
		chkBoxRetirouObjetos.setOnCheckedChangeListener(this);
		chkBoxSaiuDoVeiculo.setOnCheckedChangeListener(this);

		buttonConfirmarDevolucao.setOnClickListener(this);

		// The fixed id is sent as the only parameter. The reply is recognized by the tag in its
		// JSON, and that reply closes the loading dialog opened just below.
		AppSession.controllerWebService.recuperarPerguntasDevolucao(new String[] { "2300797" }, this,
				this, MethodTagEnum.RECUPERAR_PERGUNTAS_DEVOLUCAO_VEICULO.getDescription());

		activateLoading();

		// Starts with every item unchecked. The call does nothing while mMenuItem is null.
		checkButtonStatus(false, false, false);
	}

	private void activateLoading() {
		Util.startLoading(getSupportFragmentManager());
	}
	
	private void setActionBarProperties(){
		// requireNonNull makes a missing action bar fail here; the calls that follow use
		// getSupportActionBar() unchecked.
		Objects.requireNonNull(getSupportActionBar()).setTitle( Html.fromHtml("<font color=\"#FFFFFF\">" + getTitle() + "</font>"));
		getSupportActionBar().setDisplayShowTitleEnabled(true);   
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ico_voltar);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {	

		switch (item.getItemId()) {		    
		// The case has no return, so control falls through to the super call, whose result is
		// returned after finish().
		case android.R.id.home: {
			finish();
		}
		}

		return super.onOptionsItemSelected(item);
	}

	public void validaPreenchimentoCheckList() {
		// All three checkboxes are needed to reach the scanner. If any one is unchecked, a
		// validation message is shown instead.
		if (chkBoxDesligouVeiculo.isChecked()
				&& chkBoxRetirouObjetos.isChecked()
				&& chkBoxSaiuDoVeiculo.isChecked()) {
			showDialog();
		} else {			
			AppSession.dialogOk(getSupportFragmentManager(), 
					R.drawable.icon_alert_dialog, getString(R.string.mensagem_validacao_devolver_dialog)); 
		}
	}


	private void showDialog() {

		final Dialog dialog = new Dialog(this);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The dialog cannot be cancelled, so its OK button is the only way on, and that button
		// opens the scanner.
		dialog.setCancelable(false);

		dialog.setContentView(R.layout.custom_dialog_connect_vehicle);

		Button okButton = dialog.findViewById(R.id.btn_ok);

		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showQRCodeScanner();
			}
		});

		dialog.show();
	}

	private void showQRCodeScanner() {
		IntentIntegrator integrator = new IntentIntegrator(this);
		integrator.setCaptureActivity(CustomCaptureQRCodeActivity.class);
		integrator.setOrientationLocked(false);
		// The scan times out after 60000 ms, that is 60 seconds.
		integrator.setTimeout(TIMEOUT_DURATION);
		// An empty prompt, so the default hint text is not shown.
		integrator.setPrompt("");
		integrator.initiateScan();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The station chosen by hand in the station list; its free spots are offered next.
		if (requestCode == REQUEST_ESCOLHER_ESTACAO) {
			// A null intent, as when the station list is left without a choice, changes nothing.
			if (data != null) {
				ItemSearchStation item = (ItemSearchStation) data.getSerializableExtra("station");
				AppSession.jornadaAtual.setEstacaoDestino(Util.getEstacaoById(item.getStationId()));
				// The animation runs until the spot list reply stops it.
				startLoadAnimation();
				showDialogWaveVehicle();
			}
		// RESULT_MANUAL_INPUT comes from the manual-input button of CustomCaptureQRCodeActivity. It is checked
		// before the result is parsed as a scan.
		} else if (resultCode == ConstantesApp.RESULT_MANUAL_INPUT) {

			Log.d(TAG, " -> onActivityResult() -> resultCode = " + resultCode);

			startActivityForResult(new Intent(this, SearchStationActivity.class), REQUEST_ESCOLHER_ESTACAO);
		} else {

			// parseActivityResult returns null when the request code is not the integrator's, and
			// such results go to super.
			IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

			if (result != null) {
				// Null contents means the scan was cancelled; nothing else happens and the user
				// stays on the checklist.
				if (result.getContents() == null) {

					Log.d(TAG, " -> onActivityResult() -> Cancelled scan");

				} else {

					Log.d(TAG, " -> onActivityResult() -> Scanned = " + result.getContents());
					try {
						// conteúdo esperado: <idEstacao>#<numPosicao>
						String[] params = result.getContents().split("#");
						Estacao station = Util.getEstacaoById(params[0]);

						if (station != null) {

							AppSession.jornadaAtual.setEstacaoDestino(station);
							AppSession.numPosition = params[1];
							devolverCarroNaPosicaoIndicada();
						} else {
							// An unknown station id falls back to choosing the station by hand.
							startActivityForResult(new Intent(this, SearchStationActivity.class), REQUEST_ESCOLHER_ESTACAO);
						}
					} catch (Exception e) {
						startActivityForResult(new Intent(this, SearchStationActivity.class), REQUEST_ESCOLHER_ESTACAO);
					}
				}
			} else {
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	private void showDialogWaveVehicle()
	{
		final Dialog dialog = new Dialog(this);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);

		dialog.setContentView(R.layout.custom_dialog_select_wave_vehicle);

		TextView mTextViewStationTitle = dialog.findViewById(R.id.text_view_title);
		// The dialog title is the name of the destination station chosen in the list.
		mTextViewStationTitle.setText(AppSession.jornadaAtual.getEstacaoDestino().getNome());

		Button okButton = dialog.findViewById(R.id.btn_ok);

		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Spinner labels have the form "Vaga N", so removing the prefix leaves the number;
				// for example, "Vaga 7" gives "7".
				AppSession.numPosition = mSpinnerSelectWaze.getSelectedItem().toString().replaceAll("Vaga ", "");
				devolverCarroNaPosicaoIndicada();
			}
		});

		// The spinner is found before the request, because the reply fills it. The dialog is shown
		// only after that.
		mSpinnerSelectWaze = dialog.findViewById(R.id.spinner_wave);

		requestParkingAvailable(dialog);
	}

	private void requestParkingAvailable(final Dialog dialog) {
		// station id
		String[] params = {AppSession.jornadaAtual.getEstacaoDestino().getIdEstacao()};
		AppSession.controllerWebService.recuperarVagasDisponiveis(params, new VolleyCallback() {
			@Override
			public void retornoVolleyCallback(String tag, String json) {
				Log.d(TAG, " retornoVolleyCallback retorno >>> " + json + tag);
				// Each parsed spot becomes a "Vaga " label, which the OK handler later strips back
				// to its number.
				AppSession.mAvailableWazeList = AppSession.parserJsonWs.parseWazeFromStation(json);
				List<String> wave = new ArrayList<>();

				for(Vaga v : AppSession.mAvailableWazeList){
					wave.add("Vaga " + v.getNumPosicao());
				}

                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(DevolverActivity.this,
                        R.layout.simple_spinner_dropdown_item ,wave); //selected item will look like a spinner set from XML
				spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);

				mSpinnerSelectWaze.setAdapter(spinnerArrayAdapter);

				dialog.show();
				// Stops the animation that onActivityResult started before this request.
				frameAnimation.stop();
			}

			@Override
			public void erroVolleyCallback(String erro, String tag) {
				Log.d(TAG, " retornoVolleyCallback erro >>> " + erro + tag);
				if (erro.equals("WSGATEWAY-REQUEST-FAIL")) {

					// After a new session, the whole spot dialog is rebuilt and requested again,
					// but only if the failed tag was the spot request.
					AppSession.controllerWebService.startSession(new VolleyCallback() {

						@Override
						public void retornoVolleyCallback(String tag, String json) {
							AppSession.sessionGatewayMethods = new Gson().fromJson(json,
									AppSession.sessionGatewayMethods.getClass());

							if (AppSession.tagBeforeSessionFail.equals(MethodTagEnum.RECUPERAR_VAGAS_DISPONIVEIS.getDescription())) {
								showDialogWaveVehicle();
							}
						}

						@Override
						public void erroVolleyCallback(String erro, String tag) {
							// Here the preferences are cleared only when the session renewal
							// itself fails.
							AppSession.sharedPreferencesApp.clear();
							showMessage(erro);
							Util.removerLoadBotao();
						}

					}, DevolverActivity.this);
				} else {
					showMessage(erro);
					Util.removerLoadBotao();
				}
			}
		}, this);


	}

	private void devolverCarroNaPosicaoIndicada() {
		// station id e posição
		String[] params = {AppSession.jornadaAtual.getEstacaoDestino().getIdEstacao(), AppSession.numPosition};
		AppSession.controllerWebService.devolverVeiculo(params, this, this);
		startLoadAnimation();
	}

	private void startLoadAnimation() {

		imageViewLoadPadrao.setBackgroundResource(R.drawable.sprite_load);

		// After the first call, the same AnimationDrawable is reused.
		if(frameAnimation == null) {
			frameAnimation = (AnimationDrawable) imageViewLoadPadrao.getBackground();
		}

		frameAnimation.start();
	}

	private void showDetailRunning() {
		Intent i = new Intent().setClass(getApplication(), VehicleDetailRunning.class);

		// Starting from the application context requires NEW_TASK, and CLEAR_TASK removes this
		// screen so that back cannot return to it.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

		getApplication().startActivity(i);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Reads all three boxes again, whichever one changed.
		checkButtonStatus(chkBoxDesligouVeiculo.isChecked(),
				chkBoxRetirouObjetos.isChecked(), chkBoxSaiuDoVeiculo.isChecked());
	}

	private void checkButtonStatus(boolean desligouVeiculo,
			boolean retirouObjetos, boolean saiuDoVeiculo) {

		if(mMenuItem != null) {
			if (desligouVeiculo && retirouObjetos && saiuDoVeiculo) {
				mMenuItem.setIcon(getResources().getDrawable(
						R.drawable.ic_action_accept));
			} else {
				mMenuItem.setIcon(getResources().getDrawable(
						R.drawable.ic_action_accept_desativado));
			}
		}
	}

	@Override
	public void retornoVolleyCallback(String tag, String json) {

		try {

			// The case is chosen from the tag inside the JSON, not from the tag argument.
			MethodTagEnum mte = AppSession.parserJsonWs.tagMethod(json);

			switch (mte) {
			case DEVOLVER:
				// Cleared only once the vehicle has been returned.
				AppSession.sharedPreferencesApp.setIsTempoCronometroIniciado(false);
				AppSession.parserJsonWs.custoViagem(json);

				AppSession.jornadaAtual.setDataHoraFinalizacao(AppSession.parserJsonWs
						.dataHoraFinalizacao(json));

				showDetailRunning();

				break;
			case RECUPERAR_PERGUNTAS_DEVOLUCAO_VEICULO:
				final List<String> perguntas = AppSession.parserJsonWs.perguntasDevolucao(json);
				// The reply must hold at least three questions. Fewer throws, which the outer
				// catch only logs, and the loading dialog stays open.
				chkBoxSaiuDoVeiculo.setText(perguntas.get(0));
				chkBoxRetirouObjetos.setText(perguntas.get(1));
				chkBoxDesligouVeiculo.setText(perguntas.get(2));
				Util.closeDialog();
				break;
			default:
				break;
			}

			// After any reply, a visible shared dialog is dismissed.
			if (AppSession.dialogFragment != null && AppSession.dialogFragment.isVisible()) {
				AppSession.dialogFragment.dismiss();
			}

			try {
				// A reply without RespostaSolicitacao or msgUsuario only logs the JSONException.
				JSONObject jsonObj = new JSONObject(json).getJSONObject("RespostaSolicitacao");
				String MsgUsuario = jsonObj.getString("msgUsuario");
			} catch (JSONException e) {
				LogUtil.e(TAG, "login() -> JSONException: " + e.getMessage());
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	@Override
	public void erroVolleyCallback(String erro, String tag) {

		if (erro.equals("WSGATEWAY-REQUEST-FAIL")) {

			// The return is repeated with the station and position already in AppSession, and only
			// when the failed tag was DEVOLVER.
			AppSession.controllerWebService.startSession(new VolleyCallback() {

				@Override
				public void retornoVolleyCallback(String tag, String json) {
					AppSession.sessionGatewayMethods = new Gson().fromJson(json,
							AppSession.sessionGatewayMethods.getClass());

					if (AppSession.tagBeforeSessionFail.equals(MethodTagEnum.DEVOLVER.getDescription())) {					

						String[] params = { AppSession.jornadaAtual.getEstacaoDestino().getIdEstacao(), AppSession.numPosition };

						AppSession.controllerWebService.devolverVeiculo(params,
								DevolverActivity.this,
								DevolverActivity.this);	
					}

				}

				@Override
				public void erroVolleyCallback(String erro, String tag) {
					// A failed session renewal clears the preferences, shows the error, and
					// removes both loading indicators.
					AppSession.sharedPreferencesApp.clear();
					showMessage(erro);
					Util.removerLoadBotao();
					Util.closeDialog();
				}

			}, this);
		} else {
			showMessage(erro);
			Util.removerLoadBotao();
			Util.closeDialog();
		}
	}

	private void showMessage(String message) {
		AppSession.dialogFragment = DialogOk.newInstance(R.drawable.icon_alert_dialog, message);
		AppSession.dialogFragment.show(getSupportFragmentManager(), "");
	}
	
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// Only the first back press is taken; it ends the screen with result code 1006.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) { 
			setResult(1006);  			
			finish();
			return true;  
		}  
		return super.onKeyDown(keyCode, event);  
	}

	@Override
	public void cadastroCallback(String tag, int codigo) {
		// When the DIALOG_OK tag arrives, the shared dialog is closed and the screen finishes with
		// result code 2000.
		if(tag.equalsIgnoreCase("DIALOG_OK")){
			AppSession.dialogFragment.dismiss();
			setResult(2000);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonConfirmarDevolucao:
			validaPreenchimentoCheckList();
			break;
		}
	}

}
