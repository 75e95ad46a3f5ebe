/*
 * One-method test of whether a dependency edge leads from this rule to another object.
 */
package gov.calridor.fasp.rule.scoperulecfg.dto;

/**
 * 可作为拓扑图顶点数据的规则：判断本规则到另一规则是否有依赖边（本规则须先于另一规则执行）。
 */
public interface IEdgeAble {

	public boolean existsEdge(Object toObject);
}
