/*
 * Holds a tree of values in one flat HashMap keyed by lowercased paths. An array is a LinkedList
 * of child SDO objects stored under the path before its [n], and each child keys its values by the
 * rest of the path, such as /sdo/b. get and set rewrite an index-free path like /a/sdo/b to
 * /a[0]/sdo/b, then resolve each [n] by fetching the list and descending into that element.
 * createDocument and its helpers turn the map into a dom4j tree under sdoroot.
 */
package com.dc.governance.metadata.impls;

import com.dc.esb.container.core.data.ISDOWithAttr;
import com.dc.esb.container.core.data.IServiceDataObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class SDO implements ISDOWithAttr, Serializable{
	
	/**
	 * Values are scalars, nested SDO objects, or lists of SDO for array paths; clone copies this
	 * map but shares its values.
	 */
	private HashMap objects = new HashMap();
	private String name = "";
	
	
	public SDO() {
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return this.name;
	}
	

	/**
	 * Each [n] splits the path: the text before it names a list at the current level, a ] at the
	 * end returns that element, and otherwise the walk continues inside it. get("/a[1]/sdo/b")
	 * reads list /a, takes element 1, then looks up /sdo/b there; a missing list yields null.
	 */
	public Object get(String xpath) {
		if (xpath != null){
			xpath = xpath.toLowerCase();
		}
		if (isArrayXpathWithNoIndex(xpath)){
			xpath = dealXpath(xpath);
		}
		String thePath = xpath;
		SDO sdo = this;
		int indexstart;
		while ((indexstart = thePath.indexOf('[')) != -1) {
			String parentPath = thePath.substring(0, indexstart);
			List list = (List) sdo.get(parentPath);
			if (list == null)
				return null;
			int indexend = thePath.indexOf(']', indexstart);
			int index = Integer.parseInt(thePath.substring(indexstart + 1, indexend));
			if (indexend == thePath.length() - 1)
				return list.get(index);
			sdo = (SDO) list.get(index);
			thePath = thePath.substring(indexend + 1);
		}
		return sdo._get(thePath);
	}
	//形如/a/b/sdo/c/sdo/d =====》 /a/b[0]/sdo/c[0]/sdo/d
	private String dealXpath(String xpath) {
		// Each pass copies the text before the next /sdo/, adds [0] and the marker, and continues
		// after it; the unmarked tail is appended last, with case unchanged.
		int sdoindex = 0;
		StringBuffer buffer = new StringBuffer();
		String prefix = null;
		while((sdoindex = xpath.indexOf("/sdo/")) != -1){
			prefix = xpath.substring(0, sdoindex);
			buffer.append(prefix);
			buffer.append("[0]");
			buffer.append("/sdo/");
			xpath = xpath.substring(sdoindex+5);
		}
		buffer.append(xpath);
		return buffer.toString();
	}
	
	public HashMap getMap() throws CloneNotSupportedException{
		return ((SDO)this.clone()).objects;
	}
	
	private Object _get(String xpath) {
		return objects.get(xpath);
	}

	/**
	 * The copy lets callers change membership without touching the stored list; the stored value
	 * must be a LinkedList, as the lists created here are.
	 */
	public List<IServiceDataObject> getList(String xpath) {
		if (xpath != null){
			xpath = xpath.toLowerCase();
		}
		List list = (List) get(xpath);
		if (list == null)
			return null;
		return (List) ((LinkedList) list).clone();
	}
	
	/**
	 * Returns the stored list itself, so remove changes it in place.
	 */
	private List<IServiceDataObject> _getList(String xpath) {
		return (List) get(xpath);
	}

	public void set_bak(String xpath, Object obj) {
		if (xpath != null){
			xpath = xpath.toLowerCase();
		}
		String thePath = xpath;
		SDO sdo = this;
		int indexstart;
		while ((indexstart = thePath.indexOf('[')) != -1) {
			String parentPath = thePath.substring(0, indexstart);
			List list = (List) sdo.get(parentPath);
			if (list == null) {
				list = new LinkedList();
				sdo._set(parentPath, list);
			}

			int indexend = thePath.indexOf(']', indexstart);
			int index = Integer.parseInt(thePath.substring(indexstart + 1, indexend));
			if (index >= list.size()) {
				list.add(obj);
			} else {
				sdo = (SDO) list.get(index);
				list.set(index, obj);
			}
			thePath = thePath.substring(indexend + 1);
		}
		sdo._set(thePath, obj);
	}

	public void set(String xpath, Object obj) {
		if (xpath != null){
			xpath = xpath.toLowerCase();
		}
		//形如 /a/sdo/b 的xpath 先转换为 /a[0]/sdo/b 再设置
		if (isArrayXpathWithNoIndex(xpath)){
			xpath = dealXpath(xpath);
		}
		_setNormal(xpath,obj);
		
	}

	/**
	 * Appends a fresh element, built by _reinitSDO from the text starting at the first /sdo/, to
	 * the array at the prefix before it.
	 */
	private void _setArrayWithNoIndex(String xpath, Object obj) {
		//获取xpath前缀   如：/sdoroot/department/sdo/employee/employee_bonus/amount, 前缀为 /sdoroot/department
		//第一个sdo的位置
		int firstSDO = xpath.indexOf("/sdo/");
		String arrayPrefix = xpath.substring(0, firstSDO);
		String reinitXpath = xpath.substring(firstSDO);
		//重新生成一个新的SDO，该SDO存放着从sdo开始的XPATH和值 如上生成的SDO就为  /sdo/employee/employee_bonus/amount===obj
		SDO sdo = _reinitSDO(reinitXpath,obj);
		
		//取原来的数组对象
		List list = getList(arrayPrefix);
		if (list == null){
		    list = new LinkedList();
		}
		//把新的sdo加入数组
		list.add(sdo);
		// getList returns a copy, so the extended list must be stored back for the append to hold.
		this._set(arrayPrefix, list);
	}
	
	/**
	 * With one /sdo/ the value is stored directly; otherwise the text up to the second marker
	 * becomes an array key whose list gets a recursively built element, so /sdo/a/sdo/b gives key
	 * /sdo/a with a list ending in an SDO holding /sdo/b.
	 */
	private SDO _reinitSDO(String xpath, Object obj) {
		SDO sdo = new SDO();
		//将该路径的值添入新生成的SDO中。
		if (isLastArray(xpath)){
			sdo.set(xpath, obj);
		}else{
			//如为形如/sdo/employee/employee_bonus/amount/sdo/a
			int firstSDO = xpath.indexOf("/sdo/");
			int secondSdo = xpath.indexOf("/sdo/", firstSDO + 5);
			
			String arrayPrefix = xpath.substring(firstSDO, secondSdo);
			xpath = xpath.substring(secondSdo);
			//取原来的数组对象
			List list = this.getList(arrayPrefix);
			if (list == null){
			    list = new LinkedList();
			}
			list.add(_reinitSDO(xpath, obj));
			sdo._set(arrayPrefix, list);
		}
		return sdo;
	}

	/**
	 * xpath 中是否只包含一个 /sdo/
	 */
	private boolean isLastArray(String xpath){
		// Matches do not overlap because the string is cut after each one, so /sdo/a/sdo/b counts
		// 2.
		int count = 0;
		int  index  = 0;
		while((index = xpath.indexOf("/sdo/"))!= -1){
			count++;
			xpath = xpath.substring(index + 5);
		}
		return count == 1;
	}

	/**
	 * 不存在'['，存在/sdo/，并且不以/sdo/开头
	 */
	private boolean isArrayXpathWithNoIndex(String xpath) {
		// For example /a/sdo/b is true, while /sdo/b and /a[0]/sdo/b are false.
		return xpath.indexOf("[") == -1 && xpath.indexOf("/sdo/")!= -1 && xpath.startsWith("/sdo/")== false;
	}

	/**
	 * Walks each [n] like get but creates what is missing: an absent list is created and stored,
	 * and short lists are padded with empty SDO objects. On an empty SDO, set("/a[2]/sdo/b", v)
	 * adds SDOs at 0, 1 and 2 under /a and stores /sdo/b in the last one.
	 */
	private void _setNormal(String xpath, Object obj) throws NumberFormatException {
		String thePath = xpath;
		SDO sdo = this;
		// Stays false only when the loop breaks after writing the value straight into a list slot.
		boolean setInSdo = true;
		int indexstart = thePath.indexOf("[");
		int length = thePath.length();
		while (indexstart != -1) {
			setInSdo = false;
			String parentPath = thePath.substring(0, indexstart);
			List list = (List) sdo.get(parentPath);
			if (list == null) {
				list = new LinkedList();
				sdo._set(parentPath, list);
			}
			int indexend = thePath.indexOf("]", indexstart);
			int index = Integer.parseInt(thePath.substring(indexstart + 1,
					indexend));
			//索引位于路径末尾时，直接将值放入list的index位置，不足时先补齐新的SDO
			if (indexend == length - 1){
				// set("/a[1]", v) on an empty list pads it to size 2, then v replaces slot 1,
				// leaving an empty SDO at 0.
				while (list.size() <= index)
					list.add(new SDO());
				list.set(index,obj);
				break;
			}else{
				if (index < list.size()) {
					sdo = (SDO) list.get(index);
				} else {
					//list中没有index位置的sdo对象时，补齐新的SDO直到index位置
					int size = list.size();
					// currentIndex starts at the last slot, or -1 when the list is empty, so sdo
					// ends as the new element at index; size 1 with index 3 adds slots 1, 2 and 3.
					int currentIndex = -1;
					if (!list.isEmpty()){
						currentIndex = size -1;
					}
					while(currentIndex < index){
						currentIndex++;
						sdo = new SDO();
						list.add(currentIndex, sdo);
					}
				}
			}
			setInSdo = true;
			thePath = thePath.substring(indexend + 1);
			indexstart = thePath.indexOf("[");
			// Keeps length equal to the trimmed path's length for the end-of-path test.
			length = length -( indexend + 1);
		}
		//值已经直接放入list时，不再执行下面的代码
		if (!setInSdo){
			return;
		}
		sdo._set(thePath, obj);
	
		
	}
	

	private void _set(String path, Object obj) {
		objects.put(path, obj);
	}

	/**
	 * Without a bracket, data is appended to the list stored directly under xpath, which is
	 * created when absent, with no /sdo/ rewrite; with a bracket, set replaces or pads the indexed
	 * slot instead of inserting.
	 */
	public void add(String xpath, IServiceDataObject data) {
		if (xpath != null){
			xpath = xpath.toLowerCase();
		}
		//xpath不包含数组类型的索引时，追加到数组末尾
		if (xpath.indexOf("[") == -1){
			List list = (List)this._get(xpath);
			if (list == null){
				list = new LinkedList();
			}
			list.add(data);
			this._set(xpath, list);
		}else{
			this.set(xpath, data);
		}
	}
	/**
	 * The last [ splits the path: the text before it is resolved through get, earlier indexes
	 * included, and that element is removed from the stored list and returned. For /a[0]/sdo/b[1],
	 * element 1 leaves list /sdo/b inside element 0 of /a.
	 */
	public IServiceDataObject remove(String xpath) {
		if (xpath != null){
			xpath = xpath.toLowerCase();
		}
		int lastIndex = xpath.lastIndexOf('[');
		List list = this._getList(xpath.substring(0, lastIndex));
		int indexend = xpath.indexOf("]", lastIndex);
		int index = Integer.parseInt(xpath.substring(lastIndex+1, indexend));
		return (IServiceDataObject) list.remove(index);
	}

	/**
	 * Shallow copy: the new SDO gets its own HashMap, while nested SDO objects and lists stay
	 * shared.
	 */
	public IServiceDataObject clone() throws CloneNotSupportedException {
		SDO copy = (SDO)super.clone();
		copy.objects = (HashMap)objects.clone();
		return copy;
	}
	

	
	/**
	 * @param root  根节点
	 * @param xpath    如：/sdo/employee/employee_bonus/amount
	 * @param value     值
	 * @return       返回xpath最后一级对应的element
	 */
	private Element initRoot(Element root,String xpath,Object value){
		int index;
		Element parentElement = root;
		Element currentElement = null;
		// Each segment loses its [n] and reuses the first child element of that name, creating one
		// when absent, so repeated paths share one element.
		while((index = xpath.indexOf("/"))!= -1){
			String temp = xpath.substring(0, index);
			//xpath=nodever[0]
			String nodeName = filterIndex(temp);
			currentElement = parentElement.element(nodeName);
			if (currentElement == null){
				currentElement = parentElement.addElement(nodeName);
			}
			parentElement = currentElement;
			xpath = xpath.substring(index + 1);
		}
		// The last segment is not passed through filterIndex; text is set only for a non-null
		// value.
		currentElement = parentElement.element(xpath);
		if (currentElement == null){
			currentElement = parentElement.addElement(xpath);
		}
		if (value!= null){
			currentElement.setText(String.valueOf(value));
		}
		return currentElement;
	}
	
	/**
	 * 将xpath中的 [num]删除
	 */
	public static String filterIndex (String str) {
		   // Characters between [ and ] are dropped along with both brackets, so a[0]/b[12]
		   // becomes a/b; the loop ends when read returns -1 at end of input, and exceptions are
		   // ignored.
		   BufferedReader reader = 
				   new BufferedReader(new StringReader(str));
		   StringWriter out = new StringWriter();
		   BufferedWriter writer = new BufferedWriter(out);
		   boolean skipped = false;
		   char c;
		   try{
			   while((byte) (c=(char) reader.read()) != -1) {
			   switch (c) {
			   case '[':
			     skipped = true;
			     break;
			   case ']':
			     skipped = false;
			     continue;
			   default:
			     break;
			   }
			   if (!skipped) writer.write(c);
			   }
			   writer.flush();
		   }catch(Exception e){
			   
		   }finally{
			   try {
				writer.close();
				reader.close();
			} catch (IOException e) {
			}
		   }
		   return out.getBuffer().toString();
	}
	
	
	/**
	 * Fills a dom4j document rooted at sdoroot from this map, starting with an empty parent path.
	 */
	private Document createDocument(){
		Document doc = DocumentHelper.createDocument();
		Element root = doc.addElement("sdoroot");
		this._iterator(root, this.objects,"");
		return doc;
	}
	/**
	 * Nested SDO values recurse with their key prefixed, each list record gets a new sdo child
	 * under the element for the array path, and other values become element text. With a leading
	 * /sdoroot/ or /sdo/ stripped, /sdoroot/dept holding two records yields one dept element with
	 * two sdo children.
	 */
	private void _iterator(Element root ,HashMap map,String parentPath){
		Set<Map.Entry<String, Object>> entrySet = map.entrySet();
		for(Map.Entry<String, Object> entry :entrySet){
			String xpath = entry.getKey();
			xpath = parentPath + xpath;
			Object value = entry.getValue();
			//挑出SDO
			if (value instanceof SDO){  //map值作为SDO 迭代
				SDO innerSDO = (SDO) value;
				_iterator(root,innerSDO.objects,xpath);
			}else if (value instanceof List){//map值作为数组类型
				List records = (List) value;
				for (int i=0; i<records.size();i++){
					SDO record= (SDO) records.get(i);
					if (xpath.startsWith("/sdoroot/")){
						xpath = xpath.substring(xpath.indexOf("/sdoroot/")+9);
					}else if(xpath.startsWith("/sdo/")){
						xpath = xpath.substring(xpath.indexOf("/sdo/")+5);
					}
					Element arrayElement = initRoot(root,xpath,null);
					Element recordElement = arrayElement.addElement("sdo");
					// Records receive parentPath, not the array key, so their keys start fresh
					// below the sdo child.
					_iterator(recordElement,record.objects,parentPath);
				}
			}else{//map值作为非SDO类型
				if (xpath.startsWith("/sdoroot/")){
					xpath = xpath.substring(xpath.indexOf("/sdoroot/")+9);
				}else if(xpath.startsWith("/sdo/")){
					xpath = xpath.substring(xpath.indexOf("/sdo/")+5);
				}
				initRoot(root, xpath, value);
			}
		}
		
	}
	

	
	/**
	 * Prints only top-level entries, in HashMap order, which is unspecified; nested values use
	 * their own toString.
	 */
	public String toString ( ){
	    StringBuffer buffer = new StringBuffer();
	    Set<Map.Entry<String, Object>> entrySet = objects.entrySet();
	    buffer.append("\n");
	    buffer.append("******************SDO Start Content***********************");
	    buffer.append("\n");
	    for (Map.Entry entry : entrySet)
	    {
		      String xpath = (String)entry.getKey();
		      Object value = entry.getValue();
		      buffer.append(xpath + "=");
		      buffer.append(value);
		      buffer.append("\n");
	    }
	    buffer.append("******************SDO End Content***********************");
	    buffer.append("\n");
	    return buffer.toString();
	}
	/**
	 * Takes element 0 of the list before each /sdo/, then reads the remainder with get on the last
	 * SDO reached.
	 */
	private Object getValue(String xpathwithsdo,SDO sdo){
		String currentpath;
		int beginIndex;
		SDO currentsdo = sdo;
		while ((beginIndex = xpathwithsdo.indexOf("/sdo/"))!= -1){
			currentpath = xpathwithsdo.substring(0,beginIndex);
			List<IServiceDataObject> sdos = currentsdo.getList(currentpath);
			currentsdo = (SDO) sdos.get(0);
			xpathwithsdo = xpathwithsdo.substring(beginIndex+5);
		}
		return currentsdo.get(xpathwithsdo);
	}
	
	/**
	 * Prints the dealXpath form of a sample path, /sdoroot/A1[0]/sdo/A2[0]/sdo/a.
	 */
	public static void main(String... strings){
		try{
			SDO sdo = new SDO();
			String xpath = "/sdoroot/A1/sdo/A2/sdo/a";
			String s = sdo.dealXpath(xpath);
			System.out.println(s);
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	/**
	 * properties is not read; the call behaves like the two-argument set.
	 */
	public void set(String xpath, Object obj, Properties properties) {
		if (xpath != null){
			xpath = xpath.toLowerCase();
		}
		set(xpath,obj);
	}
	
	public boolean isEmpty() {
		return objects.isEmpty();
	}
}
