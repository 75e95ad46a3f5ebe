/*
 * At init it builds one query client per connection listed in a system parameter and stores each
 * one in a static map under its keyword. The area code in the parameter's option picks the client
 * class through AreaConstant. Each entry supplies the host, port, sleep time, socket timeout and
 * charset, which are passed to that class's constructor. getInstance and listInstance only read
 * the map, so they find nothing until init has run. The map is static, so every instance shares
 * it.
 */
package gov.calridor.fasp.ifmis.ex.bank.face;

import gov.calridor.fasp.ifmis.ex.bank.constant.AreaConstant;
import gov.calridor.fasp.ifmis.ex.bank.constant.CardConstant;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.DBUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CardQueryFactoryImp implements ICardQueryFactory {
	private static Map cardQueryMap = new Hashtable();
	/**
	 * Holds the Class of String once class$ has loaded it, so the lookup is not repeated.
	 */
	static Class class$java$lang$String;

	public void init() throws ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException {
		ISystemSetService systemSetService = (ISystemSetService) DBUtil.getBeanByName("fasp.systemset.systemSetBPO");
		SystemSetDTO setDTO = systemSetService.findSystemSetByCode(CardConstant.socketClientConfigCode);
		// An unknown area code gives null here, and Class.forName then throws.
		String classFullName = AreaConstant.getClassFullName(setDTO.getParamoption());
		String[] paramdata = setDTO.getParamdata().split(";");
		for (int i = 0; i < paramdata.length; i++) {
			String data = paramdata[i];
			// An entry with fewer than six comma-separated fields, or a port, sleep time or
			// timeout that is not numeric, throws. That stops the loop, but entries already built
			// stay in the map.
			String[] param = data.split(",");
			String key = param[0].trim(); // 关键字
			String host = param[1].trim(); // ip
			int port = Integer.parseInt(param[2].trim()); // 端口
			int sleepTime = Integer.parseInt(param[3].trim());
			int soTimeOut = Integer.parseInt(param[4].trim());
			String charsetName = param[5].trim();

			// The class needs a public constructor taking (String, int, int, int, String) in that
			// order.
			Class cls = Class.forName(classFullName);
			// 查询类以共同的模式来运行， 所以利用构造，构造进去
			Constructor constructor = cls.getConstructor(
					new Class[] {class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String, Integer.TYPE, Integer.TYPE, Integer.TYPE, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String});
			Object objClient = constructor.newInstance(new Object[] { host, new Integer(port), new Integer(sleepTime), new Integer(soTimeOut), charsetName });
			// If a key repeats, the later client replaces the earlier one.
			cardQueryMap.put(key, objClient);
		}
	}

	public IExCardQuery getInstance(String key) {
		return (IExCardQuery) cardQueryMap.get(key);
	}

	public IExCardQuery[] listInstance() {
		List list = new ArrayList();
		Iterator iter = cardQueryMap.keySet().iterator();
		while (iter.hasNext()) {
			Object key = iter.next();
			list.add(cardQueryMap.get(key));
		}
		// Hashtable iteration order is unspecified, so the order of the array is not fixed.
		return (IExCardQuery[]) list.toArray(new IExCardQuery[list.size()]);
	}

	static Class class$(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A class that cannot be found surfaces as an Error.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
