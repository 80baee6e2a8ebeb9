package com.talderia.mcframe;

/**
 * What MContext.TrigEvent hands to the UI handler as message.obj.
 */
public class MCEvent {
}
