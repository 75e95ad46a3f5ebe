/*
 * Extends a sub-rule record with the scope objects for its down and up context, so these rules can
 * serve as IEdgeAble graph nodes. An edge runs from this rule to another when this rule's column
 * code equals the first element code of any scope item under the other rule's up-context scope.
 */
package gov.calridor.fasp.pa.InputRule.dto;

import gov.calridor.fasp.rule.scoperulecfg.dto.IEdgeAble;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Set;

public class InputRuleSubVO extends InputRuleSubDTO implements Serializable, IEdgeAble {
	private static final long serialVersionUID = 1L;
	private RuScopeMainDTO downcontextdto;
	private RuScopeMainDTO upcontextdto;

	public RuScopeMainDTO getDowncontextdto() {
		return downcontextdto;
	}

	public void setDowncontextdto(RuScopeMainDTO downcontextdto) {
		this.downcontextdto = downcontextdto;
	}

	public RuScopeMainDTO getUpcontextdto() {
		return upcontextdto;
	}

	public void setUpcontextdto(RuScopeMainDTO controlruledto) {
		this.upcontextdto = controlruledto;
	}
	
	/**
	 * Copies only the nine sub-rule fields; the two scope objects and the fields kept by CommonDTO
	 * are not touched.
	 */
	public void copyInputSub(InputRuleSubDTO sub){
		this.setColumncode(sub.getColumncode());
		this.setDowncontext(sub.getDowncontext());
		this.setUpcontext(sub.getUpcontext());
		this.setInputruleid(sub.getInputruleid());
		this.setInputrulesubid(sub.getInputrulesubid());
		this.setInputrulesubname(sub.getInputrulesubname());
		this.setSign(sub.getSign());
		this.setSuggestvalue(sub.getSuggestvalue());
		this.setSalience(sub.getSalience());
		
	}

	/**
	 * toObject must be an InputRuleSubVO with its up-context scope set, and this rule's column
	 * code must be non-null, or the cast or the equals call throws; the search stops at the first
	 * matching item.
	 */
	@SuppressWarnings("unchecked")
	public boolean existsEdge(Object toObject) {
		InputRuleSubVO toRule = (InputRuleSubVO)toObject;
	
		Set subs = toRule.getUpcontextdto().getScopesubruleset();
		String downContext = this.getDownContext();
		Iterator subiter = subs.iterator();
		while(subiter.hasNext()){
			RuScopeSubDTO sub = (RuScopeSubDTO) subiter.next();
			Set items = sub.getScopeitemset();
			Iterator itemr = items.iterator();
			while(itemr.hasNext()){
				RuScopeItemDTO item  = (RuScopeItemDTO)itemr.next();
				String sElementCode = item.getFirstElementCode();
				if(downContext.equals(sElementCode)){
					return true;
				}
			}
		}
		return false;
	}

	private String getDownContext() {
		return this.getColumncode();
	}
}
