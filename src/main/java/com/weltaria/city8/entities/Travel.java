/*
 * Plain record of url, text and picName; toString prints text and picName and ends with a newline.
 */
package com.weltaria.city8.entities;

public class Travel {
	public String url;
	public String text;
	public String picName;

	@Override
	public String toString() {
		return "Travel{" +
				"text='" + text + '\'' +
				", picName='" + picName + '\'' +
				'}'+"\n";
	}
}
