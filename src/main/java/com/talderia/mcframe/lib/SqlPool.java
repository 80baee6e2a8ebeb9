/*
 * Has no fields or methods, so it holds no state.
 */
package com.talderia.mcframe.lib;

public class SqlPool {
}
