package gov.calridor.fasp.bc;

import gov.calridor.fasp.IBCProcess;

/**
 * 交易令处理步骤（与 IBCProcess 相同）
 */
public interface IBCProcessService extends IBCProcess {
}
