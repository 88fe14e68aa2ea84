/*
 * Sends messages to the libGDX application logger under the shared Tag, so setLogLevel decides
 * which of error, info and debug appear.
 */
package com.zenlefen.util;

import com.badlogic.gdx.Gdx;

public class LogUtil {

	/**
	 * Public and mutable, so reassigning it changes the tag on all later log calls.
	 */
	public static String Tag = "ClumsyBird";
	
	public static void setLogLevel(int n){
		Gdx.app.setLogLevel(n);
	}
	
	public static void error(String msg){
		Gdx.app.error(Tag, msg);
	}
	
	public static void info(String msg){
		Gdx.app.log(Tag, msg);
	}
	
	public static void debug(String msg){
		Gdx.app.debug(Tag, msg);
	}
	
	/**
	 * Logs the message, then one error line per stack frame giving class, file, method and line
	 * number.
	 */
	public static void error(Exception e){
		error(e.getMessage());
		for(StackTraceElement s: e.getStackTrace()){
			error(s.getClassName() + " " + s.getFileName() + " " + s.getMethodName() + " " + s.getLineNumber());
		}
	}
}
