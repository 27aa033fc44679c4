// Stand-in for the app's HTTP API server (not in the repo): one endpoint's handler.
package appserver;

/** Answers one path; the returned object is sent as JSON (fastjson), a String as it is. */
@FunctionalInterface
public interface Route {
    Object handle(ApiRequest req) throws Exception;
}
