// Stand-in of the bee framework's request access (the maker's framework, not served): only the members this project calls.
package bee.cloud.core;

import bee.cloud.core.db.RequestParam;

import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Access to the request being handled on this thread.
 */
public class Bee {

	private static final String PARAM = RequestParam.class.getName();

	/**
	 * @return the current request and response, null outside a request
	 */
	public static Resreq getResreq() {
		ServletRequestAttributes attrs = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
		return attrs == null ? null : new Resreq(attrs.getRequest(), attrs.getResponse());
	}

	/**
	 * @return the current request's params, null outside a request
	 */
	public static RequestParam getRequestParam() {
		Resreq resreq = getResreq();
		return resreq == null ? null : resreq.getRequestParam();
	}

	public static class Resreq {
		private final HttpServletRequest request;
		private final HttpServletResponse response;

		private Resreq(HttpServletRequest request, HttpServletResponse response) {
			this.request = request;
			this.response = response;
		}

		public HttpServletResponse getHttpServletResponse() {
			return response;
		}

		/**
		 * Built once a request, as the body can be read only once.
		 */
		public RequestParam getRequestParam() {
			RequestParam param = (RequestParam) request.getAttribute(PARAM);
			if (param == null) {
				param = new RequestParam(request);
				request.setAttribute(PARAM, param);
			}
			return param;
		}

		public void setCookie(String name, String value) {
			Cookie cookie = new Cookie(name, value);
			cookie.setPath("/");
			response.addCookie(cookie);
		}
	}
}
