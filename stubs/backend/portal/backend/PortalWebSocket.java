// Replacement of the campus portal backend for this project's tests and start: the websocket endpoint
// (feedback / service chat). Every text message is relayed to all the other connected clients.
package portal.backend;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

final class PortalWebSocket extends WebSocketServer {
	final CountDownLatch started = new CountDownLatch(1);
	final List<String> messages = Collections.synchronizedList(new ArrayList<>());
	volatile Exception failure;

	PortalWebSocket(int port) {
		super(new InetSocketAddress("127.0.0.1", port));
		setReuseAddr(true);
	}

	@Override
	public void onOpen(WebSocket conn, ClientHandshake handshake) {
	}

	@Override
	public void onClose(WebSocket conn, int code, String reason, boolean remote) {
	}

	@Override
	public void onMessage(WebSocket conn, String message) {
		messages.add(message);
		for (WebSocket c : getConnections()) {
			if (c != conn && c.isOpen()) {
				c.send(message);
			}
		}
	}

	@Override
	public void onMessage(WebSocket conn, ByteBuffer message) {
		for (WebSocket c : getConnections()) {
			if (c != conn && c.isOpen()) {
				c.send(message.duplicate());
			}
		}
	}

	@Override
	public void onError(WebSocket conn, Exception ex) {
		if (conn == null) {
			failure = ex;
			started.countDown();
		}
	}

	@Override
	public void onStart() {
		started.countDown();
	}
}
