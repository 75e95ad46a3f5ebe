/*
 * Round-trips an object through a text form for tests: toTestStream wraps ObjectReader's structure
 * and value strings as {struct:...,value:...}, and toTestParam parses that text with
 * ProtocolTokener and rebuilds the object through ObjectWriter.
 */
package gov.calridor.fasp.service.adapter.test;

import com.zenmelin.framework.rpc.mapper.ObjectReader;
import com.zenmelin.framework.rpc.mapper.ObjectWriter;
import com.zenmelin.framework.rpc.protocol.ProtocolObject;
import com.zenmelin.framework.rpc.protocol.ProtocolTokener;

import java.io.IOException;

public class AdapterParamterTest {

	public static String toTestStream(Object param) throws IOException {

		ObjectReader reader1 = new ObjectReader(param);
		return "{struct:" + reader1.getObjectStructure() + ",value:" +
			reader1.getObjectValue() + "}";
	}

	public static Object toTestParam(String testStream) throws Exception {

		ProtocolTokener tokener = new ProtocolTokener(testStream);
		// The cast expects the top value to be an object with struct and value keys, as
		// toTestStream produces.
		ProtocolObject por = (ProtocolObject) tokener.nextValue();
		String ostruct = por.getString("struct");
		String ovalue = por.getString("value");
		ObjectWriter writer1 = new ObjectWriter();
		writer1.setObjectStructure(ostruct);
		writer1.setObjectValue(ovalue);
		return writer1.getObject();
	}
}
