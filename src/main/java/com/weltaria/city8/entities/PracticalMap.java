/*
 * Maps a row of T_PRACTICAL_MAP through xUtils annotations: an int id, a name, a creation time and
 * a picture URL as text, and a practicalMapTypeId that shares its column name with the key of
 * PracticalMapType.
 */
package com.weltaria.city8.entities;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "T_PRACTICAL_MAP")
public class PracticalMap {
	/**
	 * NoAutoIncrement makes xUtils store the id set on the object as the key instead of letting
	 * the database generate one.
	 */
	@Column(column = "practicalMapId")
	@Id
	@NoAutoIncrement
	public int practicalMapId;
	@Column(column = "practicalMapName")
	public String practicalMapName;
	@Column(column = "practicalMapCreateTime")
	public String practicalMapCreateTime;
	@Column(column = "practicalMapPicURL")
	public String practicalMapPicURL;
	@Column(column = "practicalMapTypeId")
	public int practicalMapTypeId;
	@Column(column = "cityId")
	public int collect;

	@Override
	public String toString() {
		return "PracticalMap{" +
				"practicalMapId=" + practicalMapId +
				", practicalMapName='" + practicalMapName + '\'' +
				", practicalMapCreateTime='" + practicalMapCreateTime + '\'' +
				", practicalMapPicURL='" + practicalMapPicURL + '\'' +
				", practicalMapTypeId=" + practicalMapTypeId +
				", collect=" + collect +
				'}';
	}
}
