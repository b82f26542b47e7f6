/*
 * Binds a return element and adds no fields; strict=false skips unmapped children.
 */
package soap.insurance.response;

import app.net.response.BaseResponse;

import org.simpleframework.xml.Root;

@Root(name = "return", strict = false)
public class EmptyResponse extends BaseResponse {
}
