/*
 * Declares a public class with no fields or methods.
 */
package in.syberia.app.model;

public class PrefUtil {
}
