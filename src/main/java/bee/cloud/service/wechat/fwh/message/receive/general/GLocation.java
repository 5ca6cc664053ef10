/*
 * Location message holding coordinates, a map scale and a label. The constructor parses the
 * numbers itself, because the reflective copy in Receive only finds setters taking a String, and
 * these setters take Double and Long.
 */
package bee.cloud.service.wechat.fwh.message.receive.general;

import bee.tool.string.Format;

import java.util.Map;

public class GLocation extends General {

	private static String CONTENT = "<Location_X>#Location_X#</Location_X><Location_Y>#Location_Y#</Location_Y><Scale>#Scale#</Scale><Label><![CDATA[#Label#]]></Label>";
	

	public GLocation(Map<String, String> map) {
		super(map);
		
		if(map == null){
			return;
		}
		
		// Runs after super(map) and overwrites whatever it set. Label already came through
		// setLabel(String) and is simply set again.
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
	private double Location_Y;

	public Double getLocation_X() {
		return Location_X;
	}

	public void setLocation_X(Double location_X) {
		Location_X = location_X;
	}

	public Double getLocation_Y() {
		return Location_Y;
	}

	public void setLocation_Y(Double location_Y) {
		Location_Y = location_Y;
	}

	//地图缩放大小
	public Long getScale() {
		return Scale;
	}

	public void setScale(Long scale) {
		Scale = scale;
	}

	//标签信息
	public String getLabel() {
		return Label;
	}

	public void setLabel(String label) {
		Label = label;
	}
	
	private long Scale;

	private String Label;
	
	@Override
	public String toString() {
		// Numbers use Java's default text form: a double 23.1 gives 23.1, 113 gives 113.0, and
		// Scale 20 gives 20. Label must be non-null.
		String content = CONTENT.replace("#Location_X#", Location_X + "")
				.replace("#Location_Y#", Location_Y + "")
				.replace("#Scale#", Scale + "")
				.replace("#Label#", Label);
		String base = super.toString();
		
		return base.replace(BODY, content);
	}
	
}
