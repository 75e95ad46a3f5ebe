/*
 * Checks business rules for rule types before handing them to the type DAO. Create and update
 * reject a name that another stored type already uses. Delete is refused while the rule service
 * still finds rules tied to the type. Reads pass straight through. Both collaborators come in
 * through setters and must be set before these methods run.
 */
package gov.calridor.fasp.pa.vchcomruletype.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.vchcomrule.bpo.IVchComRuleBPO;
import gov.calridor.fasp.pa.vchcomruletype.dao.IVchComRuleTypeDAO;
import gov.calridor.fasp.pa.vchcomruletype.dto.VchComRuleTypeDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class VchComRuleTypeBO {
	
	IVchComRuleTypeDAO typeDAO=null;
	
	
	IVchComRuleBPO vchcomBPO=null;
	
	public void setTypeDAO(
			IVchComRuleTypeDAO typeDAO) {
		this.typeDAO = typeDAO;
	}
	
	public void setVchcomBPO(IVchComRuleBPO vchcomBPO) {
		this.vchcomBPO = vchcomBPO;
	}

	public List findAllVchComRuleType()throws AppException
	{
		return this.typeDAO.findAllVchComRuleType();
	}
	
	public VchComRuleTypeDTO findVchComRuleTypeByID(int comruletypeid)throws AppException
	{
		return this.typeDAO.findVchComRuleTypeByID(comruletypeid);
	}
	
	/**
	 * For each new entry, re-reads all stored types and compares names exactly; one stored match
	 * fails the whole batch with code 80008 before anything is saved. Names repeated inside the
	 * batch are not compared with each other. A null or empty list returns null without logging.
	 */
	public List createVchComRuleType(List comruletypeS)throws AppException
	{
		HashMap hm=new HashMap();
		if(comruletypeS!=null&&comruletypeS.size()>0){
			for (int j = 0; j < comruletypeS.size(); j++) {
				VchComRuleTypeDTO newtype=(VchComRuleTypeDTO)comruletypeS.get(j);
				List oldtypes=findAllVchComRuleType();
				if(oldtypes!=null&&!oldtypes.isEmpty())
					for (int i = 0; i < oldtypes.size(); i++) {
						VchComRuleTypeDTO oldType=(VchComRuleTypeDTO)oldtypes.get(i);
						if(oldType.getComruletypename().equals(newtype.getComruletypename()))
						{
							hm.put("<typename>", newtype.getComruletypename());
							throw new AppException("80008",hm,"");
						}
					}
			}
			LogHelper.log("交易凭证合并规则类型", "新增交易凭证合并规则类型");
			return this.typeDAO.createVchComRuleType(comruletypeS);
		}
		return null;
	}
	
	/**
	 * Finds the stored type with each incoming id, copies the new values onto it and updates it on
	 * its own, collecting those stored objects as the result. Another stored type with the same
	 * name raises 80008. An id that matches nothing adds nothing to the result, and a null or
	 * empty list returns null.
	 */
	public List updateVchComRuleType(List comruletypeS)throws AppException
	{
		HashMap hm=new HashMap();
		List arrComRuleType=new ArrayList();
		if(comruletypeS!=null&&comruletypeS.size()>0)
		{
			for (int j = 0; j < comruletypeS.size(); j++) {
				VchComRuleTypeDTO newType=(VchComRuleTypeDTO)comruletypeS.get(j);
				List arrOldComRuleType=this.findAllVchComRuleType();
				if(arrOldComRuleType!=null&&!arrOldComRuleType.isEmpty())
				{
					for(int i=0;i<arrOldComRuleType.size();i++)
					{
						VchComRuleTypeDTO oldtype=(VchComRuleTypeDTO)arrOldComRuleType.get(i);
						if(oldtype.getComruletypeid()==newType.getComruletypeid()){
							newType.copyTo(oldtype);
							typeDAO.update(oldtype);
							arrComRuleType.add(oldtype);
						}else if(oldtype.getComruletypename().equals(newType.getComruletypename()))
						{
							hm.put("<typename>", newType.getComruletypename());
							throw new AppException("80008",hm,"");
						}
					}
				}
			}
			LogHelper.log("交易凭证合并规则类型", "修改交易凭证合并规则类型!");
			return arrComRuleType;
		}
		return null;
	}
	
	/**
	 * All types are checked first, so if any one still has rules with its comruletypeid, code
	 * 80007 is thrown and nothing is deleted. Only when every type passes is the whole list
	 * deleted in one DAO call.
	 */
	public void deleteVchComRuleType(List comruletypeS)throws AppException
	{
		if(comruletypeS!=null&&comruletypeS.size()>0)
		{
			for (Iterator it = comruletypeS.iterator(); it.hasNext();) {
				VchComRuleTypeDTO comruletype = (VchComRuleTypeDTO)it.next();
				Collection comrules=vchcomBPO.findComRuleByCond(" comruletypeid="+comruletype.getComruletypeid());
				if(comrules!=null&&comrules.size()>0)
				{
					throw new AppException("80007");
				}
			}
			LogHelper.log("交易凭证合并规则类型", "删除交易凭证合并规则类型!");
			this.typeDAO.deleteVchComRuleType(comruletypeS);
		}
	}
	
	public List findVchComRuleType(int iSourceVchType, int iTargetVchType) throws AppException {
		return this.typeDAO.findVchComRuleType(iSourceVchType, iTargetVchType);
	}
	
}
