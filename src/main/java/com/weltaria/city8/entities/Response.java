/*
 * Generic server reply holding an int success code, a message and an untyped data payload.
 */
package com.weltaria.city8.entities;

public class Response {
	public int success;
	public String msg;
	public Object data;

	@Override
	public String toString() {
		return "\nResponseAsk [" +
				"\nsuccess=" + success +
				", \nmsg=" + msg +
				", \ndata=" + data +
				"]";
	}

}
