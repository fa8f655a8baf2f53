/*
 * Plain holder for a titled item with image, summary, link, name, tags, a mode number, a date and
 * an enabled flag; it has no logic beyond getters and setters.
 */
package com.velrario.app.linggan.model;

import java.util.Set;

public class AppSettings {

	/**
	 * Boxed Long, so an unset date reads back as null rather than 0.
	 */
	private Long date;
	
	private String title;
	
	private String image;
	
	private String summary;

	private String url;
	
	private String name;
	
	/**
	 * setTags keeps the caller's set itself, so later changes to that set show through getTags.
	 */
	private Set<String> tags;
	
	private int mode;
	
	/**
	 * Public as well as reachable through isEnabled and setEnabled; starts false.
	 */
	public boolean enabled = false;
	
	
	public boolean isEnabled() {
		return enabled;
	}


	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}


	public int getMode() {
		return mode;
	}


	public void setMode(int mode) {
		this.mode = mode;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public Set<String> getTags() {
		return tags;
	}


	public void setTags(Set<String> tags) {
		this.tags = tags;
	}


	public String getUrl() {
		return url;
	}


	public void setUrl(String url) {
		this.url = url;
	}


	public Long getDate() {
		return date;
	}


	public void setDate(Long date) {
		this.date = date;
	}


	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public String getImage() {
		return image;
	}


	public void setImage(String image) {
		this.image = image;
	}


	public String getSummary() {
		return summary;
	}


	public void setSummary(String summary) {
		this.summary = summary;
	}



	
}
