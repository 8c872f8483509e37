/*
 * Exercises SDO through its xpath methods: set and get, list add, getList and remove, the copies
 * from clone and getMap, toString and the static filterIndex. Each test builds its own SDO, with
 * record making one-field list entries.
 */
package com.dc.governance.metadata.impls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dc.esb.container.core.data.ISDOWithAttr;
import com.dc.esb.container.core.data.IServiceDataObject;

import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

public class SDOTest {

	private static SDO record(String amount) {
		SDO sdo = new SDO();
		sdo.set("/amount", amount);
		return sdo;
	}

	@Test
	public void setAndGetByXpath() {
		SDO sdo = new SDO();
		sdo.set("/Head/Name", "query");
		// Path steps match without regard to case.
		assertEquals("query", sdo.get("/HEAD/name"));

		// Setting index 1 of an absent list creates it with two slots, leaving slot 0 empty so it
		// reads null.
		sdo.set("/body/list[1]/amount", "20");
		assertEquals(2, sdo.getList("/body/list").size());
		assertNull(sdo.get("/body/list[0]/amount"));
		assertEquals("20", sdo.get("/body/list[1]/amount"));

		sdo.set("/body/items/sdo/code", "A01");
		assertEquals("A01", sdo.get("/body/items/sdo/code"));
		// An unindexed step stands for index 0.
		assertEquals("A01", sdo.get("/body/items[0]/sdo/code"));

		sdo.set("/tags[0]", "vip");
		assertEquals("vip", sdo.get("/tags[0]"));
		sdo.set("/tags[0]", "gold");
		// Skipping index 1 still grows the list to three, and rewriting index 0 replaces rather
		// than inserts.
		sdo.set("/tags[2]", "new");
		assertEquals(3, sdo.getList("/tags").size());
		assertEquals("gold", sdo.get("/tags[0]"));
		assertEquals("new", sdo.get("/tags[2]"));

		((ISDOWithAttr) sdo).set("/Head/Code", "0000", new Properties());
		assertEquals("0000", sdo.get("/head/code"));
	}

	@Test
	public void pathNeverSetReadsNull() {
		SDO sdo = new SDO();
		assertNull(sdo.get("/head/name"));
		assertNull(sdo.get("/body/list[0]/amount"));
		assertNull(sdo.get("/body/items/sdo/code"));
	}

	@Test
	public void listsAddGetAndRemove() {
		SDO sdo = new SDO();
		SDO first = record("1");
		SDO last = record("3");
		sdo.add("/list", first);
		sdo.add("/list", last);
		// Adding at an index fills that slot instead of inserting: the list stays at two entries,
		// and the displaced record keeps its own amount.
		sdo.add("/list[1]", record("2"));
		assertEquals("2", sdo.get("/list[1]/amount"));
		assertEquals("3", last.get("/amount"));

		List<IServiceDataObject> copy = sdo.getList("/List");
		// getList hands back a copy, so clearing it leaves the SDO's list intact.
		copy.clear();
		assertEquals(2, sdo.getList("/list").size());
		assertNull(sdo.getList("/missing"));

		// remove returns the very record stored and shifts the later ones down one place.
		assertSame(first, sdo.remove("/list[0]"));
		assertEquals(1, sdo.getList("/list").size());
		assertEquals("2", sdo.get("/list[0]/amount"));
	}

	@Test
	public void copiesLeaveTheOriginal() throws Exception {
		SDO sdo = new SDO();
		sdo.set("/head/name", "query");
		SDO copy = (SDO) sdo.clone();
		copy.set("/head/name", "transfer");
		copy.set("/head/code", "0000");
		assertEquals("query", sdo.get("/head/name"));
		assertNull(sdo.get("/head/code"));

		HashMap map = sdo.getMap();
		// getMap also returns a copy, so writing into it does not change the SDO.
		map.put("/head/name", "changed");
		assertEquals("query", sdo.get("/head/name"));
	}

	@Test
	public void toStringListsEachEntry() {
		SDO sdo = new SDO();
		sdo.set("/head/name", "query");
		String text = sdo.toString();
		int start = text.indexOf("SDO Start Content");
		int entry = text.indexOf("/head/name=query\n");
		int end = text.indexOf("SDO End Content");
		assertTrue(text, start != -1 && start < entry && entry < end);
	}

	@Test
	public void filterIndexStripsEveryIndex() {
		assertEquals("/body/list/sdo/items/code", SDO.filterIndex("/body/list[0]/sdo/items[12]/code"));
	}
}
