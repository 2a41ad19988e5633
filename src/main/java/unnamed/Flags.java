/*
 * Holds only a public static boolean, readable and writable from anywhere.
 */
package unnamed;

/**
 * Alternate flow switch of the demo; stays false.
 */
public class Flags {

 public static boolean alternate;
}
