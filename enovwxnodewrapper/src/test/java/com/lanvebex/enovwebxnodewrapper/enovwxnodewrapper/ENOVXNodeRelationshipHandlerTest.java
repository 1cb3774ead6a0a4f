/*
 * Tests of ENOVXNodeRelationshipHandler. Each test fetches seeded data objects by id through
 * ENOVXNodeDataObjectTest.get and passes them, with the shared logon token, to one handler method.
 * It then compares the names of the returned objects as an ordered list, so both order and repeats
 * count. Some checks cover ENOVXNodeDocument resolution. Others cover null input:
 * getSplitRestrictions then gives an empty array, while getChildTasks and getAllTasks give null.
 */
package com.lanvebex.enovwebxnodewrapper.enovwxnodewrapper;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ENOVXNodeRelationshipHandlerTest
{
	/**
	 * Reuses the other test's logon so both tests run against the same session and seeded data.
	 */
	static final ENOVILogonToken token = ENOVXNodeDataObjectTest.token;
	final ENOVXNodeRelationshipHandler h = new ENOVXNodeRelationshipHandler();

	static ENOVIDataObject get(String uuid)
	{
		return ENOVXNodeDataObjectTest.get(uuid);
	}

	/**
	 * Keeps the array order and any repeats. It works only on a non-null array, so it is used only
	 * where the handler returns one.
	 */
	static List<String> names(ENOVIDataObject... objects)
	{
		return Arrays.stream(objects).map(ENOVIDataObject::getObjectName).collect(Collectors.toList());
	}

	@Test
	void findsADocumentsFileSheetsHistoryAndFolderContents()
	{
		// The wrapped data object is the DocFile named spec.pdf, not the seed object; the vault
		// UUID bytes are compared exactly.
		ENOVXNodeDocument doc = new ENOVXNodeDocument(get("0d000100"));
		assertEquals("spec.pdf", doc.getDataObject().getObjectName());
		assertEquals("DocFile", doc.getDataObject().getObjectType());
		assertArrayEquals(new byte[] {0x5a, 0, 1, 4}, doc.getVaultDocUUID());
		assertArrayEquals(new byte[] {0x5a, 0, 1, 5}, new ENOVXNodeDocument(get("0d000105")).getVaultDocUUID());
		ENOVIDataObject d = get("0d000102");
		// The same document version gives one sheet, and two history entries with the seed first.
		assertEquals(List.of("DOC-1 sheet 1"), names(h.getSheets(d, token)));
		assertEquals(List.of("DOC-1 A.1", "DOC-1 B"), names(h.getHistory(d, token)));
		assertEquals(List.of("DOC-1 A.1", "PN-100 A"), names(h.getFolderContents(get("0d000120"), token)));
	}

	@Test
	void keepsTheSeedWhenTheDocumentChainStopsOrHasNoToken()
	{
		// A part seed, and a document version whose chain goes no further, both stay as given.
		assertEquals("PN-100", new ENOVXNodeDocument(get("0a000100")).getDataObject().getObjectName());
		assertEquals("DOC-1 A.1", new ENOVXNodeDocument(get("0d000102")).getDataObject().getObjectName());
		ENOVXNodeDataObject doc = (ENOVXNodeDataObject) get("0d000100");
		// Same XNode and type as a real document but null as the last argument; the constructor
		// must reject it with IllegalArgumentException.
		ENOVXNodeDataObject orphan = new ENOVXNodeDataObject(doc.getXNode(), "Document", (ENOVXNodeType) doc.getType(), null);
		assertThrows(IllegalArgumentException.class, () -> new ENOVXNodeDocument(orphan));
	}

	@Test
	void followsLinksBetweenActionsChangesAndPlans()
	{
		ENOVIDataObject act = get("0e000101");
		ENOVIDataObject eco = get("0e000100");
		ENOVIDataObject plan = get("0e000300");
		// Both calls give six entries, and the real list repeats ACT-2 and ECO-1, so repeated
		// targets are kept rather than merged.
		assertEquals(List.of("L3", "L4", "L1", "L5", "L6", "L7"), names(h.getAllActionLinkedActions(act, token)));
		assertEquals(List.of("ACT-2", "ACT-3", "ECO-1", "WFA-1", "ACT-2", "ECO-1"), names(h.getAllRealActionLinkedActions(act, token)));
		assertEquals(List.of("L1"), names(h.getECOLinkedActions(eco, token)));
		// For this change object, the ECO and ECR lookups return the same single link.
		assertEquals(List.of("L1"), names(h.getECRLinkedActions(eco, token)));
		assertEquals(List.of("ACT-1"), names(h.getActionItems(eco, token)));
		assertEquals(List.of("L2"), names(h.getRelatedCO(eco, token)));
		assertEquals(List.of("ACT-2"), names(h.getLinkedChildren(act, token)));
		// Siblings come back with ACT-3 before ACT-2.
		assertEquals(List.of("ACT-3", "ACT-2"), names(h.getLinkedSiblings(act, token)));
		assertEquals(List.of("ECO-1", "ACT-1"), names(h.getRealAffectedObjects(plan, token)));
		assertEquals(List.of("ECO-1", "ACT-1"), names(h.getAssociatedObjects(plan, token)));
		assertEquals(List.of("DOC-1 A.1", "PN-100 A"), names(h.getRealObjects(plan, token)));
		// Unlike getRealObjects, the two file names spec.pdf and annex.pdf sit between DOC-1 A.1
		// and PN-100 A.
		assertEquals(List.of("DOC-1 A.1", "spec.pdf", "annex.pdf", "PN-100 A"), names(h.getMSPDocument(plan, token)));
		ENOVIDataObject route = get("0f000120");
		assertEquals(List.of("SPLIT-1"), names(h.getSplitRestrictions(route, token)));
		assertEquals(List.of("JOIN-1"), names(h.getJoinRestrictions(route, token)));
		// A null route yields an empty array here, not null.
		assertEquals(0, h.getSplitRestrictions(null, token).length);
	}

	@Test
	void filtersLinksByTypeAndSplitsParentLinks()
	{
		ENOVIDataObject act = get("0e000101");
		// Two parents are found, and the activity-type filter keeps only WFA-1.
		assertEquals(List.of("WFA-1", "ECO-1"), names(h.getLinkedParents(act, token)));
		assertEquals(List.of("WFA-1"), names(h.getLinkedParentsOnlyActivityType(act, token)));
		// ACT-2 is listed twice for the action, while the change object has the single child task
		// ACT-1.
		assertEquals(List.of("ACT-2", "ACT-2"), names(h.getChildTasks(act, token)));
		assertEquals(List.of("ACT-1"), names(h.getChildTasks(get("0e000100"), token)));
		assertEquals(List.of("ACT-3"), names(h.getLinkedTasks(act, token)));
		assertEquals(List.of("ACT-2"), names(h.getPredecessorTasks(act, token)));
		// Unlike the restriction lookups, a null object gives null rather than an empty array.
		assertNull(h.getChildTasks(null, token));
	}

	@Test
	void listsAllTasksWithoutRepeatingTheRealObjects()
	{
		// ECO-1 and ACT-1, the plan's real affected objects, appear once at the front; the later
		// tasks follow, with ACT-2 twice.
		assertEquals(List.of("ECO-1", "ACT-1", "ACT-2", "ACT-2"), names(h.getAllTasks(get("0e000300"), token)));
		assertNull(h.getAllTasks(null, token));
	}

	@Test
	void matchesProcessAndActivityDataByName()
	{
		ENOVIDataObject process = get("0f000100");
		ENOVIDataObject activity = get("0f000101");
		// The process gets two inputs and one output, and both definition lists are empty.
		assertEquals(List.of("Budget", "Spec"), names(h.getProcessInputs(process, token)));
		assertEquals(List.of("Report"), names(h.getProcessOutputs(process, token)));
		assertEquals(0, h.getDefProcessInputs(process, token).length);
		assertEquals(0, h.getDefProcessOutputs(process, token).length);
		// The activity's input list has only Budget of the process's two inputs. Report is absent
		// from its outputs but present in its definition outputs.
		assertEquals(List.of("Budget"), names(h.getActivityInputs(activity, token)));
		assertEquals(0, h.getActivityOutputs(activity, token).length);
		assertEquals(0, h.getDefActivityInputs(activity, token).length);
		assertEquals(List.of("Report"), names(h.getDefActivityOutputs(activity, token)));
		// an activity of no process has no relevant data
		assertEquals(0, h.getActivityOutputs(get("0f000102"), token).length);
	}
}
