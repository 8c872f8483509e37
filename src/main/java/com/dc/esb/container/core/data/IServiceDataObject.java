/*
 * Contract for a cloneable value store addressed by path strings, with reads, list reads, writes,
 * appends and removals.
 */
package com.dc.esb.container.core.data;

import java.util.List;

public interface IServiceDataObject extends Cloneable {

	public Object get(String xpath);
	
	public List<IServiceDataObject> getList(String xpath);

	public void set(String xpath, Object obj);

	public void add(String xpath, IServiceDataObject obj);

	public IServiceDataObject remove(String xpath);
	
	public IServiceDataObject clone() throws CloneNotSupportedException;

}
