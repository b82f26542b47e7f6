/*
 * Login reply parsed from a return element. It holds a nested response element that carries an
 * error code object, plus the token, current version, notify and block values as plain text. Every
 * element is optional, so a missing one leaves null. Callers reach the nested code through
 * getSubAuthenticationResponse and then getErrorCodeResponse.
 */
package app.net.response.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import app.net.response.BaseResponse;

@Root(name = "return", strict = false)
@SuppressWarnings("unused")
public class AuthResponse extends BaseResponse {
    /**
     * The XML element is named response, while the field holds an ErrorCodeResponse that wraps the
     * code and its description.
     */
    @Element(name = "response", required = false)
    public ErrorCodeResponse subAuthenticationResponse;

    @Element(name = "tokenId", required = false)
    public String tokenId;

    @Element(name = "versionCurrent", required = false)
    public String versionCurrent;

    @Element(name = "notifyApp", required = false)
    public String notifyApp;

    @Element(name = "blockApp", required = false)
    public String blockApp;

    public AuthResponse() {
    }

    /**
     * Each parameter annotation repeats its field's element name, which Simple XML needs in order
     * to match constructor arguments to elements.
     */
    public AuthResponse(@Element(name = "response") ErrorCodeResponse subAuthenticationResponse
            , @Element(name = "tokenId") String tokenId
            , @Element(name = "versionCurrent") String versionCurrent
            , @Element(name = "notifyApp") String notifyApp
            , @Element(name = "blockApp") String blockApp) {
        this.subAuthenticationResponse = subAuthenticationResponse;
        this.tokenId = tokenId;
        this.versionCurrent = versionCurrent;
        this.notifyApp = notifyApp;
        this.blockApp = blockApp;
    }

    public String getBlockApp() {
        return blockApp;
    }

    public String getNotifyApp() {
        return notifyApp;
    }

    public ErrorCodeResponse getSubAuthenticationResponse() {
        return subAuthenticationResponse;
    }

    public String getTokenId() {
        return tokenId;
    }

    public String getVersionCurrent() {
        return versionCurrent;
    }
}
