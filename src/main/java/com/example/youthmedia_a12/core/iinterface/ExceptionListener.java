/*
 * Receives exceptions that HttpServiceClient catches while executing requests.
 */
package com.example.youthmedia_a12.core.iinterface;

public interface ExceptionListener {
	public void OnException(Exception e);
}
