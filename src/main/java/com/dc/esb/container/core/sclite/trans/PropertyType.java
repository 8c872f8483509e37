/*
 * Kinds a PropertyBean can carry, printed by InnerMessage.toString.
 */
package com.dc.esb.container.core.sclite.trans;

public enum PropertyType {
	  CONSTANT, 
	  LOCALVAR, 
	  PARAMVAR, 
	  RETURNVAR,
	  PGLOBALVAR,
	  RGLOBALVAR
	}
