/*
 * Wraps one message string, readable through the public field or getMessage.
 */
package in.syberia.app.model;

public class MessageEvent {
    public String mMessage;

    public MessageEvent(String message) {
        this.mMessage = message;
    }

    public String getMessage(){
        return this.mMessage;
    }

}
