package com.weltaria.city8;

public class Constants {
	/** Folder of the copied Osaka.sqlite and Osaka.mbtiles; GuideActivity sets it from the package. */
	public static String saveDir = "/data/data/com.weltaria.city8/cache/";
	/** Banner pictures of the Q&A list: banner 0 opens TravelActivity, banner 1 a web page. */
	public static final String[] BANNER_URL = {"assets/banner/banner1.png", "assets/banner/banner2.png"};
}
