/*
 * Nearby-point record with id, name, picture URL and coordinates, ordered ascending by distance
 * through Double.compare just as DestinationAround is.
 */
package com.weltaria.city8.entities;

public class POIAround implements Comparable<POIAround>{
	public String destinationId;
	public double distance;
	public String destinationName;
	public String destinationPicURL;
	public double destinationLongitude;
	public double destinationLatitude;

	@Override
	public int compareTo(POIAround another) {
		return Double.compare(this.distance, another.distance);
	}
}
