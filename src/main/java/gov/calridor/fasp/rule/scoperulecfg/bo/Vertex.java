package gov.calridor.fasp.rule.scoperulecfg.bo;

import gov.calridor.fasp.rule.scoperulecfg.dto.IEdgeAble;

/**
 * Pairs an integer label with a rule object. Both fields are private and have no setters, so they
 * never change after construction.
 */
public class Vertex {

    /**
     * 返回规则对象
     * @return IEdgeAble 规则对象
     */
  public IEdgeAble getData() {
    return ruScopeMainDTO;
  }

    /**
     * 返回顶点标号
     * @return int 顶点标号
     */
  public int getLabel() {
    return label;
  }

    /**
     * 构造函数
     * @param _label 顶点标号
     * @param _ruScopeMainDTO 规则对象
     */
  public Vertex(int _label, IEdgeAble _ruScopeMainDTO) {
    label = _label;
    ruScopeMainDTO = _ruScopeMainDTO;
  }

  private int label; //顶点标号
  private IEdgeAble ruScopeMainDTO; //规则对象


}
