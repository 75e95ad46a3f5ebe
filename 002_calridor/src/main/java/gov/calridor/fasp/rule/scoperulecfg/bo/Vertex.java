package gov.calridor.fasp.rule.scoperulecfg.bo;

import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;

/**
 * Pairs an integer label with a rule object. Both fields are private and have no setters, so they
 * never change after construction.
 */
class Vertex {

    /**
     * 返回规则对象
     * @return RuScopeMainDTO 规则对象
     */
  public RuScopeMainDTO getRuScopeMainDTO() {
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
  public Vertex(int _label, RuScopeMainDTO _ruScopeMainDTO) {
    label = _label;
    ruScopeMainDTO = _ruScopeMainDTO;
  }

  private int label; //顶点标号
  private RuScopeMainDTO ruScopeMainDTO; //规则对象


}
