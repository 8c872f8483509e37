/*
 * Carries a service name, a message payload of any type, header Properties and an optional map of
 * PropertyBean entries; toString renders them as a multi-line text dump.
 */
package com.dc.esb.container.router.noroutermode;

import com.dc.esb.container.core.sclite.trans.PropertyBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class InnerMessage {
	  
	  private String serviceName;
	  
	  private Object msg;
	  
	  private Properties appHeaders;
	  
	  /**
	   * Null unless the four-argument constructor is used; values must be PropertyBean objects,
	   * since toString casts each one.
	   */
	  private Map delocalized;
	  
	  public InnerMessage(String serviceName, Object msg, Properties appHeaders) {
	    this.serviceName = serviceName;
	    this.msg = msg;
	    this.appHeaders = appHeaders;
	  }
	  
	  public InnerMessage(String serviceName, Object msg, Properties appHeaders, Map delocalized) {
	    this(serviceName, msg, appHeaders);
	    this.delocalized = delocalized;
	  }
	  
	  public String getServiceName() {
	    return serviceName;
	  }
	  
	  public Object getMsg() {
	    return msg;
	  }
	  
	  public Properties getAppHeaders() {
	    return appHeaders;
	  }
	  
	  public Map getDelocalized() {
	    return delocalized;
	  }
	  public String toString() {
	    // Writes through a PrintWriter into a byte buffer; the writer is closed before reading so
	    // its buffered text is flushed, and the bytes are decoded with the platform default
	    // charset.
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    PrintWriter pw = new PrintWriter(baos);
	    String divider = "-----------------------------------";
	    pw.println();
	    pw.println(divider);
	    pw.println("Properties=" + appHeaders);
	    pw.println(divider);
	    pw.printf("%20s\n", "CONTEXT");
	    pw.println(divider);
	    pw.printf("%s\n", "<DELOCALIZED>");
	    if (delocalized != null) {
	      Set<String> set = delocalized.keySet();
	      for (String key : set) {
	        PropertyBean pb = (PropertyBean)delocalized.get(key);
	        // Each line has the key right-aligned in 15 columns, then depth and type in
	        // parentheses, then the value left-aligned in 15 columns.
	        pw.printf("%15s = (%d : %s) %-15s\n", key, pb.getDepth(), pb.getType(), pb.getValue());
	      }
	    }
	    pw.println(divider);
	    pw.close();
	    try {
	      baos.close();
	    } catch (IOException e) {
	      e.printStackTrace();
	    } 
	    return baos.toString();
	  }
	}
