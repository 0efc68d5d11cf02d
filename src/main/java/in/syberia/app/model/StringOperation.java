/*
 * Swaps the literal text "null" for a given fallback; any other string returns unchanged.
 */
package in.syberia.app.model;

public class StringOperation {
    public static String checkNull(String text, String returnString){
        if (text.equals("null")){
            return returnString;
        } else {
            return text;
        }
    }
}
