// Stand-in of the bee framework's ShowApi base class (the maker's framework, not served): only the members this project calls.
package bee.cloud.service.core;

/**
 * The base of a controller that tells through isShow() whether its APIs are shown; nothing in this
 * stand-in calls isShow(), so the controller's routes are always served.
 */
public abstract class ShowApi {

	public abstract boolean isShow();
}
