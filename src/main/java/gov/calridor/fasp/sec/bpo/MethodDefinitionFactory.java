/*
 * Spring factory bean that exposes one MethodDefinitionMap as the Acegi MethodDefinitionSource;
 * since isSingleton returns true, every lookup gets the map created with the factory.
 */
package gov.calridor.fasp.sec.bpo;

import org.acegisecurity.intercept.method.MethodDefinitionMap;
import org.acegisecurity.intercept.method.MethodDefinitionSource;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.InitializingBean;

public class MethodDefinitionFactory implements InitializingBean, FactoryBean{

	/**
	 * Protected so that subclasses work on the same map instance that getObject returns.
	 */
	protected MethodDefinitionMap methodDefinitions=new MethodDefinitionMap();
	private ISecurityDefinition securityDefinition;
	public void setSecurityDefinition(ISecurityDefinition securityDefinition) {
		this.securityDefinition = securityDefinition;
	}
	public void afterPropertiesSet() throws Exception {
	}

	public Object getObject() throws Exception {
		return methodDefinitions;
	}

	public Class getObjectType() {
		return MethodDefinitionSource.class;
	}

	public boolean isSingleton() {
		return true;
	}
}
