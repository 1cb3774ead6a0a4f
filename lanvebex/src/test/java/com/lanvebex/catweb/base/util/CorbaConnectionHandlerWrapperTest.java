package com.lanvebex.catweb.base.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

/**
 * A wrapper that replaces the native connection handler of an address and shares client
 * connections.
 */
class CorbaConnectionHandlerWrapperTest
{
	@Test
	void looksInTheSharedTableThenTheNativeHandlerThenItself()
	{
		CorbaConnectionHandler nativeHandler = new CorbaConnectionHandler("hostA", 1);
		CorbaConnectionHandlerWrapper wrapper = new CorbaConnectionHandlerWrapper("hostA", 1, nativeHandler);
		assertSame(wrapper, CorbaConnectionHandler.get("hostA:1"));

		new CorbaClientConnection("A-native", "u1", "p1", nativeHandler);
		new CorbaClientConnection("A-own", "u2", "p2", wrapper);
		// This connection belongs to an unrelated handler, so the wrapper can find it below only
		// through the share.
		wrapper.shareConnection("A-shared", new CorbaClientConnection("A-shared", "u3", "p3", new CorbaConnectionHandler("other", 1)));

		assertEquals("A-shared", wrapper.isClientConnected("u3", "p3"));
		assertEquals("A-native", wrapper.isClientConnected("u1", "p1"));
		assertEquals("A-own", wrapper.isClientConnected("u2", "p2"));
		// A known user with the wrong password gives null, and so does a null user.
		assertNull(wrapper.isClientConnected("u3", "wrong"));
		assertNull(wrapper.isClientConnected(null, "p1"));

		// while sharing is off, shared connections are not looked at, nor missing credentials
		wrapper.checkShare(false);
		assertNull(wrapper.isClientConnected("u3", "p3"));
		// With sharing off, the wrapper still finds a connection whose handler is the wrapper
		// itself.
		assertEquals("A-own", wrapper.isClientConnected("u2", "p2"));
		wrapper.checkShare(true);

		wrapper.removeSharedConnection("A-shared");
		// Once the share is removed, nothing finds u3/p3, because its own handler is the unrelated
		// "other".
		assertNull(wrapper.isClientConnected("u3", "p3"));
	}

	@Test
	void disconnectsOnlyWhatItOrItsNativeHandlerOwns()
	{
		CorbaConnectionHandler nativeHandler = new CorbaConnectionHandler("hostB", 1);
		CorbaConnectionHandlerWrapper wrapper = new CorbaConnectionHandlerWrapper("hostB", 1, nativeHandler);
		new CorbaClientConnection("B-native", "u1", "p1", nativeHandler);
		new CorbaClientConnection("B-own", "u2", "p2", wrapper);
		new CorbaClientConnection("B-other", "u4", "p4", new CorbaConnectionHandler("other", 2));
		// This shared connection's handler is the wrapper itself.
		wrapper.shareConnection("B-shared", new CorbaClientConnection("B-shared", "u3", "p3", wrapper));

		// The shared connection stays registered even though the wrapper owns it. An id with no
		// connection is ignored without throwing.
		wrapper.disconnectClient("B-shared");
		wrapper.disconnectClient("B-other");
		wrapper.disconnectClient("B-unknown");
		assertNotNull(CorbaClientConnection.get("B-shared"));
		assertNotNull(CorbaClientConnection.get("B-other"));

		// Only these two are removed from the static connection table: one under the native
		// handler, one under the wrapper.
		wrapper.disconnectClient("B-native");
		wrapper.disconnectClient("B-own");
		assertNull(CorbaClientConnection.get("B-native"));
		assertNull(CorbaClientConnection.get("B-own"));
	}

	@Test
	void closesTheServersOfSharedAndOtherClients()
	{
		// A null native handler is accepted here, since this test only closes servers.
		CorbaConnectionHandlerWrapper wrapper = new CorbaConnectionHandlerWrapper("hostC", 1, null);
		wrapper.shareConnection("C-shared", new CorbaClientConnection("C-shared", "u", "p", wrapper));
		new CorbaServer("S-shared", "C-shared", "shell");
		// "C-plain" has no client connection at all, and S-none has no client id.
		new CorbaServer("S-plain", "C-plain", "shell");
		new CorbaServer("S-none", null, "shell");

		// An unknown server id and a server without a client both pass without an exception, and
		// S-none keeps running.
		wrapper.CloseCallBack("S-unknown", null);
		wrapper.CloseCallBack("S-none", null);
		assertNotNull(CorbaServer.get("S-none"));

		wrapper.CloseCallBack("S-shared", null);
		wrapper.CloseCallBack("S-plain", null);
		assertNull(CorbaServer.get("S-shared"));
		assertNull(CorbaServer.get("S-plain"));
	}
}
