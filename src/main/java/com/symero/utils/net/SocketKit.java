package com.symero.utils.net;

import java.net.InetSocketAddress;
import java.net.Socket;

public final class SocketKit
{
	
	
	/**
	 * Milliseconds.
	 */
	private static final int CONNECT_TIMEOUT = 1000;
	
	/**
	 * True when something accepts a connection on the host and port.
	 */
	public static final boolean isPortOpen(String host, int port)
	{
		try (Socket socket = new Socket())
		{
			socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
			return true;
		}
		catch (Exception e)
		{
			// An unknown host, a refusal or a timeout all give false.
			return false;
		}
	}
	
	
}
