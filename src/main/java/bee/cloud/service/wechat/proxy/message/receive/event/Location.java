/*
 * Models a LOCATION event pushed by WeChat and writes it back as XML. Event's text is built first,
 * and its BODY marker is then replaced by the three coordinate elements, filled from the fields.
 */
package bee.cloud.service.wechat.proxy.message.receive.event;

import java.util.Map;

/**
 * 上报地理位置事件；Latitude、Longitude、Precision 转回XML时不能为null
 */
public class Location extends Event {

	private static String CONTENT = "<Latitude>#Latitude#</Latitude><Longitude>#Longitude#</Longitude><Precision>#Precision#</Precision>";

	private String Latitude;
	private String Longitude;
	private String Precision;

	public Location(Map<String, String> map) {
		super(map);
	}

	@Override
	public String getEvent() {
		// Answers LOCATION whatever the map passed to the constructor held.
		return "LOCATION";
	}

	public String getLatitude() {
		return Latitude;
	}

	public void setLatitude(String latitude) {
		Latitude = latitude;
	}

	public String getLongitude() {
		return Longitude;
	}

	public void setLongitude(String longitude) {
		Longitude = longitude;
	}

	public String getPrecision() {
		return Precision;
	}

	public void setPrecision(String precision) {
		Precision = precision;
	}

	@Override
	public String toString() {
		String base = super.toString();
		// A null field makes replace throw NullPointerException rather than print an empty
		// element.
		String content = CONTENT.replace("#Latitude#", Latitude).replace("#Longitude#", Longitude).replace("#Precision#", Precision);
		return base.replace(BODY, content);
	}
}
