/*
 * Stores and queries voucher templates through CommonHibernateDAOSupport's helpers. Lookups filter
 * templates by template type and accounting-system-type id using named HQL parameters. Create and
 * update first walk the whole list and throw AppException if any template has an empty sub-list,
 * so nothing is saved when even one element fails. Update also fills a missing creation time
 * before saving, then removes sub-records that have no parent template.
 */
package gov.calridor.fasp.fm.vouchertemplate.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * @文件: FmVoucherTemplateDAO.java
 * 凭证模板定义DAO
 */
public class FmVoucherTemplateDAO extends CommonHibernateDAOSupport implements IFmVoucherTemplateDAO {

	/**
	 * 根据核算体系类型ID和模板类型查询模板信息
	 * 
	 * @param acctsystypeid, mouldType
	 * @return FmVoucherTemplateDTO 列表
	 */
	public List findAllVoucherTemplateByInfo(int acctsystypeid,int mouldType){
		// Names pair with objValue by position: fmouldType gets mouldType and facctSysTypeID gets
		// acctsystypeid, so the two arrays must stay in the same order.
		String[] strFiled = {"fmouldType", "facctSysTypeID"};

		Object[] objValue = {new Integer(mouldType), new Integer(acctsystypeid)};
		List list = null;
		list = super.findByNamedParam(
				" from FmVoucherTemplateDTO as vt  where mouldtype = :fmouldType and acctsystypeid = :facctSysTypeID",
				strFiled, objValue);

		strFiled = null;
		objValue = null;
		return list;
	}

	/**
	 * 新增凭证模板
	 * 可以保证子表必须有记录
	 * 
	 * @param list
	 * @return 凭证模板列表
	 * @throws AppException
	 */
	public List createVoucherTemplate(List list) throws AppException {
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			FmVoucherTemplateDTO element = (FmVoucherTemplateDTO) iter.next();
			// Every element must be an FmVoucherTemplateDTO with a non-null sub-list, or the cast
			// or size() call throws before this check is reached.
			if (element.getListsub().size() == 0) {
				throw new AppException("60101");
			}
		}
		super.saveAll(list);
		return list;
	}

	/**
	 * 更新凭证模板
	 * 可以保证子表必须有记录, 并删除未关联主表的子表数据
	 * 
	 * @param list
	 * @throws AppException
	 */
	public void updateVoucherTemplate(List list) throws AppException {
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			FmVoucherTemplateDTO element = (FmVoucherTemplateDTO) iter.next();
			if (element.getListsub().size() == 0) {
				throw new AppException("60102");
			}
			// Only a null creation time is replaced with the current time; an existing value is
			// kept, so resaving a loaded template preserves its original time.
			if (element.getCreatetime() == null) {
				Calendar cal = Calendar.getInstance();
				element.setCreatetime(cal.getTime());
			} 
		}
		super.saveOrUpdateAll(list);

		// Deletes every FmVoucherTemplateSubDTO whose vouchertempid is null, not only those tied
		// to this list; running after the save lets it include rows orphaned by that save.
		super
				.delete("from FmVoucherTemplateSubDTO t where t.vouchertempid is null");
	}

	/**
	 * 删除凭证模板
	 * 
	 * @param list
	 */
	public void deleteVoucherTemplate(List list) {
		super.deleteAll(list);
	}

}
