/*
 * Extends the path-based store with a write that also takes Properties.
 */
package com.dc.esb.container.core.data;

import java.util.Properties;

public interface ISDOWithAttr extends IServiceDataObject {

	public void set(String xpath, Object obj, Properties headers);

}
