/*
 * Plain search-hit record for a question, with its id, qTitle, answer count and keywordsIndex.
 */
package com.weltaria.city8.entities;

public class AskSearch {
	public int id;
	public String qTitle;
	public int answerCount;
	public int keywordsIndex;

	@Override
	public String toString() {
		return "AskSearch{" +
				"id=" + id +
				", qTitle='" + qTitle + '\'' +
				", answerCount=" + answerCount +
				'}';
	}
}
