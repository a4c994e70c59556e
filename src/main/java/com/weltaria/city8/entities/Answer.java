/*
 * Plain answer record with public fields; toString prints every field, wrapping the string ones in
 * single quotes.
 */
package com.weltaria.city8.entities;

public class Answer {
	public int id;
	public int qId;
	public String aInfo;
	public int userId;
	public String userName;
	public String createDate;

	@Override
	public String toString() {
		return "Answer{" +
				"id=" + id +
				", qId=" + qId +
				", aInfo='" + aInfo + '\'' +
				", userId=" + userId +
				", userName='" + userName + '\'' +
				", createDate='" + createDate + '\'' +
				'}';
	}
}
