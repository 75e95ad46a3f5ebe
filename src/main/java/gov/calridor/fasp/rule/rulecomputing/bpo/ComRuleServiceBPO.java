package gov.calridor.fasp.rule.rulecomputing.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.IComRuleService;
import gov.calridor.fasp.rule.rulecomputing.bo.ComRuleServiceBO;

import java.util.List;

/**
 * <pre>
 * 消息主题：公共规则相关服务po实现
 * 联系边界： 
 *     提供消息聚合（doUnite）服务，提供自定义规则匹配条件创建服务
 *     getMatchCondiction，提供构建产生聚合消息服务getUniteItems，提供拷贝公共规则中
 *     字段值的服务copyComFields（由于公共规则中的公共字段名是用户定义的，，不是一个默认
 *     值，所以必须通过用户提供的数据信息来查找公共消息栏的定义，，再去产生公共信息，将其
 *     拷贝到目标业务对象中）
 * </pre>
 */
public class ComRuleServiceBPO implements IComRuleService
{

	/**
	 * The BO arrives only through this setter, and every service method forwards to it, so the
	 * setter must run before any call.
	 */
	private ComRuleServiceBO comRuleServiceBO;

	public void setComRuleServiceBO(ComRuleServiceBO comRuleServiceBO)
	{
		this.comRuleServiceBO = comRuleServiceBO;
	}

	/**
	 * <pre>
	 * 消息主题：公共信息消息栏的产生及聚合实现
	 * @messageTO.parameter name="voucherDTOList"
	 *             描述:需要进行公共消息栏产生及聚合的业务对象集合
	 * @messageTO.parameter name="comruleid"
	 *             描述:指定一个公共规则，以实现公共消息栏的产生及聚合
	 * @messageTO.parameter name="targetclass"
	 *             描述:目标表空间地公共对象的类信息
	 * @messageTO.parameter name="tableCode"
	 *             描述:传递过来的业务对象集合所属于的表空间目录
	 * @messageTO.return 描述 中转list：是经过构造过的中转集合信息
	 * </pre>
	 */

	public List doUnite(int comruleid, List voucherDTOList, Class targetclass,
			String tableCode) throws AppException
	{
		// The arguments go to the BO unchanged; this class adds no checks, conversion or error
		// handling.
		return comRuleServiceBO.doUnite(comruleid, voucherDTOList, targetclass,
				tableCode);

	}

	/**
	 * <pre>
	 * 消息主题：根据指定公共规则及数据信息获得判定过程中的匹配条件
	 * @param comruleid
	 *            描述:规则号
	 * @param voucherdto
	 *            描述:对象构造信息
	 * @param tableCode
	 *            描述:传递过来的业务对象所属于的表空间
	 * @return string 描述 中转String：是经过构造过的String信息需要自行构造出符合HQL语句的From子句条件
	 * @messageTO.return 描述 中转String：拼写上向Java实体类，并自行构造出符合条件的格式条件出来，
	 * </pre>
	 */

	public String getMatchCondiction(int comruleid, Object voucherdto,
			String tableCode) throws AppException
	{
		return comRuleServiceBO.getMatchCondiction(comruleid, voucherdto,
				tableCode);
	}

	/**
	 * <pre>
	 * 消息主题：获得对应规则号的公共消息栏信息
	 * @param comruleid
	 *            描述:规则号
	 * @param voucherdto
	 *            描述:对象构造信息
	 * @param tableCode
	 *            描述:传递过来的业务对象所属于的表空间
	 * @messageTO.return 描述 中转Ilst：是经过构造过的栏位信息集合
	 * </pre>
	 */

	public List getUniteItems(int comruleid, Object voucherdto, String tableCode)
			throws AppException
	{
		return comRuleServiceBO.getUniteItems(comruleid, voucherdto, tableCode);
	}

	/**
	 * <pre>
	 * 消息主题：复制公共信息到目标对象中的服务
	 * @param target
	 *            描述:对象构造信息
	 * @param comRuleId
	 *            描述:公共规则号用规则号去找出相应对象的公共字段信息
	 * @param comObject
	 *            描述: 存有公共字段值的值对象
	 * @param tableCode
	 *            描述:传递过来的业务对象所属于的表空间
	 * @return void 无
	 * </pre>
	 */

	public void copyComFields(Object target, int comRuleId, Object comObject,
			String tableCode) throws AppException
	{
		// Common field names are user-defined, so the BO looks up their definition by comRuleId
		// and tableCode before it copies values from comObject into target.
		this.comRuleServiceBO.copyComFields(target, comRuleId, comObject,
				tableCode);
	}

}
