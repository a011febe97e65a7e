/*
 * Serializable record of one programme returned by search: ids, title, subtitle, player and
 * sponsorship text, image URLs and an end flag. Each field sits behind a plain getter and setter
 * pair with no validation. Ints default to 0 and strings to null until a setter runs, so an id or
 * category of 0 may mean the value was never set.
 */
package com.belrenor.vdapi.model;

import java.io.Serializable;

public class SearchProgrammeItem implements Serializable {

	private int id;
	private String title;
	private String subtitle;
	private int category_id;
	private String player;
	/**
	 * Kept as raw text; nothing here parses or compares the end time, so its format is whatever
	 * the setter received.
	 */
	private String series_end_time;
	/**
	 * Read through isThe_end rather than getThe_end, the bean naming used for boolean properties;
	 * it defaults to false.
	 */
	private boolean the_end;
	private String image_url;
	/**
	 * Holds only the id of the latest episode. Its images sit in the four last_episode_image_url
	 * fields below, which are set independently, so any of them may be null while this id is set.
	 */
	private int last_episode_id;
	private String last_episode_image_url;
	private String last_episode_image_url_l;
	private String last_episode_image_url_m;
	private String last_episode_image_url_s;
	/**
	 * Separate from sponsorship below; the two strings are stored and returned independently of
	 * each other.
	 */
	private String last_episode_sponsorship;
	private String sponsorship;

	public int getCategory_id() {
		return category_id;
	}

	public int getId() {
		return id;
	}

	public String getImage_url() {
		return image_url;
	}

	public int getLast_episode_id() {
		return last_episode_id;
	}

	public String getLast_episode_image_url() {
		return last_episode_image_url;
	}

	public String getLast_episode_image_url_l() {
		return last_episode_image_url_l;
	}

	public String getLast_episode_image_url_m() {
		return last_episode_image_url_m;
	}

	public String getLast_episode_image_url_s() {
		return last_episode_image_url_s;
	}

	public String getLast_episode_sponsorship() {
		return last_episode_sponsorship;
	}

	public String getPlayer() {
		return player;
	}

	public String getSeries_end_time() {
		return series_end_time;
	}

	public String getSponsorship() {
		return sponsorship;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getTitle() {
		return title;
	}

	public boolean isThe_end() {
		return the_end;
	}

	public void setCategory_id(int category_id) {
		this.category_id = category_id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public void setLast_episode_id(int last_episode_id) {
		this.last_episode_id = last_episode_id;
	}

	public void setLast_episode_image_url(String last_episode_image_url) {
		this.last_episode_image_url = last_episode_image_url;
	}

	public void setLast_episode_image_url_l(String last_episode_image_url_l) {
		this.last_episode_image_url_l = last_episode_image_url_l;
	}

	public void setLast_episode_image_url_m(String last_episode_image_url_m) {
		this.last_episode_image_url_m = last_episode_image_url_m;
	}

	public void setLast_episode_image_url_s(String last_episode_image_url_s) {
		this.last_episode_image_url_s = last_episode_image_url_s;
	}

	public void setLast_episode_sponsorship(String last_episode_sponsorship) {
		this.last_episode_sponsorship = last_episode_sponsorship;
	}

	public void setPlayer(String player) {
		this.player = player;
	}

	public void setSeries_end_time(String series_end_time) {
		this.series_end_time = series_end_time;
	}

	public void setSponsorship(String sponsorship) {
		this.sponsorship = sponsorship;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setThe_end(boolean the_end) {
		this.the_end = the_end;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
