/* Stand-in for the device library's nbVarValue: the base of a device variable's value. */
package com.obmenix.botzware.interfaces;

/**
 * A device variable value.
 */
public abstract class nbVarValue {
}
