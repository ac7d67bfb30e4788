/* Stand-in for the host framework's API (not in this repo, served by no registry): only the members this adapter calls, plus the setters a game uses. */
package com.quicksdk.ex;

/** Where in the adapter an error was caught. */
public enum ExNode {
	INIT, LOGIN, LOGOUT, PAY, EXIT
}
