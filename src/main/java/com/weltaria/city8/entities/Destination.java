/*
 * Maps one row of the T_DESTINATION table through xUtils annotations, binding each field to the
 * column of the same name. The String destinationId is the primary key. Score, ticket price,
 * address and opening times are kept as text, while the coordinates are doubles. toString lists
 * every mapped field.
 */
package com.weltaria.city8.entities;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

//实体类
@Table(name = "T_DESTINATION")
public class Destination {
	/**
	 * The primary key is text, so ids are stored and matched as strings rather than numbers.
	 */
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
	/**
	 * Opening hours are two strings that are not parsed or checked here, so whatever format the
	 * source supplies passes through unchanged.
	 */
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

	@Override
	public String toString() {
		return "Destination{" +
				"destinationId='" + destinationId + '\'' +
				", destinationName='" + destinationName + '\'' +
				", destinationPicURL='" + destinationPicURL + '\'' +
				", destinationScore='" + destinationScore + '\'' +
				", destinationDescription='" + destinationDescription + '\'' +
				", destinationTicketPrice='" + destinationTicketPrice + '\'' +
				", destinationAddress='" + destinationAddress + '\'' +
				", openStartTime='" + openStartTime + '\'' +
				", openEndTime='" + openEndTime + '\'' +
				", destinationLongitude=" + destinationLongitude +
				", destinationLatitude=" + destinationLatitude +
				", cityId='" + cityId + '\'' +
				", destinationLevel='" + destinationLevel + '\'' +
				", destinationTypeId='" + destinationTypeId + '\'' +
				'}';
	}
}
