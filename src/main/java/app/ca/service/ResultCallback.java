/*
 * Declares three callbacks for reporting a message with an attached object, an error, and
 * completion.
 */
package app.ca.service;

public interface ResultCallback {
    void onMessage(String message, Object object);

    void onError(Exception e);

    void onComplete();
}
