/*
 * Receives the integer key tag of a tapped or long-pressed dial key.
 */
package com.norriria.geecall.custom;

public interface DialPressActionLinstener {

	public void	onClick( int value );
	public void onLongClick( int value );
}
