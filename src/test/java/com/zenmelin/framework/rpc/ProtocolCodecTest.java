/*
 * Checks that values survive the RPC text protocol: a server-side RPCResponse writes a return
 * value or an exception as text, and a client-side RPCResponse built on those bytes reads it back.
 * It also checks that the structure ObjectReader takes from a one-element sample lets ObjectWriter
 * rebuild a longer list, and that the CSV response quotes a value containing a comma. roundTrip is
 * the shared helper for the first two tests.
 */
package com.zenmelin.framework.rpc;

import com.zenmelin.framework.rpc.mapper.ObjectReader;
import com.zenmelin.framework.rpc.mapper.ObjectWriter;
import com.zenmelin.framework.rpc.protocol.HttpEtlCsvResponse;
import com.zenmelin.framework.rpc.service.RPCResponse;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.service.adapter.AdapterDTO;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

/**
 * RPC 协议编解码：服务端 RPCResponse 写出的返回值由客户端 RPCResponse 读回；以样板对象的结构读任意长的数据
 * （IfmisJsonUtils.JsonToObject 的用法）。
 */
public class ProtocolCodecTest extends TestCase {

	private RPCResponse roundTrip(Class returnClass, Object value) throws Exception {
		// The server and client are separate RPCResponse instances joined only by the text from
		// getReturnValue, so no object reference can carry a value across.
		RPCResponse server = new RPCResponse();
		server.setReturnValue(returnClass, value);
		// 服务端以平台缺省字符集输出，客户端按GBK读：协议文本只含ASCII，字符集不影响内容
		return new RPCResponse(new ByteArrayInputStream(server.getReturnValue().getBytes()));
	}

	/**
	 * 服务方法抛出的异常以 InvocationTargetException 返回，原异常的类、消息与字段（AppException 的 code、nativeMsg）都还原
	 */
	public void testServerExceptionComesBackWithItsCause() throws Exception {
		// The message holds a single quote and a backslash, characters the protocol text must
		// carry through unchanged.
		AppException cause = new AppException("E0101", "额度不足 'x'\\y", "ORA-00001");
		// Wrapping the exception in InvocationTargetException is the form in which a service
		// method's failure is sent, and isException must then report true.
		RPCResponse client = roundTrip(Object.class, new InvocationTargetException(cause));
		assertTrue(client.isException());
		InvocationTargetException e = (InvocationTargetException) client.getReturnObject();
		AppException back = (AppException) e.getTargetException();
		assertEquals("E0101", back.getCode());
		// getMessage puts the code in brackets in front, so the expected text is "[E0101]"
		// followed by the original message.
		assertEquals("[E0101]额度不足 'x'\\y", back.getMessage());
		assertEquals("ORA-00001", back.getNativeMsg());
	}

	/**
	 * int[] 与以 Integer 为键的 Map 还原为原来的类型
	 */
	public void testArrayAndIntegerKeyedMapKeepTheirTypes() throws Exception {
		// The negative element checks that the sign survives as well as the element type.
		int[] ids = new int[] { 12, -3 };
		RPCResponse client = roundTrip(int[].class, ids);
		assertFalse(client.isException());
		int[] backIds = (int[]) client.getReturnObject();
		assertEquals(2, backIds.length);
		assertEquals(-3, backIds[1]);

		Map map = new HashMap();
		// The value has 22 significant digits, more than a long or a double holds exactly, so
		// equals passes only if the value comes back exactly.
		map.put(new Integer(7), new BigDecimal("12345678901234567890.01"));
		// A key mapped to null has to stay present; containsKey is checked separately because get
		// returns null either way.
		map.put(new Integer(8), null);
		Map back = (Map) roundTrip(Map.class, map).getReturnObject();
		assertEquals(new BigDecimal("12345678901234567890.01"), back.get(new Integer(7)));
		assertTrue(back.containsKey(new Integer(8)));
		assertNull(back.get(new Integer(8)));
	}

	/**
	 * 一个元素的样板列表的结构读三个元素的数据，元素都按样板的类重建
	 */
	public void testTemplateStructureReadsLongerList() throws Exception {
		// One element is enough for ObjectReader to describe a list of AdapterDTO.
		List template = new ArrayList();
		template.add(new AdapterDTO());
		ObjectReader reader = new ObjectReader(template);

		AdapterDTO a = new AdapterDTO();
		a.setApplicationId("甲");
		a.setPort(6244);
		a.setRegDate(new Date(1000L));
		List data = new ArrayList();
		data.add(a);
		data.add(new AdapterDTO());
		// The same instance is added twice, and the middle element is a default DTO whose
		// applicationId must come back null.
		data.add(a);
		// The value JSON comes from the three-element list, while the structure comes from the
		// one-element template; that pairing is what the test checks.
		String json = new ObjectReader(data).getObjectValue();

		ObjectWriter writer = new ObjectWriter();
		writer.setObjectStructure(reader.getObjectStructure());
		writer.setObjectValue(json);
		List back = (List) writer.getObject();
		assertEquals(3, back.size());
		AdapterDTO third = (AdapterDTO) back.get(2);
		assertEquals("甲", third.getApplicationId());
		assertEquals(6244, third.getPort());
		assertEquals(new Date(1000L), third.getRegDate());
		assertNull(((AdapterDTO) back.get(1)).getApplicationId());
	}

	/**
	 * CSV 应答：含逗号的值加双引号，不把后面的值挤到下一列
	 */
	public void testCsvValueWithCommaKeepsItsColumn() throws Exception {
		// LinkedHashMap keeps id before name, which fixes the column order the expected string
		// depends on.
		Map row = new LinkedHashMap();
		row.put("id", "1");
		row.put("name", "财政局,预算科");
		List rows = new ArrayList();
		rows.add(row);
		HttpEtlCsvResponse response = new HttpEtlCsvResponse() {
		};
		response.setListContent(rows);
		// Headers are the map keys in upper case, rows are separated by CRLF with none after the
		// last row, and only the value holding a comma is wrapped in double quotes.
		assertEquals("ID,NAME\r\n1,\"财政局,预算科\"", response.getStringContent());
	}
}
