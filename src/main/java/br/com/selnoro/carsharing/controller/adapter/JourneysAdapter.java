/*
 * Renders journeys as cards showing status, times, stations, ticket and bike numbers, plus a lite
 * map of the origin and return stations for closed journeys. Rows are recycled through a
 * ViewHolderJourneys kept in each view's tag. Each holder owns one MapView, starts it once when
 * its row is first inflated, and receives the GoogleMap asynchronously. Until the map arrives
 * getView skips map drawing; onMapReady then calls notifyDataSetChanged so the visible rows are
 * bound again with a map. Every MapView created is also recorded in a set exposed by getMaps.
 */
package br.com.selnoro.carsharing.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.model.entity.Journey;
import br.com.selnoro.carsharing.util.ConstantesApp;
import br.com.selnoro.carsharing.util.Util;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashSet;
import java.util.List;

public class JourneysAdapter extends ArrayAdapter<Journey> {

    /**
     * Gains one MapView each time a row is first inflated and is never emptied here, so its size
     * follows the number of row views created, not the number of journeys.
     */
    private final HashSet<MapView> mMaps = new HashSet<>();

    public JourneysAdapter(Context context, List<Journey> journeys) {
        // Resource id 0 is passed because getView inflates journey_item itself rather than using
        // ArrayAdapter's default view.
        super(context, 0, journeys);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderJourneys holderJourneys;
        // A view is built only when ListView has none to recycle. The holder is stored as its tag
        // so later calls skip the lookups, and the map is started here, once per MapView.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.journey_item, parent, false);
            holderJourneys = new ViewHolderJourneys();
            holderJourneys.textViewStatus = convertView.findViewById(R.id.text_view_status);
            holderJourneys.textViewPickUpTime = convertView.findViewById(R.id.tex_view_start_date);
            holderJourneys.textViewPickUpStation = convertView.findViewById(R.id.text_view_station_origin);
            holderJourneys.textViewStationToDevolution = convertView.findViewById(R.id.text_view_station_destination);
            holderJourneys.textViewUseTime = convertView.findViewById(R.id.text_view_duration);
            holderJourneys.textViewTicketNumber = convertView.findViewById(R.id.text_view_ticket_number);
            holderJourneys.imageViewClock = convertView.findViewById(R.id.image_view_clock);
            holderJourneys.imageViewBike = convertView.findViewById(R.id.image_view_journey);
            holderJourneys.checkBoxAlarm = convertView.findViewById(R.id.checkbox_alarm);
            holderJourneys.mapView = convertView.findViewById(R.id.lite_map);
            holderJourneys.textViewBikeNumber = convertView.findViewById(R.id.text_view_bike_number);
            holderJourneys.relativeLayoutJourney = convertView.findViewById(R.id.relative_layout_journey);
            holderJourneys.viewLine = convertView.findViewById(R.id.view_line);
            holderJourneys.textViewProject = convertView.findViewById(R.id.text_view_project);
            holderJourneys.labelTicketNumber = convertView.findViewById(R.id.label_ticket_number);
            convertView.setTag(holderJourneys);
            mMaps.add(holderJourneys.mapView);
            holderJourneys.initializeMapView();
        } else {
            // A recycled view's holder still carries the GoogleMap it obtained earlier, if any.
            holderJourneys = (ViewHolderJourneys) convertView.getTag();
        }

        Journey journey = getItem(position);

        // The map is tagged with the journey it now shows, replacing whatever the recycled row
        // held.
        holderJourneys.mapView.setTag(journey);
        holderJourneys.textViewPickUpTime.setText(journey.getPickUpTime());
        holderJourneys.textViewBikeNumber.setText(journey.getBikeNumber());

        // Station text is the station label plus the first space-separated word, e.g. pick-up "12
        // Central Square" gives the label followed by "12". The pick-up value must be non-null; an
        // empty one clears the text so a recycled row shows no stale station.
        if (!journey.getPickUpStation().equals("")) {
            String strStationOrign = journey.getPickUpStation();
            String[] arrayStrings = strStationOrign.split(" ");
            holderJourneys.textViewPickUpStation.setText(getContext().getString(R.string.station) + " " + arrayStrings[0]);
        } else {
            holderJourneys.textViewPickUpStation.setText("");
        }

        // Unlike pick-up, the return station may be null or empty; either case shows "...".
        if (journey.getStationDevolution() != null && !journey.getStationDevolution().equals("")) {
            String strStationDevolution = journey.getStationDevolution();
            String[] arrayStrings = strStationDevolution.split(" ");
            holderJourneys.textViewStationToDevolution.setText(getContext().getString(R.string.station) + " " + arrayStrings[0]);
        } else {
            holderJourneys.textViewStationToDevolution.setText("...");
        }

        // Keeps the first two words, e.g. "35 min 20 s" becomes "35 min". The value must be
        // non-null, and a non-empty value with fewer than two words throws
        // ArrayIndexOutOfBoundsException.
        if (!journey.getUseTime().equals("")) {
            String strUseTime = journey.getUseTime();
            String[] arraySplit = strUseTime.split(" ");
            holderJourneys.textViewUseTime.setText(arraySplit[0] + " " + arraySplit[1]);
        } else {
            holderJourneys.textViewUseTime.setText("");
        }

        // if status diferente de finalizada OU cancelada
        if (journey.getIdStatus() != ConstantesApp.JourneyIdStatus.CANCELADA && journey.getIdStatus() != ConstantesApp.JourneyIdStatus.FINALIZADA) {
            // atividades maracadas como em aberto
            holderJourneys.relativeLayoutJourney.setBackgroundResource(R.drawable.rounded_view_journey_open);
            // Every property set in this branch is also set in the closed branch, so a recycled
            // card never keeps styling from a journey of the other kind. Any status other than
            // cancelled or finished counts as open; open cards hide the map and show the alarm
            // checkbox.
            holderJourneys.viewLine.setBackgroundColor(getContext().getResources().getColor(R.color.color_text_background_journey_open));
            holderJourneys.textViewStatus.setTextColor(getContext().getResources().getColor(R.color.color_text_background_journey_open));
            holderJourneys.textViewTicketNumber.setTextColor(getContext().getResources().getColor(R.color.color_text_background_journey_open));
            holderJourneys.textViewBikeNumber.setTextColor(getContext().getResources().getColor(R.color.color_text_background_journey_open));
            holderJourneys.imageViewBike.setImageResource(R.drawable.journeys_open_icon);
            holderJourneys.imageViewClock.setImageResource(R.drawable.journeys_open_clock_icon);
            holderJourneys.checkBoxAlarm.setVisibility(View.VISIBLE);
            holderJourneys.textViewStationToDevolution.setBackgroundResource(R.drawable.rounded_view_journey_text_opened);
            holderJourneys.textViewPickUpStation.setBackgroundResource(R.drawable.rounded_view_journey_text_opened);
            holderJourneys.textViewPickUpStation.setTextColor(getContext().getResources().getColor(R.color.color_text_journey_open));
            holderJourneys.textViewStationToDevolution.setTextColor(getContext().getResources().getColor(R.color.color_text_journey_open));
            holderJourneys.mapView.setVisibility(View.GONE);
            // Open cards get their status text here; the closed branch sets none, and closed
            // labels are applied after the padding below.
            holderJourneys.textViewStatus.setText(getContext().getString(R.string.journey_status_open));
        } else {
            // atividades maracadas como encerradas
            holderJourneys.relativeLayoutJourney.setBackgroundResource(R.drawable.rounded_view_journey_closed);
            // Closed (cancelled or finished) cards make the map visible, though it is hidden again
            // below if coordinates are missing.
            holderJourneys.viewLine.setBackgroundColor(getContext().getResources().getColor(R.color.color_journey_closed));
            holderJourneys.textViewStatus.setTextColor(getContext().getResources().getColor(R.color.color_journey_closed));
            holderJourneys.textViewTicketNumber.setTextColor(getContext().getResources().getColor(R.color.color_journey_closed));
            holderJourneys.textViewBikeNumber.setTextColor(getContext().getResources().getColor(R.color.color_journey_closed));
            holderJourneys.imageViewBike.setImageResource(R.drawable.journeys_closed_icon);
            holderJourneys.imageViewClock.setImageResource(R.drawable.journeys_closed_clock_icon);
            holderJourneys.checkBoxAlarm.setVisibility(View.GONE);
            holderJourneys.textViewStationToDevolution.setBackgroundResource(R.drawable.rounded_view_journey_text_closed);
            holderJourneys.textViewPickUpStation.setBackgroundResource(R.drawable.rounded_view_journey_text_closed);
            holderJourneys.textViewPickUpStation.setTextColor(getContext().getResources().getColor(R.color.color_journey_closed));
            holderJourneys.textViewStationToDevolution.setTextColor(getContext().getResources().getColor(R.color.color_journey_closed));
            holderJourneys.mapView.setVisibility(View.VISIBLE);
        }

        // Padding is applied after the backgrounds because setting a background drawable can
        // replace a view's padding; 14 and 7 pass through Util.getDp as the horizontal and
        // vertical insets.
        holderJourneys.textViewStationToDevolution.setPadding(Util.getDp(getContext(), 14), Util.getDp(getContext(), 7), Util.getDp(getContext(), 14), Util.getDp(getContext(), 7));
        holderJourneys.textViewPickUpStation.setPadding(Util.getDp(getContext(), 14), Util.getDp(getContext(), 7), Util.getDp(getContext(), 14), Util.getDp(getContext(), 7));
        holderJourneys.relativeLayoutJourney.setPadding(0, 0, 0, Util.getDp(getContext(), 10));


        // Only the two closed statuses get a label here; open ones were labelled above.
        if (journey.getIdStatus() == ConstantesApp.JourneyIdStatus.CANCELADA) {
            holderJourneys.textViewStatus.setText(getContext().getString(R.string.journey_status_cancel));
        } else if (journey.getIdStatus() == ConstantesApp.JourneyIdStatus.FINALIZADA) {
            holderJourneys.textViewStatus.setText(getContext().getString(R.string.journey_status_finished));
        }

        // Set in both directions because the checkbox may be recycled from a journey with a
        // different alarm state.
        if (journey.isHasAlarm()) {
            holderJourneys.checkBoxAlarm.setChecked(true);
        } else {
            holderJourneys.checkBoxAlarm.setChecked(false);
        }

        holderJourneys.textViewTicketNumber.setText(journey.getTicketId());

        // The map stays null until onMapReady has run for this holder; until then nothing
        // map-related happens, and the row is bound again after notifyDataSetChanged.
        if (holderJourneys.map != null) {
            // All four coordinate strings must be non-null; if any one is empty the map view is
            // hidden.
            if (!journey.getLatStationOrign().isEmpty() && !journey.getLongStationOrign().isEmpty() && !journey.getLatStationDevolution().isEmpty() && !journey.getLongStationDevolution().isEmpty()) {
                setMapLocation(holderJourneys.map, journey, holderJourneys.mapView);
            } else {
                holderJourneys.mapView.setVisibility(View.GONE);
            }
        }
        return convertView;

    }

    /**
     * Parses the four strings as doubles, so non-numeric text throws NumberFormatException. It
     * then fits the camera to the box that holds both points, drops a marker on each, and sets the
     * map type back to NORMAL.
     */
    private static void setMapLocation(GoogleMap map, Journey journey, MapView mapView) {
        LatLng origin = new LatLng(Double.parseDouble(journey.getLatStationOrign()), Double.parseDouble(journey.getLongStationOrign()));
        LatLng destination = new LatLng(Double.parseDouble(journey.getLatStationDevolution()), Double.parseDouble(journey.getLongStationDevolution()));

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(origin);
        builder.include(destination);

        // Camera padding is 10% of the map's current width in pixels, computed in integer math,
        // e.g. width 640 gives 64, and width 0 before layout gives 0.
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), mapView.getWidth() * 10 / 100));

        map.addMarker(new MarkerOptions().position(origin));
        map.addMarker(new MarkerOptions().position(destination));
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    }

    /**
     * Returns the field itself, not a copy, so the caller sees MapViews added later.
     */
    public HashSet<MapView> getMaps() {
        return mMaps;
    }

    /**
     * Holds one row's view lookups and its map. As the OnMapReadyCallback for its own MapView, it
     * receives the GoogleMap for that row only. It is an inner class so it can call the adapter's
     * getContext and notifyDataSetChanged.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private class ViewHolderJourneys implements OnMapReadyCallback {
        /**
         * Null until onMapReady; getView checks it before drawing.
         */
        GoogleMap map;
        RelativeLayout relativeLayoutJourney;
        TextView textViewPickUpTime;
        TextView textViewTicketNumber;
        TextView textViewBikeNumber;
        TextView textViewPickUpStation;
        TextView textViewStationToDevolution;
        TextView textViewUseTime;
        TextView textViewStatus;
        TextView textViewTimeToDevolution;
        TextView textViewProject;
        ImageView imageViewBike;
        ImageView imageViewClock;
        CheckBox checkBoxAlarm;
        MapView mapView;
        View viewLine;
        TextView labelTicketNumber;

        /**
         * When a view whose tag is a holder with a map moves to the scrap heap, the listener
         * clears that map and sets its type to NONE; the next setMapLocation sets NORMAL again.
         */
        private AbsListView.RecyclerListener mRecycleListener = new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                ViewHolderJourneys holder = (ViewHolderJourneys) view.getTag();
                if (holder != null && holder.map != null) {
                    // Clear the map and free up resources by changing the map type to none
                    holder.map.clear();
                    holder.map.setMapType(GoogleMap.MAP_TYPE_NONE);
                }
            }
        };

        @Override
        public void onMapReady(GoogleMap googleMap) {
            // map is assigned only after initialisation, so getView skips map work until this
            // runs; the rows are then bound again to draw their maps.
            MapsInitializer.initialize(getContext());
            // Each holder triggers its own full refresh, so the list is rebound once for every map
            // that arrives.
            map = googleMap;
            notifyDataSetChanged();
        }

        /**
         * Called once per holder, right after the row is inflated. onCreate receives no saved
         * state, and getMapAsync later delivers the map to onMapReady on the main thread.
         */
        public void initializeMapView() {
            // A layout without lite_map leaves mapView null, and then no map is ever requested for
            // that row.
            if (mapView != null) {
                // Initialise the MapView
                mapView.onCreate(null);
                // Set the map ready callback to receive the GoogleMap object
                mapView.getMapAsync(this);
            }
        }
    }
}
