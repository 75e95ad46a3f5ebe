/*
 * Callers must call login first, which binds the caller's address to a region code; every data
 * method looks that code up through getGovcode. saveIndi stores each row as one header in
 * t_bdguplowlevelinditransfer plus one item row per field, all sharing a sequence-generated
 * receiveid. findIndi rebuilds rows from those two tables, and updateStatus moves headers through
 * the status codes. begin, commit and rollback only add and remove ids in an in-memory set, and
 * the data methods never consult it. loginMap and transactions are shared by every caller of this
 * instance.
 */
package gov.calridor.fasp.ifmis.indi.inditransferpay.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.indi.inditransferpay.face.IIndiTransferService;
import gov.calridor.fasp.sec.user.bo.UserIdentityBO;
import gov.calridor.framework.util.RandomGUID;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 指标上下级系统交易服务（/remoting/indi/IndiTransferService）：上下级财政各自运行本系统，
 * 上级下发、下级上报的指标行存入交换表 t_bdguplowlevelinditransfer（行内各字段存入
 * t_bdguplowlevelinditransferitem），由对方登录后取走并确认。
 * 行中 govcode 字段为接收方的区划编码；状态：0 已发送（已上报），1 已确认接收，2 已分解，3 已查看。
 * 登录的区划编码按调用方（远程地址）保存；每个数据调用为一个事务，begin/commit/rollback 只登记事务号。
 */
public class IndiTransferService implements IIndiTransferService {

	/** 交易类型：上级下发 */
	private static final int TYPE_SEND = 1;

	/** 交易类型：下级上报 */
	private static final int TYPE_REPORT = 2;

	private JdbcTemplate jdbcTemplate;

	private UserIdentityBO userIdentityBO;

	/** 调用方 -> 登录的区划编码 */
	private Map loginMap = Collections.synchronizedMap(new HashMap());

	/** 已开始的事务号 */
	private Set transactions = Collections.synchronizedSet(new HashSet());

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	public void setUserIdentityBO(UserIdentityBO userIdentityBO) {
		this.userIdentityBO = userIdentityBO;
	}

	/**
	 * Ids never expire, so a begin without a matching commit or rollback leaves its id in the set.
	 */
	public String begin() throws Exception {
		String transaction = RandomGUID.geneGuid();
		transactions.add(transaction);
		return transaction;
	}

	public void commit(String transaction) throws Exception {
		endTransaction(transaction);
	}

	public void rollback(String transaction) throws Exception {
		endTransaction(transaction);
	}

	private void endTransaction(String transaction) throws AppException {
		// Each id can be ended once. A null id, an unknown id or a second end raises AppException.
		if (transaction == null || !transactions.remove(transaction))
			throw new AppException("0", "事务不存在:" + transaction);
	}

	public void login(String govcode, String password) throws AppException {
		// 区划编码即本系统的用户编码，按本系统的登录校验用户与口令
		userIdentityBO.login(govcode, password, null);
		// Runs only after the login check returns without throwing. Because the key is the
		// caller's address, a later login from the same address replaces the region. Upper-casing
		// matches the upper-cased receivegovcode written by saveIndi.
		loginMap.put(getCaller(), govcode.toUpperCase());
	}

	/**
	 * 调用方：远程调用取请求的来源地址，本地调用为 local
	 */
	private String getCaller() {
		// Outside a servlet request, every caller shares the single "local" key and therefore one
		// login.
		if (RequestContextHolder.getRequestAttributes() instanceof ServletRequestAttributes)
			return ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest().getRemoteAddr();
		return "local";
	}

	private String getGovcode() throws AppException {
		String govcode = (String) loginMap.get(getCaller());
		if (govcode == null)
			throw new AppException("0", "未登录指标上下贯通系统.");
		return govcode;
	}

	public void sendIndi(List datas) throws AppException {
		saveIndi(datas, TYPE_SEND);
	}

	public void reportIndi(List datas) throws AppException {
		saveIndi(datas, TYPE_REPORT);
	}

	/**
	 * 保存发出的指标行，接收方取行中的 govcode
	 */
	private void saveIndi(List datas, int transtype) throws AppException {
		// Looked up before the loop, so a caller that has not logged in fails before anything is
		// inserted.
		String govcode = getGovcode();
		for (Iterator it = datas.iterator(); it.hasNext();) {
			Map row = (Map) it.next();
			Object receiver = row.get("govcode");
			// Throwing here leaves rows earlier in the list already inserted by this loop.
			if (receiver == null)
				throw new AppException("0", "指标数据缺少接收方区划编码(govcode).");
			Object billid = row.get("billid");
			// One sequence value per row links the header to its item rows.
			Integer receiveid = new Integer(jdbcTemplate.queryForInt("select s_bdguplowlevelinditransfer.nextval from dual"));
			jdbcTemplate.update("insert into t_bdguplowlevelinditransfer (receiveid, billid, sendgovcode, receivegovcode, transtype, status) values (?, ?, ?, ?, ?, 0)",
					new Object[] { receiveid, billid == null ? null : billid.toString(), govcode, receiver.toString().toUpperCase(), new Integer(transtype) });
			// Every key, including govcode and billid, is stored as an item, and values go through
			// toString, so they come back as strings. A receiveid key in the incoming row is
			// skipped so it cannot collide with the new number.
			for (Iterator f = row.keySet().iterator(); f.hasNext();) {
				String field = (String) f.next();
				if ("receiveid".equals(field))
					continue;
				Object value = row.get(field);
				jdbcTemplate.update("insert into t_bdguplowlevelinditransferitem (receiveid, fieldname, fieldvalue) values (?, ?, ?)",
						new Object[] { receiveid, field, value == null ? null : value.toString() });
			}
		}
	}

	public List receiveIndi() throws AppException {
		// Returns sent-down rows addressed to this region that are still at status 0; verifyIndi
		// is the same for reported-up rows.
		return findIndi("receivegovcode = ? and transtype = ? and status = 0", new Object[] { getGovcode(), new Integer(TYPE_SEND) });
	}

	public List verifyIndi() throws AppException {
		return findIndi("receivegovcode = ? and transtype = ? and status = 0", new Object[] { getGovcode(), new Integer(TYPE_REPORT) });
	}

	public List findConfirmIndi(int pageSize, int pageNo) throws AppException {
		// Paging is done in memory on the full result. For example, pageSize 10 and pageNo 3 on 25
		// rows gives from 20 and to 25. pageNo 0 or below starts at 0, and pageSize 0 returns an
		// empty list.
		List list = findIndi("sendgovcode = ? and transtype = ? and status in (1, 2)", new Object[] { getGovcode(), new Integer(TYPE_SEND) });
		// 页号从1开始
		int from = Math.max(0, (pageNo - 1) * pageSize);
		int to = Math.min(list.size(), from + pageSize);
		if (from >= to)
			return new ArrayList();
		// The sublist is copied so the result does not depend on the full list.
		return new ArrayList(list.subList(from, to));
	}

	public int findConfirmIndiCount() throws AppException {
		// This must use the same condition as findConfirmIndi so the count matches the pages.
		return jdbcTemplate.queryForInt("select count(*) from t_bdguplowlevelinditransfer where sendgovcode = ? and transtype = ? and status in (1, 2)",
				new Object[] { getGovcode(), new Integer(TYPE_SEND) });
	}

	/**
	 * 按条件取指标行：各字段还原为行，另带接收号 receiveid、发送方 sendgovcode 与状态 status
	 */
	private List findIndi(String condition, Object[] args) {
		// condition is joined into the SQL and its values are bound from args. Headers come back
		// in receiveid order, and each header costs one more query for its items.
		List heads = jdbcTemplate.queryForList("select receiveid, sendgovcode, status from t_bdguplowlevelinditransfer where " + condition + " order by receiveid", args);
		List rows = new ArrayList();
		for (Iterator it = heads.iterator(); it.hasNext();) {
			Map head = (Map) it.next();
			Object receiveid = head.get("RECEIVEID");
			Map row = new HashMap();
			List items = jdbcTemplate.queryForList("select fieldname, fieldvalue from t_bdguplowlevelinditransferitem where receiveid = ?", new Object[] { receiveid });
			for (Iterator f = items.iterator(); f.hasNext();) {
				Map item = (Map) f.next();
				row.put(item.get("FIELDNAME"), item.get("FIELDVALUE"));
			}
			// Header values are put after the items, so they override any item field of the same
			// name. receiveid and status become strings.
			row.put("receiveid", receiveid + "");
			row.put("sendgovcode", head.get("SENDGOVCODE"));
			row.put("status", head.get("STATUS") + "");
			rows.add(row);
		}
		return rows;
	}

	public void confirmReceive(List datas) throws AppException {
		// Transitions: confirmReceive 0→1 and confirmAssign 1→2 for sent rows, and confirmVerify
		// 0→3 for reported rows.
		updateStatus(datas, TYPE_SEND, 0, 1);
	}

	public void confirmAssign(List datas) throws AppException {
		updateStatus(datas, TYPE_SEND, 1, 2);
	}

	public void confirmVerify(List datas) throws AppException {
		updateStatus(datas, TYPE_REPORT, 0, 3);
	}

	/**
	 * 接收方按接收号把指标行从一个状态改到下一个状态
	 */
	private void updateStatus(List datas, int transtype, int fromStatus, int toStatus) throws AppException {
		String govcode = getGovcode();
		for (Iterator it = datas.iterator(); it.hasNext();) {
			Map row = (Map) it.next();
			// The where clause limits the update to rows addressed to this region and still in
			// fromStatus. Other rows are left unchanged without error; for example, confirmAssign
			// on a row at 0 updates nothing.
			jdbcTemplate.update("update t_bdguplowlevelinditransfer set status = ? where receiveid = ? and receivegovcode = ? and transtype = ? and status = ?",
					new Object[] { new Integer(toStatus), getReceiveid(row), govcode, new Integer(transtype), new Integer(fromStatus) });
		}
	}

	private Integer getReceiveid(Map row) throws AppException {
		Object receiveid = row.get("receiveid");
		if (receiveid == null)
			throw new AppException("0", "指标数据缺少接收号(receiveid).");
		// The receiveid is parsed from its string form, as findIndi returns it, and a non-numeric
		// value throws NumberFormatException.
		return new Integer(receiveid.toString());
	}

	public void deleteUpLowIndi(List datas) throws AppException {
		// 发送方按原单据号删除已下发的指标行
		String govcode = getGovcode();
		for (Iterator it = datas.iterator(); it.hasNext();) {
			Map row = (Map) it.next();
			Object[] args = new Object[] { String.valueOf(row.get("billid")), govcode, new Integer(TYPE_SEND) };
			// Items are deleted first, because their subquery finds them through header rows that
			// the next statement removes. Rows are deleted whatever their status.
			jdbcTemplate.update("delete from t_bdguplowlevelinditransferitem where receiveid in (select receiveid from t_bdguplowlevelinditransfer where billid = ? and sendgovcode = ? and transtype = ?)", args);
			jdbcTemplate.update("delete from t_bdguplowlevelinditransfer where billid = ? and sendgovcode = ? and transtype = ?", args);
		}
	}

	public void updateUpLowIndi(List datas, String upCode) throws AppException {
		// 接收方更新收到指标的处理状态
		String govcode = getGovcode();
		for (Iterator it = datas.iterator(); it.hasNext();) {
			Map row = (Map) it.next();
			// Only upcode is changed, on rows addressed to this region, with no status condition.
			jdbcTemplate.update("update t_bdguplowlevelinditransfer set upcode = ? where receiveid = ? and receivegovcode = ?",
					new Object[] { upCode, getReceiveid(row), govcode });
		}
	}
}
