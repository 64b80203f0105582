/*
 * Entry point whose main only creates one Test instance and discards it.
 */
package com.symero.toolkit;

public final class Test {
	public static void main(final String[] args) {
		new Test();
	}
}
