/*
 * Maps a row of T_TRAVEL_ARTICLE through xUtils annotations: an int key, a name, a type id, an
 * adAppId and an HTML content string. toString prints only the id and the name.
 */
package com.weltaria.city8.entities;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "T_TRAVEL_ARTICLE")
public class TravelArtical {
	@Column(column = "travelArticleId")
	@Id
	public  int travelArticleId;
	@Column(column = "travelArticleName")
	public String travelArticleName;

	@Override
	public String toString() {
		return "TravelArtical{" +
				"travelArticleId=" + travelArticleId +
				", travelArticleName='" + travelArticleName + '\'' +
				'}';
	}
	/**
	 * This column name matches the key column of T_TRAVEL_ARTICLE_TYPE in TravelArticalType.
	 */
	@Column(column = "travelArticleTypeId")
	public int travelArticleTypeId;
	@Column(column = "adAppId")
	public int adAppId;
	@Column(column = "travelArticleHTMLContent")
	public String travelArticleHTMLContent;
}
