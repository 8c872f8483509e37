/*
 * Drives an SDO through its xpath API: sets and reads values, appends to and removes from a record
 * list, clones and prints it, then wraps it with headers and a context map in an InnerMessage.
 */
import com.dc.esb.container.core.sclite.trans.PropertyBean;
import com.dc.esb.container.core.sclite.trans.PropertyType;
import com.dc.esb.container.router.noroutermode.InnerMessage;
import com.dc.governance.metadata.impls.SDO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * A caller's part: builds an SDO by xpath, works its list, clones it, prints it,
 * then carries it in an InnerMessage.
 */
public class Example {

	@SuppressWarnings("unchecked")
	public static void main(String[] args) throws Exception {
		SDO sdo = new SDO();
		sdo.set("/Head/ServiceName", "queryAccount");
		sdo.set("/body/list[0]/amount", "100.00");
		sdo.set("/body/list[1]/amount", "250.50");
		sdo.set("/body/items/sdo/code", "A01");
		// Paths match without regard to case, as SDOTest checks, so this reads the value set under
		// /Head/ServiceName.
		System.out.println("/head/servicename      = " + sdo.get("/head/servicename"));
		System.out.println("/body/list[0]/amount   = " + sdo.get("/body/list[0]/amount"));
		System.out.println("/body/list[1]/amount   = " + sdo.get("/body/list[1]/amount"));
		// An unindexed step is read as index 0, so this path is the same as
		// /body/items[0]/sdo/code.
		System.out.println("/body/items/sdo/code   = " + sdo.get("/body/items/sdo/code"));

		SDO record = new SDO();
		record.set("/amount", "75.25");
		sdo.add("/body/list", record);
		List list = sdo.getList("/body/list");
		// The two records from the indexed sets plus the appended one give 3.
		System.out.println("records in /body/list  = " + list.size());
		// Removing index 0 returns the 100.00 record and shifts the rest down, so list[0] then
		// reads 250.50.
		SDO removed = (SDO) sdo.remove("/body/list[0]");
		System.out.println("removed record amount  = " + removed.get("/amount"));
		System.out.println("/body/list[0]/amount   = " + sdo.get("/body/list[0]/amount"));

		SDO copy = (SDO) sdo.clone();
		copy.set("/head/servicename", "transfer");
		// The clone is separate from sdo, so the original still prints queryAccount.
		System.out.println("clone /head/servicename    = " + copy.get("/head/servicename"));
		System.out.println("original /head/servicename = " + sdo.get("/head/servicename"));
		System.out.println(sdo);

		Properties headers = new Properties();
		headers.setProperty("channel", "counter");
		Map context = new HashMap();
		context.put("account", new PropertyBean("account", "6222001", PropertyType.PARAMVAR, 1));
		context.put("limit", new PropertyBean("limit", "5000", PropertyType.CONSTANT, 0));
		InnerMessage message = new InnerMessage("queryAccount", sdo, headers, context);
		System.out.println(message);
	}
}
