// Stand-in for the Gotye voice chat client's voice effect modes.
package com.gotye.api;

public enum WhineMode {
	DEFAULT
}
