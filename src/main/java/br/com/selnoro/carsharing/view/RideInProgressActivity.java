/*
 * Shows a ride that is in progress. On creation it fills the driver and vehicle views from
 * AppSession.jornadaAtual and registers with two static observables. It then either starts a
 * 15-minute tolerance countdown or a chronometer that counts ride time. Each resume, each
 * countdown finish and each data-change notification asks the web service for passes and journeys.
 * The reply reaches retornoVolleyCallback, which either shows an ended-ride dialog that leads home
 * or runs checkToleranceTime again. Times come from AppSession.dataHoraServer and the journey's
 * date strings, which are parsed with different patterns. The one countdown lives in
 * mToleranceCountdown and is cancelled before it is replaced, on a data change and on destroy.
 */
package br.com.selnoro.carsharing.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.util.AppSession;
import br.com.selnoro.carsharing.util.LogUtil;
import br.com.selnoro.carsharing.util.MethodTagEnum;
import br.com.selnoro.carsharing.util.Util;
import br.com.selnoro.carsharing.view.callback.VolleyCallback;
import br.com.selnoro.carsharing.view.component.DialogOk;
import br.com.selnoro.carsharing.view.component.DialogOkCron;
import br.com.selnoro.carsharing.view.component.DialogSimOuNao;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

@SuppressWarnings( "deprecation" )
public class RideInProgressActivity
	extends AppCompatActivity
	implements View.OnClickListener, VolleyCallback, Observer {
	
	AppSession      session;
	
	private final String TAG = this.getClass().getSimpleName();
	private TextView     textViewTempoDeViagem;
	private Chronometer chronometerProgressivo = null;
	/**
	 * Journey creation time in milliseconds. Only checkToleranceTime sets and reads it.
	 */
	private long         dataHoraCriacaoJornada = 0;
	/**
	 * Stays null until checkToleranceTime runs while the tolerance period is still open.
	 */
	private CountDownTimer mToleranceCountdown;
	
	//
	// -- Methods
	//
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate( savedInstanceState );
		
		setContentView( R.layout.activity_ride_in_progress );
		
		TextView     textViewNomeMotorista      = findViewById( R.id.texViewDriverName );
		TextView     textViewCelularMotorista   = findViewById( R.id.texViewDriverCellphone );
		TextView     textViewEmailMotorista     = findViewById( R.id.texViewDriverEmail );
		TextView     textViewVeiculo            = findViewById( R.id.texViewVeiculo );
		TextView     textViewPlacaVeiculo       = findViewById( R.id.texViewPlacaVeiculo );
		Button       buttonLocalizacaoDoCarro   = findViewById( R.id.buttomCarLocation );
		Button       buttonLigar                = findViewById( R.id.buttonCall );
		ImageView    imageViewVeiculo           = findViewById( R.id.imageViewVehicle );
		Button       buttonMapaDeEstacoes       = findViewById( R.id.buttonStationsMap );
		Button       buttonBotaoDeEmergencia    = findViewById( R.id.buttonEmergency );
        this.chronometerProgressivo		= findViewById( R.id.chronometerProgressivo );
		
		Toolbar myToolbar = findViewById( R.id.my_toolbar );
		setSupportActionBar( myToolbar );
		setActionBarProperties();
		
		buttonBotaoDeEmergencia.setOnClickListener( this );
		buttonMapaDeEstacoes.setOnClickListener( this );
		buttonLocalizacaoDoCarro.setOnClickListener( this );
		buttonLigar.setOnClickListener( this );
		
		// The Application object must be an AppSession; update reads the ride-cancel state through
		// session.getObserver().
		session = (AppSession) getApplication();
		AppSession.notificationObservable.addObserver( this );
		AppSession.dataObservable.addObserver( this );
		
		// If anything in this chain throws, for example a NullPointerException when there is no
		// current journey, the error is only logged. The views after the failing line stay empty
		// and no countdown or chronometer starts.
		try {
			
			textViewPlacaVeiculo.setText( AppSession.jornadaAtual.getVeiculo().getPlaca() );
			textViewVeiculo.setText( AppSession.jornadaAtual.getVeiculo().getMarca() );
			imageViewVeiculo.setImageResource( Util.getImagemDoVeiculo( AppSession.jornadaAtual.getVeiculo().getMarca()
				.trim() ) );
			textViewCelularMotorista.setText( AppSession.jornadaAtual.getUsuarioCriador().getCelular() );
			textViewEmailMotorista.setText( AppSession.jornadaAtual.getUsuarioCriador().getEmail() );
			textViewNomeMotorista.setText( AppSession.jornadaAtual.getUsuarioCriador().getNome() );
			
			checkToleranceTime();
			
		} catch (Exception e) {
			LogUtil.e( TAG, " -> onCreate RideProgressActivity -> Exception: " + e.getMessage() );
		}
	}
	
	//
	// --
	//
	
	private void setActionBarProperties() {
		
		getSupportActionBar().setLogo( R.drawable.vamo_topbar );
		getSupportActionBar().setDisplayUseLogoEnabled( true );
		getSupportActionBar().setDisplayShowTitleEnabled( false );
	}
	
	//
	// --
	//

	// verifica se tempo de tolerancia terminou
	private void checkToleranceTime() {
		// A null end-of-tolerance time means the journey is still inside its tolerance period.
		if(AppSession.jornadaAtual.getDataHoraToleranciaTerminou() == null) {
			try {
				// Creation time uses the pattern "yy-MM-dd", while the server time on the next
				// lines uses "dd/MM/yy". Each string must match its own pattern or a
				// ParseException is raised.
				dataHoraCriacaoJornada = Util.parseTimeToMillis(AppSession.jornadaAtual.getDataHoraCriacao(), new SimpleDateFormat( "yy-MM-dd HH:mm:ss" ));
				long toleranceTime = TimeUnit.MINUTES.toMillis( 15 );
				long serverTime = Util.parseTimeToMillis(AppSession.dataHoraServer, new SimpleDateFormat( "dd/MM/yy HH:mm:ss" ));
				// Milliseconds left of tolerance. Example: created 10:00:00 with server time
				// 10:05:00 gives 10:15:00 − 10:05:00 = 600000, so the timer finishes in 10
				// minutes. A zero or negative diff finishes right away.
				long diff = (dataHoraCriacaoJornada + toleranceTime) - serverTime;
				// Each passes/journeys reply comes back here, so the countdown of an earlier one
				// is cancelled first.
				if (mToleranceCountdown != null) {
					mToleranceCountdown.cancel();
				}
				mToleranceCountdown = new CountDownTimer(diff, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
					}

					@Override
					public void onFinish() {
						// Finishing only triggers a refresh. If the reply still shows a Carona
						// journey, retornoVolleyCallback calls this method again with fresh state.
						String[] params = new String[]{ AppSession.usuarioLogado.getGlobalId() };
						AppSession.controllerWebService.getPassesAndJourneys(params, RideInProgressActivity.this, RideInProgressActivity.this);
					}
				}.start();
			} catch (ParseException e) {
				LogUtil.e(TAG, " -> checkToleranceTime -> Exception: " + e.getMessage() );
			}
		} else {
			// The tolerance time has already ended, so ride time is counted up from that point.
			startProgressiveChronometer();
		}
	}
	
	//
	// --
	//

	private void startProgressiveChronometer() {
		
		// Replaces the chronometer's default text with the elapsed time since its base, formatted
		// by Util as HH:MM:SS.
		this.chronometerProgressivo.setOnChronometerTickListener( new Chronometer.OnChronometerTickListener() {
			@Override
			public void onChronometerTick(Chronometer chronometer) {
				chronometer.setText( Util.convertLongMillisToHHMMSS( SystemClock
						.elapsedRealtime() -
					chronometer.getBase() ) );
			}
		} );
		
		// All three values are in milliseconds. millisCount stays 0 unless the journey type is
		// Carona.
		long millisCount = 0, initialTime = 0, currentTime = 0;
		if ( AppSession.jornadaAtual != null ) {
			
			try {
				
				currentTime = Util.parseTimeToMillis( AppSession.dataHoraServer,
					new SimpleDateFormat( "dd/MM/yy HH:mm:ss" ) );
				Log.e( "DATA_HORA_SERVER:",String.valueOf( currentTime ) );
				
				//caso o tempo de tolerancia nao tenha sido terminado
				if (AppSession.jornadaAtual.getDataHoraToleranciaTerminou() == null) {

					//Se for carona, a carona começou no momento da tolerancia
					if ( AppSession.jornadaAtual.getTipoJornada()
						.equalsIgnoreCase( "Carona" ) ) {
						initialTime = Util.parseTimeToMillis( AppSession.jornadaAtual.getDataHoraCriacao(),
							new SimpleDateFormat( "yy-MM-dd HH:mm:ss" ) );
					} else {

						//Se nao for carona, o tempo de toleracia terminou neste momento
						SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
						AppSession.jornadaAtual.setDataHoraToleranciaTerminou(sdf.format(new Date()));
						initialTime = Util.parseTimeToMillis(
								AppSession.dataHoraServer,
								new SimpleDateFormat( "dd/MM/yy HH:mm:ss" ) );
					}
				} else {
					// The tolerance end is read with a four-digit year ("dd/MM/yyyy"), unlike the
					// two-digit patterns used for the other times.
					initialTime = Util.parseTimeToMillis(AppSession.jornadaAtual.getDataHoraToleranciaTerminou(),
							new SimpleDateFormat( "dd/MM/yyyy HH:mm:ss" ) );
				}

				// Backdates the base so the display starts at server time minus start time.
				// Example: start 10:15:00 and server 10:45:00 give a base of now − 1800000, so the
				// display shows 00:30:00.
				this.chronometerProgressivo.setBase( SystemClock.elapsedRealtime() - (currentTime - initialTime) );
			} catch (Exception e) {
				LogUtil.e( TAG, " -> startProgressiveChronometer -> Exception: " + e.getMessage() );
			}
			
			// For a Carona the same difference is applied again at the end of the method, but only
			// when it is positive.
			if ( AppSession.jornadaAtual.getTipoJornada()
				.equalsIgnoreCase( "Carona" ) )
			{
				millisCount = currentTime - initialTime;
			}
		} else {
			// With no current journey the user is told it was cancelled, but the chronometer below
			// still starts.
			AppSession.dialogFragment = DialogOk.newInstance(R.drawable.icon_alert_dialog, "Jornada cancelada");
			AppSession.dialogFragment.show(getSupportFragmentManager(), "");
		}
		
		if ( millisCount > 0 ) {
			this.chronometerProgressivo.setBase( SystemClock.elapsedRealtime() - millisCount );
		}
		
		chronometerProgressivo.start();
	}
	
	//
	// --
	//
	
	private void requestEmergencyPhoneNumber() {
		// The reply comes back tagged TELEFONE_EMERGENCIA, and retornoVolleyCallback then opens
		// the dialer with the number.
		AppSession.controllerWebService.emergencyPhoneNumber( RideInProgressActivity.this, this);
	}
	
	//
	// --
	//
	
	private void showDialogConfirmarLigarEmergencia() {
		
		String message = getResources().getString( R.string.confirm_call_emergency );
		
		// Both answers close the dialog through Util.closeDialog. Only the "sim" answer goes on to
		// fetch the emergency number.
		DialogSimOuNao.NotificationDialog notification = new DialogSimOuNao.NotificationDialog() {
			
			@Override
			public void simDialogNotification() {
				Util.closeDialog();
				requestEmergencyPhoneNumber();
			}
			
			@Override
			public void naoDialogNotification() {
				Util.closeDialog();
			}
		};
		
		DialogSimOuNao dialog = DialogSimOuNao.newInstance( R.drawable.icon_alert_dialog, message );
		dialog.notificationDialog = notification;
		// The dialog replaces whatever dialog was stored in the shared static
		// AppSession.dialogFragment slot.
		AppSession.dialogFragment = dialog;
		AppSession.dialogFragment.show( getSupportFragmentManager(), "" );
	}
	
	//
	// --
	//
	
	@Override
	public void onClick(View v) {
		
		switch ( v.getId() ) {
			
			case R.id.buttonCall:
				// Dials the cellphone of the user who created the journey.
				ligarMotorista( AppSession.jornadaAtual.getUsuarioCriador().getCelular() );
				break;
			
			case R.id.buttonEmergency:
				showDialogConfirmarLigarEmergencia();
				break;
			
			case R.id.buttonStationsMap:
				// Both map buttons open EstacoesJornadaActivity. Only the car-location button adds
				// the extra isRide=true.
				startActivity( new Intent( RideInProgressActivity.this, EstacoesJornadaActivity.class ) );
				break;
			
			case R.id.buttomCarLocation:
				Intent i = new Intent( RideInProgressActivity.this, EstacoesJornadaActivity.class );
				i.putExtra( "isRide", true );
				startActivity( i );
				break;
		}
	}
	
	//
	// --
	//
	
	private void ligarMotorista(String phone) {
		
		// ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
		// If no app handles it, a toast is shown.
		Intent intent = new Intent( Intent.ACTION_DIAL, Uri.parse( "tel:" + phone ) );
		try {
			startActivity( intent );
		} catch (ActivityNotFoundException ex) {
			Toast.makeText( this, "Não foi possível realizar a ligação", Toast.LENGTH_SHORT ).show();
		}
	}
	
	//
	// -- VolleyCallback
	//
	
	@Override
	public void retornoVolleyCallback(String tag, String result) {
		// The emergency tag is matched exactly, while the passes/journeys tag is matched ignoring
		// case.
		if ( tag.equals( MethodTagEnum.TELEFONE_EMERGENCIA.getDescription() ) ) {
			
			String telefoneEmergencia = "tel:" + AppSession.parserJsonWs.parseEmergencyPhoneNumber( result );
			startActivity( new Intent( Intent.ACTION_DIAL, Uri.parse( telefoneEmergencia ) ) );
			
		} else if ( tag.equalsIgnoreCase( MethodTagEnum.RECUPERAR_PASSES_JORNADAS.getDescription() ) ) {
			
			// Parsing comes before the check below, which reads AppSession.passeAtual and
			// AppSession.jornadaAtual.
			AppSession.parserJsonWs.parsePassesAndJourneys( result );
			
			// The ride counts as over when the current pass is not a journey or the journey type
			// is not "Carona" (ignoring case).
			if (!Util.isJornada(AppSession.passeAtual) || !AppSession.jornadaAtual.getTipoJornada().equalsIgnoreCase("Carona")) {
				// Uses the default text when AppSession.msgCancelRide is empty.
				String message = !AppSession.msgCancelRide.equals("") ? AppSession.msgCancelRide : "Sua carona foi cancelada ou finalizada. Você será levado à tela inicial";
				AppSession.dialogFragment = DialogOkCron.newInstance( R.drawable.icon_alert_dialog,
						message);
				AppSession.dialogFragment.setCancelable( false );
				// show throws IllegalStateException when the activity can no longer commit
				// fragments, for example after its state is saved. The method then returns without
				// a callback, and the screen stays as it is.
				try {
					AppSession.dialogFragment.show( getSupportFragmentManager(), "" );
				}
				catch ( IllegalStateException ignored) {
					return;
				}
				
				( (DialogOkCron) AppSession.dialogFragment ).setOnCallBack( new DialogOkCron.OnCallBack() {
					@Override
					public void onCallBack() {
						// Pressing OK goes to HomeActivity and closes this screen.
						Intent intent = new Intent( RideInProgressActivity.this, HomeActivity.class );
						startActivity( intent );
						finish();
					}
				} );
			} else {

				// se o tempo de tolerancia ainda nao tiver terminado, verifica se ja terminou
				checkToleranceTime();
			}
		}
	}
	
	@Override
	public void erroVolleyCallback(String erro, String tag) {
		// Any web service error is shown in an OK dialog, whatever its tag.
		showMessage( erro );
	}
	
	public void showMessage(String message) {
		getString( R.string.dialog_titulo_atencao );
		AppSession.dialogFragment = DialogOk.newInstance( R.drawable.icon_alert_dialog, message );
		AppSession.dialogFragment.show( getSupportFragmentManager(), "" );
	}
	
	//
	// -- OBSERVER
	//
	
	@Override
	public void update(Observable observable, Object arg) {

		// A data change cancels the running countdown, asks for fresh passes and journeys, and
		// clears the flag. The early return means the ride-cancel check is not made on the same
		// notification.
		if(AppSession.changeData) {
			if(mToleranceCountdown != null) {
				mToleranceCountdown.cancel();
			}
			String[] params = new String[]{ AppSession.usuarioLogado.getGlobalId() };
			AppSession.controllerWebService.getPassesAndJourneys( params, RideInProgressActivity.this, RideInProgressActivity.this );
			AppSession.changeData = false;
			return;
		}

		// A cancelled ride clears pendentRide and shows a dialog that cannot be dismissed. Its OK
		// only finishes this activity; it does not open HomeActivity as retornoVolleyCallback
		// does.
		if(session.getObserver().getIsRideCancel()) {
			AppSession.pendentRide = false;
			AppSession.dialogFragment = DialogOkCron.newInstance(R.drawable.icon_alert_dialog,
					session.getObserver().getMessage());
			AppSession.dialogFragment.setCancelable(false);
			try {
				AppSession.dialogFragment.show(getSupportFragmentManager(), "");
			}
			catch ( IllegalStateException ignored) {
				return;
			}

			((DialogOkCron) AppSession.dialogFragment).setOnCallBack(new DialogOkCron.OnCallBack() {
				@Override
				public void onCallBack() {
					finish();
				}
			});
		}
	}

	/**
	 * Back does nothing here. The screen is left through the dialogs that call finish, or the map
	 * buttons open other screens on top of it.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate, so the journey state and
		// tolerance countdown are rebuilt from a fresh reply.
		String[] params = new String[]{ AppSession.usuarioLogado.getGlobalId() };
		AppSession.controllerWebService.getPassesAndJourneys( params, RideInProgressActivity.this, RideInProgressActivity.this );
	}

	@Override
	protected void onDestroy() {
		// The observables are static, so a closed screen leaves them, and its countdown stops.
		AppSession.notificationObservable.deleteObserver( this );
		AppSession.dataObservable.deleteObserver( this );
		if (mToleranceCountdown != null) {
			mToleranceCountdown.cancel();
		}
		super.onDestroy();
	}
}
