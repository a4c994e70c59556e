/*
 * Reply with an int success code, a message, a flag and a list of AskAnswer records, printed line
 * by line.
 */
package com.weltaria.city8.entities;

import java.util.List;

public class ResponseMyAsk {
	public int success;
	public String msg;
	public String flag;

	public List<AskAnswer> askAnswer;

	@Override
	public String toString() {
		return "\nResponseAsk [" +
				"\nsuccess=" + success +
				", \nmsg=" + msg +
				", \naskAnswer=" + askAnswer +
				", \nflag=" + flag +
				"]";
	}
}
