/*
 * Checks the text InnerMessage.toString builds, with and without a context map of PropertyBean
 * entries.
 */
package com.dc.esb.container.router.noroutermode;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dc.esb.container.core.sclite.trans.PropertyBean;
import com.dc.esb.container.core.sclite.trans.PropertyType;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

public class InnerMessageTest {

	@Test
	public void toStringPrintsHeadersAndContext() {
		Properties headers = new Properties();
		headers.setProperty("channel", "counter");
		Map context = new HashMap();
		context.put("account", new PropertyBean("account", "6222001", PropertyType.PARAMVAR, 1));
		String text = new InnerMessage("query", "msg", headers, context).toString();
		assertTrue(text, text.contains("Properties={channel=counter}"));
		// Each context entry prints as name = (int : type) value, here from the bean built with 1
		// and PARAMVAR.
		assertTrue(text, text.contains("account = (1 : PARAMVAR) 6222001"));
	}

	@Test
	public void toStringWithoutContextPrintsTheFrame() {
		String text = new InnerMessage("query", "msg", new Properties()).toString();
		assertTrue(text, text.contains("<DELOCALIZED>"));
		// With the three-argument constructor no context entry is printed, which the absent " = ("
		// shows.
		assertFalse(text, text.contains(" = ("));
	}
}
