package gov.calridor.fasp.dm.bdgswitch.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dm.bdgswitch.dto.GLSwitchCfgDTO;

import java.util.List;

/**
 * 业务系统的实体冲销（可选的 bean "chargeOff.IAppChargeOff"），在控制数切换到新预算版本后调用
 */
public interface IAppChargeOff {
	/**
	 * @param ctrlRecs 控制数记录（Map，含 ctrlid）
	 * @param config 切换配置
	 */
	public void chargeOff(List ctrlRecs, GLSwitchCfgDTO config) throws AppException;
}
