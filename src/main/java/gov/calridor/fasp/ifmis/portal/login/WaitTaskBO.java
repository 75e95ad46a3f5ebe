/*
 * For each menu tied to a voucher type, asks the workflow service which operations the current
 * user may perform, grouped by bill status and then workflow status. It then counts matching
 * vouchers in that type's table and emits one WaitOperateViewDTO per non-cancel operation. Menus
 * with no countable work are dropped. All three collaborators are injected by setters and must be
 * set before findWaitOperate runs.
 */
package gov.calridor.fasp.ifmis.portal.login;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.menu.MenuDTO;
import gov.calridor.fasp.ifmis.common.dao.VouDAO;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.wf.work.IWfBPO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 门户待办（bean portal.login.WaitTaskBO）：按菜单的单据类型，统计当前用户可操作的各业务状态的单据件数
 */
public class WaitTaskBO {

	private IWfBPO wfBPO;

	private IVoucherTypeBPO voucherTypeBPO;

	private VouDAO vouDAO;

	/**
	 * 各菜单的待办
	 * 
	 * @param menus 菜单（MenuDTO）
	 * @return 每个有待办的菜单一个 Map：menuName 菜单名称，Totalcount 总件数，RowSize 行数，
	 *         Details 待办行（WaitOperateViewDTO）
	 */
	public List findWaitOperate(List menus) throws AppException {
		List result = new ArrayList();
		// 未登录时没有待办
		if (SecureUtil.getAuthUser() == null) {
			return result;
		}
		int accuserid = SecureUtil.getAuthUser().getAccuserid();
		for (Iterator it = menus.iterator(); it.hasNext();) {
			MenuDTO menu = (MenuDTO) it.next();
			// A null, blank or "0" voucher type id skips the menu before any workflow call.
			String vchtypeid = menu.getVchtypeid() == null ? null : String.valueOf(menu.getVchtypeid());
			if (vchtypeid == null || vchtypeid.trim().length() == 0 || "0".equals(vchtypeid)) {
				continue;
			}
			List vchtypes = new ArrayList();
			vchtypes.add(new Integer(vchtypeid));
			// The result is keyed by the voucher type id in string form. Each value maps bill
			// status to a map from workflow status to a list of OperatTypeDTO.
			HashMap operations = wfBPO.findWaitOperate(accuserid, vchtypes);
			Map billMap = operations == null ? null : (Map) operations.get(vchtypeid);
			if (billMap == null || billMap.isEmpty()) {
				continue;
			}
			VoucherTypeDTO vouchertype = voucherTypeBPO.findVchTypeByID(vchtypeid);
			List details = new ArrayList();
			int total = 0;
			for (Iterator b = billMap.entrySet().iterator(); b.hasNext();) {
				Map.Entry bill = (Map.Entry) b.next();
				// Entries whose value is not a Map are skipped rather than cast.
				if (!(bill.getValue() instanceof Map)) {
					continue;
				}
				for (Iterator s = ((Map) bill.getValue()).entrySet().iterator(); s.hasNext();) {
					Map.Entry status = (Map.Entry) s.next();
					// One count query runs per bill-status and workflow-status pair; a zero count
					// drops the pair so no rows show 0.
					int count = countVoucher(vouchertype.getTablecode(), vchtypeid, bill.getKey().toString(),
							status.getKey().toString());
					if (count == 0) {
						continue;
					}
					// before lets the pair's count reach the total only if some non-cancel
					// operation produced a row. The count is added once per pair, not once per
					// row: count 5 with operations audit and return gives two rows showing 5 but
					// adds 5 to the total, while a cancel operation alone adds nothing.
					int before = details.size();
					for (Iterator o = ((List) status.getValue()).iterator(); o.hasNext();) {
						OperatTypeDTO oper = (OperatTypeDTO) o.next();
						if (oper.isCancel()) {
							continue;
						}
						WaitOperateViewDTO dto = new WaitOperateViewDTO();
						dto.setWfstatus(status.getKey().toString());
						dto.setOperattypedto(oper);
						dto.setTotalcount(String.valueOf(count));
						// 菜单链接已带参数（如指标列表的 newurl）时以 & 接上
						dto.setLinkName(menu.getClientform() + (menu.getClientform().indexOf('?') < 0 ? "?" : "&") + "submenu="
								+ menu.getMenuid() + "&wfstat="
								+ status.getKey() + "&fromtask=1");
						details.add(dto);
					}
					if (details.size() > before) {
						total += count;
					}
				}
			}
			// A menu whose statuses all counted zero or had only cancel operations is left out.
			if (details.isEmpty()) {
				continue;
			}
			Map info = new HashMap();
			info.put("menuName", menu.getName());
			info.put("Totalcount", String.valueOf(total));
			// RowSize counts operation rows, which can exceed the number of statuses.
			info.put("RowSize", String.valueOf(details.size()));
			info.put("Details", details);
			result.add(info);
		}
		return result;
	}

	/** 单据表中该类型、节点、状态的件数 */
	private int countVoucher(String tablecode, String vchtypeid, String billstatus, String wfstatus) {
		List params = new ArrayList();
		params.add(vchtypeid);
		params.add(billstatus);
		params.add(wfstatus);
		List list = vouDAO.executeQuery("select count(*) as cnt from " + tablecode
				+ " where vchtypeid = ? and billstatus = ? and wfstatus = ?", params);
		// count(*) yields exactly one row. The value is parsed from its string form, so any
		// numeric type the driver returns works.
		return Integer.parseInt(((Map) list.get(0)).get("cnt").toString());
	}

	public void setWfBPO(IWfBPO wfBPO) {
		this.wfBPO = wfBPO;
	}

	public void setVoucherTypeBPO(IVoucherTypeBPO voucherTypeBPO) {
		this.voucherTypeBPO = voucherTypeBPO;
	}

	public void setVouDAO(VouDAO vouDAO) {
		this.vouDAO = vouDAO;
	}
}
