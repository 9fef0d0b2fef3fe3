/*
 * Replacement of the app's backend (which cannot be had): one endpoint, answering from the
 * request and the server's state.
 */
package stubs.server;

public interface Endpoint {
    /** Returns the whole JSON answer, normally Reply.ok(...) or Reply.fail(...). */
    Object handle(Call call) throws Exception;
}
