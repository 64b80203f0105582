/*
 * Declares an empty entry point whose main method does nothing.
 */
package com.symero.server;

public final class Test
{
	
	
	public static final void main(String[] args)
	{
	}
	
	
}
