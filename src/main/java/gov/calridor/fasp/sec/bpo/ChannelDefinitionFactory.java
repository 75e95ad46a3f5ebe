/*
 * Spring factory bean that publishes a path-based FilterInvocationDefinitionMap as the
 * FilterInvocationDefinitionSource for Acegi channel security. The container calls
 * setSecurityDefinition and afterPropertiesSet, then getObject. Because isSingleton returns true
 * and the map is created once per factory instance, every consumer receives the same map object.
 */
package gov.calridor.fasp.sec.bpo;

import org.acegisecurity.intercept.web.FilterInvocationDefinitionMap;
import org.acegisecurity.intercept.web.FilterInvocationDefinitionSource;
import org.acegisecurity.intercept.web.PathBasedFilterInvocationDefinitionMap;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.InitializingBean;

public class ChannelDefinitionFactory implements InitializingBean, FactoryBean {
    private static final Log logger=LogFactory.getLog(ChannelDefinitionFactory.class);

    /**
     * Keyword strings for the secure and insecure channel requirements, held as fields with these
     * defaults.
     */
    private String secureKeyword="REQUIRES_SECURE_CHANNEL";
	private String insecureKeyword="REQUIRES_INSECURE_CHANNEL";
	private FilterInvocationDefinitionMap definitions=new PathBasedFilterInvocationDefinitionMap();
	
	private ISecurityDefinition securityDefinition;
	public void setSecurityDefinition(ISecurityDefinition securityDefinition) {
		this.securityDefinition = securityDefinition;
	}

	public void afterPropertiesSet() throws Exception {
	}

	public Object getObject() throws Exception {
		return definitions;
	}

	public Class getObjectType() {
		return FilterInvocationDefinitionSource.class;
	}

	public boolean isSingleton() {
		return true;
	}
}
