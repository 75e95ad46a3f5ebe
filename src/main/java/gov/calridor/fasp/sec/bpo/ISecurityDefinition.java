/*
 * Service interface declaring one no-argument method that returns a raw List.
 */
package gov.calridor.fasp.sec.bpo;

import java.util.List;

/**
 * SecurityDefinitionImpl 的服务接口
 */
public interface ISecurityDefinition {

	public List getGrantSecurityDefinition();

}
