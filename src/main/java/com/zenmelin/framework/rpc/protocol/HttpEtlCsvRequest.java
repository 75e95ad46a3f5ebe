package com.zenmelin.framework.rpc.protocol;

/**
 * CSV-over-HTTP ETL 协议的请求参数，由 HttpEtlCsvHandle.invoke 接收。
 */
public class HttpEtlCsvRequest {

	public HttpEtlCsvRequest() {
	}
}
