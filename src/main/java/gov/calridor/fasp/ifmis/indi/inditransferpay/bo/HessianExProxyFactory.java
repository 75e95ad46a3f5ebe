/*
 * Makes every HTTP connection opened by this factory's Hessian proxies carry a TranscationId
 * header once a non-null id is set.
 */
package gov.calridor.fasp.ifmis.indi.inditransferpay.bo;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import com.caucho.hessian.client.HessianProxyFactory;

/**
 * Hessian 代理工厂：远程事务开始后，每次调用在 HTTP 头 TranscationId 中带上事务号
 */
public class HessianExProxyFactory extends HessianProxyFactory {

	/** 远程事务号，为空时不带 */
	private String transcationId;

	public void setTranscationId(String transcationId) {
		this.transcationId = transcationId;
	}

	protected URLConnection openConnection(URL url) throws IOException {
		URLConnection conn = super.openConnection(url);
		// The id is read as each connection opens, so a new id applies to later calls, and null
		// sends no header.
		if (transcationId != null) {
			conn.setRequestProperty("TranscationId", transcationId);
		}
		return conn;
	}
}
