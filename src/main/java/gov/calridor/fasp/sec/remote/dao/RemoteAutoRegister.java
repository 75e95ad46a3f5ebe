/*
 * Records in the remote service table each RemoteExporter bean in the Spring context that has no
 * entry yet. setApplicationContext must run before initDao. initDao reads bean names from the
 * stored context, compares them with the stored service URLs and saves the missing ones in one
 * batch.
 */
package gov.calridor.fasp.sec.remote.dao;

import gov.calridor.fasp.sec.remote.dto.RemoteServiceDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.remoting.support.RemoteExporter;

public class RemoteAutoRegister extends CommonHibernateDAOSupport implements
		ApplicationContextAware {
	private ApplicationContext context;

	/*
	 * 将尚未登记的Hessian服务自动登记为远程服务（本容器中导出的服务：ServiceExporter 或 HessianServiceExporter）
	 */
	protected void initDao() throws Exception {
		String[] serviceNames = context
				.getBeanNamesForType(RemoteExporter.class);
		List registeredService = find("from RemoteServiceDTO");
		String[] registeredUrls = new String[registeredService.size()];
		for (int i = 0; i < registeredService.size(); i++) {
			// Stored URLs are trimmed before comparison.
			registeredUrls[i] = ((RemoteServiceDTO) registeredService.get(i))
					.getUrl().trim();
		}
		List services = new ArrayList();
		for (int i = 0; i < serviceNames.length; i++) {
			boolean unRegistered = true;
			if (registeredUrls.length > 0) {
				// binarySearch scans linearly and ignores case; e.g. bean /UserService matches a
				// stored " /userservice ".
				unRegistered = (binarySearch(registeredUrls, serviceNames[i]) < 0);
			}
			if (unRegistered) {
				RemoteServiceDTO rsd = new RemoteServiceDTO();
				rsd.setUrl(serviceNames[i]);
				rsd.setName(serviceNames[i]);
				// A new entry uses the bean name as both URL and name, with service type 2, so it
				// is not among the type-0 exempt services.
				rsd.setServicetype(2);
				services.add(rsd);
			}
		}
		if (services.size() > 0) {
			saveAll(services);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * org.springframework.context.ApplicationContextAware#setApplicationContext
	 * (org.springframework.context.ApplicationContext)
	 */
	public void setApplicationContext(ApplicationContext context)
			throws BeansException {
		this.context = context;
	}

	int binarySearch(String[] arr, String key) {
		for (int i = 0; i < arr.length; i++) {
			if (arr[i].equalsIgnoreCase(key)) {
				return i;
			}
		}
		return -1;
	}
}
