/*
 * Builds one encoder and one decoder for the length-prefixed frame format and returns that same
 * pair for every session; the type byte passed in is stamped on each outgoing frame.
 */
package com.Mivozo;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

public class CommandCodecFactory implements ProtocolCodecFactory {

	private ProtocolEncoder encoder;

	private ProtocolDecoder decoder;

	public CommandCodecFactory(byte type) {
		encoder = new CommandEncoder(type);
		decoder = new CommandDecoder();
	}

	@Override
	public ProtocolDecoder getDecoder(IoSession session) {
		return decoder;
	}

	@Override
	public ProtocolEncoder getEncoder(IoSession session) {
		return encoder;
	}

}
