package route;

/**
 * A route a Router supplies (app.routing.Router).
 */
public interface Route {
}
