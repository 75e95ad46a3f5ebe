/*
 * Applies business checks to combine-rule types before handing them to the type DAO. Creates and
 * updates reject a name already held by another stored type. Deletes reject any type that still
 * has combine rules, which are found through the rule BPO. Each batch method does nothing on a
 * null or empty list, and create and update then return null. A batch that passes its checks is
 * logged once, and both collaborators must be injected through their setters first.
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
	//交易凭证合并规则类型DAO
	IVchComRuleTypeDAO typeDAO = null;
	
	//交易凭证合并规则BPO
	IVchComRuleBPO vchcomBPO = null;
	
	//交易凭证合并规则类型DAO set函数
	public void setTypeDAO(IVchComRuleTypeDAO typeDAO) {
		this.typeDAO = typeDAO;
	}
	
	//交易凭证合并规则BPO set函数
	public void setVchcomBPO(IVchComRuleBPO vchcomBPO) {
		this.vchcomBPO = vchcomBPO;
	}

	//查询交易凭证合并规则类型
	public List findAllVchComRuleType() throws AppException{
		return typeDAO.findAllVchComRuleType();
	}
	
	//依据序号查询查询交易凭证合并规则类型
	public VchComRuleTypeDTO findVchComRuleTypeByID(int comruletypeid) throws AppException{
		return typeDAO.findVchComRuleTypeByID(comruletypeid);
	}

	//创建交易凭证合并规则类型
	public List createVchComRuleType(List comruletypeS) throws AppException {
		HashMap hm = new HashMap() ;
		if(comruletypeS != null && comruletypeS.size() > 0){
			for(int j = 0 ;j < comruletypeS.size();j ++){
				VchComRuleTypeDTO newtype = (VchComRuleTypeDTO)comruletypeS.get(j);
				
				//判断规则类型名称是否存在
				List oldtypes = findAllVchComRuleType() ;
				if(oldtypes != null && !oldtypes.isEmpty()){
					for(int i = 0 ;i < oldtypes.size() ;i ++){
						VchComRuleTypeDTO oldType = (VchComRuleTypeDTO)oldtypes.get(i);
						if(oldType.getComruletypename().equals(newtype.getComruletypename())){
							hm.put("<typename>", newtype.getComruletypename()) ;
							throw new AppException("80008",hm,"");
						}
					}
				}
			}
			
			LogHelper.log("交易凭证合并规则类型", "新增交易凭证合并规则类型");
			return typeDAO.createVchComRuleType(comruletypeS);
		}
		return null;
	}

	//批量修改交易凭证合并规则类型
	public List updateVchComRuleType(List comruletypeS) throws AppException  {
		HashMap hm = new HashMap() ;
		List arrComRuleType = new ArrayList();
		if(comruletypeS != null && comruletypeS.size() > 0){
			for(int j = 0 ;j < comruletypeS.size();j ++){
				VchComRuleTypeDTO newType = (VchComRuleTypeDTO)comruletypeS.get(j);
				
				//判断规则类型名称是否存在
				List arrOldComRuleType = findAllVchComRuleType() ;
				if(arrOldComRuleType != null && !arrOldComRuleType.isEmpty()){
					for(int i = 0 ;i < arrOldComRuleType.size() ;i ++){
						VchComRuleTypeDTO oldtype = (VchComRuleTypeDTO)arrOldComRuleType.get(i);
						// Ids are compared as ints. A match copies id, name and remark onto the
						// stored entity and updates it at once, so earlier writes have already
						// been issued if a later check throws. E.g. with stored {1:A, 2:B} and
						// incoming {1:B}, index 0 matches the id and is updated, then index 1 has
						// name B and throws.
						if(oldtype.getComruletypeid() == newType.getComruletypeid()){
							newType.copyTo(oldtype);
							typeDAO.update(oldtype);
							arrComRuleType.add(oldtype);
						}else{
							if(oldtype.getComruletypename().equals(newType.getComruletypename())){
								hm.put("<typename>", newType.getComruletypename()) ;
								throw new AppException("80008",hm,"");
							}
						}
					}
				}
			}
			LogHelper.log("交易凭证合并规则类型", "修改交易凭证合并规则类型!");
			// Holds only the stored entities that matched an incoming id; an incoming entry whose
			// id matches no stored type adds nothing.
			return arrComRuleType;
		}
		return null;
	}

	//批量删除交易凭证合并规则类型
	public void deleteVchComRuleType(List comruletypeS) throws AppException {
		if(comruletypeS != null && comruletypeS.size() > 0){
			Iterator it = comruletypeS.iterator();
			while(it.hasNext())
			{
				VchComRuleTypeDTO comruletype = (VchComRuleTypeDTO) it.next();
				// Builds the predicate " comruletypeid=N" for the rule lookup; every type in the
				// list is checked before any of them is deleted.
				Collection comrules=vchcomBPO.findComRuleByCond(new StringBuffer(" comruletypeid=") .append(comruletype.getComruletypeid()) .toString());
				if(comrules!=null && comrules.size()>0)
					throw new AppException("80007");
			}
			LogHelper.log("交易凭证合并规则类型", "删除交易凭证合并规则类型!");
			typeDAO.deleteVchComRuleType(comruletypeS);
		}
	}
 
}
