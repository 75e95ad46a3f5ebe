/*
 * Hibernate access to remote services and their security entries. It also loads
 * GrantDefinitionFactory's exempt URL set and keeps it in step with the table. loadSecurity runs
 * at initDao and again after updateRemoteService, so the definitions bean must be injected before
 * initialisation.
 */
package gov.calridor.fasp.sec.remote.dao;

import gov.calridor.fasp.sec.bpo.GrantDefinitionFactory;
import gov.calridor.fasp.sec.remote.dto.RemoteServiceDTO;
import gov.calridor.fasp.sec.remote.dto.ServiceSecurityDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.Iterator;
import java.util.List;

@SuppressWarnings({"unchecked", "unchecked"})
public class RemoteDAO extends CommonHibernateDAOSupport implements
		IRemoteDAO {

	private GrantDefinitionFactory definitions;
	/**
	 * @param definitions
	 *            the definitions to set
	 */
	public void setDefinitions(GrantDefinitionFactory definitions) {
		this.definitions = definitions;
	}

	@Override
	public List findAllRemoteService() {
		return find("from RemoteServiceDTO");
	}

	@Override
	public List createRemoteService(List list) {
		saveOrUpdateAll(list);
		return list;
	}

	@Override
	public List updateRemoteService(List list) {
		if (list.size() == 0) {
			return null;
		}
		// The leading 0 lets every id be appended after a comma; ids 5 and 7 give (0,5,7).
		String condition="(0";
		for(int i=0;i<list.size();i++){
			RemoteServiceDTO rsd=((RemoteServiceDTO)list.get(i));
			condition+= ","+rsd.getId();
			if(rsd.getSecurityset()!=null){
				Iterator it=rsd.getSecurityset().iterator();
				while(it.hasNext()){
					ServiceSecurityDTO ssd=(ServiceSecurityDTO)it.next();
					// Points each security entry back to its owning service before saving.
					ssd.setRemoteservice(rsd);
				}
			}
		}
		condition+=")";
		// Old security rows of these services are deleted first. Then the list is saved and the
		// exempt set reloaded, so URL or type changes take effect.
		executeUpdate("delete from T_SecServiceSecurity s where s.serviceid in "+condition,null);
		saveOrUpdateAll(list);
		this.loadSecurity();
		return list;
	}

	@Override
	public void deleteRemoteService(List list) {
		deleteAll(list);
	}

	@Override
	public List updateSeviceSecurity(List list) {
		saveOrUpdateAll(list);
		return list;
	}

	@Override
	public List findAllServiceSecurity() {
		return find("from ServiceSecurityDTO");
	}

	@Override
	protected void initDao() {
		loadSecurity();
	}

	/*
	 * 重新加载免检的服务地址
	 */
	public void loadSecurity() {
		synchronized (definitions) {
			List list = find("from RemoteServiceDTO where servicetype=0");
			definitions.clearSefeRequestURL();
			int size = list.size();
			for (int i = 0; i < size; i++) {
				RemoteServiceDTO rsd = (RemoteServiceDTO) list.get(i);
				String url = rsd.getUrl();
				// Blank URLs are skipped. The rest are trimmed and lowercased to match the
				// lowercased request paths.
				if (url != null && !"".equalsIgnoreCase(url.trim())) {
					url = url.trim().toLowerCase();
					definitions.addSefeRequestURL(url);
				}
			}
		}

	}

}
