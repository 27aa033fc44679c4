// Stand-in for the app's HTTP API server (not in the repo): a group of endpoints.
package appserver;

/** One handler class per area of the API; ApiServer.AREAS lists them. */
public interface Area {
    void register(ApiServer s, ApiStore store);
}
