/*
 * Makes identifier strings from the text form of a new java.rmi.server.UID.
 */
package gov.calridor.fasp.dic.util;

import java.io.Serializable;
import java.rmi.server.UID;

public class GUIDGenerator implements Serializable {
	static final long serialVersionUID = -6163239155380515945L;

	public GUIDGenerator() {
		super();//调用默认的构造函数
	}

	public static String generateGUID() {
		// A UID is unique only among those made on the same host.
		UID uid = new UID();

		StringBuffer buf = new StringBuffer();
		buf.append(uid.toString());
		return buf.toString();
	}
}
