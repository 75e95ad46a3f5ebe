package com.zenmelin.framework.rpc.mapper;

import com.zenmelin.framework.rpc.RPCException;
import com.zenmelin.framework.rpc.protocol.ProtocolObject;
import com.zenmelin.framework.rpc.service.RPCRequest;

import java.io.IOException;

/**
 * Every method here always throws: reads fail with IOException, writeObject with RPCException,
 * whatever the input.
 */
public class NumberMapper implements Mapper {

    public NumberMapper() {
    }

    public void readObjectValue(Object obj, ObjectReader objreader) throws IOException {
        throw new IOException("尚未实现");
    }

    /**
     * readParamType and readObject are not part of Mapper, so only a NumberMapper reference
     * reaches them.
     */
    public void readParamType(Object obj, RPCRequest request) throws IOException {
        throw new IOException("尚未实现");
    }

    public void readObject(Object obj, RPCRequest request) throws IOException {
        throw new IOException("尚未实现");
    }

    public void readObjectStructure(Class cls, Object obj, ObjectReader objreader) throws IOException {
        throw new IOException("尚未实现");
    }

    public Object writeObject(Class cls, ProtocolObject jprotocolobject, Object obj) throws RPCException {
        throw new RPCException("尚未实现");
    }
}
