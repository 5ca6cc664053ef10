/*
 * Represents a received location message. Unlike its siblings, its constructor reads its own
 * fields out of the incoming map and converts the numeric ones with Format. toString prints the
 * numbers as plain text and wraps only the label in CDATA, then slots the result into General's
 * BODY marker.
 */
package bee.cloud.service.wechat.proxy.message.receive.general;

import bee.tool.string.Format;

import java.util.Map;

public class GLocation extends General{
	
	private static String CONTENT = "<Location_X>#Location_X#</Location_X><Location_Y>#Location_Y#</Location_Y>"+
			"<Scale>#Scale#</Scale><Label><![CDATA[#Label#]]></Label>";
	
	public GLocation(Map<String, String> map){
		super(map);
		// A null map leaves the coordinates and scale at their primitive default of zero and the
		// label null.
		if(map==null) return;
		
		// Format.strToDouble and strToLong turn the map's text values into the primitive fields,
		// for example "23.134521" becomes 23.134521.
		this.Location_X = Format.strToDouble(map.get("Location_X"));
		this.Location_Y = Format.strToDouble(map.get("Location_Y"));
		this.Scale = Format.strToLong(map.get("Scale"));
		this.Label = map.get("Label");
	}
	
	@Override
	public String getMsgType() {
		return "location";
	}

	private double Location_X;
	public Double getLocation_X() {
		return Location_X;
	}

	/**
	 * The setters take boxed values and unbox them into primitive fields, so passing null throws
	 * NullPointerException.
	 */
	public void setLocation_X(Double location_X) {
		this.Location_X = location_X;
	}

	private double Location_Y;
	public Double getLocation_Y() {
		return Location_Y;
	}

	public void setLocation_Y(Double location_Y) {
		Location_Y = location_Y;
	}

	private long Scale;
	public Long getScale() {
		return Scale;
	}

	public void setScale(Long scale) {
		Scale = scale;
	}

	private String Label;
	public String getLabel() {
		return Label;
	}

	public void setLabel(String label) {
		Label = label;
	}

	public String toString(){
		
		// Concatenating with an empty string prints the primitives in Java's default form: an
		// unset X shows as "0.0", and a Scale of 20 shows as "20".
		String content = CONTENT.replace("#Location_X#", this.Location_X+"")
				.replace("#Location_Y#", this.Location_Y+"")
				.replace("#Scale#", this.Scale+"")
				.replace("#Label#", this.Label);
		String base = super.toString();
		return base.replace(BODY, content);
	}
}
