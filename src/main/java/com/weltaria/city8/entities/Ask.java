/*
 * Plain question record with public fields, whose identity is its id alone.
 */
package com.weltaria.city8.entities;

public class Ask {
	public int id;
	public String qTitle;
	public String qInfo;
	public int userId;
	public String userName;
	public int appId;
	public String createDate;
	public String answerDate;
	public int answerCount;

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;

		Ask ask = (Ask) o;

		if (id != ask.id) return false;

		return true;
	}

	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public String toString() {
		return "Ask{" +
				"id=" + id +
				", qTitle='" + qTitle + '\'' +
				", qInfo='" + qInfo + '\'' +
				", userId=" + userId +
				", userName='" + userName + '\'' +
				", appId=" + appId +
				", createDate='" + createDate + '\'' +
				", answerDate='" + answerDate + '\'' +
				'}';
	}
}
