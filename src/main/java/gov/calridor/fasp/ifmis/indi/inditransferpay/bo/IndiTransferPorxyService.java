/*
 * Wraps a remote service, reached through a Hessian proxy, and renames the columns of each row map
 * between local names and transfer names. The static factory creates an instance, logs in with an
 * account taken from a system parameter, and then loads the column mapping from the database. The
 * proxy is built on first use and cached. Between begin and commit or rollback, the transaction id
 * is held on the instance and on the proxy factory. Outgoing lists pass through toTransfer, and
 * incoming lists pass through fromTransfer.
 */
package gov.calridor.fasp.ifmis.indi.inditransferpay.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.indi.inditransferpay.face.IIndiTransferService;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.SQLParser;

import java.net.MalformedURLException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ConnectionCallback;

public class IndiTransferPorxyService{
	
	
	/**
	 * This is null until the first getRemoteIndiTransferService call. Every call to begin, commit
	 * or rollback goes through that method first, so it is non-null when they use it.
	 */
	HessianExProxyFactory hpf=null;
	IIndiTransferService service=null;
	/**
	 * begin sets this and commit and rollback pass it on. It is not cleared afterwards; only the
	 * factory's copy is reset to null.
	 */
	String transactionId=null;
	/**
	 * Maps each transfer column name to its local column name. It must be loaded before toTransfer
	 * or fromTransfer run.
	 */
	private Map compareMap=null;
	
	private void initCompareMap(){
		
		if (compareMap==null) {
			// The query runs only when the map is still null, so each instance reads the table
			// once. The table name gets the user prefix from SQLParser.
			compareMap=(Map) ServiceFactory.getVouDAO().getJdbcTemplate().execute(new ConnectionCallback() {
				public Object doInConnection(Connection conn) throws SQLException,
						DataAccessException {
					String sql="select * from t_bdguplowlevelindicompare";
					PreparedStatement ps=conn.prepareStatement(SQLParser.appendUserPrefix(sql));
					ResultSet rs=ps.executeQuery();
					Map m=new HashMap();
					while (rs.next()) {
						// If two rows share a transfercolumn value, the later row overwrites the
						// earlier one.
						m.put(rs.getString("transfercolumn"), rs.getString("ifmiscolumn"));
					}
					rs.close();
					ps.close();
					return m;
				}
			});
		}
		
	}
	
	
	/**
	 * 转换成临时表形式
	 * @param datas
	 * @return
	 */
	private List toTransfer(List datas){
		// Each row map is changed in place and the same list is returned. For a mapping X->Y, a
		// row {Y=5} becomes {X=5}, and a row without Y gains X=null.
		for (Iterator iterator = datas.iterator(); iterator.hasNext();) {
			Map row = (Map) iterator.next();
			for (Iterator it = compareMap.keySet().iterator(); it.hasNext();) {
				String toFiled=(String) it.next();
				String fromFiled=(String) compareMap.get(toFiled);
				Object value = row.get(fromFiled);
				row.put(toFiled, value);
				row.remove(fromFiled);
			}
		}
		return datas;
	}
	
	/**
	 * 转换成原始表形式
	 * @param datas
	 * @return
	 */
	private List fromTransfer(List datas){
		// This is the reverse of toTransfer: for a mapping X->Y, a row {X=5} becomes {Y=5}.
		for (Iterator iterator = datas.iterator(); iterator.hasNext();) {
			Map row = (Map) iterator.next();
			for (Iterator it = compareMap.keySet().iterator(); it.hasNext();) {
				String fromFiled=(String) it.next();
				String toFiled=(String) compareMap.get(fromFiled);
				Object value = row.get(fromFiled);
				row.put(toFiled, value);
				row.remove(fromFiled);
			}
		}
		return datas;
	}
	
	public static IndiTransferPorxyService getIndiTransferService() throws AppException{
		IndiTransferPorxyService indiTransferPorxyService=new IndiTransferPorxyService();
		String account = getRemoteLoginAccount();
		// The parameter holds code=password, so "A=B" gives govcode A and password B. Login runs
		// before the mapping is loaded, so a failed login skips the database read.
		indiTransferPorxyService.login(account.split("=")[0], account.split("=")[1]);
		indiTransferPorxyService.initCompareMap();
		return indiTransferPorxyService;
	}
	
	private static String getRemoteLoginAccount() throws AppException {
		String account = null;
		try {
			ISystemSetService systemSetService=(ISystemSetService) DBUtil.getBeanByName("fasp.systemset.systemSetBPO");
			SystemSetDTO programSystemSetDTO = systemSetService.findSystemSetByCode("indi_assignorupaccount");
			account = programSystemSetDTO.getParamdata();
		} catch (Exception ex) {
			account = null;
		}
		if (account == null||account.indexOf("=")==-1)
			throw new AppException("0",
					"未配置系统参数:indi_assignorupaccount-指标上下贯通系统访问帐号.");
		return account;
	}
	
	private IIndiTransferService getRemoteIndiTransferService() throws AppException {
		// After the first call, the proxy is reused for all later calls on this instance.
		if (service==null) {
			try {
				String serverurl=getRemoteServerUrl();
				
				hpf=new HessianExProxyFactory();
				hpf.setOverloadEnabled(true);
				service=(IIndiTransferService) hpf.create(IIndiTransferService.class, serverurl+"/remoting/indi/IndiTransferService");
			} catch (MalformedURLException e) {
				e.printStackTrace();
				throw new AppException("0",e.getMessage());
			}
		}
		return service;
	}
	
	private String getRemoteServerUrl() throws AppException {
		String serverurl = null;
		try {
			ISystemSetService systemSetService=(ISystemSetService) DBUtil.getBeanByName("fasp.systemset.systemSetBPO");
			SystemSetDTO programSystemSetDTO = systemSetService.findSystemSetByCode("indi_assignorupserverurl");
			serverurl = programSystemSetDTO.getParamdata();
		} catch (Exception ex) {
			serverurl = null;
		}
		if (serverurl==null)
			throw new AppException("0","未配置系统参数:indi_assignorupserverurl-指标上下贯通系统服务器地址URL.");
		return serverurl;
	}
	
	public String begin() throws Exception{
		transactionId=getRemoteIndiTransferService().begin();
		// The factory keeps the id so that later proxy calls join this remote transaction. commit
		// and rollback reset it.
		hpf.setTranscationId(transactionId);
		return transactionId;
	}
	
	public void commit() throws Exception{
		getRemoteIndiTransferService().commit(transactionId);
		hpf.setTranscationId(null);
	}
	
	public void rollback() throws Exception{
		getRemoteIndiTransferService().rollback(transactionId);
		hpf.setTranscationId(null);
	}
	
	
	public void login(String govcode, String password)throws AppException {
		getRemoteIndiTransferService().login(govcode, password);
	}
	
	
	public void sendIndi(List datas)throws AppException {
		// Column names are renamed to the transfer layout before sending, and the caller's row
		// maps are changed in place.
		datas=toTransfer(datas);
		getRemoteIndiTransferService().sendIndi(datas);
	}
	
	
	public List receiveIndi()throws AppException {
		// The returned rows are renamed back to local column names.
		return fromTransfer(getRemoteIndiTransferService().receiveIndi());
	}
	
	
	public void confirmReceive(List datas)throws AppException {
		datas=toTransfer(datas);
		getRemoteIndiTransferService().confirmReceive(datas);
	}
	
	
	public void confirmAssign(List datas)throws AppException {
		datas=toTransfer(datas);
		getRemoteIndiTransferService().confirmAssign(datas);
	}
	
	
	public void reportIndi(List datas)throws AppException {
		datas=toTransfer(datas);
		getRemoteIndiTransferService().reportIndi(datas);
	}
	
	
	public List findConfirmIndi(int pageSize, int pageNo)throws AppException {
		return fromTransfer(getRemoteIndiTransferService().findConfirmIndi(pageSize, pageNo));
	}
	
	
	public int findConfirmIndiCount()throws AppException {
		return getRemoteIndiTransferService().findConfirmIndiCount();
	}
	
	
	public List verifyIndi()throws AppException {
		return fromTransfer(getRemoteIndiTransferService().verifyIndi());
	}
	
	
	public void confirmVerify(List datas)throws AppException {
		datas=toTransfer(datas);
		getRemoteIndiTransferService().confirmVerify(datas);
	}
	
	
	public void deleteUpLowIndi(List datas)throws AppException {
		// The rows are sent as given, without the column renaming that the other write methods
		// apply.
		getRemoteIndiTransferService().deleteUpLowIndi(datas);
	}
	
	
	public void updateUpLowIndi(List datas, String status)throws AppException {
		getRemoteIndiTransferService().updateUpLowIndi(datas,status);
	}
	
	
	
}
