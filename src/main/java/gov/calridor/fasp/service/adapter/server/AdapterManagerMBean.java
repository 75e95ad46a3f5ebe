/*
 * Management interface: operators stage ip, port and applicationId with the setters, then call
 * operations that read them, such as the no-argument addAdapter, deleteAdapter and
 * findAdapterInfo. It also offers table creation, clearing and listing for adapters and their
 * logs.
 */
package gov.calridor.fasp.service.adapter.server;

import com.zenmelin.framework.MBean.AutoLoadMBean;

import gov.calridor.fasp.service.adapter.AdapterDTO;
import gov.calridor.fasp.service.adapter.AdapterException;

import java.util.List;

public interface AdapterManagerMBean extends AutoLoadMBean
{
	public String getApplicationId();

	public void setApplicationId(String applicationId);

    public String getIp();

	public void setIp(String ip) ;

    public int getPort();

	public void setPort(int port);

	public List getAdapterList() throws AdapterException;

	/**
	 * The no-argument forms act on the staged fields; the DTO forms act on the record passed in.
	 */
	public void addAdapter() throws AdapterException;
	public void deleteAdapter() throws AdapterException;
	public void addAdapter(gov.calridor.fasp.service.adapter.AdapterDTO adapter) throws AdapterException;
	public void deleteAdapter(gov.calridor.fasp.service.adapter.AdapterDTO adapter) throws AdapterException;
	public void clearAllAdapter() throws AdapterException;
	public void clearAllAdapterLog() throws AdapterException;
	public String showInputAdapterInfo();
	public String findAdapterInfo() throws AdapterException;

  public String findAllAdapterInfo() throws AdapterException;

	public String createAdapterTable() throws AdapterException;

	public String findAllAdapterLogInfo() throws AdapterException;

	public String findAdapterLogInfo() throws AdapterException;

	public String createAdapterLogTable() throws AdapterException;


}
