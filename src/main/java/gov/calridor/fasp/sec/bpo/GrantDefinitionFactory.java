/*
 * Decides, for each request URL, whether Acegi must require a logged-in user. lookupAttributes
 * consults the set of exempt URLs. RemoteDAO.loadSecurity clears and refills that set while
 * holding a lock on this object, the same monitor that lookups take.
 */
package gov.calridor.fasp.sec.bpo;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.acegisecurity.ConfigAttributeDefinition;
import org.acegisecurity.SecurityConfig;
import org.acegisecurity.intercept.web.AbstractFilterInvocationDefinitionSource;

/**
 * <p>Description: 免检的远程服务地址（t_secremoteservice 中 servicetype=0 的服务，由 RemoteDAO 加载）</p>
 * <p>作为 Acegi 过滤器链中 FilterSecurityInterceptor 的定义：/remoting/ 下免检以外的服务须登录后调用，
 * 其他地址不检查</p>
 */
public class GrantDefinitionFactory extends AbstractFilterInvocationDefinitionSource {

	/** 远程服务的地址前缀（小写） */
	private static final String REMOTING_PATH = "/remoting";

	/** 已登录（非匿名）用户 */
	private static final ConfigAttributeDefinition LOGIN_REQUIRED = new ConfigAttributeDefinition();

	static {
		// Built once at class load and returned for every protected URL.
		LOGIN_REQUIRED.addConfigAttribute(new SecurityConfig("IS_AUTHENTICATED_REMEMBERED"));
	}

	/** 免检的服务地址（小写） */
	private Set safeRequestURLs = new HashSet();

	/**
	 * 清空免检的服务地址
	 */
	public void clearSefeRequestURL() {
		safeRequestURLs.clear();
	}

	/**
	 * 加入一个免检的服务地址
	 * @param url 服务地址（小写）
	 */
	public void addSefeRequestURL(String url) {
		safeRequestURLs.add(url);
	}

	/**
	 * 地址所需的权限：/remoting/ 下免检以外的服务须登录，其他为 null（不检查）
	 */
	public ConfigAttributeDefinition lookupAttributes(String url) {
		// E.g. /Remoting/UserService?id=1 becomes /remoting/userservice, then /userservice once
		// the prefix is cut. A stored userservice or /userservice matches it.
		String path = url.toLowerCase();
		int query = path.indexOf('?');
		if (query >= 0)
			path = path.substring(0, query);
		if (!path.startsWith(REMOTING_PATH + "/"))
			return null;
		path = path.substring(REMOTING_PATH.length());
		// clear and add do not lock by themselves, so a caller changing the set must hold this
		// object's monitor.
		synchronized (this) {
			for (Iterator it = safeRequestURLs.iterator(); it.hasNext();) {
				String safe = (String) it.next();
				if (path.equals(safe.startsWith("/") ? safe : "/" + safe))
					return null;
			}
		}
		return LOGIN_REQUIRED;
	}

	public Iterator getConfigAttributeDefinitions() {
		return null;
	}
}
