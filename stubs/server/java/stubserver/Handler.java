// Stands for one endpoint of the app's PHP backend: computes a reply from the request and the state.
package stubserver;

public interface Handler {
    /** Returns a Map/List/bean sent as JSON by Gson, or StubServer.html(...) for a page. */
    Object handle(Req req) throws Exception;
}
