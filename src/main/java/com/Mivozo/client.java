/*
 * Owns a MINA socket connector, whose chain logs traffic and frames byte arrays through the
 * command codec, and also serves as its handler. connect() starts an attempt and blocks on a latch
 * until ConnectListener stores the session and sets connected; write() then sends arrays through
 * that session. Session events are forwarded to the IConnectHandle, and close() clears the state
 * and can dispose of the connector.
 */
package com.Mivozo;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.SocketSessionConfig;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class client extends IoHandlerAdapter {
	protected static Logger logger = LoggerFactory.getLogger(client.class);

	private IConnectHandle connectHandle;
	private NioSocketConnector connector = null;

	private InetSocketAddress socketAddress = null;

	IoSession session = null;

	private boolean reconnect = false;
	boolean connected = false;
	private int idleTime = 60;

	private Object parentObj = null;

	public client(byte type) {

		connector = new NioSocketConnector();
		// Inbound data passes through the logger before the codec, so raw buffers are logged
		// rather than decoded arrays.
		connector.getFilterChain().addLast("logger", new LoggingFilter());
		connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new CommandCodecFactory(type)));

		connector.setConnectTimeoutMillis(3000L);
		// idleTime still holds its default of 60 here, so both-idle events fire after 60 seconds
		// without traffic.
		if (this.idleTime != 0) {
			connector.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, this.idleTime);
		}

		connector.setHandler(this);
	}

	public void close(boolean dispose) {
		reconnect = false;
		connected = false;
		if (session != null) {
			session.close(true);
			session = null;
		}
		// A disposed connector cannot connect again, so pass true only when this client is
		// finished.
		if (dispose && connector != null)
			connector.dispose();
	}

	public boolean connect(String host, int port) {
		this.socketAddress = new InetSocketAddress(host, port);
		ConnectFuture future = this.connector.connect(this.socketAddress);
		CountDownLatch latch = new CountDownLatch(1);
		future.addListener(new ConnectListener(this, latch));
		try {
			// The connector's 3000 ms timeout ends the attempt before this 6000 ms wait expires;
			// if the wait still runs out, false is returned even if the listener fires later.
			latch.await(6000L, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
		}
		if (!connected) {
			Throwable exception = future.getException();
			if (exception != null) {
				logger.error("IP:" + host + "端口:" + port + "连接失败原因:" + exception.toString());
			}
		}

		return connected;
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) {
		cause.printStackTrace();
		session.close(true);
		connected = false;
	}

	public IConnectHandle getConnectHandle() {
		return connectHandle;
	}

	public int getIdleTime() {
		return idleTime;
	}

	public Object getParentObj() {
		return this.parentObj;
	}

	public InetSocketAddress getSocketAddress() {
		return socketAddress;
	}

	public boolean isConnected() {
		return this.connected;
	}

	public boolean isbReconnect() {
		return this.reconnect;
	}

	@Override
	public void messageReceived(IoSession session, Object message) {
		// Every forwarded event needs connectHandle to be set first, or it throws
		// NullPointerException.
		connectHandle.messageReceived(this, message);
	}

	@Override
	public void messageSent(IoSession session, Object message) {
		connectHandle.messageSent(this, message);
	}

	@Override
	public void sessionClosed(IoSession session) {
		this.connectHandle.sessionClosed(this);
		connected = false;
	}

	@Override
	public void sessionCreated(IoSession session) throws Exception {
		((SocketSessionConfig) session.getConfig()).setSoLinger(0);
		super.sessionCreated(session);
	}

	@Override
	public void sessionIdle(IoSession session, IdleStatus status) {
		connectHandle.sessionIdle(this, status);
	}

	@Override
	public void sessionOpened(IoSession session) {
		connectHandle.sessionOpened(this);
	}

	public void setConnectHandle(IConnectHandle connectHandle) {
		this.connectHandle = connectHandle;
	}

	public void setIdleTime(int idleTime) {
		this.idleTime = idleTime;
		// Updates the connector's default session config as well as the stored value.
		connector.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, idleTime);
	}

	public void setParentObj(Object parentObj) {
		this.parentObj = parentObj;
	}

	public void setSocketAddress(InetSocketAddress socketAddress) {
		this.socketAddress = socketAddress;
	}

	public void setbReconnect(boolean reconnect) {
		this.reconnect = reconnect;
	}

	public void write(byte[] bs) {
		if (session != null) {
			// The array passes through the codec and goes out as one frame; the write is queued
			// and not awaited.
			session.write(bs);
		} else {
			logger.info("网络未连接上,无法发送数据");
		}
	}

}
