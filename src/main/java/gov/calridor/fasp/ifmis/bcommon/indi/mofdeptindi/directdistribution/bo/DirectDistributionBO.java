/*
 * Saves, modifies, deletes and queries direct-distribution detail rows in T_BDGDIRECTDISTRIBUTION,
 * built from source detail rows found by billid. saveVou and mofidySaveVou walk the submitted
 * details. For each detail, they look up the source row named by indinumber1, copy its fields,
 * apply the form map and stamp the table name. saveVou gives each detail a new billid and inserts
 * it. mofidySaveVou goes through updateVou, which first deletes the stored rows for the source
 * number and then inserts fresh ones. Both then write a log and update the source flag with the
 * summed amount. All database work goes through the injected IndiBO DAO or DirectDistributionDAO,
 * so these must be set first.
 */
package gov.calridor.fasp.ifmis.bcommon.indi.mofdeptindi.directdistribution.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.bcommon.indi.common.bo.IndiBO;
import gov.calridor.fasp.ifmis.bcommon.indi.common.dto.DirectDistributionDTO;
import gov.calridor.fasp.ifmis.bcommon.indi.common.dto.MainVouDTO;
import gov.calridor.fasp.ifmis.bcommon.indi.common.dto.SubVouDTO;
import gov.calridor.fasp.ifmis.bcommon.indi.mofdeptindi.directdistribution.dao.DirectDistributionDAO;
import gov.calridor.fasp.ifmis.common.IViewCommand;
import gov.calridor.fasp.ifmis.common.ViewCommand;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DirectDistributionBO {
	
	private IndiBO indiBO;
	private DirectDistributionDAO directDistributionDAO;
	private IVoucherTypeBPO voucherTypeBo;
	/**
	 * Target table for every row this class inserts, deletes or queries, except the source lookup
	 * in findSourceSubVou.
	 */
	private String T_BDGDIRECTDISTRIBUTION = "T_BDGDIRECTDISTRIBUTION";

	/**
	 * 保存业务单据
	 * @param appVouDTO
	 * @param vouchTypeCode
	 * @param editFormElement
	 * @param map
	 * @throws Exception
	 */
	public void saveVou(MainVouDTO appVouDTO,  String vouchTypeCode,
			 ConfigElement editFormElement,Map map)	throws Exception {

		
		VoucherTypeDTO vouchertype = voucherTypeBo
				.findVchTypeByVchCode(vouchTypeCode);

		List detailList = appVouDTO.getDetails();

		IViewCommand copyCtril = new ViewCommand();
		// Declared outside the loop, so a detail without a positive indinumber1 is copied from the
		// previous detail's source row, or from this empty DTO if none was loaded yet. The last
		// loaded row is also the one whose flag is updated.
		SubVouDTO subVouDTO = new SubVouDTO();
		BigDecimal amt  = new BigDecimal(0);
		//循环处理明细
		for (int i = 0; i < detailList.size(); i++) {
			SubVouDTO detailVou = (SubVouDTO) detailList.get(i);
			PaginationDTO page = new PaginationDTO();
			page.setAllflag(1);
			
//			根据来源表序号找回该来源表明细数据
			int indinumber1 = detailVou.getIndinumber1();						
			// The source lookup runs the text billid = indinumber1 through IndiBO and takes the
			// first row of the returned page.
			if(indinumber1>0){
				String sql = "billid = "+indinumber1;
				page = this.getIndiBO().findSubVou(sql, page);
				subVouDTO = (SubVouDTO)page.getResult().get(0);
			}
			//跨表将源表数据字段拷贝到目的表
			detailVou = (SubVouDTO) copyCtril.copyFromSrcVoucher(
					subVouDTO, detailVou, editFormElement);
			detailVou.setWfstatus("0");
			detailVou.setVchtypeid(vouchertype.getVchtypeid());
			detailVou.setIndinumber1(indinumber1);
			// The order matters: source fields are copied first, then the map values, then the
			// table name, and last the billid, which is drawn from the sequence of the table name
			// just set.
			copyCtril.copyFromMap(detailVou,map);
			detailVou.setTableName(T_BDGDIRECTDISTRIBUTION);
			detailVou.setBillid(this.getIndiBO().getAppVouDAO().getSequence(detailVou.getTableName()));
			
			// Running total of all detail amounts; for example, details of 100 and 50 give 150,
			// which is passed with the last source row to updateDirectDistributionFlag.
			amt  =detailVou.getAmt().add(amt);
		}
		
		List saveList = new ArrayList();
		saveList.add(appVouDTO);
		
		// Rows are inserted first, and the log is then written from the list that insertVou
		// returns.
		detailList = this.getIndiBO().getAppVouDAO().insertVou(detailList);
		this.getIndiBO().getAppVouDAO().createLogWithGivenTable(detailList);
		this.getIndiBO().getAppVouDAO().updateDirectDistributionFlag(subVouDTO,amt);	 

		
	}
	
	/**
	 * 保存业务单据
	 * @param appVouDTO
	 * @param vouchTypeCode
	 * @param editFormElement
	 * @param map
	 * @throws Exception
	 */
	public void mofidySaveVou(MainVouDTO appVouDTO,  String vouchTypeCode,
			 ConfigElement editFormElement,Map map)	throws Exception {

		
		VoucherTypeDTO vouchertype = voucherTypeBo
				.findVchTypeByVchCode(vouchTypeCode);

		List detailList = appVouDTO.getDetails();

		IViewCommand copyCtril = new ViewCommand();
		DirectDistributionDTO subVouDTO = new DirectDistributionDTO();
		// Stays -1 until a detail with a positive indinumber1 appears; the first such value is
		// then written to every detail and used to delete the old rows.
		int indinumber1 = -1;
		
		BigDecimal amt  = new BigDecimal(0);
		
		//循环处理明细
		for (int i = 0; i < detailList.size(); i++) {
			DirectDistributionDTO detailVou = (DirectDistributionDTO) detailList.get(i);
			PaginationDTO page = new PaginationDTO();
			page.setAllflag(1);
			
//			根据来源表序号找回该来源表明细数据						
			if( detailVou.getIndinumber1() > 0){
				if(indinumber1 ==-1 ){
					indinumber1 = detailVou.getIndinumber1();
				}
				String sql = "billid = "+ detailVou.getIndinumber1() ;
				page = this.findSourceSubVou(sql, page);
				// An empty lookup keeps the previously found source row instead of failing.
				if(page.getResult().size() > 0){
					subVouDTO = (DirectDistributionDTO)page.getResult().get(0);
				}
				// Only details that name a source count toward the total passed to
				// updateDirectDistributionFlag2.
				amt = detailVou.getAmt().add(amt);
			}
			
			
			//跨表将源表数据字段拷贝到目的表
			detailVou = (DirectDistributionDTO) copyCtril.copyFromSrcVoucher(
					subVouDTO, detailVou, editFormElement);
			detailVou.setWfstatus("0");
			detailVou.setVchtypeid(vouchertype.getVchtypeid());
			// Every detail gets the first source number found, including details that named a
			// different source or none.
			detailVou.setIndinumber1(indinumber1);
			
			copyCtril.copyFromMap(detailVou,map);
			detailVou.setTableName(T_BDGDIRECTDISTRIBUTION);
			
		}
		
		List saveList = new ArrayList();
		saveList.add(appVouDTO);
		
		// Replaces, rather than adds to, the stored rows for indinumber1.
		detailList =  updateVou(detailList,indinumber1);
		this.getIndiBO().getAppVouDAO().createLogWithGivenTable(detailList);
		this.getIndiBO().getAppVouDAO().updateDirectDistributionFlag2(subVouDTO,amt);	 

		
	}
	
	
	/**
	 * 更新直达凭证
	 * @param vouList
	 * @param indinumber1
	 * @return
	 * @throws AppException
	 */
	public List updateVou(List vouList, int indinumber1) throws AppException {
 
		// A null or empty list returns at once, so no stored rows are deleted.
		if (vouList == null || vouList.size() == 0) {
			return vouList;
		}

		// The delete runs before new billids are drawn and rows inserted, so the old rows for
		// indinumber1 are replaced. When no source was found, this value is -1 and the delete
		// targets -1.
		this.deleteSubVou(indinumber1);
		for (Iterator it = vouList.iterator(); it.hasNext();) {
			DirectDistributionDTO detailVou = (DirectDistributionDTO) it.next();
			detailVou.setTableName(T_BDGDIRECTDISTRIBUTION);
			detailVou.setBillid(this.getIndiBO().getAppVouDAO().getSequence(detailVou.getTableName()));
		}
		
		vouList = this.getIndiBO().getAppVouDAO().insertVou(vouList);
		return vouList;
	}
	
	/**
	 * 删除明细数据
	 * @param indinumber1
	 * @throws AppException
	 */
	public void deleteSubVou(int indinumber1) throws AppException 
	{
		// Deletes the target table's rows tied to indinumber1; updateVou depends on this before it
		// reinserts rows.
		this.directDistributionDAO.deleteSubVou(this.T_BDGDIRECTDISTRIBUTION,indinumber1 );		
	}
	/**
	 * 删除直达凭证
	 * @param vouList
	 * @return
	 * @throws AppException
	 */
	public List deleteVou(List vouList) throws AppException {
 
		List list = new ArrayList();
		for (Iterator it = vouList.iterator(); it.hasNext();) {
			// Each item must be a SubVouDTO; its table name is set so that the DAO works on the
			// target table.
			SubVouDTO detailVou = (SubVouDTO) it.next();
			
			detailVou.setTableName(T_BDGDIRECTDISTRIBUTION);
			list.add(detailVou);
		}
		// billid is passed as the main key column, and billid together with mainid as the sub key
		// columns.
		String[] pkcolumn = new String[] { "billid" };
		String[] pkSubcolumn = new String[] { "billid", "mainid" };
		this.directDistributionDAO.deleteVou(list, pkcolumn, pkSubcolumn);
		
		// The log is written from the caller's list after the delete, and that same list is
		// returned.
		this.directDistributionDAO.createLogWithGivenTable(vouList);
		return vouList;
	}
	
	/**
	 * 分页查询明细数据
	 * @param query 查询条件
	 * @param page 分页对象
	 * @return
	 */
	public PaginationDTO findSubVou(String query, PaginationDTO page) throws AppException 
	{		
		// query is raw condition text, such as billid = 5; rows come back as
		// DirectDistributionDTO.
		return this.getIndiBO().getAppVouDAO().findPageBySql(null, query,page,
				this.T_BDGDIRECTDISTRIBUTION,null, DirectDistributionDTO.class);
	}
	
	/**
	 * 分页查询来源表(t_bdgsub)明细数据
	 * @param query 查询条件
	 * @param page 分页对象
	 * @return
	 */
	public PaginationDTO findSourceSubVou(String query, PaginationDTO page) throws AppException 
	{
		// Runs the same lookup against t_bdgsub, so mofidySaveVou reads its source rows as
		// DirectDistributionDTO.
		return this.getIndiBO().getAppVouDAO().findPageBySql(null, query,page,
				"t_bdgsub",null, DirectDistributionDTO.class);
	}
	public IndiBO getIndiBO() {
		return indiBO;
	}
	public void setIndiBO(IndiBO indiBO) {
		this.indiBO = indiBO;
	}
	public IVoucherTypeBPO getVoucherTypeBo() {
		return voucherTypeBo;
	}
	public void setVoucherTypeBo(IVoucherTypeBPO voucherTypeBo) {
		this.voucherTypeBo = voucherTypeBo;
	}
	public DirectDistributionDAO getDirectDistributionDAO() {
		return directDistributionDAO;
	}
	public void setDirectDistributionDAO(DirectDistributionDAO directDistributionDAO) {
		this.directDistributionDAO = directDistributionDAO;
	}
}
