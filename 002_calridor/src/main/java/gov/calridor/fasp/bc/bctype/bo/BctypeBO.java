/*
 * Applies business rules to bctype records before handing them to IBctypeDAO. Create and update
 * first replace each data source's control account with the full one from ICtrlService. They then
 * have the DAO test the SQL from generateSQL, and only after that do they persist. Deletes check
 * every item for account-sequence templates and dictionary references. Switching a stored record
 * from in use to not in use is refused while references remain. All four collaborators come in
 * through setters.
 */
package gov.calridor.fasp.bc.bctype.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.acctseqtpl.bo.AcctSeqTPLBO;
import gov.calridor.fasp.bc.bctype.dao.IBctypeDAO;
import gov.calridor.fasp.bc.bctype.dto.BcDatasourceDTO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlAccountDTO;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class BctypeBO {

	private IBctypeDAO theIBctypeDAO;

	private IDictionaryService dicService;

	private AcctSeqTPLBO acctSeqTPLBO;

	private ICtrlService ctrlService;

	/**
	 * The DAO appends subHQL after where 1=1, so it should be empty or begin with a connector,
	 * e.g. " and c.isused=1".
	 */
	public List getBcTypeList(String subHQL) {
		return theIBctypeDAO.getBcTypeList(subHQL);
	}

	public List findBcTypes() {
		return theIBctypeDAO.findBctypes();
	}

	/**
	 * 新增交易令，保存前校验其生成的SQL
	 * 
	 * @param bcType
	 * @return
	 * @throws AppException
	 */
	public BctypeDTO createBcType(BctypeDTO bcType) throws AppException {
		// Order matters: the control accounts are loaded first, and a failing SQL check throws
		// before anything is saved.
		bcType = loadCtrlAccount(bcType);
		this.checkSQL(bcType.generateSQL());
		bcType = theIBctypeDAO.createBcType(bcType);
		return bcType;
	}

	public BctypeDTO findBcTypeDTO(int id) {
		return theIBctypeDAO.findBcTypeDTO(id);

	}

	public List findBcProcess() {
		return this.theIBctypeDAO.findBcProcess();
	}

	/**
	 * 级联删除多个交易令
	 * 
	 * @param bctypeDTOs
	 */
	public void deleteBctypeCascade(List bctypeDTOs) throws AppException {
		// Every item is checked before the single DAO delete, so one referenced item aborts the
		// whole batch and nothing is removed.
		Iterator it = bctypeDTOs.iterator();
		while (it.hasNext()) {
			BctypeDTO bcType = (BctypeDTO) it.next();
			// 存在账套模板引用时不允许删除
			List arrTPL = acctSeqTPLBO.findAcctSeqTPLs(bcType.getBctypeid());
			if (arrTPL != null && !arrTPL.isEmpty())
				throw new AppException("70044");
			// 存在外键引用时不允许删除
			String tips = dicService.existRefDataTips("T_BCTYPE", bcType
					.getBctypeid());
			if (tips != null && !"".equals(tips)) {
				tips = new StringBuffer("不能删除该交易令，原因是存在外键引用：")
						.append(tips).toString();
				throw new AppException("1", tips, tips);
			}
		}

		theIBctypeDAO.deleteBctypeCascade(bctypeDTOs);
	}

	public BctypeDTO updateBcType(BctypeDTO bcType) throws AppException {
		// 由启用改为停用时，检查是否仍被引用
		if (bcType.getIsused() == 0) {
			BctypeDTO oldBcType = theIBctypeDAO.findBcTypeDTO(bcType.getBctypeid());
			if (oldBcType.getIsused() == 1) {
				String tips = dicService
						.existRefDataTips("T_BCTYPE".toUpperCase(),
								new StringBuffer().append(oldBcType.getBctypeid()).toString());
				if (tips != null && !tips.equals("")) {
					HashMap map = new HashMap();
					// Keeps the text between the first ':' and the first '-', e.g. "T:abc-x" gives
					// "abc".
					map.put("m", tips.substring(tips.indexOf(":") + 1, tips
							.indexOf("-")));
					throw new AppException("30029", map, "");
				}
			}
		}

		bcType = loadCtrlAccount(bcType);
		this.checkSQL(bcType.generateSQL());
		theIBctypeDAO.updateBcType(bcType);
		return bcType;
	}

	private void checkSQL(String sql) throws AppException {
		theIBctypeDAO.checkSql(sql);
	}

	/**
	 * 为交易令的每个数据源加载完整的控制账户
	 * 
	 * @param bcType
	 * @return
	 */
	private BctypeDTO loadCtrlAccount(BctypeDTO bcType){
		// A null list returns the same object unchanged; otherwise every data source is changed in
		// place on the passed DTO.
		if(bcType.getDatasourcelist() != null){
			Iterator it = bcType.getDatasourcelist().iterator();
			while(it.hasNext()){
				BcDatasourceDTO ds = (BcDatasourceDTO)it.next();
				int ctrlAcctId = ds.getCtrlaccount().getCtrlaccountid();
				CtrlAccountDTO ctrlAcct = ctrlService.findCtrlAccountById(ctrlAcctId);
				ds.setCtrlaccount(ctrlAcct);
			}
			return bcType;
		}
		else{
			return bcType;
		}
	}

	public void setTheIBctypeDAO(IBctypeDAO bctypeDAO) {
		theIBctypeDAO = bctypeDAO;
	}

	public void setDicService(IDictionaryService dicService) {
		this.dicService = dicService;
	}

	public void setAcctSeqTPLBO(AcctSeqTPLBO acctSeqTPLBO) {
		this.acctSeqTPLBO = acctSeqTPLBO;
	}

	public void setCtrlService(ICtrlService ctrlService){
		this.ctrlService=ctrlService;
	}
}
