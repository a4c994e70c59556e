/*
 * Plain record pairing a question id and qTitle with an info string; toString prints all three.
 */
package com.weltaria.city8.entities;

public class AskAnswer {

	public int id;
	public String qTitle;
	public String info;

	@Override
	public String toString() {
		return "AskSearch{" +
				"id=" + id +
				", qTitle='" + qTitle + '\'' +
				", info=" + info +
				'}';
	}
}
