/*
 * Supports naming the files sent to the bank. It reads ids from t_payitemidmap and keeps one
 * record per business type in t_payfilename, which callers insert or update. It also walks
 * clearing vouchers: from a clearing id to its pay vouchers, then from the first voucher's
 * fromvchid to the related clearing records. The paged queries set allflag to 1 so every row is
 * loaded, and read the rows from the PaginationDTO that findPageBySql fills.
 */
package gov.calridor.fasp.ifmis.bcommon.system.exp.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.bcommon.pay.bank.dto.PayVouDTO;
import gov.calridor.fasp.ifmis.common.dao.VouDAO;
import gov.calridor.fasp.ifmis.pay.bank.Dto.PayClearDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.List;

/** 
 * 描述：数据访问对象：提供人行传送文件的命名的持久用到的查询属性
 */

public class ExportDAO extends VouDAO {
	
	/**
	 * 根据noid查询相应的记录
	 * @param noid
	 * @param isStart noid为空时，true取Id最小的记录，false取Id最大的记录
	 * @return
	 */
	public List findNo(String noid, boolean isStart) {
		String sql = null;
		List params = null;
		
		// noid must not be null; an empty string switches to fetching the lowest or highest itemid
		// instead of an exact match.
		if (!noid.equals("")) {
			sql = "select * from t_payitemidmap where itemid = ?";
			params = new ArrayList();
			params.add(noid);
		} else {
			if (isStart) {
				// rownum is assigned before order by is applied, so the sort goes in a subquery
				// and rownum=1 then picks its first row.
				sql = "select * from (select * from  t_payitemidmap  order by itemid asc) where rownum=1";//取Id最小的一条记录
			} else {
				sql = "select * from (select * from  t_payitemidmap  order by itemid desc) where rownum=1";//取Id最大的一条记录
			}
		}
		return executeQuery(sql, params);
	}
	
	/**
	 * 根据业务类型查询上一次传送文件的命名
	 * @param bussionType
	 * @return
	 */
	public List findFileName(String bussionType) {
		String sql = "select * from  t_payfilename where type = ?";
		List params = new ArrayList();
		params.add(bussionType);
		return executeQuery(sql, params);
	}
	
	/**
	 * 创建新的命名记录
	 * @param type
	 * @param exportdate
	 * @param noid
	 */
	public void insertFilename(String type, String exportdate, String noid) {
		String sql = "insert into t_payfilename (TYPE, EXPORTDATE, ITEMID) values (?,?,?)";
		try {
			// Failures are rethrown unchecked, with the original exception as the cause.
			this.getJdbcTemplate().update(sql, new Object[] {type, exportdate, noid});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 更新原有的命名记录
	 * @param type
	 * @param exportdate
	 * @param noid
	 */
	public void updateFilename(String type, String exportdate, String noid) {
		// If no row has this TYPE, nothing is updated and no error is raised.
		String sql = "update t_payfilename set EXPORTDATE=?, ITEMID=? where TYPE=?";
		try {
			// The values follow the placeholder order: exportdate, noid, then type for the where
			// clause.
			this.getJdbcTemplate().update(sql,new Object[] {exportdate, noid, type});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	@SuppressWarnings("unchecked")
	/**
	 * 根据清算Id号查询原清算凭证Id
	 * @param iClearVoucherId
	 * @return
	 * @throws AppException
	 */
	public List queryoldClearVoucherIdByNewClearVoucherId(int iClearVoucherId) throws AppException{
		List payvch = queryPayVchByClearVoucherId(iClearVoucherId);//查询清算凭证
		// Empty when no pay voucher carries that PAYCLEARID.
		if (payvch == null || payvch.isEmpty()) {
			return new ArrayList();
		}
		// Only the first voucher in billcode order is used.
		int fromvchid = ((PayVouDTO)payvch.get(0)).getFromvchid();//查询清算凭证的原清算凭证Id
		return queryPayClearByFromvchid(fromvchid);
	}

	/**
	 * 根据原清算凭证Id号查询该原清算凭证
	 * @param fromvchid
	 * @return
	 */
    public List queryPayClearByFromvchid(int fromvchid) {
      String sFilter = " 1=1 ";
      PaginationDTO page;
      
      page = new PaginationDTO();
      page.setAllflag(1);
      // The inline view keeps the t_payclear rows whose billid equals the payclearid of the pay
      // voucher whose billid is fromvchid. For example, fromvchid 501 with payclearid 77 yields
      // the clearing record with billid 77.
      findPageBySql(null,sFilter, page
    		  ,"(select t1.*  from t_payclear t1, (select p1.billid,p1.payclearid from t_payvch p1 where p1.billid =" + fromvchid + " ) p " +
    		 "where t1.billid = p.payclearid) t "
    		 ,"billcode"
     		 ,PayClearDTO.class);
      
      return page.getResult();
    }
	
	/**
	 * 根据清算Id查询清算凭证
	 * @param iClearVoucherId
	 * @return
	 * @throws AppException 
	 */
	@SuppressWarnings("unchecked")
	public List queryPayVchByClearVoucherId(int iClearVoucherId) throws AppException {
		// The id is joined into the filter as a number, so no bind value is needed.
		String sFilter = " PAYCLEARID = " + iClearVoucherId;
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		findPageBySql(null, sFilter, page, "T_PAYVCH", "billcode", PayVouDTO.class);
		return page.getResult();
	}
	
	/**
	 * 查询原凭证号码
	 * @param sFilter
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public List findoldVchForRefund(String sFilter) throws AppException {
		PaginationDTO page = new PaginationDTO();
        page.setAllflag(1);       //全部加载
        // sFilter is raw SQL, and the null order argument leaves the ordering unset here.
        return findPageBySql(null,sFilter, page,"T_PAYVCH",null,PayVouDTO.class).getResult();
	}
}
