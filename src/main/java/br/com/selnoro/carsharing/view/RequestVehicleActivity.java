/*
 * Shows the activity_request_vehicle layout and handles no input, request or result.
 */
package br.com.selnoro.carsharing.view;

import android.app.Activity;
import android.os.Bundle;

import br.com.selnoro.carsharing.R;

public class RequestVehicleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_vehicle);
    }

}
