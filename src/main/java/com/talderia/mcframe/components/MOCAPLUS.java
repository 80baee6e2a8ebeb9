/*
 * Has no members; MContextTest expects MContext.getIProl() to be one.
 */
package com.talderia.mcframe.components;

import com.talderia.mcframe.interfaces.IProtocol;

public class MOCAPLUS implements IProtocol {
}
