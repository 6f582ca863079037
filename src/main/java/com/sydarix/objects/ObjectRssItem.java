/*
 * Mutable holder of one feed item's title, link, date, image and description, all strings. The
 * fields are public as well as having getters and setters, so either way of setting them has the
 * same effect; the empty constructor leaves every field null.
 */
package com.sydarix.objects;

/**
 * A news item read from an RSS feed.
 */
public class ObjectRssItem {

	public String title;
	public String link;
	public String date;
	public String image;
	public String description;

	public ObjectRssItem() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
