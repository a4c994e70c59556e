/*
 * Reply with an int success code, a message, a flag and a list of Ask records, printed line by
 * line.
 */
package com.weltaria.city8.entities;

import java.util.List;

public class ResponseAsk {
	public int success;
	public String msg;
	public String flag;

	public List<Ask> asks;

	@Override
	public String toString() {
		return "\nResponseAsk [" +
				"\nsuccess=" + success +
				", \nmsg=" + msg +
				", \nasks=" + asks +
				", \nflag=" + flag +
				"]";
	}
}
