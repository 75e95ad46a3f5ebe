package gov.calridor.fasp.gl.service.dto;

import java.io.Serializable;

/**
 * 核销明细层次策略:特定字段的核销级别与非核销元素
 * @see MatchStrategyCfgCommonImpl
 */
public abstract class MatchStrategyCfg implements Serializable {

	/**
	 * 获取特定字段的核销级别
	 * @param elementCode 核销元素
	 * @param toMatchType 默认层次
	 */
	public abstract int getStrategy(String elementCode, int toMatchType);

	/**
	 * 判断是否为非核销元素
	 * @param columnCode 核销元素
	 */
	public abstract boolean isExclusionElement(String columnCode);
}
