/*
 * Handlers are given onMessage only for messages their accepts method approves.
 */
package unnamed;

public interface MessageHandler {

    boolean accepts(CloudListing message);
    void onMessage(CloudListing message);
}
