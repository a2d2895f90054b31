/*
 * Runs one remote call on a worker thread and blocks until it finishes. It returns the reply text,
 * or "Error" when the result is null or an exception occurs.
 */
package com.cyrira.util;

import android.app.Activity;

public class WSConsumeHelper {
	public static final String OPERATION_GET_INTERNAL_PR_NAME = "GetInternalPr";
	public static final String SOAP_GET_INTERNAL_PR_ACTION = "http://tempuri.org/GetInternalPr";
	
	/**
	 * The method is synchronized so that only one call at a time uses the shared Utility.rslt
	 * slot.
	 */
	public static synchronized String callInternalPr(Activity activity, String dataValue) {
		String ret;
		try {
			Utility.rslt = "START";
			Thread tWSThreadCaller = new WSThreadCaller(dataValue, OPERATION_GET_INTERNAL_PR_NAME, SOAP_GET_INTERNAL_PR_ACTION);
			tWSThreadCaller.start();
			tWSThreadCaller.join();
			// wait until the worker thread replaces the marker value
			while (Utility.rslt == "START") {
				try {
					Thread.sleep(5L);
				} catch (Exception ex) {
					
				}
			}
			
			if (Utility.rslt != null) {
				ret = Utility.rslt;
			} else {
				ret = "Error";
			}
			
			return ret;
		} catch (Exception ex) {
			
		}
		
		return "Error";
	}
}
