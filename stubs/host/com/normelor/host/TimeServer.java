// Stand-in for the NTP pool time servers (0-3.asia.pool.ntp.org, kr.pool.ntp.org) that NTP_UTC_Time
// asks over SNTP on UDP port 123. stubs/hosts points those names at 127.0.0.1, where this server
// answers each 48-byte client request with this machine's clock, as an SNTP server does.
package com.normelor.host;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class TimeServer extends Thread {

	private static final long OFFSET_1900_TO_1970 = ((365L * 70L) + 17L) * 24L * 60L * 60L;

	private final DatagramSocket socket;

	private TimeServer() throws Exception {
		socket = new DatagramSocket(null);
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 123));
		setDaemon(true);
	}

	/** Starts answering on 127.0.0.1:123 until close. */
	public static TimeServer open() throws Exception {
		TimeServer server = new TimeServer();
		server.start();
		return server;
	}

	public void close() {
		socket.close();
	}

	@Override
	public void run() {
		byte[] buffer = new byte[48];
		while (!socket.isClosed()) {
			try {
				DatagramPacket request = new DatagramPacket(buffer, buffer.length);
				socket.receive(request);
				long received = System.currentTimeMillis();
				if (request.getLength() < 48 || (buffer[0] & 0x7) != 3) {
					continue; // not a client request
				}
				// The client's transmit time becomes the originate time; then leap 0, the client's
				// version, mode 4 (server), stratum 1.
				System.arraycopy(buffer, 40, buffer, 24, 8);
				buffer[0] = (byte) ((buffer[0] & 0x38) | 4);
				buffer[1] = 1;
				buffer[2] = buffer[2] == 0 ? 6 : buffer[2];
				buffer[3] = (byte) -20;
				writeTime(buffer, 16, received);
				writeTime(buffer, 32, received);
				writeTime(buffer, 40, System.currentTimeMillis());
				socket.send(new DatagramPacket(buffer, 48, request.getSocketAddress()));
			} catch (Exception e) {
				// closed by close(), or a broken packet: go on while open
			}
		}
	}

	/** NTP timestamp: seconds since 1900 and a 32-bit fraction, both big-endian. */
	private static void writeTime(byte[] buffer, int offset, long millis) {
		long seconds = millis / 1000 + OFFSET_1900_TO_1970;
		long fraction = (millis % 1000) * 0x100000000L / 1000;
		for (int i = 0; i < 4; i++) {
			buffer[offset + i] = (byte) (seconds >> (24 - 8 * i));
			buffer[offset + 4 + i] = (byte) (fraction >> (24 - 8 * i));
		}
	}
}
