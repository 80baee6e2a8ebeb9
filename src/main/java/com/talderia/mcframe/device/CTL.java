package com.talderia.mcframe.device;

/**
 * The control board's base class.
 */
public abstract class CTL {
}
