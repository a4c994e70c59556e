/*
 * Maps a row of T_TRAVEL_ARTICLE_TYPE: an int travelArticleTypeId key with a name and a picture
 * URL, all three printed by toString.
 */
package com.weltaria.city8.entities;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

//实体类
@Table(name = "T_TRAVEL_ARTICLE_TYPE")
public class TravelArticalType {
	/**
	 * Its column name matches TravelArtical.travelArticleTypeId, the field each article row
	 * carries.
	 */
	@Column(column = "travelArticleTypeId")
	@Id
	public int travelArticleTypeId;
	@Column(column = "travelArticleTypeName")
	public String travelArticleTypeName;
	@Column(column = "travelArticleTypePicURL")
	public String travelArticleTypePicURL;

	@Override
	public String toString() {
		return "TravelArticalType{" +
				"travelArticleTypeId=" + travelArticleTypeId +
				", travelArticleTypeName='" + travelArticleTypeName + '\'' +
				", travelArticleTypePicURL='" + travelArticleTypePicURL + '\'' +
				'}';
	}
}
