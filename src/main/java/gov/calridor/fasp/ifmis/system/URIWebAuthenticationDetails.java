/*
 * Acegi authentication details that keep a reference to the login request alongside the standard
 * details, with a static lookup that reads them back from the current security context. The
 * request field is transient, so after serialization getRequest returns null.
 */
package gov.calridor.fasp.ifmis.system;

import javax.servlet.http.HttpServletRequest;

import org.acegisecurity.Authentication;
import org.acegisecurity.context.SecurityContextHolder;
import org.acegisecurity.ui.WebAuthenticationDetails;

/**
 * 登录认证的 Web 详细信息，另外保存登录请求，供业务取请求中的界面配置
 */
public class URIWebAuthenticationDetails extends WebAuthenticationDetails {

	private static final long serialVersionUID = -3173683420963402231L;

	private transient HttpServletRequest request;

	public URIWebAuthenticationDetails(HttpServletRequest request) {
		super(request);
		this.request = request;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	/**
	 * 当前认证的 Web 详细信息；未认证或认证不带本信息时返回 null
	 */
	public static URIWebAuthenticationDetails getURIWebAuthenticationDetails() {
		Authentication auth = SecurityContextHolder.getContext().getAuthentication();
		// instanceof is false for null, so this one check also covers absent details and details
		// of another type.
		if (auth != null && auth.getDetails() instanceof URIWebAuthenticationDetails) {
			return (URIWebAuthenticationDetails) auth.getDetails();
		}
		return null;
	}
}
