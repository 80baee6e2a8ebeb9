/*
 * An interface with no methods; SqLite implements it.
 */
package com.talderia.mcframe.interfaces;

public interface IADO {
}
