/*
 * Converts numbers to and from their text form for the RPC layer. Outgoing numbers are written as
 * their toString text with an empty "{}" structure. Incoming numbers or numeric text are rebuilt
 * by toNumber into the requested class, and a primitive target yields its wrapper.
 */
package com.zenmelin.framework.rpc.mapper;

import com.zenmelin.framework.rpc.RPCException;
import com.zenmelin.framework.rpc.protocol.ProtocolObject;
import com.zenmelin.framework.rpc.service.RPCRequest;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * 数值映射器：值为数值文本，重建为结构中的数值类（基本类型重建为其包装类）。
 */
public class NumberMapper implements Mapper {

    public NumberMapper() {
    }

    public void readObjectValue(Object obj, ObjectReader objreader) throws IOException {
        objreader.appendValue(obj.toString());
    }

    /**
     * readParamType and readObject are not part of Mapper, so only a NumberMapper reference
     * reaches them: they set a single number as the request's parameter type and parameter.
     */
    public void readParamType(Object obj, RPCRequest request) throws IOException {
        request.setParamType(new Class[]{obj.getClass()});
    }

    public void readObject(Object obj, RPCRequest request) throws IOException {
        request.setParam(new Object[]{obj});
    }

    public void readObjectStructure(Class cls, Object obj, ObjectReader objreader) throws IOException {
        objreader.appendStructure("{}");
    }

    public Object writeObject(Class cls, ProtocolObject jprotocolobject, Object obj) throws RPCException {
        // Any value that MapperFactory.isNull accepts maps to null before parsing starts.
        if (MapperFactory.isNull(obj)) {
            return null;
        }
        try {
            return toNumber(cls, obj);
        } catch (NumberFormatException e) {
            // Every failure in toNumber, reflective ones included, arrives here as
            // NumberFormatException.
            throw new RPCException("'" + obj + "' is not a " + cls.getName(), e);
        }
    }

    /**
     * 把数值或数值文本转换为指定的数值类
     */
    static Number toNumber(Class cls, Object obj) {
        // The text is trimmed, so " 42 " parses as 42.
        String s = obj.toString().trim();
        if (cls == Integer.TYPE || cls == Integer.class) {
            // A Number input is narrowed through intValue, so a Double of 3.9 gives 3. Text goes
            // through valueOf, which rejects "3.9".
            return obj instanceof Number ? new Integer(((Number) obj).intValue()) : Integer.valueOf(s);
        }
        if (cls == Long.TYPE || cls == Long.class) {
            return obj instanceof Number ? new Long(((Number) obj).longValue()) : Long.valueOf(s);
        }
        if (cls == Double.TYPE || cls == Double.class) {
            // Double and Float always parse the text, even when the input is already a Number.
            return Double.valueOf(s);
        }
        if (cls == Float.TYPE || cls == Float.class) {
            return Float.valueOf(s);
        }
        if (cls == Short.TYPE || cls == Short.class) {
            return obj instanceof Number ? new Short(((Number) obj).shortValue()) : Short.valueOf(s);
        }
        if (cls == Byte.TYPE || cls == Byte.class) {
            return obj instanceof Number ? new Byte(((Number) obj).byteValue()) : Byte.valueOf(s);
        }
        if (cls == BigInteger.class) {
            return new BigInteger(s);
        }
        // A target of Number itself is rebuilt as a BigDecimal.
        if (cls == BigDecimal.class || cls == Number.class) {
            return new BigDecimal(s);
        }
        // Any other class needs a public String constructor. A missing constructor or a non-Number
        // result is rethrown as NumberFormatException.
        try {
            return (Number) cls.getConstructor(new Class[]{String.class}).newInstance(new Object[]{s});
        } catch (Exception e) {
            throw new NumberFormatException(cls.getName() + ": " + e);
        }
    }
}
