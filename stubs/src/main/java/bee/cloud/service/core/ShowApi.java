// Stand-in of the bee framework's API switch (the maker's framework, not served): only the members this project calls.
package bee.cloud.service.core;

/**
 * A controller whose APIs are offered only while isShow() answers true.
 */
public abstract class ShowApi {

	public abstract boolean isShow();
}
