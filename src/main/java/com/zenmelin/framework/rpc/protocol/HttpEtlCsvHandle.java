package com.zenmelin.framework.rpc.protocol;

/**
 * Handler taking one CSV request and filling its response.
 */
public class HttpEtlCsvHandle {

    /**
     * 请求目标。
     * @param request 请求参数。
     * @param response 返回参数。
     * @throws Exception 抛出的异常。
     */
    public void invoke(HttpEtlCsvRequest request, HttpEtlCsvResponse response) throws Exception {
    }
}
