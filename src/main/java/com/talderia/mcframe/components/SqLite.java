/*
 * Has no members; MContextTest expects MContext.getIData() to be one.
 */
package com.talderia.mcframe.components;

import com.talderia.mcframe.interfaces.IADO;

public class SqLite implements IADO {
}
