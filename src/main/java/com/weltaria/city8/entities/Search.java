/*
 * Plain search-hit record for a destination, with its type id and keywordsIndex.
 */
package com.weltaria.city8.entities;

public class Search {

  public String destinationId;
	public String destinationName;
	public int destinationTypeId;
	public int keywordsIndex;

}
