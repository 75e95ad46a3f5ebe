/*
 * Serializable record of one proxied service call, filled by
 * AbstractFaspServiceProxy.saveAdapterLog. It stores who called, what was sent and returned, any
 * error, timing and outcome. The outcome is a boolean that can also be read or set as the text
 * "success"/"failure".
 */
package gov.calridor.fasp.service.adapter;

import java.io.Serializable;
import java.util.Date;

public class AdapterLogDTO implements Serializable {
	private static final long serialVersionUID = 2008082610095343650L;

	/**
	 * Text fields default to empty strings. protocol, url, method and startDate default to null,
	 * and succflag defaults to true.
	 */
	private String applicationId="";

    private String type="";

    private String request="";

    private String response="";

    private String exception="";

    /**
     * saveAdapterLog sets this to the request string's character count, not a byte size.
     */
    private long length=0;

    private Date startDate=null;

    private String protocol=null;

    private String url=null;

    private String method=null;

    private boolean succflag=true;

    /**
     * Elapsed milliseconds of the call.
     */
    private long runningTime = 0;

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public String getRequest() {
        return request;
    }

    public void setRequest(String s) {
        this.request = s;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public long getRunningTime() {
        return runningTime;
    }

    public void setRunningTime(long runningTime) {
        this.runningTime = runningTime;
    }

    public boolean isSuccflag() {
        return succflag;
    }

    public void setSuccflag(boolean succflag) {
        this.succflag = succflag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Text form of succflag: true gives "success" and false gives "failure".
     */
    public String getSuccessFailureTag() {
    	return succflag?"success":"failure";
    }

    /**
     * Matching ignores case and surrounding spaces, so " SUCCESS " sets true. Anything else,
     * including null or "ok", sets false.
     */
    public void setSuccessFailureTag(String successTag) {
        if (successTag != null
                && successTag.trim().equalsIgnoreCase("success")) {
            this.succflag = true;
        } else {
            this.succflag = false;
        }
    }
    
    /**
     * Prints fields in the order
     * applicationId:type:method:runningTime:startDate:tag:request:response:exception, ending with
     * ":]". length, protocol and url are left out.
     */
    public String toString() {
    	StringBuffer s = new StringBuffer();
    	s.append("AdapterLogDTO:[");
    	s.append(applicationId);
    	s.append(":");
    	s.append(type);
    	s.append(":");
    	s.append(method);
    	s.append(":");
    	s.append(runningTime);
    	s.append(":");
    	s.append(startDate);
    	s.append(":");
    	s.append(getSuccessFailureTag());
    	s.append(":");
    	s.append(request);
    	s.append(":");
    	s.append(response);
    	s.append(":");
    	s.append(exception);
    	s.append(":]");
    	return s.toString();

    }

}
