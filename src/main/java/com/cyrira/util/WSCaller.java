/*
 * Sends one string argument, under the property name dataParam, to the named remote operation at
 * the fixed address and returns the reply as text.
 */
package com.cyrira.util;

import u8.f_2;
import u8.g_2;
import u8.i_2;

import v8.a_2;

public class WSCaller {

  public final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
  public final String SOAP_ADDRESS = "http://203.0.113.10/Service1.asmx";

  public String CallWsOperation(String dataParam, String operationName, String soapActionName) {
    g_2 request = new g_2(WSDL_TARGET_NAMESPACE, operationName);

    f_2 pi = new f_2();
    pi.d("dataParam");
    pi.f(dataParam);
    pi.e(String.class);
    request.h(pi);

    i_2 envelope = new i_2(110);
    envelope.o = true;
    envelope.d(request);

    a_2 ht = new a_2(SOAP_ADDRESS);
    Object retorno;
    try {
      ht.c(soapActionName, envelope);
      retorno = envelope.m();

    } catch (Exception e) {
      // Any failure in the exchange yields null instead of an exception, and WSThreadCaller stores
      // that value as it is.
      return null;
    }
    return retorno.toString();
  }
}
