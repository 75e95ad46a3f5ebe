/*
 * Manages bank account rule type classes. Lookups go straight to the injected DAO. Create, update
 * and delete first validate the entity, then write through the DAO and log the action. Both
 * collaborators arrive by setter and must be set before any method runs. Deletion also asks the
 * type BPO, so a class that still holds rule types or child classes stays in place.
 */
package gov.calridor.fasp.pa.bankaccoutcomrule.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.bankaccoutcomrule.bpo.IBankAcctCalRuTypeBPO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dao.IBankAcctCalRuTypeClsDAO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAcctCalRuTypeClsDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

public class BankAcctCalRuTypeClsBO {

	private IBankAcctCalRuTypeClsDAO bankAcctCalRuTypeClsDAO;

	private IBankAcctCalRuTypeBPO bankAcctCalRuTypeBPO;

	public void setBankAcctCalRuTypeClsDAO(
			IBankAcctCalRuTypeClsDAO bankAcctCalRuTypeClsDAO) {
		this.bankAcctCalRuTypeClsDAO = bankAcctCalRuTypeClsDAO;
	}
	
	
	public void setBankAcctCalRuTypeBPO(
			IBankAcctCalRuTypeBPO bankAcctCalRuTypeBPO) {
		this.bankAcctCalRuTypeBPO = bankAcctCalRuTypeBPO;
	}


	LogHelper logger;

	public BankAcctCalRuTypeClsBO() {
		// Names the logger after the runtime class, so a subclass logs under its own name.
		logger = new LogHelper(this.getClass().getName());
	}

	public List findAll() {
		return bankAcctCalRuTypeClsDAO.findAll();
	}

	/**
	 * Validates the entity, then looks up its trimmed code and throws if a class already has it. A
	 * code of " A01 " is matched as "A01". Only after both checks pass is the entity created and
	 * logged, and the same instance is returned.
	 */
	public BankAcctCalRuTypeClsDTO createCls(BankAcctCalRuTypeClsDTO entity)
			throws AppException {
		checkData(entity);
		BankAcctCalRuTypeClsDTO existing = bankAcctCalRuTypeClsDAO
				.findByCode(entity.getCode().trim());
		if (existing != null) {
			throw new AppException("0", "编码必须唯一。");
		}
		bankAcctCalRuTypeClsDAO.create(entity);
		logger.log("用户角色类别", "增加类别" + entity.getName());
		return entity;
	}

	/**
	 * Throws AppException with code 0 when the name or the code is null or only whitespace. The
	 * name is checked first, so an entity missing both reports the name.
	 */
	private void checkData(BankAcctCalRuTypeClsDTO entity) throws AppException {
		if (entity.getName() == null || "".equals(entity.getName().trim())) {
			throw new AppException("0", "名称不能为空。");
		}
		if (entity.getCode() == null || "".equals(entity.getCode().trim())) {
			throw new AppException("0", "编码不能为空。");
		}
	}

	/**
	 * Runs only the blank checks before updating; no code lookup is made here, unlike createCls.
	 */
	public BankAcctCalRuTypeClsDTO updateCls(BankAcctCalRuTypeClsDTO entity)
			throws AppException {
		checkData(entity);
		bankAcctCalRuTypeClsDAO.update(entity);
		logger.log("用户角色类别", "修改类别" + entity.getName());
		return entity;
	}

	/**
	 * Refuses deletion first while rule types reference this class, then while child classes sit
	 * under it. The delete and the log run only when both lists are empty.
	 */
	public void deleteCls(BankAcctCalRuTypeClsDTO entity)
			throws AppException {
		List list =bankAcctCalRuTypeBPO.findByCls(entity.getItemid());
		if(list.size()>0)
			throw new AppException("0","此组别下面已经存在银行帐户规则类型不能删除。");
		list =bankAcctCalRuTypeClsDAO.findUnder(entity.getItemid());
		if(list.size() > 0) {
			throw new AppException("0" , "此组别有下级不能删除。");
		}
		bankAcctCalRuTypeClsDAO.delete(entity);
		logger.log("用户角色类别", "删除类别" + entity.getName());
	}

	public BankAcctCalRuTypeClsDTO findCls(int id) {
		return bankAcctCalRuTypeClsDAO.find(id);
	}

	/**
	 * 查询类别下面的子类别
	 */
	public List findAll(BankAcctCalRuTypeClsDTO acctcalrutypecls) {
		// Passes the given class's item id as the parent to look under.
		return bankAcctCalRuTypeClsDAO.findAll(acctcalrutypecls.getItemid());
	}
}
