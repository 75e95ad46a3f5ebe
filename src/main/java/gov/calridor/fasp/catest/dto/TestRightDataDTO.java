/*
 * A CommonDTO subclass that adds nothing beyond its serialVersionUID.
 */
package gov.calridor.fasp.catest.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 权限测试数据
 */
public class TestRightDataDTO extends CommonDTO {

	private static final long serialVersionUID = 657421397024816757L;

}
