/*
 * Carries only the error code and description inherited from BaseResponse.
 */
package app.einvoice.model;

import app.net.response.BaseResponse;

public class ErrorResult extends BaseResponse {
}
