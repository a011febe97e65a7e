/*
 * Mutable holder for an error reply: a message, an integer status code, an expires_in value and an
 * EpgId. The accessors only copy fields, so unset ints read as 0 and an unset message as null.
 */
package com.belrenor.vdapi.model;

public class ResponseErr {

	private String message;
	private int status_code;
	private int expires_in;
	private int EpgId;

	public int getEpgId() {
		return EpgId;
	}

	public int getExpires_in() {
		return expires_in;
	}

	public String getMessage() {
		return message;
	}

	public int getStatus_code() {
		return status_code;
	}

	public void setEpgId(int epgId) {
		EpgId = epgId;
	}

	public void setExpires_in(int expires_in) {
		this.expires_in = expires_in;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setStatus_code(int status_code) {
		this.status_code = status_code;
	}

}
