/*
 * Every answer is a constant: 50 buses at most, and 8 buses with 8 devices a bus.
 */
package com.talderia.mcframe.lib;

public class AppConfigure {
	/**
	 * The most buses the panel keeps state for.
	 */
	public int GetBusMax(){
		return 50;
	}

	/**
	 * Loop card n is device n of bus n, so there are at least as many devices as buses.
	 */
	public int GetBusAmount(){
		return 8;
	}

	public int GetDevAmount(){
		return 8;
	}
}
