/*
 * Pairs event and programme search result lists. Setters keep the caller's LinkedList itself and
 * getters return it, so edits are shared both ways, and unset lists read as null.
 */
package com.belrenor.vdapi.model;

import java.util.LinkedList;

public class SearchData {

	private LinkedList<SearchEventItem> event;
	private LinkedList<SearchProgrammeItem> programme;

	public LinkedList<SearchEventItem> getEvent() {
		return event;
	}

	public LinkedList<SearchProgrammeItem> getProgramme() {
		return programme;
	}

	public void setEvent(LinkedList<SearchEventItem> event) {
		this.event = event;
	}

	public void setProgramme(LinkedList<SearchProgrammeItem> programme) {
		this.programme = programme;
	}
}
