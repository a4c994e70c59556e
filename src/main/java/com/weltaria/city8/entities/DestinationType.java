/*
 * Maps a row of T_DESTINATION_TYPE: an int destinationTypeId key and its name, printed together by
 * toString.
 */
package com.weltaria.city8.entities;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

//实体类
@Table(name = "T_DESTINATION_TYPE")
public class DestinationType {
	/**
	 * Shares its column name with the destinationTypeId field of Destination.
	 */
	@Column(column = "destinationTypeId")
	@Id
	public int destinationTypeId;
	@Column(column = "destinationTypeName")
	public String destinationTypeName;
	@Override
	public String toString() {
		return "DestinationType{" +
				"destinationTypeId=" + destinationTypeId +
				", destinationTypeName='" + destinationTypeName + '\'' +
				'}';
	}
}
