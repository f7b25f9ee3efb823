/*
 * Receives changed data with its tag; broadcasts pass null data.
 */
package com.example.youthmedia_a12.core.dataMonitor;

public interface DataSetChangeInterface {
	
	void onDataSetChange(Object data, String tag);
}
