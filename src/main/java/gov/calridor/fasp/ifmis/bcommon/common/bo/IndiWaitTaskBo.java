/*
 * Works out which workflow statuses have pending work for the current user on one menu node and
 * returns them as a comma-separated list of quoted statuses. The menu is expanded into one menu
 * copy per voucher type. The workflow service returns the allowed operations by voucher type, bill
 * status and workflow status, and the injected VouBO, which must be an IndiBO, returns voucher
 * counts by type and status. A status is kept when an allowed non-cancel operation has a code that
 * is listed in the operatetype dictionary and is also named in the menu's param3. The workflow,
 * voucher and menu services come through setters, and the dictionary service comes from
 * ServiceFactory when the object is built.
 */
package gov.calridor.fasp.ifmis.bcommon.common.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IBusinessVoucher;
import gov.calridor.fasp.ca.menu.IMenuBPO;
import gov.calridor.fasp.ca.menu.MenuDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.ifmis.bcommon.indi.common.bo.IndiBO;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.bo.VouBO;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.wf.work.IWfBPO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IndiWaitTaskBo  {

	private IWfBPO iwfBPO;
	
	private VouBO vouBO; 
	
	private IBusinessVoucher paServiceBPO;
	
	private IMenuBPO menuBPO;
	//数据字典服务接口
	private IDictionaryService dicService = ServiceFactory.getDicService();
	
	/**
	 * 首页待办任务 根据功能节点获得有待办任务的业务状态，以逗号分隔并带引号
	  */
	public String getWfstatusOfWaitTaskByMenuId(int menuid)throws AppException{
		// menuid must resolve to a menu; a null result throws NullPointerException at the clone
		// below.
		MenuDTO menu = this.menuBPO.findMenubyMenuid(menuid);
		String waittask = "";
		//查询单据数量使用的菜单
		List dataRightMenu = new ArrayList();
		//待办任务使用机构单据类型作查询条件查询
		List vchList = new ArrayList();
		//业务操作
		Map operateType = new HashMap();
		MenuDTO temp_menu = new MenuDTO();
		try{
			// Works on a copy, so later setVchtypeid calls do not touch the object menuBPO
			// returned. If cloning fails, temp_menu stays an empty MenuDTO.
			temp_menu = (MenuDTO)menu.clone() ;
		}catch(CloneNotSupportedException e){
			e.printStackTrace() ;
		}
		dataRightMenu.add(temp_menu);
		if(null!=temp_menu.getVchtypeid()){
			vchList.add(temp_menu.getVchtypeid());
		}
		// param3 has the form types,operations: voucher type ids joined by "-", optionally
		// followed by operation codes joined by "_". For example, "101-102,1_3" gives types 101
		// and 102 and allowed operations 1 and 3.
		String multi_vchtypeid = menu.getParam3();
		
		// When param3 is null, or has no operations part, operateType stays empty, so no status
		// passes the final check and the result is the empty string.
		if(multi_vchtypeid!=null){
			// The lists are cleared so that the types in param3 replace the menu's own vchtypeid
			// rather than being added to it.
			dataRightMenu.clear();
			vchList.clear();
			String[] vch_oper = multi_vchtypeid.split(",");
			//多个单据类型 用"-"隔开
			String vchtypeidstr = vch_oper[0];
			String[] vchtypeids = vchtypeidstr.split("-");
			if(vch_oper.length>1){
				String[] temp =   vch_oper[1].split("_");
				for(int i=0;i<temp.length;i++){
					operateType.put(temp[i],temp[i]);
				}
			}
			if(vchtypeids.length>1){
				//根据划分后的vchtypeid生成MenuDTO 数组
				for(int j=0;j<vchtypeids.length;j++){
					// Each id must be numeric; anything else throws NumberFormatException, and the
					// single-id branch below has the same rule.
					int vchtypeid=Integer.parseInt(vchtypeids[j]);
					 MenuDTO temp_menu1 = null ;
					try{
						// Each voucher type gets its own clone, so the menus in dataRightMenu
						// differ only in vchtypeid.
						temp_menu1 = (MenuDTO)temp_menu.clone();
						temp_menu1.setVchtypeid(new Integer(vchtypeid));
						dataRightMenu.add(temp_menu1) ;
						vchList.add(new Integer(vchtypeid));
					}catch(CloneNotSupportedException e){
						e.printStackTrace() ;
					}
				}
			}else if(vchtypeids.length==1){//只配置了一个单据类型
				temp_menu.setVchtypeid(Integer.valueOf(vchtypeids[0]));
				dataRightMenu.add(temp_menu);
				vchList.add(Integer.valueOf(vchtypeids[0]));
			}
		}

		// The lookups below read operations as a map from the voucher type id string to bill
		// status, then to workflow status, then to a list of OperatTypeDTO.
		HashMap operations = this.iwfBPO.findWaitOperate(SecureUtil.getAuthUser().getAccuserid(), vchList);	
		HashMap todoMap = ((IndiBO) this.vouBO).findVouCount(dataRightMenu);
		Iterator keyIt = todoMap.keySet().iterator();
		while(keyIt.hasNext()){
			String key = (String)keyIt.next();
			if(hasVchTypeAuthority(key, operations)){
				HashMap contextMap = (HashMap)todoMap.get(key); //机构单据所有状态
				HashMap billmap = (HashMap)operations.get(key);
				Iterator contextkeyIt = contextMap.keySet().iterator();
				while(contextkeyIt.hasNext()){
					Object contextkey = contextkeyIt.next();
					//得到业务状态和单据状态
					String billstatus =contextkey.toString().split("-")[0];
					String wfstatus =contextkey.toString().split("-")[1];
					HashMap statusmap = (HashMap)billmap.get(billstatus);
					//判断分配表中是否有业务状态 只有包含了业务状态 才有可能可以进行审批操作 
					if(statusmap!=null && statusmap.size()>0)
					{
						List canDoOperators = (List)statusmap.get(wfstatus);
						//判断在当前单据流程中这个业务状态下 有没有可以进行的操作
						if(canDoOperators!=null)
						{
							Iterator operIt = canDoOperators.iterator();
							while(operIt.hasNext())
							{
								OperatTypeDTO oper = (OperatTypeDTO)operIt.next(); 
								boolean isCancel = oper.isCancel();
								int opertype = oper.getOperattype();
								if(!isCancel)//如果不是取消操作
								{	
									boolean flag = false;
									// The operatetype dictionary is read again for each non-cancel
									// operation. The operation passes only if its type equals one
									// of the dictionary codes parsed as an integer.
									List elementsList=dicService.findElementCodeByElement("operatetype","");
									if(elementsList.size()>0){
										for(int i=0;i<elementsList.size();i++)
										{
											Map map= (Map)elementsList.get(i);
											if (opertype ==Integer.parseInt(map.get("code")+"")){
												 flag = true;
												 break;
											}	
										}
									}
									
									if(flag && operateType.containsKey(""+opertype)){								
										// One entry is appended per qualifying operation, so the
										// same status can appear more than once. For example,
										// statuses 5 and 7 give '5','7'.
										waittask += "'"+wfstatus+"',";
									}
								}
							}
						}
					}
				}
			}
		}
		// Only the single trailing comma is removed, and an empty result stays empty.
		if(waittask.endsWith(","))
			waittask=waittask.substring(0,waittask.length()-1);
		return waittask;
	}

	
	/**
	 * 判断机构对单据类型是否有操作权限
	 * @param vchtypeid 单据类型
	 * @param operations 权限
	 * @return 
	 */
	private boolean hasVchTypeAuthority(Object vchtypeid,HashMap operations){
		// Returns true only when operations holds a non-empty map under the string form of the
		// type id. A null operations map, a missing key or an empty map each give false.
		if(operations!=null){
			HashMap billmap = (HashMap)operations.get(vchtypeid.toString());
			if(null != billmap){
				if(billmap.size()>0)	
					return true;
					else
						return false;
				}else
					return false;
		}else
			return false;
	}


	
	
	public IWfBPO getIwfBPO() {
		return iwfBPO;
	}


	public void setIwfBPO(IWfBPO iwfBPO) {
		this.iwfBPO = iwfBPO;
	}


	public VouBO getVouBO() {
		return vouBO;
	}


	public void setVouBO(VouBO vouBO) {
		this.vouBO = vouBO;
	}


	public IBusinessVoucher getPaServiceBPO() {
		return paServiceBPO;
	}


	public void setPaServiceBPO(IBusinessVoucher paServiceBPO) {
		this.paServiceBPO = paServiceBPO;
	}


	public IMenuBPO getMenuBPO() {
		return menuBPO;
	}


	public void setMenuBPO(IMenuBPO menuBPO) {
		this.menuBPO = menuBPO;
	}

	
	
	
}
