/*
 * Abstract, serializable holder of control-record query criteria: a voucher, a config type, a
 * system code and a match strategy. Subclasses fill these through the setters. The accessors are
 * plain field reads and writes with no checks, so any field stays null until it is set.
 */
package gov.calridor.fasp.bc.process.component;

import gov.calridor.fasp.gl.service.dto.MatchStrategyCfg;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import java.io.Serializable;

/**
 * 控制记录查询条件：凭证、配置类型、系统参数代码和匹配策略
 */
public abstract class QueryDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private VoucherDTO voucher;
	private String cfgType;
	private String sysCode;
	/**
	 * QueryTargetDTO's constructor does not set this field, so it stays null there.
	 */
	private MatchStrategyCfg strategy;

	public VoucherDTO getVoucher() {
		return voucher;
	}

	public void setVoucher(VoucherDTO voucher) {
		this.voucher = voucher;
	}

	public String getCfgType() {
		return cfgType;
	}

	public void setCfgType(String cfgType) {
		this.cfgType = cfgType;
	}

	public String getSysCode() {
		return sysCode;
	}

	public void setSysCode(String sysCode) {
		this.sysCode = sysCode;
	}

	public MatchStrategyCfg getStrategy() {
		return strategy;
	}

	public void setStrategy(MatchStrategyCfg strategy) {
		this.strategy = strategy;
	}
}
