package gov.calridor.fasp.bc.process.component;

/**
 * 交易令处理组件（配置、查询、金额、切换等）的基类。
 */
public abstract class Process {
}
