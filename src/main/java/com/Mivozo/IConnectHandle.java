/*
 * Receives the client's session events, and each callback is given the client rather than the raw
 * MINA session.
 */
package com.Mivozo;

import org.apache.mina.core.session.IdleStatus;

public interface IConnectHandle {

	void messageReceived(client connection, Object message);

	void messageSent(client connection, Object message);

	void sessionClosed(client connection);

	void sessionIdle(client connection, IdleStatus status);

	void sessionOpened(client connection);

}
