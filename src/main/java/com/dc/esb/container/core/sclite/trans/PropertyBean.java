/*
 * Read-only holder of a name, a string value, its PropertyType kind and a depth, read by
 * InnerMessage.toString.
 */
package com.dc.esb.container.core.sclite.trans;

public class PropertyBean {
	  
	  private String name;
	  
	  private String value;
	  
	  private PropertyType type;
	  
	  /**
	   * The -1 default is always replaced, since the only constructor sets depth.
	   */
	  private int depth = -1;
	  
	  public PropertyBean(String name, String value, PropertyType type, int depth) {
	    this.name = name;
	    this.value = value;
	    this.type = type;
	    this.depth = depth;
	  }
	  
	  public String getName() {
	    return name;
	  }
	  
	  public String getValue() {
	    return value;
	  }
	  
	  public PropertyType getType() {
	    return type;
	  }
	  
	  public int getDepth() {
	    return depth;
	  }
	  
	}
