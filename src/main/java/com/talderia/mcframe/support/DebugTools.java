/*
 * Has no fields or methods, so it does nothing.
 */
package com.talderia.mcframe.support;

public class DebugTools {
}
