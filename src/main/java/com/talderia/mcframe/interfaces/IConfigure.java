/*
 * Loads a configuration once, then looks attributes up; XmlMode implements it.
 */
package com.talderia.mcframe.interfaces;

import java.io.InputStream;

public interface IConfigure {
	void LoadCfgFile(InputStream in);

	/**
	 * Attribute attr of the first element named node.
	 */
	String GetAttribute(String node, String attr);
}
