/*
 * Maps an XML actionRecordResult element to a response code and a list of ActionRecord entries
 * using Simple XML; unknown child elements are skipped because strict is false.
 */
package app.einvoice.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "actionRecordResult", strict = false)
public class ActionRecordResult implements Serializable {
	@Element(name = "responseCode", required = false)
	public String responseCode;
	/**
	 * Inline: each listActionRecord element sits directly under the root; if none appear, the
	 * field stays null rather than empty.
	 */
	@ElementList(entry = "listActionRecord", inline = true, required = false)
	public ArrayList<ActionRecord> listActionRecord;

	/** Used by Simple XML when some elements are absent (the constructor below needs them all). */
	public ActionRecordResult() {
	}

	public ActionRecordResult(
			@Element(name = "responseCode") String responseCode,
			@ElementList(entry = "listActionRecord", inline = true) ArrayList<ActionRecord> listActionRecord) {
		super();
		this.responseCode = responseCode;
		this.listActionRecord = listActionRecord;
	}

	public ArrayList<ActionRecord> getListActionRecord() {
		return listActionRecord;
	}
}
