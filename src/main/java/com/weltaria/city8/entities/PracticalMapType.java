/*
 * Maps a row of T_PRACTICAL_MAP_TYPE: an int key, a name and a picture URL.
 */
package com.weltaria.city8.entities;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "T_PRACTICAL_MAP_TYPE")
public class PracticalMapType {
	@Column(column = "practicalMapTypeId")
	@Id
	public int practicalMapTypeId;
	@Column(column = "practicalMapTypeName")
	public String practicalMapTypeName;
	/**
	 * The field is named practicalMapPicURL but reads and writes the practicalMapTypePicURL
	 * column, and toString labels it with the field name.
	 */
	@Column(column = "practicalMapTypePicURL")
	public String practicalMapPicURL;
	@Override
	public String toString() {
		return "PracticalMapType{" +
				"practicalMapTypeId=" + practicalMapTypeId +
				", practicalMapTypeName='" + practicalMapTypeName + '\'' +
				", practicalMapPicURL='" + practicalMapPicURL + '\'' +
				'}';
	}
}
