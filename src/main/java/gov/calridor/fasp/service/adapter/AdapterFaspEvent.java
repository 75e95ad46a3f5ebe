/*
 * Serializable description of one FASP event. It holds source and target applications, a type, an
 * operation type and a creation timestamp, plus a free-form key-to-object map. Typed getters over
 * that map cast the stored values.
 */
package gov.calridor.fasp.service.adapter;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 该类描述fasp的事件。
 */
public class AdapterFaspEvent implements Serializable {
	private static final long serialVersionUID = 2008082611325343650L;

	/**
	 * String fields start as empty strings rather than null, so toString never prints "null"
	 * unless a setter stores it.
	 */
	private String type = "";

	private String sourceApplication = "";

	private String toApplication = "";

	private String operationType = "";

	/**
	 * Set when the event object is created, not when it is sent.
	 */
	private Date timestamp = new Date();

	private Map context = new HashMap();

	public String getOperationType() {
		return operationType;
	}

	public void setOperationType(String operationType) {
		this.operationType = operationType;
	}

	public String getSourceApplication() {
		return sourceApplication;
	}

	public void setSourceApplication(String sourceApplication) {
		this.sourceApplication = sourceApplication;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getToApplication() {
		return toApplication;
	}

	public void setToApplication(String toApplication) {
		this.toApplication = toApplication;
	}

	/**
	 * The context map is left out. For example, source "A", target "B", type "T" and operation "O"
	 * give "event:[A:B:T:O:<timestamp>]".
	 */
	public String toString() {
		return new StringBuffer().append("event:[").append(sourceApplication).append(":").append(
				toApplication).append(":").append(type).append(":").append(
				operationType).append(":").append(timestamp).append("]")
				.toString();
	}
	
	public void putEventContent(String msgkey, Object msg){
		context.put(msgkey, msg);
	}
	
	public Object getEventContent(String msgkey){
		return context.get(msgkey);
	}
	
	/**
	 * Returns null for a missing key and throws ClassCastException when the stored value is not a
	 * String.
	 */
	public String getEventContentString(String msgkey){
		return (String)getEventContent(msgkey);
	}
	
	/**
	 * Same contract as getEventContentString, but for List values.
	 */
	public List getEventContentList(String msgkey){
		return (List)getEventContent(msgkey);
	}
}
