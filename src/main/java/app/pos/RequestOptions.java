package app.pos;

/**
 * Options of a request to the payment server. Requests are built without any (null).
 */
public class RequestOptions {
}
