/*
 * Provides shared helpers for the RPC service classes. getBean prefers a transactional proxy when
 * one exists, and doWfAction runs one workflow operation type over a voucher list and collects the
 * processed vouchers. getPage builds a page object that is either limited or all-rows, and
 * findNextVoucher reads the row with the next billid from a main table. The class keeps no state
 * beyond its constants.
 */
package gov.calridor.fasp.service.imp;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.wf.work.IWfBPO;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.PaginationDTO;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RPC 服务对象由 RPCServlet 按类名建立，不经 Spring；它们所用的平台服务从根容器取：
 * 有事务代理（名称加 Tx）时取事务代理。
 */
class ServiceBeans {

	/** 工作流服务 */
	static final String WFBPO = "fasp.wf.WfBPO";

	/** 工作流操作类型：新增、修改、删除（凭证类型的业务功能按操作类型调用 createVou、modifyVou/updateVou、deleteVou） */
	static final int OPERATTYPE_CREATE = 1;

	static final int OPERATTYPE_MODIFY = 2;

	static final int OPERATTYPE_DELETE = 3;

	static Object getBean(String name) {
		// The null check lets lookups go ahead when no application context is set; DBUtil is then
		// asked for the plain name.
		if (DBUtil.getApplicationContext() != null && DBUtil.getApplicationContext().containsBean(name + "Tx")) {
			return DBUtil.getBeanByName(name + "Tx");
		}
		return DBUtil.getBeanByName(name);
	}

	/**
	 * 按工作流执行单据操作：工作流为每张单据建立交互对象（WfContextDTO），再调用凭证类型配置的业务方法
	 * （如 PlanBO.createVou），与平台界面的新增、修改、删除相同。
	 * @param operattype 操作类型
	 * @param vouchers 单据（VoucherDTO 的子类，如 PlanDTO、MainVouDTO、PayVoucherDTO）
	 * @return 处理后的单据
	 */
	static List doWfAction(int operattype, List vouchers) throws AppException {
		if (vouchers == null || vouchers.isEmpty()) {
			throw new AppException("0", "单据为空");
		}
		IWfBPO wfBPO = (IWfBPO) getBean(WFBPO);
		// A copy of the list is passed, so the workflow cannot add or remove entries in the
		// caller's list. The false and 0 arguments are fixed values.
		HashMap rstMap = wfBPO.doAction2(operattype, false, 0, new ArrayList(vouchers));
		Map errorInfo = (Map) rstMap.get("errorinfo");
		// A non-empty error map ends the call with the map's text as the message.
		if (errorInfo != null && !errorInfo.isEmpty()) {
			throw new AppException("0", errorInfo.toString());
		}
		List contexts = (List) rstMap.get("wfcontext");
		List result = new ArrayList();
		// Vouchers are taken from each workflow context in context order, and a null context list
		// gives an empty result.
		for (int i = 0; contexts != null && i < contexts.size(); i++) {
			result.add(((WfContextDTO) contexts.get(i)).getVoucher());
		}
		return result;
	}

	/**
	 * 分页对象：count 大于0时取第一页的 count 条，否则取全部
	 */
	static PaginationDTO getPage(int count) {
		PaginationDTO page = new PaginationDTO();
		page.setCurrpage(1);
		// For example, count 20 gives page 1 with 20 rows. A count of 0 or less sets allflag 1
		// instead.
		if (count > 0) {
			page.setRows(count);
		} else {
			page.setAllflag(1);
		}
		return page;
	}

	/**
	 * 单据主表中单据ID大于 lastId 的下一张单据（一行，列名为键）；没有时返回 null
	 */
	static Map findNextVoucher(String mainTable, long lastId) {
		// Always uses the bean named dataSource, not a data source chosen by year.
		JdbcTemplate template = new JdbcTemplate((DataSource) DBUtil.getBeanByName("dataSource"));
		// lastId is bound as a parameter, while the table name is concatenated. The subquery finds
		// the smallest billid above lastId, and only the first matching row is returned.
		List rows = template.queryForList("select * from " + mainTable
				+ " where billid = (select min(billid) from " + mainTable + " where billid > ?)",
				new Object[] { new Long(lastId) });
		return rows.isEmpty() ? null : (Map) rows.get(0);
	}
}
