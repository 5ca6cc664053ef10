// Stand-in of the bee framework's result (the maker's framework, not served): only the members this project calls.
package bee.cloud.service.core.result;

import bee.tool.Tool;

import com.fasterxml.jackson.databind.JsonNode;

import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

/**
 * A result: written as JSON (code, msg, data) when returned, or as plain text by build().
 */
public class Results {

	private int code = 0;
	private String msg = "success";
	private Object data;
	private HttpServletResponse response;

	public void setResponse(HttpServletResponse response) {
		this.response = response;
	}

	/**
	 * Writes the text as the whole body.
	 */
	public void build(String text) {
		try {
			if (response.getContentType() == null) {
				response.setContentType("text/plain;charset=UTF-8");
			}
			response.setCharacterEncoding("UTF-8");
			response.getWriter().write(text);
			response.flushBuffer();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @param data the data; a JSON text goes out as JSON
	 */
	public Results succeed(Object data) {
		JsonNode json = data instanceof String ? Tool.Json.readTree((String) data) : null;
		this.data = json != null && json.isContainerNode() ? json : data;
		return this;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public Object getData() {
		return data;
	}
}
