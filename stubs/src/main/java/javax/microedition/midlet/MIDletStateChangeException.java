/* Stand-in for the maker's MIDP layer for Android (not to be had): MIDP's MIDletStateChangeException. */
package javax.microedition.midlet;

public class MIDletStateChangeException extends Exception {
}
