/*
 * Reads the same T_DESTINATION table with the same column mapping as Destination, and adds a
 * distance value that compareTo and toString use. Sorting a list of these with Collections.sort
 * puts the smallest distance first.
 */
package com.weltaria.city8.entities;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

//实体类
@Table(name = "T_DESTINATION")
public class DestinationAround  implements Comparable<DestinationAround> {
	@Column(column = "destinationId")
	@Id
	public  String destinationId;
	@Column(column = "destinationName")
	public String destinationName;
	@Column(column = "destinationPicURL")
	public String destinationPicURL;
	@Column(column = "destinationScore")
	public String destinationScore;
	@Column(column = "destinationDescription")
	public String destinationDescription;
	@Column(column = "destinationTicketPrice")
	public String destinationTicketPrice;
	@Column(column = "destinationAddress")
	public String destinationAddress;
	@Column(column = "openStartTime")
	public String openStartTime;
	@Column(column = "openEndTime")
	public String openEndTime;
	@Column(column = "destinationLongitude")
	public double destinationLongitude;
	@Column(column = "destinationLatitude")
	public double destinationLatitude;
	@Column(column = "cityId")
	public int cityId;
	@Column(column = "destinationLevel")
	public String destinationLevel;
	@Column(column = "destinationTypeId")
	public int destinationTypeId;
	//距离
	public double distance;

	/**
	 * Orders ascending by distance through Double.compare. With distances 2.5 and 1.0 this returns
	 * a positive number for the 2.5 object, so the 1.0 object sorts first; NaN sorts after every
	 * number.
	 */
	@Override
	public int compareTo(DestinationAround another) {
		return Double.compare(this.distance, another.distance);
	}

	/**
	 * Prints only the id, distance, name and coordinates, not the full row.
	 */
	@Override
	public String toString() {
		return "DestinationAround{" +
				"destinationId='" + destinationId + '\'' +
				", distance=" + distance +
				", destinationName='" + destinationName + '\'' +
				", destinationLongitude=" + destinationLongitude +
				", destinationLatitude=" + destinationLatitude +
				'}';
	}
}
