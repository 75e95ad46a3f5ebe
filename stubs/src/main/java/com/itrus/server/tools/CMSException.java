/*
 * Stand-in for the iTrus signature verification exception (com.itrus.server.tools.CMSException).
 */
package com.itrus.server.tools;

public class CMSException extends Exception {

	private static final long serialVersionUID = 1L;

	public CMSException(String message) {
		super(message);
	}
}
