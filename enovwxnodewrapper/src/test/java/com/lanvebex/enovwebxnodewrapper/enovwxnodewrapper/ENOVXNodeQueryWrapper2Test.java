/*
 * Builds queries for the Part web type on a fresh logon and runs them against the server's six
 * parts. Checked are criteria in displayed and internal values, operators, result windows, order
 * done on the server and done here, default criteria for each row, the simple query across string
 * attributes, and refused input. The query XML is inspected by counting a text in it.
 */
package com.lanvebex.enovwebxnodewrapper.enovwxnodewrapper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.enovwebsrvr.ews0infra.infra.ENOVBaseTypeObject;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ENOVXNodeQueryWrapper2Test
{
	/**
	 * initialize must succeed before criteria or order can be set, so a failed type load stops the
	 * test here.
	 */
	static ENOVXNodeQueryWrapper2 query(String webType)
	{
		ENOVXNodeQueryWrapper2 query = new ENOVXNodeQueryWrapper2(ENOVXNodeTypeModelTest.logon(null));
		assertTrue(query.initialize(webType));
		return query;
	}

	/** Name and version of each object. */
	static List<String> found(ENOVIDataObject[] objects)
	{
		List<String> found = new ArrayList<>();
		for (ENOVIDataObject o : objects)
			found.add(o.getObjectName() + " " + o.getAttrValue("V_version"));
		return found;
	}

	static int occurrences(String text, String part)
	{
		// A limit of -1 keeps trailing empty strings, so a match at the very end still counts:
		// "aXbX" split on "X" gives three pieces, hence 2.
		return text.split(part, -1).length - 1;
	}

	@Test
	void job10QueryOnTranslatedValue() throws Exception
	{
		ENOVXNodeQueryWrapper2 query = query("Part");
		// "Released" is the displayed value and still matches parts whose stored status is
		// RELEASED.
		assertTrue(query.addCriteria("V_status", "Released"));
		assertEquals(3, query.runQuery());
		ENOVIDataObject[] found = query.getQueryResults();
		assertEquals(List.of("PN-100 B", "PN-100 A", "PN-300 A"), found(found));
		assertEquals(2.75, found[0].getAttrValue("V_weight"));
		assertEquals("RELEASED", found[2].getAttrValue("V_status"));
		assertEquals("0a000301", found[2].getObjectUUID());
		assertEquals("Part", found[2].getObjectType());
	}

	@Test
	void windowsCutTheOrderedResults() throws Exception
	{
		// by the first visible string attribute, V_ID
		ENOVXNodeQueryWrapper2 query = query("Part");
		assertEquals(6, query.runQuery());
		// A window is (start, count) from zero: (1, 2) skips the first result. (5, 10) returns
		// just the sixth, and (6, 1) starts past the end and gives an empty array, not null.
		assertEquals(List.of("PN-100 A", "PN-200 A"), found(query.getQueryResults(1, 2)));
		assertEquals(List.of("pn-400 A"), found(query.getQueryResults(5, 10)));
		assertEquals(0, query.getQueryResults(6, 1).length);
	}

	@Test
	void descendingOrderIsInvertedOnTheServerAndBack() throws Exception
	{
		ENOVXNodeQueryWrapper2 query = query("Part");
		assertTrue(query.setOrderBy("V_ID", false));
		// The results are read with no runQuery call. The descending window (0, 2) begins with
		// pn-400 A, then PN-900 A.
		assertEquals(List.of("pn-400 A", "PN-900 A"), found(query.getQueryResults(0, 2)));
		assertEquals(List.of("PN-900 A", "PN-300 A", "PN-200 A"), found(query.getQueryResults(1, 3)));
	}

	@Test
	void nonStringOrderIsSortedHereBeforeTheWindow() throws Exception
	{
		ENOVXNodeQueryWrapper2 query = query("Part");
		assertTrue(query.setOrderBy("V_weight", true));
		assertEquals(List.of("pn-400 A", "PN-300 A", "PN-900 A"), found(query.getQueryResults(0, 3)));
		assertTrue(query.setOrderBy("V_weight", false));
		assertEquals(List.of("PN-200 A", "PN-100 B"), found(query.getQueryResults(0, 2)));
		// A count of Integer.MAX_VALUE from start 1 returns the five remaining results without
		// overflow.
		assertEquals(5, query.getQueryResults(1, Integer.MAX_VALUE).length);
		// a string attribute hands the order back to the server
		assertTrue(query.setOrderBy("V_version", true));
		// Ordering by a string attribute writes its qualified name into the ORDERBY element.
		assertTrue(query.getQueryXml().endsWith("<ORDERBY>ENOVIA_VPMPartVersion@V_version</ORDERBY></FILTER>"));
	}

	@Test
	void defaultCriteriaAreLoadedOncePerRow() throws Exception
	{
		// Part.XMLSearchDefaults adds V_status <> OBSOLETE to each row
		ENOVXNodeQueryWrapper2 query = query("Part");
		assertTrue(query.addCriteria("V_ID", "PN*"));
		assertTrue(query.addCriteria("V_user", "jdoe", 0));
		assertTrue(query.addCriteria("V_user", "asmith", 1));
		// One default criterion per row: rows 0 and 1 give two.
		assertEquals(2, occurrences(query.getQueryXml(), "VALUE=\"OBSOLETE\""));
		assertEquals(List.of("PN-100 B", "PN-100 A", "PN-200 A", "PN-300 A"), found(query.getQueryResults()));
		query.setCaseSensitive(false);
		// Case-insensitive matching lets PN* also find pn-400, giving 5.
		assertEquals(5, query.runQuery());
		query.setGetAllVersions(false);
		// With all versions off, PN-100 appears once, as B.
		assertEquals(List.of("PN-100 B", "PN-200 A", "PN-300 A", "pn-400 A"), found(query.getQueryResults()));
	}

	@Test
	void criteriaOperatorsReachTheServer() throws Exception
	{
		ENOVXNodeQueryWrapper2 query = query("Part");
		assertTrue(query.addCriteria("V_count", ">=5"));
		assertTrue(query.addCriteria("V_weight", "<2.75"));
		assertEquals(List.of("PN-300 A"), found(query.getQueryResults()));
		query.initialize("Part");
		// IN takes a list separated by semicolons inside brackets, and <> negates it.
		assertTrue(query.addCriteria("V_count", "<>IN[4;12]"));
		assertTrue(query.addCriteria("V_version", "_"));
		// pn-400 has no count: no EQ matches it, so NOT does
		assertEquals(List.of("PN-100 B", "PN-200 A", "pn-400 A"), found(query.getQueryResults()));
		query.initialize("Part");
		ENOVBaseTypeObject type = (ENOVBaseTypeObject) ENOVXNodeTypeModelTest.model(ENOVXNodeTypeModelTest.logon(null))
				.getType("Part", com.lanvebex.enovwebsrvr.ews0infra.infra.ENOVTypeMask.QUERY_MASK);
		// The attribute form takes operator and value apart. "2.5,10" gives bounds 2.5 and 10,
		// which three parts fall within.
		assertTrue(query.addCriteria(type.getAttribute("V_weight"), "BETWEEN", "2.5,10", 0));
		assertEquals(3, query.runQuery());
	}

	@Test
	void simpleQueryTriesEveryQueriableStringAttribute() throws Exception
	{
		ENOVXNodeQueryWrapper2 query = query("Part");
		query.setCriteria("asmith");
		// V_user is on the master: the version's V_user of PN-100 A does not count
		assertEquals(1, query.runSimpleQuery());
		assertEquals(List.of("PN-200 A"), found(query.getSimpleQueryResults()));
		// V_ID, V_user, V_status, V_version: one row each, with its defaults
		assertEquals(4, occurrences(query.getQueryXml(), "VALUE=\"OBSOLETE\""));
		query.setCriteria(null);
		// A null criteria finds five parts.
		assertEquals(5, query.runSimpleQuery());
	}

	@Test
	void mistakesGiveFalseOrNothing() throws Exception
	{
		ENOVXNodeQueryWrapper2 query = new ENOVXNodeQueryWrapper2(ENOVXNodeTypeModelTest.logon(null));
		// An unknown web type refuses initialize. The XML is then null and both runs give 0
		// instead of throwing.
		assertFalse(query.initialize("NoSuchType"));
		assertNull(query.getQueryXml());
		assertEquals(0, query.runQuery());
		assertEquals(0, query.runSimpleQuery());
		query = query("Part");
		assertFalse(query.addCriteria("V_nope", "x"));
		// An unknown attribute or an operator with no value is refused, and nothing reaches the
		// XML.
		assertFalse(query.addCriteria("V_ID", "<"));
		assertFalse(query.setOrderBy("V_nope", true));
		assertFalse(query.getQueryXml().contains("EXPRESSION"));
		// a value the server cannot read as a number fails the query
		assertTrue(query.addCriteria("V_weight", ">heavy"));
		assertEquals(0, query.runQuery());
		// The criterion passes locally, but the failed run leaves 0 results and an empty array.
		assertEquals(0, query.getQueryResults().length);
	}
}
