/*
 * Reply with an int success code, a message, a flag and a list of AskSearch records, printed line
 * by line.
 */
package com.weltaria.city8.entities;

import java.util.List;

public class ResponseSearch {
	public int success;
	public String msg;
	public String flag;

	public List<AskSearch> askSearch;

	@Override
	public String toString() {
		return "\nResponseAsk [" +
				"\nsuccess=" + success +
				", \nmsg=" + msg +
				", \naskSearch=" + askSearch +
				", \nflag=" + flag +
				"]";
	}

}
