/*
 * Read-only view of a tweet whose nested User, Entities and Url classes mirror the API's JSON
 * objects and whose fields keep the JSON names such as created_at and screen_name. The flat
 * getters step through the nested objects and return null when one is absent rather than throwing.
 */
package com.sydarix.objects;

import java.util.ArrayList;

/**
 * A tweet as the Twitter API 1.1 returns it (user timeline and search): text, time, author and the
 * links of its entities.
 */
public class ObjectTweet {

	private String text;
	private String created_at;
	private User user;
	private Entities entities;

	public static class User {
		private String name;
		private String screen_name;
		private String profile_image_url;
	}

	public static class Entities {
		private ArrayList<Url> urls;
	}

	public static class Url {
		private String expanded_url;
	}

	public String getText() {
		return text;
	}

	/**
	 * "EEE MMM dd HH:mm:ss Z yyyy", in English.
	 */
	public String getCreatedAt() {
		return created_at;
	}

	public String getUserName() {
		return user == null ? null : user.name;
	}

	public String getScreenName() {
		return user == null ? null : user.screen_name;
	}

	public String getUserImage() {
		return user == null ? null : user.profile_image_url;
	}

	/**
	 * The first link of the tweet, null when it has none.
	 */
	public String getLink() {
		// Only the first of possibly several URLs is returned, e.g. a tweet with two links yields
		// the first expanded_url.
		if (entities != null && entities.urls != null && entities.urls.size() > 0) {
			return entities.urls.get(0).expanded_url;
		}
		return null;
	}
}
