/*
 * Keeps the running Application in a static field from onCreate on, so getContext gives null
 * before then; getSerialPort opens the device file at path as a SerialPort.
 */
package com.talderia.fdmsys;

import android.app.Application;
import android.content.Context;

import com.talderia.mcframe.components.SerialPort;
import com.talderia.mcframe.interfaces.ICommunication;

import java.io.File;
import java.io.IOException;
import java.security.InvalidParameterException;

public class MyApplication extends Application {
	private static MyApplication context;

	@Override
	public void onCreate(){
		super.onCreate();
		context = this;
	}

	public static Context getContext(){
		return context;
	}

	public ICommunication getSerialPort(String path) throws SecurityException, IOException, InvalidParameterException {
		return new SerialPort(new File(path));
	}
}
