/*
 * A worker thread that makes one WSCaller call with the values given at construction. It publishes
 * the result in the static Utility.rslt, or writes null if the call throws.
 */
package com.cyrira.util;

public class WSThreadCaller extends Thread {
	private String dataParam;
	private String operationName;
	private String soapActionName;
	private WSCaller wsCaller;
	
	public WSThreadCaller(String dataParam, String operationName, String soapActionName) {
		this.dataParam = dataParam;
		this.operationName = operationName;
		this.soapActionName = soapActionName;
	}
	
	@Override
	public void run() {
		try {
			wsCaller = new WSCaller();
			Utility.rslt = wsCaller.CallWsOperation(dataParam, operationName, soapActionName);
		} catch (Exception ex) {
			Utility.rslt = null;
		}
	}
}
