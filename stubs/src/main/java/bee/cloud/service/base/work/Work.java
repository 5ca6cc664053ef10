// Stand-in of the bee framework's work types (the maker's framework, not served): only the members this project calls.
package bee.cloud.service.base.work;

public class Work {

	/**
	 * Work run once after start; see BInit.
	 */
	public interface WInit {
		void go();
	}
}
