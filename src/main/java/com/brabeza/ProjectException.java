/*
 * Wraps a failure as a checked exception that keeps it as its cause.
 */
package com.brabeza;

public class ProjectException extends Exception {

	public ProjectException(Exception cause) {
		super(cause);
	}

	public ProjectException(Exception cause, String message) {
		super(message, cause);
	}
}
