package bee.cloud.service.wechat;

import bee.cloud.stub.WechatServer;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeAll;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * The program as the README starts it (bee.yml, H2 with data.sql and stubs/account.sql, the
 * single-account routes on the account of stubs/account.sql), driven through MockMvc, with the
 * stand-in of WeChat's servers.
 */
@SpringBootTest(properties = { "spring.config.name=bee", "wechat.appid=" + WechatTest.APPID,
		"spring.sql.init.data-locations=classpath:data.sql,file:stubs/account.sql" })
@AutoConfigureMockMvc
public abstract class WechatTest {

	/** The account of stubs/account.sql. */
	public static final String ACCOUNT = "demo", APPID = "wx00000000demo0001", ORIGINALID = "gh_00000demo0001",
			TOKEN = "demotoken";

	@Autowired
	protected MockMvc mvc;

	@BeforeAll
	static void startWechat() {
		// JUnit runs this once for every test class extending this one, before its tests.
		WechatServer.start();
	}

	/**
	 * The query WeChat signs a push with: SHA1 of the sorted token, timestamp and nonce.
	 */
	public static String signed(String timestamp, String nonce) throws Exception {
		String[] parts = { TOKEN, timestamp, nonce };
		Arrays.sort(parts);
		// Must match Decript: lower-case hex of SHA1 over the sorted, joined strings in UTF-8.
		byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(String.join("", parts).getBytes(StandardCharsets.UTF_8));
		return "signature=" + HexFormat.of().formatHex(sha1) + "&timestamp=" + timestamp + "&nonce=" + nonce;
	}

	/**
	 * The child elements of WeChat's XML, by tag name.
	 */
	public static Map<String, String> elements(String xml) throws Exception {
		Node root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getDocumentElement();
		assertThat(root.getNodeName()).isEqualTo("xml");
		Map<String, String> map = new LinkedHashMap<>();
		// Only direct children are read; whitespace between tags would add #text entries, and a
		// repeated tag keeps its last value.
		for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
			// getTextContent unwraps CDATA, so values come back without the <![CDATA[ ]]> wrapper.
			map.put(node.getNodeName(), node.getTextContent());
		}
		return map;
	}
}
