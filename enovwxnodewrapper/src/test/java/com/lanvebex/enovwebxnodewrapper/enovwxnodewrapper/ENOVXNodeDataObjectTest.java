/*
 * Resolves objects by id through the host's data resolution engine and checks attribute reads and
 * writes, related objects, and how the XNode is found behind host objects of other classes. Also
 * covered: web type naming, values translated by locale, ad hoc attributes and master/version
 * owners. The static token logs on once when the class loads, and every object here and in
 * ENOVXNodeClientCommandTest uses that session.
 */
package com.lanvebex.enovwebxnodewrapper.enovwxnodewrapper;

import static com.lanvebex.enovwebsrvr.ews0infra.infra.ENOVAttributeType.STRING_TYPE;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.enovwebsrvr.ews0infra.factory.ENOVDataResolutionFactory;
import com.lanvebex.enovwebsrvr.ews0infra.infra.ENOVTypeMask;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIAttribute;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIDataObjectContainer;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIMasterVersionObject;

import java.lang.reflect.Proxy;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class ENOVXNodeDataObjectTest
{
	/** The host's logon, shared by the object tests. */
	static final ENOVILogonToken token = new ENOVXNodeAuthenticationWrapper().simpleAuthenticate("jdoe", "secret", "localhost:7010");

	/** An object as the host resolves it from its id. */
	static ENOVIDataObject get(String uuid)
	{
		// Gives null when the id names no object or cannot be read as an id.
		return ENOVDataResolutionFactory.getDataResolutionEngine(token).getObjectFromUUID(uuid);
	}

	@Test
	void readsWritesAndFollowsAnObject()
	{
		ENOVIDataObject part = get("0a000101");
		assertEquals("Part", part.getObjectType());
		assertEquals("PN-100 A", part.getObjectName());
		assertEquals("RELEASED", part.getAttrValue("V_status"));
		assertEquals(2.5, part.getAttrValue("V_weight"));
		// The value goes in as the text "7" and reads back as the integer 7.
		assertTrue(part.setAttrValue("V_count", "7"));
		assertEquals(7, part.getAttrValue("V_count"));
		// Both paths must return the same XNode instance, not a copy.
		assertSame(((ENOVXNodeDataObject) part).getXNode(), XNodeDataObjectUtils.getXNode(part));
		assertSame(token, XNodeDataObjectUtils.getLogonToken(part));

		ENOVIDataObject[] process = get("0f000101").getRelatedObjects("Process");
		assertEquals("WFP-1", process[0].getObjectName());
		assertEquals("WFProcess", process[0].getObjectType());
		// An object with no such relation gives null, not an empty array.
		assertNull(part.getRelatedObjects("Process"));
	}

	/** A host object of another class: containers answer for their inner object, others by id. */
	static ENOVIDataObject hostObject(ENOVIDataObject inner, String uuid)
	{
		// The handler answers getInternalDataObject, getObjectUUID and getLogonToken, and every
		// other method with null. With no inner object the proxy does not implement
		// ENOVIDataObjectContainer, so only the id is left to go by.
		return (ENOVIDataObject) Proxy.newProxyInstance(ENOVXNodeDataObjectTest.class.getClassLoader(),
				inner == null ? new Class[] {ENOVIDataObject.class} : new Class[] {ENOVIDataObject.class, ENOVIDataObjectContainer.class}, (p, m, a) ->
				m.getName().equals("getInternalDataObject") ? inner : m.getName().equals("getObjectUUID") ? uuid
				: m.getName().equals("getLogonToken") ? token : null);
	}

	@Test
	void findsTheXNodeOfContainersAndOfObjectsKnownByIdOnly()
	{
		ENOVXNodeDataObject part = (ENOVXNodeDataObject) get("0a000101");
		ENOVIDataObject box = hostObject(part, null);
		assertSame(part.getXNode(), XNodeDataObjectUtils.getXNode(box));
		assertSame(token, XNodeDataObjectUtils.getLogonToken(box));
		// The raw id is the hex text read in pairs: "0a000101" gives {0x0a, 0, 1, 1}.
		assertArrayEquals(new byte[] {0x0a, 0, 1, 1}, XNodeDataObjectUtils.getRawUUID(box));
		ENOVIDataObject byId = hostObject(null, "0d000102");
		assertEquals("DOC-1 A.1", XNodeDataObjectUtils.getXNode(byId).Name);
		// Gives null even though the proxy would answer getLogonToken with the token.
		assertNull(XNodeDataObjectUtils.getLogonToken(byId));
	}

	@Test
	void namesWebTypesByMapperThenCallerThenTypeName()
	{
		ENOVXNodeDataObject part = (ENOVXNodeDataObject) get("0a000101");
		ENOVXNodeDataObject link = (ENOVXNodeDataObject) get("0e000203");
		ENOVXNodeLogonToken xtoken = (ENOVXNodeLogonToken) token;
		// A mapped type keeps its own name, Part, whatever the caller passes. The link has no
		// mapping, so it takes the caller's "Item", and with no caller type it keeps its type
		// name.
		assertEquals("Part", ENOVXNodeDataObjectFactory.create(part.getXNode(), "Item", xtoken).getObjectType());
		assertEquals("Item", ENOVXNodeDataObjectFactory.create(link.getXNode(), "Item", xtoken).getObjectType());
		assertEquals("AFLOrientedLink", link.getObjectType());
	}

	@Test
	void resolvesIdsThroughTheServer()
	{
		// The READ_MASK variant resolves the same way.
		ENOVIDataObject doc = ENOVDataResolutionFactory.getDataResolutionEngine(token).getObjectFromUUID("0d000102", ENOVTypeMask.READ_MASK);
		assertEquals("Document", doc.getObjectType());
		assertEquals("DOC-1 A.1", doc.getObjectName());
		assertEquals("0d000102", doc.getObjectUUID());
		assertNull(get("0d0009ff"));
		assertNull(get("xyz"));
	}

	@Test
	void takesDisplayedValuesThroughTheTranslatedValueLists() throws Exception
	{
		ENOVILogonToken fr = new ENOVXNodeAuthenticationWrapper().authenticateUser("jdoe", "secret", "localhost:7010", Locale.FRENCH);
		ENOVIDataObject part = ENOVDataResolutionFactory.getDataResolutionEngine(fr).getObjectFromUUID("0a000101");
		ENOVIAttribute status = ((ENOVXNodeDataObject) part).getAttribute("V_status");
		// Under the French logon the internal RELEASED is shown as "Valide".
		assertEquals("Valide", status.getExternalValue((String) part.getAttrValue("V_status")));
		// Set through the attribute, a displayed value is translated and stored as IN_WORK. Set by
		// name, the value goes in unchanged.
		assertTrue(part.setAttrValue(status, "En cours"));
		assertEquals("IN_WORK", part.getAttrValue("V_status"));
		assertTrue(part.setAttrValue("V_status", "RELEASED"));
		assertEquals("RELEASED", part.getAttrValue("V_status"));
	}

	@Test
	void keepsAdHocAttributesOnTheNodes()
	{
		ENOVIDataObject part = get("0a000101");
		// A bare name that belongs to no attribute of the object gives null. "Type@attr" reaches
		// an attribute on that node, here the master.
		assertNull(part.getAdHocAttrValue("lockUser", STRING_TYPE));
		assertEquals("asmith", part.getAdHocAttrValue("ENOVIA_VPMPartMaster@lockUser", STRING_TYPE));
		assertEquals(4, part.getAdHocAttrValue("V_count", STRING_TYPE));
		part.setAdHocAttrValue("C_note", "checked");
		// The new ad hoc value lands on the version node only, so the master has none.
		assertEquals("checked", part.getAdHocAttrValue("ENOVIA_VPMPartVersion@C_note", STRING_TYPE));
		assertNull(part.getAdHocAttrValue("ENOVIA_VPMPartMaster@C_note", STRING_TYPE));
		part.setAdHocAttrValue("V_status", "IN_WORK");
		// Setting ad hoc a name the type already has changes the ordinary attribute value.
		assertEquals("IN_WORK", part.getAttrValue("V_status"));
	}

	@Test
	void refusesANullAttribute()
	{
		ENOVIDataObject part = get("0a000101");
		// A null attribute gives null on read and false on write. An unknown name also reads as
		// null.
		assertNull(part.getAttrValue((ENOVIAttribute) null));
		assertFalse(part.setAttrValue((ENOVIAttribute) null, "x"));
		assertNull(part.getAttrValue("V_unknown"));
	}

	@Test
	void readsMasterVersionAndObjectOwners()
	{
		ENOVIMasterVersionObject mv = ENOVXNodeMasterVersionObject.CreateENOVIMasterVersionObject();
		ENOVIDataObject doc = get("0d000102");
		assertTrue(mv.isObjectOK(doc));
		// For the object 0d000102, the master is 0d000100 and the version 0d000101. Each level has
		// its own owner and lock owner, and the version has no lock.
		assertEquals("0d000100", mv.getMasterUUID(doc));
		assertEquals("0d000101", mv.getVersionUUID(doc));
		assertEquals("jdoe", mv.getMasterOwner(doc));
		assertEquals("jdoe", mv.getMasterLockOwner(doc));
		assertEquals("asmith", mv.getVersionOwner(doc));
		assertNull(mv.getVersionLockOwner(doc));
		assertEquals("bkim", mv.getObjectOwner(doc));
		assertEquals("asmith", mv.getObjectLockOwner(doc));
		ENOVIDataObject master = get("0d000100");
		// A master is not an object these helpers accept: isObjectOK is false and its owners are
		// null.
		assertFalse(mv.isObjectOK(master));
		assertNull(mv.getMasterOwner(master));
	}
}
