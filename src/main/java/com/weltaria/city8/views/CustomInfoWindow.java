/*
 * Mapbox info window for place markers. onOpen puts the marker's title in the tooltip and hides
 * its two description lines. A touch release on the window splits the bound marker's description
 * at the comma and stores the type and id in POIActivity's static fields, then opens POIActivity
 * and closes the window.
 */
package com.weltaria.city8.views;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.weltaria.city8.R;
import com.weltaria.city8.activity.POIActivity;
import com.weltaria.city8.tools.T;
import com.mapbox.mapboxsdk.overlay.Marker;
import com.mapbox.mapboxsdk.views.InfoWindow;
import com.mapbox.mapboxsdk.views.MapView;

/** Marker tooltip with the place's name; a tap opens POIActivity for the marker's "typeId,destinationId". */
public class CustomInfoWindow extends InfoWindow {

	public CustomInfoWindow(final MapView mapView) {
		super(R.layout.tooltip, mapView);
		setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// E.g. a description of "3,1024" sets type 3 and id "1024"; a description
					// without a comma or with a non-numeric first part throws here.
					String[] ids = getBoundMarker().getDescription().split(",");
					POIActivity.type = Integer.parseInt(ids[0]);
					POIActivity.id = ids[1];
					T.replaceActivity(mapView.getContext(), POIActivity.class);
					close();
				}
				// Consumes every touch so the map underneath does not also react.
				return true;
			}
		});
	}

	@Override
	public void onOpen(Marker marker) {
		((TextView) getView().findViewById(R.id.tooltip_title)).setText(marker.getTitle());
		getView().findViewById(R.id.tooltip_description).setVisibility(View.GONE);
		getView().findViewById(R.id.tooltip_subdescription).setVisibility(View.GONE);
	}
}
