/*
 * Copies bank card voucher data into T_EXBANKCARDPAYVCH for bills still pending. queryCardVch
 * takes the pending bills from CardDAO and asks IBank.finVch for each bill's voucher. It turns the
 * voucher and its details into insert statements through getMainSql and getDetailSql, using column
 * mappings loaded from configuration. Every statement, including the flag update for each bill, is
 * collected and run in one JDBC batch at the end.
 */
package gov.calridor.fasp.ifmis.ex.bank.weihai.server.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.ex.bank.face.ICardBPO;
import gov.calridor.fasp.ifmis.ex.bank.weihai.server.dao.CardDAO;
import gov.calridor.fasp.ifmis.pay.bank.face.IBank;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.CaseInsensitiveMap;

public class CardBPO implements ICardBPO {

	private CardDAO cardDao;
	private IBank bankFace;

	public CardDAO getCardDao() {
		return cardDao;
	}

	public void setCardDao(CardDAO cardDao) {
		this.cardDao = cardDao;
	}

	public IBank getBankFace() {
		return bankFace;
	}

	public void setBankFace(IBank bankFace) {
		this.bankFace = bankFace;
	}

	public void queryCardVch() throws AppException {
		List list = this.cardDao.listNoQueryVch();
		// 没有待回录的凭证时不执行(空的批量语句会被拒绝)
		if (list != null && !list.isEmpty()) {
			Map billMap = null;
			// 获取主表和从表的字段匹配信息
			List mainConfigList = cardDao.loadThreeColumnConfig("3");
			List detailConfigList = cardDao.loadThreeColumnConfig("11");
			List scriptList = new ArrayList();
			for (int i = 0; i < list.size(); i++) {
				billMap = (Map) list.get(i);
				String billId = billMap.get("BILLID").toString();
				Map param = new HashMap();
				param.put("billid", billId);
				param.put("vchname", "v_bank_card_vch");
				// 查询结果：第0项是列表，其第0个元素为主表信息map（含明细details）；第1项为协议交易码
				List cardList = this.bankFace.finVch(param);
				if (cardList != null && cardList.size() > 0 && !((List) cardList.get(0)).isEmpty()) {			//检索到凭证信息
					Map vchInfo = (Map) ((List) cardList.get(0)).get(0);
					String protCode = ((Integer) cardList.get(1)).toString();
					// 拼接sql
					String[] mainSql = getMainSql(vchInfo, mainConfigList);
					// The fixed columns follow the mapped ones, so their values are appended in
					// the same order: the protocol code, then '1' and '3'.
					mainSql[0] = mainSql[0]
							+ "LONGON,VUOCHERTYPE,BILLTYPE,";
					mainSql[1] = mainSql[1] + "'" + protCode + "','1','3',";
					List detail = (List) vchInfo.get("details");				//获取明细details
					if (detail != null && detail.size() > 0) {
						for (int j = 0; j < detail.size(); j++) {
							Map detailMap = (Map) detail.get(j);
							if (detailMap != null && !detailMap.isEmpty()) {
								// mainSql is not modified inside this loop, so every detail row
								// reuses the same main-voucher prefix before its own columns and
								// the sequence-filled ITEMID and GUID.
								String[] detailSql = getDetailSql(detailMap,detailConfigList);
								// 每条明细一行：主单部分加本条明细
								String script = mainSql[0]
										+ detailSql[0]
										+ " ITEMID,GUID) "
										+ mainSql[1]
										+ detailSql[1]
										+ "S_EXBANKCARDPAYVCH"
										+ ".nextval,"
										+ "S_EXBANKCARDPAYVCH"
										+ ".nextval)";
								scriptList.add(script);
							}
						}
					} else {
						// A voucher without details still produces one row, closed the same way.
						mainSql[0] = mainSql[0] + " ITEMID,GUID) ";
						mainSql[1] = mainSql[1] + "S_EXBANKCARDPAYVCH"
								+ ".nextval," + "S_EXBANKCARDPAYVCH"
								+ ".nextval)";
						String script = mainSql[0] + mainSql[1];
						scriptList.add(script);
					}
					// Flag '2' marks a bill whose voucher was found and copied; flag '1' below
					// marks a bill for which finVch returned nothing.
					scriptList
							.add(" update T_EXBANKBILLID t set t.FLAG='2' where t.BILLID="
									+ billId);
				} else {
					scriptList
							.add(" update T_EXBANKBILLID t set t.FLAG='1' where t.BILLID="
									+ billId);
				}
			}
			cardDao.getJdbcTemplate().batchUpdate(
					(String[]) scriptList.toArray(new String[scriptList.size()]));
		}
	}

	/**
	 * Returns the column list and the values list, each still open and ending in a comma so the
	 * caller can append more. A mapping row counts when FASPFIELD is set and the voucher has a
	 * non-null value under it, matched ignoring case. For example, payee mapped to PAYEE with the
	 * value O'Neil adds PAYEE, and 'O''Neil', to the two lists.
	 */
	private String[] getMainSql(Map vchInfo, List fieldList) {
		String colSql = " insert into T_EXBANKCARDPAYVCH(";
		String valSql = "values(";
		// 根据字符配置，组成主表的sql
		if (vchInfo != null && fieldList != null) {
			Map faspMap = new CaseInsensitiveMap(vchInfo); //按一定规则构造一个Map,该Map将对其键采用不区分大小写的str比较
			for (int i = 0; i < fieldList.size(); i++) {
				Map fieldMap = (Map) fieldList.get(i);
				String faspField = (String) fieldMap.get("FASPFIELD");
				if (faspField != null) {
					String exField = (String) fieldMap.get("EXFIELD");
					Object value = faspMap.get(faspField);
					if (value != null) {
						colSql = colSql + exField + ",";
						// 单引号转义，避免破坏sql
						valSql = valSql + "'" + String.valueOf(value).replace("'", "''") + "',";
					}
				}
			}
		}
		// 放回sql字符串
		String[] str = new String[2];
		str[0] = colSql;
		str[1] = valSql;
		return str;
	}

	/**
	 * Works like getMainSql but starts from empty strings, giving fragments to place between the
	 * main part and the closing ITEMID,GUID columns.
	 */
	private String[] getDetailSql(Map detailMap, List fieldList) {
		String colSql = "";
		String valSql = "";
		// 根据字符配置，组成明细表的sql
		if (detailMap != null && fieldList != null) {
			for (int i = 0; i < fieldList.size(); i++) {
				Map fieldMap = (Map) fieldList.get(i);
				detailMap = new CaseInsensitiveMap(detailMap);
				String faspField = (String) fieldMap.get("FASPFIELD");
				String exField = (String) fieldMap.get("EXFIELD");
				Object value = detailMap.get(faspField);
				if (value != null) {
					colSql = colSql + exField + ",";
					// 单引号转义，避免破坏sql
					valSql = valSql + "'" + String.valueOf(value).replace("'", "''") + "',";
				}
			}
		}
		// 放回sql字符串
		String[] str = new String[2];
		str[0] = colSql;
		str[1] = valSql;
		return str;
	}
}
