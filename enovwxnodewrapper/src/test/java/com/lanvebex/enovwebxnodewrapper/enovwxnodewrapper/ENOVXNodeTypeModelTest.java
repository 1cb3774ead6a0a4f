/*
 * Tests of ENOVXNodeTypeModel, reached through ENOVTypeFactory.getTypeEngine for a logon token.
 * One type comes from the server (Part) and one from an XML file (Memo); the tests check names,
 * attribute order, value lists, defaults and flags under each mask. Other checks cover that types
 * are cached per role and mask until clearCache runs, and how a type is picked from an XNode. The
 * helpers log on, cast the engine, list attribute ids in enumeration order, and look an attribute
 * up by id.
 */
package com.lanvebex.enovwebxnodewrapper.enovwxnodewrapper;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.enovwebsrvr.ews0infra.factory.ENOVTypeFactory;
import com.lanvebex.enovwebsrvr.ews0infra.infra.ENOVBaseTypeObject;
import com.lanvebex.enovwebsrvr.ews0infra.infra.ENOVTypeMask;
import com.lanvebex.enovwebsrvr.ews0infra.infra.SimpleXmlNode;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIAttribute;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIType;
import com.lanvebex.enovwebsrvr.ews0wrapper.V5XtendedDataObject;
import com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra.xmltype.ENOVWebXmlTypeAttribute;
import com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra.xmltype.ENOVWebXmlTypeDefinition;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ENOVXNodeTypeModelTest
{
	/**
	 * Fixed user, password and server; most tests pass a null role, and the cache test passes a
	 * named one to reach a different cache entry.
	 */
	static ENOVILogonToken logon(String role)
	{
		return new ENOVXNodeAuthenticationWrapper().simpleAuthenticate("jdoe", "secret", "localhost:7010", role);
	}

	static ENOVXNodeTypeModel model(ENOVILogonToken token)
	{
		// The cast assumes the engine for this token is an ENOVXNodeTypeModel.
		return (ENOVXNodeTypeModel) ENOVTypeFactory.getTypeEngine(token);
	}

	static List<String> ids(ENOVIType type)
	{
		List<String> ids = new ArrayList<>();
		// Ids are gathered in the type's own enumeration order, so the assertions check order too.
		for (Enumeration e = type.getAttributes(); e.hasMoreElements();)
			ids.add(((ENOVIAttribute) e.nextElement()).getID());
		return ids;
	}

	static ENOVIAttribute attr(ENOVIType type, String id)
	{
		// Lookup by id needs the base type class, not the interface.
		return ((ENOVBaseTypeObject) type).getAttribute(id);
	}

	@Test
	void job8TypeFromTheServer()
	{
		ENOVXNodeTypeModel model = model(logon(null));
		// The web name "Part" gives the type ENOVIA_Part of the PRODUCT modeler, with five
		// attributes in this order.
		ENOVIType part = model.getType("Part", ENOVTypeMask.LIST_MASK);
		assertEquals("ENOVIA_Part", part.getName());
		assertEquals("PRODUCT", part.getModelerName());
		assertEquals(List.of("V_ID", "V_user", "V_status", "V_version", "V_weight"), ids(part));
		ENOVXNodeAttribute status = (ENOVXNodeAttribute) attr(part, "V_status");
		// V_status comes from the master type; its authorized values are external text, and
		// getInternalValue maps "Released" to "RELEASED".
		assertEquals("ENOVIA_VPMPartMaster", status.getFromType());
		assertArrayEquals(new String[] {"In work", "Released", "Obsolete"}, status.getAuthorizedValues());
		assertEquals("RELEASED", status.getInternalValue("Released"));

		// The created object reports the web name, not ENOVIA_Part.
		ENOVIDataObject created = model.createInstance("Part");
		assertEquals("Part", created.getObjectType());
		// a blank XNode of the type, typed again from its nodes
		assertEquals("ENOVIA_Part",
				model.getXNodeType(((ENOVXNodeDataObject) created).getXNode(), ENOVTypeMask.READ_MASK).getName());
		// Unknown web names give null from both getType and createInstance, not an exception.
		assertNull(model.getType("NoSuchType", ENOVTypeMask.READ_MASK));
		assertNull(model.createInstance("NoSuchType"));
	}

	@Test
	void job9TypeFromAnXmlFile()
	{
		ENOVILogonToken token = logon(null);
		// The file-defined Memo carries an alias and the V5X query driver.
		ENOVIType memo = model(token).getType("Memo", ENOVTypeMask.READ_MASK);
		assertEquals("ENOVIA_Memo", memo.getName());
		assertEquals("Office memo", memo.getAlias());
		assertEquals("V5X", memo.getQueryDriver());
		assertEquals(List.of("State", "Title", "Priority", "Tags", "Due"), ids(memo));
		ENOVIDataObject created = model(token).createInstance("Memo");
		// Instances of this type are V5XtendedDataObjects, and State starts at its internal value
		// IN_WORK.
		assertTrue(created instanceof V5XtendedDataObject);
		assertEquals("IN_WORK", created.getAttrValue("State"));
	}

	@Test
	void xmlTypesKeepOrderDefaultsValueListsAndMasks(@TempDir File dir) throws Exception
	{
		ENOVILogonToken token = logon(null);
		// an Order attribute wins; otherwise every child element counts, the Relationship too
		List<Short> orders = new ArrayList<>();
		for (Enumeration e = ENOVWebXmlTypeDefinition.getDefinition("Memo", token).getAttributes(); e.hasMoreElements();)
			orders.add(((ENOVWebXmlTypeAttribute) e.nextElement()).order);
		// The jump from 1 to 4 between Title and Priority is pinned, so any change in how orders
		// are counted fails here.
		assertEquals(List.of((short) 0, (short) 1, (short) 4, (short) 5, (short) 6), orders);

		ENOVIType read = model(token).getType("Memo", ENOVTypeMask.READ_MASK);
		ENOVIAttribute state = attr(read, "State");
		ENOVIAttribute tags = attr(read, "Tags");
		// State has a closed value list and no help values; Tags is the reverse, with suggestions
		// only.
		assertArrayEquals(new String[] {"In work", "Released"}, state.getAuthorizedValues());
		assertArrayEquals(new String[0], state.getHelpValues());
		assertEquals("RELEASED", state.getInternalValue("Released"));
		assertArrayEquals(new String[] {"urgent", "review"}, tags.getHelpValues());
		assertArrayEquals(new String[0], tags.getAuthorizedValues());
		// The Priority default compares equal to the Integer 3, and the Tags defaults match its
		// help values.
		assertEquals(3, attr(read, "Priority").getDefaultInternalValue());
		assertArrayEquals(new String[] {"urgent", "review"}, tags.getDefaultValues());
		assertNull(attr(read, "Title").getDefaultInternalValue());
		// Title has no default and a maximum length of 60.
		assertEquals(60, attr(read, "Title").getMaxLength());

		// Under Read, Due is hidden and Title cannot be queried, while State is visible.
		assertTrue(attr(read, "State").isVisible());
		assertFalse(attr(read, "Due").isVisible());
		assertFalse(attr(read, "Title").isQueriable());
		// State is hidden under the List mask even though it is visible under Read.
		assertFalse(attr(model(token).getType("Memo", ENOVTypeMask.LIST_MASK), "State").isVisible());
		// List and Focal need Read
		assertFalse(attr(model(token).getType("Memo", ENOVTypeMask.LIST_MASK), "Due").isVisible());
		assertFalse(attr(model(token).getType("Memo", ENOVTypeMask.FOCAL_DATA_MASK), "Due").isVisible());
		assertTrue(attr(model(token).getType("Memo", ENOVTypeMask.FOCAL_DATA_MASK), "Tags").isVisible());
		// Priority can be queried under the Query mask.
		assertTrue(attr(model(token).getType("Memo", ENOVTypeMask.QUERY_MASK), "Priority").isQueriable());
		// EZQuery follows Query unless given
		assertFalse(attr(model(token).getType("Memo", ENOVTypeMask.EZQUERY_MASK), "Priority").isQueriable());
		assertTrue(attr(model(token).getType("Memo", ENOVTypeMask.EZQUERY_MASK), "Title").isQueriable());
		// State can be edited under Edit but not under Create, while Title can be edited at
		// creation.
		assertTrue(attr(model(token).getType("Memo", ENOVTypeMask.EDIT_MASK), "State").isEditable());
		assertFalse(attr(model(token).getType("Memo", ENOVTypeMask.CREATE_MASK), "State").isEditable());
		assertTrue(attr(model(token).getType("Memo", ENOVTypeMask.CREATE_MASK), "Title").isEditable());
		// Title is required even under Read.
		assertTrue(attr(read, "Title").isRequired());

		// a type file without an Alias still loads
		File note = new File(dir, "Note.xml");
		// The file gives only a Name and a Modeler.
		Files.writeString(note.toPath(), "<Type Name=\"ENOVIA_Note\" Modeler=\"PRODUCT\"/>");
		// The missing alias comes back as null, not as an empty string.
		assertNull(new ENOVWebXmlTypeDefinition(SimpleXmlNode.createNode(note), token).getAlias());
	}

	@Test
	void typesAreCachedPerRoleUntilCleared()
	{
		ENOVIType part = model(logon(null)).getType("Part", ENOVTypeMask.READ_MASK);
		// The same role and mask return the very same instance.
		assertSame(part, model(logon(null)).getType("Part", ENOVTypeMask.READ_MASK));
		// A different mask or a different role gives a separate instance.
		assertNotSame(part, model(logon(null)).getType("Part", ENOVTypeMask.QUERY_MASK));
		assertNotSame(part, model(logon("Manager.Engineering.Beta")).getType("Part", ENOVTypeMask.READ_MASK));
		// After the cache is cleared, a new instance is built with the same attribute ids in the
		// same order.
		ENOVXNodeTypeModel.clearCache();
		ENOVIType reloaded = model(logon(null)).getType("Part", ENOVTypeMask.READ_MASK);
		assertNotSame(part, reloaded);
		assertEquals(ids(part), ids(reloaded));
	}

	@Test
	void xnodeTypeIsChosenAmongTheTypesOfItsLastNode() throws Exception
	{
		// ENOVIA_Part and ENOVIA_StdPart both end with a part version node
		ENOVILogonToken token = logon(null);
		ENOVXNodeQueryWrapper2 query = new ENOVXNodeQueryWrapper2(token);
		query.initialize("StdPart");
		// The first result of a StdPart query is typed again from its XNode alone.
		ENOVQueryDataObject std = (ENOVQueryDataObject) query.getQueryResults()[0];
		assertEquals("StdPart", std.getObjectType());
		ENOVXNodeType fromXNode = model(token).getXNodeType(std.getXNode(), ENOVTypeMask.READ_MASK);
		// Both the type name and the web name resolve to StdPart, so the last node by itself does
		// not settle the type.
		assertEquals("ENOVIA_StdPart", fromXNode.getName());
		assertEquals("StdPart", fromXNode.getWebTypeName());

		query.initialize("Part");
		ENOVQueryDataObject part = (ENOVQueryDataObject) query.getQueryResults()[0];
		assertEquals("Part", part.getObjectType());
		// A Part result with the same kind of last node resolves to ENOVIA_Part.
		assertEquals("ENOVIA_Part", model(token).getXNodeType(part.getXNode(), ENOVTypeMask.READ_MASK).getName());
	}
}
