/*
 * Holds the header fields of a CSV exchange: application id, date type, validate code and
 * transaction id, plus a free-form map. getHeadMap hands out the live map rather than a copy, so
 * callers' puts change this object. The transaction id can be set only from subclasses or the same
 * package.
 */
package com.zenmelin.framework.rpc.protocol;

import java.util.HashMap;
import java.util.Map;

public class HttpEtlCsvHead {
    private String applicationid = null;
    private String date_type = null;
    private String validatecode = null;
    private String transactionid = null;
    /**
     * Raw HashMap, so no key or value type is enforced.
     */
    private HashMap header = new HashMap();

    public HttpEtlCsvHead() {
    }

    public Map getHeadMap() {
        return this.header;
    }

    public String getApplicationid() {
        return this.applicationid;
    }

    public void setApplicationid(String applicationid) {
        this.applicationid = applicationid;
    }

    public String getDate_type() {
        return date_type;
    }

    public void setDate_type(String date_type) {
        this.date_type = date_type;
    }

    public String getTransactionid() {
        return transactionid;
    }

    protected void setTransactionid(String transactionid) {
        this.transactionid = transactionid;
    }

    public String getValidatecode() {
        return validatecode;
    }

    public void setValidatecode(String validatecode) {
        this.validatecode = validatecode;
    }
}
