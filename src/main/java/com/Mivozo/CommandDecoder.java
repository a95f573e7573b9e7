/*
 * Splits the little-endian, length-prefixed byte stream into frames and emits each frame's data
 * bytes as a byte array, dropping the type byte and the tail byte.
 */
package com.Mivozo;

import java.nio.ByteOrder;

import org.apache.mina.core.buffer.BufferDataException;
import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class CommandDecoder extends CumulativeProtocolDecoder {
	//解码 获取byte数组
	//长度（4字节）+类型（1字节）+数据（n字节）+尾字节（1字节）
	private int maxLength = 512000;
	@Override
	protected boolean doDecode(IoSession session, IoBuffer in,
			ProtocolDecoderOutput out) {
		in.order(ByteOrder.LITTLE_ENDIAN);
		// False until the 4-byte length and all the bytes it counts are buffered, so decoding
		// waits for more input.
		if (in.prefixedDataAvailable(4, maxLength)) {
			int length =in.getInt();
			if (length < 2) {
				throw new BufferDataException("dataLength: " + length);
			}
			in.get();
			// The length covers the type and tail bytes, so a length of 12 yields 10 data bytes.
			byte[] bt = new byte[length-2];
			in.get(bt);
			in.get();
			out.write(bt);
			return true;
		}
		return false;
	}
}
