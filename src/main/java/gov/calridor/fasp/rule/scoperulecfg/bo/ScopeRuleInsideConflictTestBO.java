/*
 * Checks one main rule for conflicts among its own sub-rules and reports the first one found as an
 * AppException whose map carries the element's display name under "m". The first pass looks inside
 * each sub-rule for one element code used on items with different sequence numbers (error 90013).
 * The second pass compares every pair of sub-rules with different sequence numbers and equal item
 * counts, item by item, for identical conditions (error 90012). Element names for the messages
 * come from the injected element service.
 */
package gov.calridor.fasp.rule.scoperulecfg.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.element.bpo.IElementService;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuBaseValueDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ScopeRuleInsideConflictTestBO {

    /**
     * Used only to turn an element code into a display name for error messages.
     */
    IElementService elementBPO;

    public void setElementBPO(IElementService elementBPO) {
        this.elementBPO = elementBPO;
    }

    public void testErrorCondition(RuScopeMainDTO rule) throws AppException {

        Set scopesubruleset = rule.getScopesubruleset();
        ArrayList items = new ArrayList();
        ArrayList subset = new ArrayList();
        subset.addAll(scopesubruleset);

        // items is filled with one sub-rule's items and cleared after it, so the duplicate check
        // never crosses sub-rules. An item matches itself, but with equal sequence numbers that
        // raises nothing, and the same holds for two items sharing both code and sequence number.
        Iterator yiter = scopesubruleset.iterator();
        while (yiter.hasNext()) {
            RuScopeSubDTO sub = (RuScopeSubDTO) yiter.next();
            Collection itemset = sub.getScopeitemset();

            items.addAll(itemset);

            Iterator iterator = itemset.iterator();
            while (iterator.hasNext()) {
                RuScopeItemDTO item = (RuScopeItemDTO) iterator.next();
                String elementcodeone = item.getElementcode();
                int itemidone = item.getSequenceno();

                Iterator iteratorall = items.iterator();
                while (iteratorall.hasNext()) {
                    RuScopeItemDTO itemall = (RuScopeItemDTO) iteratorall.next();
                    String elementcodeall = itemall.getElementcode();
                    int itemidall = itemall.getSequenceno();

                    // Codes are compared ignoring case here, unlike in detectItemRule.
                    if (elementcodeone.equalsIgnoreCase(elementcodeall)) {
                        if (itemidone != itemidall) {
                            ElementDTO elementN = elementBPO.findElementByCode(elementcodeall);
                            HashMap map = new HashMap();
                            map.put("m", elementN.getName());
                            throw new AppException("90013", map, "");
                        }

                    }
                }

            }
            items.clear();
        }

        Iterator fiter = subset.iterator();
        while (fiter.hasNext()) {
            RuScopeSubDTO itemto = (RuScopeSubDTO) fiter.next();
            detectSubRule(itemto, subset);
        }

    }

    /**
     * Skips any sub-rule with the same sequence number as sub, itself included, and any with a
     * different item count; only equal-size pairs reach detectItemRule.
     */
    private void detectSubRule(RuScopeSubDTO sub, List subList) throws AppException {
        Iterator iter = subList.iterator();
        while (iter.hasNext()) {
            RuScopeSubDTO element = (RuScopeSubDTO) iter.next();
            if (element.getSequenceno() == sub.getSequenceno()) {
                continue;
            }

            if (element.getScopeitemset().size() != sub.getScopeitemset().size()) {
                continue;
            }

            detectItemRule(sub.getScopeitemset(), element.getScopeitemset());
        }
    }

    /**
     * Compares each item of itemsa with each item of itemsb. The first pair that differs in
     * element code, include flag or match type ends the whole comparison without error, so a
     * conflict is reported only for pairs met before any such mismatch.
     */
    private void detectItemRule(Set itemsa, Set itemsb) throws AppException {
        Iterator iter = itemsa.iterator();
        while (iter.hasNext()) {
            RuScopeItemDTO item = (RuScopeItemDTO) iter.next();
            Iterator iterator = itemsb.iterator();
            while (iterator.hasNext()) {
                RuScopeItemDTO element = (RuScopeItemDTO) iterator.next();

                if (!item.getElementcode().equals(element.getElementcode())) {
                    return;
                }
                if (item.getIsinclude() != element.getIsinclude()) {
                    return;
                }
                if (item.getMatchtypeid() != element.getMatchtypeid()) {
                    return;
                }
                // For match type 3 with value sets of equal size, i counts pairs of base values
                // that differ by !=. The error needs exactly (n - 1) * n such pairs out of n * n;
                // e.g. with two values per set, exactly two of the four pairs must differ. Sets of
                // unequal size skip this check.
                if (item.getMatchtypeid() == 3) { //动态同步
                    if (item.getBasevalueset().size() == element.getBasevalueset().size()) {
                        Set set1 = item.getBasevalueset();
                        Set set2 = element.getBasevalueset();
                        int i = 0;
                        Iterator iterator1 = set1.iterator();
                        while (iterator1.hasNext()) {
                            RuBaseValueDTO element1 = (RuBaseValueDTO) iterator1.next();
                            Iterator iterator2 = set2.iterator();
                            while (iterator2.hasNext()) {
                                RuBaseValueDTO element2 = (RuBaseValueDTO) iterator2.next();
                                if (element2.getBasevalue() != element1.getBasevalue()) {
                                    i++;
                                }
                            }
                        }
                        if (i == (set1.size() - 1) * set1.size()) {
                            ElementDTO elementN = elementBPO
                                    .findElementByCode(item.getElementcode());
                            HashMap map = new HashMap();
                            map.put("m", elementN.getName());
                            throw new AppException("90012", map, "");
                        }
                    }
                } else { //非动态同步
                    // An item without a base value is reported as a conflict at once, before any
                    // values are compared.
                    if (item.getBasevalue() == null) {
                        ElementDTO elementN = elementBPO.findElementByCode(item.getElementcode());
                        HashMap map = new HashMap();
                        map.put("m", elementN.getName());
                        throw new AppException("90012", map, "");
                    }
                    // Equal base values on items that already agree in code, include flag and
                    // match type raise the same error.
                    if (item.getBasevalue().equals(element.getBasevalue())) {
                        ElementDTO elementN = elementBPO.findElementByCode(item.getElementcode());
                        HashMap map = new HashMap();
                        map.put("m", elementN.getName());
                        throw new AppException("90012", map, "");
                    }
                }
            }
        }
    }
}
