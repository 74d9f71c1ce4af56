/*
 * Enum with the two key states, up and down.
 */
package app.resources;

public enum KeyAction {
	KEYUP, KEYDOWN 
}
