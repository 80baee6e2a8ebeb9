/*
 * LoadCfgFile parses the whole stream into a DOM; a failed parse is printed and leaves the
 * previous document, if any, in place.
 */
package com.talderia.mcframe.components;

import com.talderia.mcframe.interfaces.IConfigure;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A configuration read from XML.
 */
public class XmlMode implements IConfigure {
	private Document doc;

	public void LoadCfgFile(InputStream in){
		try{
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public String GetAttribute(String node, String attr){
		// Only the first element with that tag is read: for <syscfg><demo value="Y"/></syscfg>,
		// ("demo", "value") gives "Y".
		return ((Element) doc.getElementsByTagName(node).item(0)).getAttribute(attr);
	}
}
