/*
 * A dialog where the user swipes through vehicles in a ViewPager, with a circle indicator, and
 * confirms one. Paging writes the vehicle at the current position in
 * AppSession.mAvailableVehicleList into AppSession.mSelectedVehicle. The select button then calls
 * the listener given to newInstance and dismisses the dialog. The choice itself lives in
 * AppSession, not in the fragment, so the listener must read it from there.
 */
package br.com.selnoro.carsharing.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.util.AppSession;
import br.com.selnoro.carsharing.view.component.CarSelectPagerAdapter;

import java.util.Objects;

import me.relex.circleindicator.CircleIndicator;

public class SelectVehicleFragment extends DialogFragment {
	
	private SelectVehicleFragmentListener mListener;
	
	public static final	String TAG = "SelectVehicleFragment";
	
	//
	// -- Methods
	//
	
	public static SelectVehicleFragment newInstance(SelectVehicleFragmentListener listener) {
		
		// The listener is set only here. An instance created any other way, such as the one the
		// system recreates after a configuration change, has none.
		SelectVehicleFragment dialog = new SelectVehicleFragment();
		dialog.mListener = listener;
		return dialog;
	}

	/**
	 * Only calls through to the superclass; the listener comes from newInstance, not from the
	 * activity.
	 */
	@Override
	public void onAttach(Activity activity) {
		
		super.onAttach( activity );
	}

	@SuppressWarnings( "ConstantConditions" )
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// attachToRoot is false because the dialog framework adds the returned view itself.
		return inflater.inflate( R.layout.fragment_select_vehicle, container, false );
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		super.onViewCreated( view, savedInstanceState );
		
		ViewPager mViewPager = view.findViewById( R.id.viewpager_select_car );
		// The pages come from a CarSelectPagerAdapter built on the host activity.
		mViewPager.setAdapter( new CarSelectPagerAdapter( getActivity() ) );
		mViewPager.addOnPageChangeListener( new ViewPager.OnPageChangeListener() {

			@Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// During a drag, position is the leftmost visible page, so the selection follows
				// it. A null or empty list leaves the previous selection untouched.
				if (AppSession.mAvailableVehicleList == null || AppSession.mAvailableVehicleList.isEmpty()) return;
				AppSession.mSelectedVehicle = AppSession.mAvailableVehicleList.get( position );
			}
			
			@Override
            public void onPageSelected(int position){
				if (AppSession.mAvailableVehicleList == null || AppSession.mAvailableVehicleList.isEmpty()) return;
				// Sets the selection again when a page settles, with the same guard against a null
				// or empty list.
				AppSession.mSelectedVehicle = AppSession.mAvailableVehicleList.get( position );
			}
			
			@Override
            public void onPageScrollStateChanged(int state) {
			
			}
		} );
		// Objects.requireNonNull would throw if the pager had no adapter, which cannot happen
		// right after setAdapter above.
		Objects.requireNonNull(mViewPager.getAdapter()).notifyDataSetChanged();
		
		CircleIndicator mCircleIndicator = view.findViewById( R.id.circlePageIndicator );
		// The indicator is bound only after the adapter is set, so it sees the pager's pages.
		mCircleIndicator.setViewPager( mViewPager );
		
		Button bSelect = view.findViewById( R.id.btn_select );
		bSelect.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The listener runs before dismiss and reads the vehicle last stored in
				// AppSession.mSelectedVehicle. A dialog recreated by the system (e.g. after a
				// rotation) has no listener, and then only closes.
				if ( mListener != null ) {
					mListener.onDialogPositiveClick( SelectVehicleFragment.this );
				}
				SelectVehicleFragment.this.getDialog().dismiss();
			}
		});
	}
	
	/**
	 * Implemented by the caller. It receives the dialog and reads the chosen vehicle from
	 * AppSession.mSelectedVehicle.
	 */
	public interface SelectVehicleFragmentListener {
		
		void onDialogPositiveClick(DialogFragment dialog);
	}
}
