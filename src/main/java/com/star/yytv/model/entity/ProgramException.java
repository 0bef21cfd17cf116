package com.star.yytv.model.entity;

/**
 * A failed program data request, with the server's status code (-1 when there is none).
 */
public class ProgramException extends Exception {

	private int statusCode = -1;

	public ProgramException(String message, int statusCode) {
		super(message);
		this.statusCode = statusCode;
	}

	/**
	 * Keeps the status code of a ProgramException cause.
	 */
	public ProgramException(String message, Throwable cause) {
		super(message, cause);
		if (cause instanceof ProgramException) {
			this.statusCode = ((ProgramException) cause).getStatusCode();
		}
	}

	public int getStatusCode() {
		return statusCode;
	}
}
