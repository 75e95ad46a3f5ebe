/*
 * Links a budget voucher, or each of its detail lines, to a superior budget control record by
 * walking upward through the source links stored in t_bdgsub. The three on hooks all run process,
 * while the after hooks do nothing. process decides which vouchers to match. setToCtrl resolves
 * the target account from the dictionary and calls findSuperCtrl, which climbs one level per round
 * through the two findFromctrlid overloads. The three collaborators are injected through setters
 * and must be set before any hook runs; setToData is not called here but by ToSpeMatch.
 */
package gov.calridor.fasp.ifmis.bcommon.common.process.matching;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BcVoucherDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.ifmis.bcommon.indi.common.bo.IndiBO;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.SpComparator;

import org.springframework.jdbc.core.ColumnMapRowMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ToMatch extends gov.calridor.fasp.bc.process.ToMatch {

	private ICtrlService ctrlService;
	private IDictionaryService dicService;
	private IndiBO indiBO;
	
	/**
	 * The after hooks do no work and return null instead of a voucher list.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List afterAction(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
		return null;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List afterDelete(VoucherDTO newVoucher) throws AppException {
		return null;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List afterSave(VoucherDTO newVoucher) throws AppException {
		return null;
	}

	/**
	 * All three on hooks share one path, so action, delete and save match the same way, and
	 * oldVoucher is ignored.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List onAction(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
		return process(newVoucher);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List onDelete(VoucherDTO newVoucher) throws AppException {
		return process(newVoucher);
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public List onSave(VoucherDTO newVoucher) throws AppException {
		return process(newVoucher);
	}
	
	/**
	 * 为凭证（或其各条明细）匹配上级预算控制条目
	 * 
	 * @param newVoucher
	 * @return
	 * @throws AppException
	 */
	private List process(VoucherDTO newVoucher) throws AppException {
		// With detail lines, each detail is matched and the parent itself is not, so the parent's
		// from and to flags are cleared.
		if (CollectionUtils.isNotEmpty(newVoucher.getDetails())) {
			newVoucher.setFrom(false);
			newVoucher.setTo(false);
			// A detail is matched only if its own from flag is already set, since process sets
			// that flag only on a voucher without details.
			for (Iterator it = newVoucher.getDetails().iterator(); it.hasNext();) {
				VoucherDTO voucher = (VoucherDTO) it.next();
				setToCtrl(voucher);
			}
		} else {
			// Without details, the voucher itself is flagged as a from voucher so that setToCtrl
			// will attempt the match.
			newVoucher.setFrom(true);
			setToCtrl(newVoucher);
		}
		
		List vlist = new ArrayList();
		// The parent is returned alone in a one-element list, even when only its details were
		// changed.
		vlist.add(new BcVoucherDTO(newVoucher,3));
		return vlist;
	}

	@SuppressWarnings({ "unchecked", "static-access" })
	protected void setToCtrl(VoucherDTO tempVoucher) throws AppException {

		int fromctrlid = tempVoucher.getFromctrlid();
		int fromctrltype = tempVoucher.getFromctrltype();
		// Matching runs only for from vouchers with a positive from control id and type; otherwise
		// the voucher, including its sourcetag, is left unchanged.
		if (tempVoucher.isFrom() && fromctrlid > 0 && fromctrltype > 0) {
			// The target account is the item id of the ACCOUNT dictionary entry with code 05001,
			// compared against each candidate's account.
			CommonElementDTO superMove = dicService.findElementInfoByCode("ACCOUNT", "05001");
			int superAcctId = Integer.parseInt(superMove.getItemid().toString());
			
			CtrlRecordDTO ctrlRec = findSuperCtrl(tempVoucher, superAcctId);
			if (ctrlRec != null) {
				tempVoucher.setToctrlid(ctrlRec.getCtrlid());
				tempVoucher.setToctrltype(ctrlRec.getCtrltypeid());
				// On a match, sourcetag becomes the record's account, which equals superAcctId, so
				// a nonzero sourcetag marks success.
				tempVoucher.setSourcetag(ctrlRec.getAccount());
			} else {
				// Zero records that no superior record was found; ToSpeMatch tests for this value.
				tempVoucher.setSourcetag(0);
			}
		}
	}
	
	/**
	 * 根据指定的科目查找上级预算控制条目
	 * 
	 * @param tempVoucher
	 * @param superAcctId
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	private CtrlRecordDTO findSuperCtrl(VoucherDTO tempVoucher,int superAcctId) throws AppException {
		// 获取子预算控制条目
		CtrlRecordDTO ctrlRec = ctrlService.getCtrlRecord(tempVoucher.getFromctrlid(), tempVoucher.getFromctrltype(), false);
		// ctrlid moves upward each round, while ctrltype and bdglevel stay those of the child
		// record for the whole climb.
		int ctrlid = ctrlRec.getCtrlid();
		int ctrltype = ctrlRec.getCtrltypeid();
		int bdglevel = ctrlRec.getBdglevel();
		
		// 从子预算控制条目开始向上级追踪分析直到找到符合条件的上级预算控制条目
		while (true) {
			// Example: child ctrlid 10 has t_bdgsub rows naming sources 20 and 30; if record 20
			// has the target account and a different bdglevel it is returned, otherwise the first
			// of 20 and 30 after sorting becomes the next ctrlid.
			List list = findFromctrlid(ctrlid, ctrltype);
			
			// A record with no sources ends the climb with null, which setToCtrl turns into
			// sourcetag 0.
			if (list == null || list.size() == 0) {
				return null;
			}
			
			//返回结果中的第一个归口款级次
			List isFromList = new ArrayList();
			for (int i = 0; i < list.size(); i++) {				
				ctrlRec = (CtrlRecordDTO) list.get(i);
				// A candidate must carry the target account and sit at a budget level different
				// from the child's.
				if (superAcctId == ctrlRec.getAccount()) {
					if (bdglevel != ctrlRec.getBdglevel()) {				    
				       isFromList.add(ctrlRec);
				    }
				}
			}
			
			// 如果查询结果中找的到数据，则按原预算金额排列，取第一条
			SpComparator comparator = new SpComparator("originalbal", 2);
			if (isFromList.size() > 0) {				
				Collections.sort(isFromList, comparator);
				CtrlRecordDTO fromCtrlRec = (CtrlRecordDTO) isFromList.get(0);
				return fromCtrlRec;
			}
						
			// 如果找不到对应的数据，按原预算金额排列，取第一条，继续向上级追踪
			Collections.sort(list, comparator);
			ctrlRec = (CtrlRecordDTO) list.get(0);
			// The loop ends only by returning a match or by reaching a record with no sources.
			ctrlid = ctrlRec.getCtrlid();
		}
	}

	/**
	 * 获取上级预算控制条目
	 */
	@SuppressWarnings("unchecked")
	private List findFromctrlid(int ctrlid, int ctrltype) throws AppException {
		// ctrlid is an int appended directly into the SQL; rows with fromctrlid 0 are excluded and
		// distinct drops repeated sources.
		String query = new StringBuffer("select distinct t.fromctrlid from t_bdgsub t where t.fromctrlid <> 0 and t.toctrlid = ").append(ctrlid).toString();
		List list = findFromctrlid(query);
		
		// Null rather than an empty list is returned when nothing is found, and findSuperCtrl
		// tests for both.
		if (list == null || list.size() == 0) {
			return null;
		}
		
		List recordList = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			Map map = (Map) list.get(i);
			// Each source is loaded with the caller's control type, not with a type read from
			// t_bdgsub.
			CtrlRecordDTO superCtrl = ctrlService.getCtrlRecord(Integer.parseInt(map.get("fromctrlid").toString()), ctrltype, false);
			recordList.add(superCtrl);
		}			
		
		return recordList;
	}

	/**
	 * 获取上级ctrlid（列名转为小写）
	 */
	private List findFromctrlid(String sqlQuery) {
		// Lowercasing the column keys lets the caller read the key fromctrlid whatever case the
		// database reports for column names.
		List list = indiBO.getIppDAO().getJdbcTemplate().query(sqlQuery, new ColumnMapRowMapper(){
			protected String getColumnKey(String columnName){
				return columnName.toLowerCase();
			}
		}); 
		return list;
	}	
			
	/**
	 * Called by ToSpeMatch when matching leaves sourcetag 0; it overwrites fields in place and
	 * leaves the control ids alone.
	 */
	@SuppressWarnings("unchecked")
	protected void setToData(VoucherDTO tempVoucher) throws AppException {
		//设置为上级支出功能分类
	    CommonElementDTO superExpfunc = dicService.findSuperElementCode("EXPFUNC", tempVoucher.getExpfunc(), 1);
	    
	    tempVoucher.setExpfunc(Integer.parseInt(superExpfunc.getItemid().toString()));
	    
		// 设置自身专项为“非指定专项”
		CommonElementDTO currBdgAllow = dicService.findElementInfoByCode("BDGALLOW", "1");
		tempVoucher.setBdgallow(Integer.parseInt(currBdgAllow.getItemid().toString()));
		
		// 设置自身子目为0
		tempVoucher.setExpeconormic(0);
		
		// 设置来源单位
		tempVoucher.setBdgagency(tempVoucher.getBdgmanagedivision());
		
		// 执行单位
		tempVoucher.setDepartmentdivision(tempVoucher.getBdgmanagedivision()); 
	}
	
    /**
     * All three dependencies come in through these setters; ctrlService has no getter.
     */
    public void setCtrlService(ICtrlService ctrlService) {
		this.ctrlService = ctrlService;
	}
	public IDictionaryService getDicService() {
		return dicService;
	}
	public void setDicService(IDictionaryService dicService) {
		this.dicService = dicService;
	}
	public IndiBO getIndiBO() {
		return indiBO;
	}
	public void setIndiBO(IndiBO indiBO) {
		this.indiBO = indiBO;
	}
	
}
