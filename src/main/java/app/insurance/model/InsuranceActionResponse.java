/*
 * Empty subclass whose only role is binding a "return" root element to BaseResponse's fields.
 */
package app.insurance.model;

import app.net.response.BaseResponse;

import org.simpleframework.xml.Root;

@Root(name = "return", strict = false)
public class InsuranceActionResponse extends BaseResponse {
}
