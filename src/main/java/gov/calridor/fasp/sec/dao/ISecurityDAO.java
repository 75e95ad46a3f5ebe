/*
 * DAO interface declaring one no-argument lookup that returns a raw List.
 */
package gov.calridor.fasp.sec.dao;

import java.util.List;

/**
 * SecurityDAO 的服务接口
 */
public interface ISecurityDAO {

	public List findServiceSecurityDefinition();

}
