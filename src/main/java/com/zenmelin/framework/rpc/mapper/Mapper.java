/*
 * Declares the conversions an RPC mapper supplies: filling an object's value or its structure from
 * an ObjectReader, and producing an object of a given class from a ProtocolObject.
 */
package com.zenmelin.framework.rpc.mapper;

import com.zenmelin.framework.rpc.RPCException;
import com.zenmelin.framework.rpc.protocol.ProtocolObject;

import java.io.IOException;

public interface Mapper {
    public void readObjectValue(Object obj,ObjectReader objreader) throws IOException;
    public void readObjectStructure(Class cls,Object obj,ObjectReader objreader) throws IOException;
    public Object writeObject(Class cls,ProtocolObject jprotocolobject,Object obj) throws RPCException;
}
