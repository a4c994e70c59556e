/*
 * Pairs a Mapbox marker list with an isAdd flag; the constructor stores the given list itself.
 */
package com.weltaria.city8.entities;

import com.mapbox.mapboxsdk.overlay.Marker;

import java.util.List;

public class Poi {
	public List<Marker> listMarker;
	public boolean isAdd;

	public Poi(List<Marker> list, boolean isAdd) {
		this.listMarker = list;
		this.isAdd = isAdd;
	}
}
