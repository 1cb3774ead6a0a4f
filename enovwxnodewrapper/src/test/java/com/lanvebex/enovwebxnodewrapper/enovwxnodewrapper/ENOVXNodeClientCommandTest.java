/*
 * Runs client commands and the command engine against the shared logon of ENOVXNodeDataObjectTest.
 * EWX_EchoParameters returns each parameter under its own name, so each setter is checked by the
 * getter of the same kind. GetDocumentCommand shows how one command's results split into objects,
 * named values and messages, and what a failed run keeps from an earlier one.
 */
package com.lanvebex.enovwebxnodewrapper.enovwxnodewrapper;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.enovwebsrvr.ews0infra.factory.ENOVCommandFactory;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIClientCommand;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVICommand;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ENOVXNodeClientCommandTest
{
	/**
	 * Reading this field initializes ENOVXNodeDataObjectTest, whose static logon then becomes the
	 * session for both test classes.
	 */
	static final ENOVILogonToken token = ENOVXNodeDataObjectTest.token;

	static ENOVIDataObject get(String uuid)
	{
		return ENOVXNodeDataObjectTest.get(uuid);
	}

	static List<String> names(ENOVIDataObject[] objects)
	{
		// Keeps the order of the array, so list assertions check result order as well as content.
		return Arrays.stream(objects).map(ENOVIDataObject::getObjectName).collect(Collectors.toList());
	}

	@Test
	void sendsParametersAndReadsResultsOfEachKind()
	{
		ENOVIClientCommand cmd = ENOVCommandFactory.createClientCommand("EWX_EchoParameters", token);
		cmd.setParameter("part", get("0a000101"));
		cmd.setParameter("parts", new ENOVIDataObject[] {get("0a000101"), get("0d000102")});
		cmd.setUUIDParameter("doc", "0d000102");
		cmd.setParameter("count", 3);
		cmd.setParameter("ratio", 0.5);
		cmd.setParameter("flag", true);
		cmd.setParameter("label", "x");
		cmd.setParameter("labels", new String[] {"a", "b"});
		cmd.setParameter("ints", new int[] {1, 2});
		cmd.setParameter("doubles", new double[] {1.5});
		cmd.setParameter("bytes", new byte[] {1, 2, 3});
		assertTrue(cmd.execute());
		assertEquals("PN-100 A", cmd.getObjectResult("part").getObjectName());
		assertEquals(List.of("PN-100 A", "DOC-1 A.1"), names(cmd.getObjectResults("parts")));
		assertEquals("Document", cmd.getObjectResult("doc").getObjectType());
		assertEquals(3, cmd.getIntegerResult("count"));
		assertEquals(0.5, cmd.getDoubleResult("ratio"));
		assertEquals(Boolean.TRUE, cmd.getBooleanResult("flag"));
		assertEquals("x", cmd.getStringResult("label"));
		assertArrayEquals(new String[] {"a", "b"}, cmd.getStringResults("labels"));
		assertArrayEquals(new int[] {1, 2}, cmd.getIntegerResults("ints"));
		assertArrayEquals(new double[] {1.5}, cmd.getDoubleResults("doubles"));
		assertArrayEquals(new byte[] {1, 2, 3}, cmd.getByteArrayResult("bytes"));
		// Eleven parameters give eleven messages. The first has severity 0.
		assertEquals(11, cmd.getMessages().length);
		assertEquals(0, cmd.getMessages()[0].getSeverity());
		// A name with no result gives null, not zero.
		assertNull(cmd.getIntegerResult("missing"));
	}

	@Test
	void sendsObjectsAsKeysOrAsTheirXNodes()
	{
		ENOVIDataObject part = get("0a000101");
		part.setAttrValue("V_weight", 9.0);
		ENOVIClientCommand cmd = ENOVCommandFactory.createClientCommand("EWX_EchoParameters", token);
		// With true the object goes as its key, so the server reloads it and the echo shows the
		// stored 2.5. With false the XNode is sent, and it still carries the unsaved 9.0.
		cmd.setParameter("byKey", part, true);
		cmd.setParameter("asXNode", part, false);
		cmd.setParameter("keys", new ENOVIDataObject[] {part}, true);
		cmd.setParameter("xnodes", new ENOVIDataObject[] {part}, false);
		assertTrue(cmd.execute());
		assertEquals(2.5, cmd.getObjectResult("byKey").getAttrValue("V_weight"));
		assertEquals(9.0, cmd.getObjectResult("asXNode").getAttrValue("V_weight"));
		assertEquals(2.5, cmd.getObjectResults("keys")[0].getAttrValue("V_weight"));
		assertEquals(9.0, cmd.getObjectResults("xnodes")[0].getAttrValue("V_weight"));
	}

	@Test
	void dropsParametersWhoseIdsDoNotDecode()
	{
		ENOVIClientCommand cmd = ENOVCommandFactory.createClientCommand("EWX_EchoParameters", token);
		// The first three ids never decode: seven characters, a prefix, and one bad entry in an
		// array. They are dropped, and a single bad entry loses the whole array. The fourth
		// decodes but names no object, which gives the severity 2 message and a false execute.
		cmd.setUUIDParameter("odd", "0d00010");
		cmd.setUUIDParameter("aggregated", "V5X-0d000102");
		cmd.setUUIDParameter("some", new String[] {"0d000102", "xyz"});
		cmd.setUUIDParameter("unknown", new String[] {"0d0009ff"});
		assertFalse(cmd.execute());
		assertNull(cmd.getObjectResult("odd"));
		assertNull(cmd.getObjectResult("aggregated"));
		assertNull(cmd.getObjectResults("some"));
		assertNull(cmd.getObjectResults("unknown"));
		assertEquals(2, cmd.getMessages()[0].getSeverity());
		assertEquals("No object for unknown", cmd.getMessages()[0].getMessage());
	}

	@Test
	void runsAnXNodeCommandAndSplitsItsResults()
	{
		ENOVICommand cmd = ENOVCommandFactory.getCommandEngine(token);
		cmd.setCommandName("GetDocumentCommand");
		// setObject gives the target id. Results come back as the document followed by its two
		// files, with named values under getResultValue.
		cmd.setObject("0d000101");
		cmd.addParameter("Reason", "review");
		assertTrue(cmd.execute());
		assertEquals(List.of("DOC-1 A.1", "spec.pdf", "annex.pdf"), names(cmd.getResults()));
		assertEquals(2, cmd.getResultValue("FileCount"));
		assertEquals("review", cmd.getResultValue("Reason"));
		assertArrayEquals(new String[] {"1 document(s) for 0d000101"}, cmd.getMessages());
	}

	@Test
	void sendsObjectParametersAsTheirIdPathAndReportsErrors()
	{
		ENOVICommand cmd = ENOVCommandFactory.getCommandEngine(token);
		cmd.setCommandName("GetDocumentCommand");
		// The object parameter is sent as its id path and finds the same three results as a target
		// id does.
		cmd.addObjectParameter("doc", get("0d000102"));
		assertTrue(cmd.execute());
		assertEquals(3, cmd.getResults().length);
		cmd.setObject("0d0009ff");
		// The failing run puts its message before the earlier one and keeps the earlier three
		// results. An engine with no command name throws RuntimeException.
		assertFalse(cmd.execute());
		assertArrayEquals(new String[] {"No document version 0d0009ff", "1 document(s) for 0d000101"}, cmd.getMessages());
		assertEquals(3, cmd.getResults().length);
		assertThrows(RuntimeException.class, () -> ENOVCommandFactory.getCommandEngine(token).execute());
	}
}
