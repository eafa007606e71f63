/*
 * Holds shared result, button and visibility codes, plus a free flag that each callback overload
 * sets to true when called.
 */
package com.brivavan.nekostory;

public class Callback {
	public static final int SUCCESS=0;
	public static final int FAILED=1;
	
	public static final int BUTTON0=10;
	public static final int BUTTON1=11;
	public static final int BUTTON2=12;
	
	public static final int SHOW=20;
	public static final int HIDE=21;
	public static final int DISMISS=22;
	
	/**
	 * Set by any overload; nothing here resets it.
	 */
	public boolean free;
	
	public void callback(int status) {
		free=true;
	}
	
	public void callback(Object data) {
		free=true;
	}
	
	public void callback(int status,Object data) {
		free=true;
	}
}
