/*
 * Lists the stations in AppSession.listaEstacoes as a filterable list and returns the tapped one
 * to the caller. The items are built once in onCreate, and each text change in the search box
 * filters the adapter with the full current text. A tap puts the ItemSearchStation into the result
 * intent, with its list position as the result code, and finishes. The back icon finishes with
 * RESULT_NOT_OK.
 */
package br.com.selnoro.carsharing.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.controller.adapter.SearchStationAdapter;
import br.com.selnoro.carsharing.model.entity.ItemSearchStation;
import br.com.selnoro.carsharing.util.AppSession;
import br.com.selnoro.carsharing.util.ConstantesApp;
import br.com.selnoro.carsharing.util.IOnCustomClickListener;

import java.util.ArrayList;

public class SearchStationActivity extends AppCompatActivity 
	implements IOnCustomClickListener, View.OnClickListener {

	private boolean isFromRequestRideFooterFragment;
	private SearchStationAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_station);
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Without extras the flag stays false, and free-slot counts are shown.
			isFromRequestRideFooterFragment = bundle.getBoolean("isFromRequestRideFooterFragment", false);
		}

		// Closing without a choice returns RESULT_NOT_OK. Picking a station replaces it.
		this.setResult(ConstantesApp.RESULT_NOT_OK);

		// setStationList reads isFromRequestRideFooterFragment, so it must run after the extras
		// are read above.
		adapter = new SearchStationAdapter(this, setStationList(), this);
		ListView lv_station = findViewById(R.id.lv_station);
		lv_station.setAdapter(adapter);

		EditText edt_text_search = findViewById(R.id.edt_text_search);
		edt_text_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				adapter.getFilter().filter(s.toString());
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		ImageView imgViewBack = findViewById(R.id.img_view_back);
		imgViewBack.setOnClickListener(SearchStationActivity.this);
	}

	private ArrayList<ItemSearchStation> setStationList() {

		ArrayList<ItemSearchStation> listStation = new ArrayList<>();
		for (int i = 0; i < AppSession.listaEstacoes.size(); i++) {

			String id = AppSession.listaEstacoes.get(i).getIdEstacao();
			// Display name is the station id and name joined by " - ", for example id 12 and name
			// Centro give "12 - Centro".
			String stationName = AppSession.listaEstacoes.get(i).getIdEstacao() + " - " + AppSession.listaEstacoes.get(i).getNome();
			String stationAddress = AppSession.listaEstacoes.get(i).getEndereco();
			// -1 stands for "no free-slot count" when opened from the request-ride footer.
			// Otherwise the station's free positions are used.
			long stationFreeSlot = isFromRequestRideFooterFragment ? -1 : AppSession.listaEstacoes.get(i).getQtdPosicaoLivre();

			ItemSearchStation itemSearchStation = new ItemSearchStation(id, stationName, stationAddress, stationFreeSlot);
			listStation.add(itemSearchStation);
		}

		return listStation;
	}

	@Override
	public void OnCustomClick(View view, int position, ItemSearchStation itemSearchStation) {

		try
		{
			Intent returnIntent = new Intent();
			returnIntent.putExtra("station", itemSearchStation);
			// The result code is the tapped position, not a standard result constant. The caller
			// reads the station from the "station" extra.
			setResult(position, returnIntent);
			finish();
		}
		catch (Exception e)
		{
			// On any failure it still finishes, with the result last set, which is RESULT_NOT_OK
			// unless setResult already ran.
			finish();
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
			case R.id.img_view_back:
				finish();
				break;
			default:
				break;
		}
	}
}
