/*
 * Contract for a source of routes: a target class, its routes, and a copy of itself.
 */
package app.routing;

import route.Route;

public interface Router {
    public Class<?> getTargetClass();

    public Route[] getRoutes();

    public Router copy();
}
