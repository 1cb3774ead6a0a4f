/*
 * Tests XMLQueryDocument: parseCriteria, which turns criteria text into an operator and a value,
 * and a query document that collects conditions into one-line filter XML. The XML carries flags on
 * the FILTER element and a single ORDERBY.
 */
package com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class XMLQueryDocumentTest
{
	@Test
	void parsesEachOperator()
	{
		// A '*' becomes '%' under LIKE.
		assertArrayEquals(new String[] {"LIKE", "JTS%"}, XMLQueryDocument.parseCriteria("JTS*"));
		// A '?' becomes '_', and a '%' already present is kept.
		assertArrayEquals(new String[] {"LIKE", "a_%"}, XMLQueryDocument.parseCriteria("a?%"));
		// "<>IN[...]" gives NIN with the brackets stripped, so it must not be read as a plain
		// "<>".
		assertArrayEquals(new String[] {"NIN", "1;2"}, XMLQueryDocument.parseCriteria("<>IN[1;2]"));
		// Spaces between the operator and the value are trimmed.
		assertArrayEquals(new String[] {"NEQ", "x"}, XMLQueryDocument.parseCriteria("<> x"));
		assertArrayEquals(new String[] {"LTE", "12"}, XMLQueryDocument.parseCriteria("<= 12"));
		assertArrayEquals(new String[] {"GTE", "35"}, XMLQueryDocument.parseCriteria(">=35"));
		assertArrayEquals(new String[] {"LT", "3"}, XMLQueryDocument.parseCriteria("< 3"));
		assertArrayEquals(new String[] {"GT", "3"}, XMLQueryDocument.parseCriteria(">3"));
		assertArrayEquals(new String[] {"GT", "3"}, XMLQueryDocument.parseCriteria("> 3"));
		assertArrayEquals(new String[] {"IN", "15;12"}, XMLQueryDocument.parseCriteria("IN[15;12]"));
		// Text with no operator gives EQ, trimmed on both sides.
		assertArrayEquals(new String[] {"EQ", "abc"}, XMLQueryDocument.parseCriteria("  abc "));
		// An operator with no value gives null, as do blank text and null.
		assertNull(XMLQueryDocument.parseCriteria("<"));
		assertNull(XMLQueryDocument.parseCriteria(">"));
		assertNull(XMLQueryDocument.parseCriteria("   "));
		assertNull(XMLQueryDocument.parseCriteria(null));
	}

	@Test
	void buildsRowsExpressionsAndOrder()
	{
		XMLQueryDocument query = new XMLQueryDocument("PRODUCT", "Part");
		query.setOrderBy("Master", "V_ID");
		// NEQ is written as a NOT filter around an EQ expression.
		query.addCondition("Master", "V_ID", "NEQ", "a");
		// In "1;;2" the empty item between the semicolons produces no expression: EQ 1 is followed
		// directly by EQ 2.
		query.addCondition("Master", "V_n", "IN", "1;;2", 5);
		// NIN is written as a NOT filter around an OR of EQ expressions, one per item.
		query.addCondition("Master", "V_n", "NIN", "3", 1);
		query.setOrderBy("Version", "V_name");
		// The last-version flag appears as LASTVERSION on the FILTER element.
		query.setLastVersion(true);
		String xml = query.getXmlString();

		// The three conditions added above give two condition rows.
		assertEquals(2, query.getNumConditionRows());
		assertTrue(xml.contains("<FILTER CASESENSITIVE=\"TRUE\" LASTVERSION=\"TRUE\">"), xml);
		assertTrue(xml.contains("<ATTRIBUTE_FILTER OPERATOR=\"NOT\"><EXPRESSION OP=\"EQ\" VALUE=\"a\">"), xml);
		assertTrue(xml.contains("<ATTRIBUTE_FILTER OPERATOR=\"AND\"><ATTRIBUTE_FILTER OPERATOR=\"OR\"><EXPRESSION OP=\"EQ\" VALUE=\"1\">"
				+ "<ATTRIBUTE NAME=\"Master@V_n\"/></EXPRESSION><EXPRESSION OP=\"EQ\" VALUE=\"2\">"), xml);
		assertTrue(xml.contains("<ATTRIBUTE_FILTER OPERATOR=\"NOT\"><ATTRIBUTE_FILTER OPERATOR=\"OR\"><EXPRESSION OP=\"EQ\" VALUE=\"3\">"), xml);
		// one ORDERBY, its text replaced
		assertTrue(xml.endsWith("</WHERE><ORDERBY>Version@V_name</ORDERBY></FILTER>"), xml);
		// The XML is a single line, with no line breaks.
		assertFalse(xml.contains("\n"));

		query.clearConditions();
		assertEquals(0, query.getNumConditionRows());
		// With no conditions, WHERE is written as an empty element.
		assertTrue(query.getXmlString().contains("<WHERE/>"));
	}

	@Test
	void betweenNeedsAComma()
	{
		XMLQueryDocument query = new XMLQueryDocument("PRODUCT", "Part");
		// The value is split at the comma into VALUE and VALUE2.
		query.addCondition("Master", "V_n", "BETWEEN", "1,5");
		assertTrue(query.getXmlString().contains("OP=\"BETWEEN\" VALUE=\"1\" VALUE2=\"5\""));
		// The conditions are cleared so the failing call below starts from an empty query.
		query.clearConditions();
		// createExpression gives null without a comma, and appending null fails
		assertThrows(RuntimeException.class,
				() -> query.addCondition("Master", "V_n", "BETWEEN", "15"));
	}
}
