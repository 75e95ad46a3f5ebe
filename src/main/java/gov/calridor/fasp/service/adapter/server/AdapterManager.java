/*
 * Manages adapter records and their action logs for two kinds of caller: remote callers through
 * IAdapterService, which pass a DTO, and operators through the management bean. Operators first
 * fill ip, port and applicationId with the setters, and the no-argument operations then read those
 * fields. Every persistence step creates a fresh AdapterDAO, so no DAO state is kept between
 * calls. Log calls are numbered from one counter shared by all instances, and events pass through
 * static AdapterEventAction state under a lock on that class.
 */
package gov.calridor.fasp.service.adapter.server;

import gov.calridor.fasp.service.adapter.AdapterDTO;
import gov.calridor.fasp.service.adapter.AdapterException;
import gov.calridor.fasp.service.adapter.AdapterFaspEvent;
import gov.calridor.fasp.service.adapter.AdapterLogDTO;

import java.util.Date;
import java.util.List;

public class AdapterManager implements IAdapterService, AdapterManagerMBean {
	public String ip = "";
	public int port = 0;
	public String applicationId = "";
	public Date regDate = null;
	/**
	 * Shared by every AdapterManager instance and counts logAdapterAction calls since the class
	 * was loaded, so the first call gets number 1.
	 */
	private static long remoteCallCount = 0;
	private static Object _count_lock = new Object();

	public String getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(String name) {
		this.applicationId = name;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}


	public java.util.Date getRegDate() {
		return regDate;
	}

	public void setRegDate(java.util.Date regDate) {
		this.regDate = regDate;
	}



	/**
	 * The same fixed name is returned for every instance.
	 */
	public String getObjectName() {
		return "AdapterServer.Adapter:name=AdapterManager";
	}

	public void init() {
	}

	public void restart() {

	}

	public AdapterManager() {
	}

	public AdapterLogDTO logAdapterAction(AdapterLogDTO dto) throws
			AdapterException {
		long callNumber;
		// Incrementing and reading inside one lock gives each concurrent call its own number;
		// reading after leaving the block could let two calls see the same value.
		synchronized (_count_lock) {
			remoteCallCount++;
			callNumber = remoteCallCount;
		}
		AdapterLogAction action = new AdapterLogAction(callNumber);
		action.setAdapterLogDTO(dto);
		action.save();
		return dto;
	}

	/**
	 * Builds the record from the fields staged through the setters, stamps it with the current
	 * time, and saves it only when checkAdapter returns true.
	 */
	public void addAdapter() throws AdapterException {
		if (this.checkAdapter()) {
			AdapterDTO adapter = new AdapterDTO();
			adapter.setApplicationId(applicationId);
			adapter.setIp(ip);
			adapter.setPort(port);
			adapter.setRegDate(new Date());
			AdapterDAO dao = new AdapterDAO();
			dao.saveAdapter(adapter);
		}
	}

	/**
	 * Builds the same DTO as addAdapter from the staged fields and passes it to the DAO for
	 * deletion; the DAO decides which fields it matches on.
	 */
	public void deleteAdapter() throws AdapterException {
		if (this.checkAdapter()) {
			AdapterDTO adapter = new AdapterDTO();
			adapter.setApplicationId(applicationId);
			adapter.setIp(ip);
			adapter.setPort(port);
			adapter.setRegDate(new Date());
			AdapterDAO dao = new AdapterDAO();
			dao.deleteAdapter(adapter);
		}
	}

	public AdapterDTO registerAdapter(AdapterDTO adapter) throws
			AdapterException {

		AdapterDAO dao = new AdapterDAO();
		dao.saveAdapter(adapter);

		return adapter;
	}

	public void sendFaspEvent(AdapterFaspEvent faspEvent) throws AdapterException {
		// AdapterEventAction keeps the event in static state, so setting and sending must run
		// under one class-wide lock, or another thread could replace the event between the two
		// calls.
		synchronized (AdapterEventAction.class) {
			AdapterEventAction.setAdapterFaspEvent(faspEvent);
			AdapterEventAction.sendFaspEvent();
		}
	}

	public AdapterDTO unregisterAdapter(AdapterDTO dto) throws
			AdapterException {
		AdapterDAO dao = new AdapterDAO();
		dao.deleteAdapter(dto);

		return dto;
	}

	/**
	 * Only the DTO's applicationId is used for the lookup.
	 */
	public gov.calridor.fasp.service.adapter.AdapterDTO findAdapter(AdapterDTO
			adapter) throws AdapterException {
		AdapterDAO dao = new AdapterDAO();
		return dao.findAdapterByAppID(adapter.getApplicationId());
	}

	public void addAdapter(gov.calridor.fasp.service.adapter.AdapterDTO adapter) throws AdapterException {
		AdapterDAO dao = new AdapterDAO();
		dao.saveAdapter(adapter);
	}

	public void clearAllAdapter() throws AdapterException {
		AdapterDAO dao = new AdapterDAO();
		dao.deleteAllAdapter();
	}

	public void clearAllAdapterLog() throws AdapterException {
		AdapterDAO dao = new AdapterDAO();
		dao.deleteAllAdapterLog();
	}

	public void deleteAdapter(gov.calridor.fasp.service.adapter.AdapterDTO adapter) throws AdapterException {
		AdapterDAO dao = new AdapterDAO();
		dao.deleteAdapter(adapter);
	}

		public List getAdapterList() throws AdapterException {
			AdapterDAO dao = new AdapterDAO();
			return dao.findAllAdapter();
	}

	public String showInputAdapterInfo() {
		return "Adapter client info:" + this.ip + ":" + this.port + ":" +
				this.applicationId;
	}

	/**
	 * If the staged applicationId is non-empty, returns that one adapter as text, or an empty
	 * string when none is found; if it is null or empty, lists every adapter.
	 */
	public String findAdapterInfo() throws AdapterException {
		AdapterDAO dao = new AdapterDAO();
		if (this.applicationId != null && !this.applicationId.equals("")) {
			AdapterDTO adapter = dao.findAdapter(this.applicationId);
			return adapter == null ? "" : adapter.toString();
		}else {
				return dao.findAllAdapter().toString();
		}
	}

	public String findAllAdapterInfo() throws AdapterException {
		AdapterDAO dao = new AdapterDAO();
		return dao.findAllAdapter().toString();
	}

	public String createAdapterTable() throws AdapterException {
		AdapterDAO dao = new AdapterDAO();
		return dao.createAdapterTable();
	}

	public String createAdapterLogTable() throws AdapterException {
		AdapterDAO dao = new AdapterDAO();
		return dao.createAdapterLogTable();
	}

	/**
	 * Unlike findAdapterInfo, returns null rather than an empty string when no log rows match; a
	 * null or empty applicationId falls through to all logs.
	 */
	public String findAdapterLogInfo() throws AdapterException {
		if(this.applicationId == null || this.applicationId.equals(""))
			return findAllAdapterLogInfo();
		AdapterDAO dao = new AdapterDAO();
		List list = dao.findAdapterLogByAppID(this.applicationId);
		return list == null || list.isEmpty() ? null : list.toString();
	}

	public String findAllAdapterLogInfo() throws AdapterException {
		AdapterDAO dao = new AdapterDAO();
		List list = dao.findAllAdapterLog();
		return list == null || list.isEmpty() ? null : list.toString();
	}

	/**
	 * 这里可以对服务类型版进行校验，实现仅允许授权的服务接入。
	 * @return boolean
	 */
	public boolean checkAdapter() {
		return true;
	}

}
