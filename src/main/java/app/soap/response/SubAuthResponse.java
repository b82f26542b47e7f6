/*
 * Maps a SOAP return element to a Simple XML object whose optional response child becomes an
 * ErrorCodeResponse; strict false lets unknown child elements pass without error.
 */
package app.soap.response;

import app.net.response.BaseResponse;
import app.net.response.model.ErrorCodeResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="return", strict = false)
public class SubAuthResponse extends BaseResponse {
	@Element(name = "response", required = false)
	public ErrorCodeResponse subAuthenticationResponse;
	
	public ErrorCodeResponse getSubAuthenticationResponse() {
		return subAuthenticationResponse;
	}

	public SubAuthResponse() {
		super();
	}

	/**
	 * For constructor injection, Simple matches the response element to this parameter by name.
	 */
	public SubAuthResponse(@Element(name = "response") ErrorCodeResponse subAuthenticationResponse) {
		super();
		this.subAuthenticationResponse = subAuthenticationResponse;
	}
	
	
}
