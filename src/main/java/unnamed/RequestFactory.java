package unnamed;

/**
 * Entry point of the request builders.
 */
public class RequestFactory {

    public static PostRequest newRequest() {
        return new PostRequest();
    }
}
