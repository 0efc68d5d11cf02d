/*
 * Keeps one package-visible static string, badge, which starts out empty.
 */
package in.syberia.app.model;

public class Conf {
    static String badge = "";
}
