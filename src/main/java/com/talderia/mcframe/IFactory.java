/*
 * An interface with no methods, so any class can implement it without code.
 */
package com.talderia.mcframe;

public interface IFactory {
}
