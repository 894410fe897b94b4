package com.tencent.ysdk.shell.framework.request.encrypt;

/**
 * Encrypts the device part of a request query with a key made from the request's timestamp.
 */
public interface IHttpRequestEncrypt {

    String encrypt(String iTimeStamp, String iSrcData);
}
