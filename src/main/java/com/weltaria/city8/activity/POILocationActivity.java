/*
 * Shows one destination, read from POIActivity.d, on an offline map drawn from an MBTiles file,
 * and hands its coordinates to an outside map app for navigation. onCreate wires the map listener
 * before it sets the center and zoom 16. The first zoom event the listener receives posts
 * addMarker, and later zoom events are held below 17.5. The marker icon follows the destination
 * type kept in type. locate registers network location updates only when GPS is off, and onDestroy
 * removes them through mListener.
 */
package com.weltaria.city8.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.weltaria.city8.Constants;
import com.weltaria.city8.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mapbox.mapboxsdk.events.MapListener;
import com.mapbox.mapboxsdk.events.RotateEvent;
import com.mapbox.mapboxsdk.events.ScrollEvent;
import com.mapbox.mapboxsdk.events.ZoomEvent;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.overlay.Marker;
import com.mapbox.mapboxsdk.tileprovider.tilesource.MBTilesLayer;
import com.mapbox.mapboxsdk.tileprovider.tilesource.TileLayer;
import com.mapbox.mapboxsdk.views.MapView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class POILocationActivity extends BaseActivity {

	@ViewInject(R.id.btnBack)
	Button btnBack;

	@ViewInject(R.id.offlineMap)
	MapView offlineMap;

	@ViewInject(R.id.tvTitle)
	TextView tvTitle;

	@ViewInject(R.id.btnNavigation)
	Button btnNavigation;

	/**
	 * Destination coordinates set in onCreate; both the marker and the navigation intent use them.
	 */
	LatLng position;
	/**
	 * Destination type id, which selects the marker icon in addMarker.
	 */
	int type;

	/**
	 * False until the first zoom event, which sets it so that addMarker is posted only once.
	 */
	boolean isAdd;
	/**
	 * Only assigned in locate's network branch, so it stays null when GPS was enabled.
	 */
	LocationListener mListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = "POILocationActivity";
		setContentView(R.layout.activity_poi_location);
		ViewUtils.inject(this);
		// Tiles come from a file under Constants.saveDir, so the map can show only the area that
		// file covers.
		TileLayer mbTileLayer = new MBTilesLayer(Constants.saveDir + "Osaka.mbtiles");

		offlineMap.setTileSource(mbTileLayer);
		// Registered before setCenter and setZoom below, so the marker logic is in place when zoom
		// events arrive.
		addMapViewListener();

		locate();

		// Names longer than 8 characters are cut to their first 8 plus "...". For example, a
		// 10-character name shows 8 characters and the dots, while an 8-character name is shown
		// whole.
		String str = POIActivity.d.destinationName;
		if (str.length() > 8) {
			tvTitle.setText(str.substring(0, 8) + "...");
		} else {
			tvTitle.setText(str);
		}

		// POIActivity.d must already hold the destination before this screen starts; coordinates,
		// name and type all come from it.
		position = new LatLng(POIActivity.d.destinationLatitude, POIActivity.d.destinationLongitude);
		type = POIActivity.d.destinationTypeId;

		offlineMap.setCenter(position);
		offlineMap.setZoom(16);
	}

	//点标记
	public void addMarker() {
		// For a type outside 1 to 5 no case matches, and dr is still null when it is passed to
		// setMarker.
		Drawable dr = null;
		switch (type) {
		case 1:
			dr = getResources().getDrawable(R.drawable.scenic);
			break;
		case 2:
			dr = getResources().getDrawable(R.drawable.hotel);
			break;
		case 3:
			dr = getResources().getDrawable(R.drawable.food);
			break;
		case 4:
			dr = getResources().getDrawable(R.drawable.shopping);
			break;
		case 5:
			dr = getResources().getDrawable(R.drawable.activities);
			break;
		}
		// The marker gets empty title and description strings; only its icon and position matter
		// here.
		Marker marker = new Marker(offlineMap, "", "", position);
		marker.setMarker(dr);
		offlineMap.addMarker(marker);
	}

	//缩放地图
	public void addMapViewListener() {
		offlineMap.addListener(new MapListener() {

			@Override
			public void onScroll(ScrollEvent event) {

			}

			@Override
			public void onRotate(RotateEvent event) {
			}

			@Override
			public void onZoom(ZoomEvent event) {

				// The first event adds the marker and skips the zoom cap below, so a first zoom of
				// 18 is left as it is.
				if (!isAdd) {
					isAdd = true;
					// The first marker adds a map listener, so it waits until this event is dispatched.
					offlineMap.post(new Runnable() {
						@Override
						public void run() {
							addMarker();
						}
					});
				} else {
					// Later zooms of 17.5 or more are pulled back to 16.95. For example, 18
					// becomes 16.95 and 17.4 is left alone.
					if (17.5 <= event.getZoomLevel()) {
						offlineMap.setZoom(16.95f);
					}
				}
				Log.i("Info___", "onZoom__ " + offlineMap.getZoomLevel());
			}
		});
	}

	@OnClick(R.id.btnBack)
	public void btnBack(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when GPS was enabled during locate, because no listener was registered then.
		if (mListener != null) {
			((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mListener);
		}
	}

	@OnClick(R.id.btnNavigation)
	public void btnNavigation(View v) {
		MobclickAgent.onEvent(this, "navigation");
		double latitude = position.getLatitude();
		double longitude = position.getLongitude();
		// With Google Maps installed, a geo: URI opens it. Otherwise a web map URL with q=lat,lng
		// is viewed instead.
		if (checkGoogleMap()) {
			// The URI has a comma and a space between the values, e.g. "geo:34.69, 135.5".
			Uri uri = Uri.parse("geo:" + latitude + ", " + longitude);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://ditu.google.cn/maps?hl=zh&mrt=loc&q=" + latitude + "," + longitude));
			startActivity(intent);
		}
	}

	/**
	 * Launches the first activity that package declares. A package with no activities shows the
	 * first toast, and a failed lookup shows the second.
	 */
	private void startApplication() {
		String packname = "com.tencent.map";
		PackageManager pm = getPackageManager();
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent; the catch
			// below turns that into a toast.
			PackageInfo info = pm.getPackageInfo(packname, PackageManager.GET_ACTIVITIES);
			ActivityInfo[] activityinfos = info.activities;
			if (activityinfos != null && activityinfos.length > 0) {
				ActivityInfo aInfo = activityinfos[0];

				String classname = aInfo.name;

				Intent intent = new Intent();

				intent.setClassName(packname, classname);
				startActivity(intent);
			} else {
				Toast.makeText(this, "无法启动该应用", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "没有找到当前应用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Scans every installed package in order, skips those with a null versionName, and stops at
	 * the first match on the Google Maps package name.
	 */
	protected boolean checkGoogleMap() {
		boolean isInstallGMap = false;
		PackageManager pm = getPackageManager();
		List<PackageInfo> packs = pm.getInstalledPackages(0);
		for (int i = 0; i < packs.size(); i++) {
			PackageInfo p = packs.get(i);
			if (p.versionName == null) {
				continue;
			}
			if ("com.google.android.apps.maps".equals(p.packageName)) {
				isInstallGMap = true;
				break;
			}
		}
		return isInstallGMap;
	}

	/**
	 * With GPS enabled, only the last GPS fix is read and no updates are requested. Otherwise
	 * network updates are requested and the last network fix is read; the listener writes each new
	 * fix to the log.
	 */
	public void locate() {

		// Get the location manager
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location != null) {
				double lat = location.getLatitude();
				double lng = location.getLongitude();
			}
		} else {
			mListener = new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					// Called when a new location is found by the network location provider.
					if (location != null) {
						double lat = location.getLatitude();
						double lng = location.getLongitude();
						Log.i("Info___", "Location changed : Lat: " + location.getLatitude() + " Lng: " + location.getLongitude());
					}
				}

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String provider) {
				}

				@Override
				public void onProviderDisabled(String provider) {
				}
			};
			// Asks for updates at most every 1000 ms with no minimum distance; mListener keeps the
			// reference so onDestroy can remove it.
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, mListener);
			Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null) {
				double lat = location.getLatitude();
				double lng = location.getLongitude();
			}
		}
	}
}
