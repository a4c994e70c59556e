/*
 * Reply with an int success code, a message, a flag and a list of Answer records, printed line by
 * line.
 */
package com.weltaria.city8.entities;

import java.util.List;

public class ResponseAnswer {
	public int success;
	public String msg;
	public String flag;

	public List<Answer> answer;

	@Override
	public String toString() {
		return "\nResponseAnswer [" +
				"\nsuccess=" + success +
				", \nmsg=" + msg +
				", \nanswer=" + answer +
				", \nflag=" + flag +
				"]";
	}
}
