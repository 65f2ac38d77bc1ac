/*
 * The screen calls FuQianCB with the item number, as the tests show.
 */
package com.selbedex;

/** The game's side of the purchase screen: told which item was bought. */
public interface FuQianInterface {
	void FuQianCB(int flag, String jb);
}
