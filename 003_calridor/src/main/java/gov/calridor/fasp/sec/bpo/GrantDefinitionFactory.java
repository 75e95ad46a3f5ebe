package gov.calridor.fasp.sec.bpo;

import java.util.HashSet;
import java.util.Set;

/**
 * <p>Description: 免检的远程服务地址（t_secremoteservice 中 servicetype=0 的服务，由 RemoteDAO 加载）</p>
 */
public class GrantDefinitionFactory {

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
}
