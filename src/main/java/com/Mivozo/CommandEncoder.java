/*
 * Wraps each outgoing byte array in the frame the decoder reads: a little-endian length, the
 * configured type byte, the data, then a zero tail byte.
 */
package com.Mivozo;

import java.nio.ByteOrder;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class CommandEncoder extends ProtocolEncoderAdapter {
	private byte type = 0x00;
	private byte reserved = 0x00;

	public CommandEncoder(byte type) {
		this.type = type;
	}

	// 编码
	// 长度（4字节）+类型（1字节）+数据（n字节）+尾字节（1字节）
	@Override
	public void encode(IoSession session, Object message, ProtocolEncoderOutput out) {
		byte[] msg = (byte[]) message;
		// 4 length bytes plus the type and tail bytes, so a 3-byte message fills 9 bytes and
		// writes a length field of 5.
		IoBuffer buffer = IoBuffer.allocate(msg.length + 6);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.putInt(msg.length + 2);
		buffer.put(type);
		buffer.put(msg);
		buffer.put(reserved);
		buffer.flip();
		out.write(buffer);
	}
}
