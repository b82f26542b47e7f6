/*
 * Sends SOAP 1.1 requests to one mobile CA web service and turns the XML replies into response
 * model objects for CA certificates, e-invoices and insurance records. Most public methods take or
 * build a request object and hand it to callService. callService wraps the object under the
 * operation name and returns the raw reply text, which parseResponse cuts down to the payload and
 * reads with the Simple XML Persister. getAreaInsList and addNewEinvoice build and send their own
 * envelopes instead. Failures go to the ResultCallback given at construction and to the log, and
 * the typed methods then return the response object they created first, so their callers get an
 * unfilled object rather than null. The static useHttps flag, shared by every instance, picks the
 * transport for every request.
 */
package app.ca.service;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import app.net.response.BaseResponse;
import app.net.response.model.AuthResponse;
import app.net.response.model.Credentials;
import app.ca.request.ActiveEvalueBody;
import app.ca.request.AvailableMonthResponse;
import app.ca.request.ChangeCaRequest;
import app.ca.request.ChangeStatusCaBody;
import app.ca.request.CommentTypeBody;
import app.ca.request.CsrUploadRequest;
import app.ca.request.CustomerCaRequest;
import app.ca.request.EquipmentCheckBody;
import app.ca.request.ExtendCaRequest;
import app.ca.request.ExtendRequest;
import app.ca.request.FileContentResponse;
import app.ca.request.FileNameRequest;
import app.ca.request.MonthReasonResponse;
import app.ca.request.PermitSearchRequest;
import app.ca.request.PermitStatusRequest;
import app.ca.request.ReasonResponse;
import app.ca.request.RequestCaListResponse;
import app.ca.request.SubAuthRequest;
import app.ca.request.SubCaListResponse;
import app.ca.request.SubRequestCaId;
import app.ca.request.TokenIdRequest;
import app.ca.request.TokenRequest;
import app.net.ca.model.CaCusTypeRequest;
import app.net.ca.model.CaInfoRequest;
import app.net.ca.model.CaProfileResponse;
import app.net.ca.model.CaProfileViewsResponse;
import app.net.ca.model.CaRequestDetail;
import app.net.ca.model.CaTokenRequest;
import app.net.ca.model.CustSubCaRequest;
import app.net.ca.model.CustomerCaResponse;
import app.net.ca.model.IdentityInfo;
import app.net.ca.model.ObjectProfileRequest;
import app.net.ca.model.ObjectProfileResponse;
import app.net.ca.model.RequestCaResponse;
import app.net.ca.model.RequestSubInfo;
import app.net.ca.model.SubCaResponse;
import app.einvoice.model.ActionRecord;
import app.einvoice.model.ActionRecordList;
import app.einvoice.model.ActionRecordResponse;
import app.einvoice.model.CaRequest;
import app.einvoice.model.CustomerInfo;
import app.einvoice.model.CustomerListResult;
import app.einvoice.model.CustomerQueryRequest;
import app.einvoice.model.StaffListResponse;
import app.einvoice.model.DistrictResponse;
import app.einvoice.model.ErrorResult;
import app.einvoice.model.ProductEinvoiceResponse;
import app.einvoice.model.ProvinceResponse;
import app.einvoice.model.ShopStaffRequest;
import app.einvoice.model.TelServiceRequest;
import app.einvoice.model.UserInfo;
import app.einvoice.soap.model.ActionRequest;
import app.einvoice.soap.model.ActionTypeRequest;
import app.einvoice.soap.model.CustomerCaDetailResponse;
import app.einvoice.model.EinvoiceResponse;
import app.einvoice.soap.model.EinvoiceSearchRequest;
import app.einvoice.soap.model.ReasonListResponse;
import app.einvoice.soap.model.SubEinvoiceListResult;
import app.einvoice.soap.model.RequestEinvoiceListResponse;
import app.einvoice.soap.model.SubEinvoiceListResponse;
import app.einvoice.soap.model.TinRequest;
import app.einvoice.soap.model.SubIdRequest;
import soap.insurance.response.AccountBudgetRequest;
import soap.insurance.response.CustomerInsurranceRequest;
import soap.insurance.response.CustomerServiceRequest;
import soap.insurance.response.CustomerSubInsurranceResponse;
import soap.insurance.response.EmptyResponse;
import soap.insurance.response.InsurranceDetailResponse;
import soap.insurance.response.PasswordResetRequest;
import soap.insurance.response.RequestInsurranceListResponse;
import soap.insurance.response.RequestQueryRequest;
import soap.insurance.response.RequestSearchRequest;
import soap.insurance.response.RevokeRequest;
import soap.insurance.response.SubInsurranceCreateRequest;
import soap.insurance.response.SubInsurranceEntryListResponse;
import soap.insurance.response.SubInsurranceListResponse;
import soap.insurance.response.SubInsurranceSearchRequest;
import soap.insurance.response.SubInsurranceUpdateRequest;
import soap.insurance.response.SubParentRequest;
import soap.insurance.response.SubQueryRequest;
import app.insurance.model.AreaInsuranceResponse;
import app.insurance.model.CustomerInsuranceResponse;
import app.insurance.model.CustomerInsurance;
import app.insurance.model.InsuranceActionResponse;
import app.insurance.model.InsuranceRequest;
import app.insurance.model.MonthInsuranceResponse;
import app.insurance.model.ReasonInsuranceResponse;
import app.ca.mobile.core.model.password.ChangePassRequest;
import app.soap.response.SubAuthResponse;
import app.staff.response.StaffActionResponse;
import app.staff.response.StaffTokenRequest;
import app.util.AppPreferences;
import app.util.AppUtils;
import org.json.JSONObject;

import com.jalrolix.bccs.vbhxh_ca.R;
import com.jalrolix.bccs.vbhxh_ca.model.ca.addnew.SubCa;
import com.jalrolix.bccs.vbhxh_ca.model.hddt.addnew.SubEinvoice;
import com.jalrolix.bccs.vbhxh_ca.model.vbhxh.addnew.SubInsurrance;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.HttpsTransportSE;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class CaSoapClient {
	/**
	 * Read by callService, getAreaInsList and addNewEinvoice on every request. True selects
	 * HttpsTransportSE with the fixed host, port and path each method passes. False selects
	 * HttpTransportSE with the address from getServiceUrl. Because the field is static, changing
	 * it switches the transport for every instance at once, including calls already queued
	 * elsewhere.
	 */
	public static boolean useHttps = false;
	/** Preference holding the service address; unset, the address below is used. */
	public static final String SERVICE_URL_KEY = "service_url";
	public static final String DEFAULT_SERVICE_URL = "https://soap-service.example/CA_Service/CmCaServiceForMobileMain?wsdl";
	/**
	 * Only getAreaInsList reads this, for the keys area_ins_type, token_id and area_code. It stays
	 * null when the two-argument constructor is used. getAreaInsList then throws on its first
	 * read, reports the failure to errorCallback and returns an empty AreaInsuranceResponse.
	 */
	public JSONObject preferences;
	/**
	 * Passed to AppUtils.checkNetwork and SslConfigurator.allowAllSsl before requests are sent, so
	 * it must be set for any call to go out.
	 */
	public Activity activity;
	/**
	 * May be null. Every handler checks it before calling onError, so without a callback failures
	 * are only written to the log and the caller just sees an unfilled response.
	 */
	public ResultCallback errorCallback;

	/**
	 * Leaves preferences null, so an instance built this way can serve every method except
	 * getAreaInsList.
	 */
	public CaSoapClient(Activity activity, ResultCallback errorCallback) {
		super();
		this.activity = activity;
		this.errorCallback = errorCallback;
	}

	public CaSoapClient(Activity activity, ResultCallback errorCallback, JSONObject preferences) {
		super();
		this.activity = activity;
		this.preferences = preferences;
		this.errorCallback = errorCallback;
	}

	/**
	 * Falls back to DEFAULT_SERVICE_URL in two cases: AppPreferences has no instance yet, or no
	 * value is stored under SERVICE_URL_KEY. The preference is read again on every call, so a
	 * changed address takes effect on the next plain HTTP request without rebuilding the client.
	 */
	public static String getServiceUrl() {
		AppPreferences appPreferences = AppPreferences.getInstance();
		String url = appPreferences != null ? appPreferences.get(SERVICE_URL_KEY, String.class) : null;
		return url != null ? url : DEFAULT_SERVICE_URL;
	}

	/**
	 * Wraps obj as a single property named methodName inside an operation element of the same name
	 * in namespace ns. It posts the envelope with the SOAP action ns followed by methodName and a
	 * 60-second timeout, and returns the raw reply text. For example, getReasonList sends the
	 * action made of the namespace followed by getlistReason. Returns null without any callback
	 * when AppUtils.checkNetwork reports no network. Returns null after calling errorCallback when
	 * anything throws, including a null obj at obj.getClass().
	 */
	public final String callService(Object obj, String url, int port, String path, String ns, String methodName) {
		String result = null;
		try {
			if (AppUtils.checkNetwork(activity)) {
				SslConfigurator.allowAllSsl(activity);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				// dotNet false keeps the plain SOAP encoding style rather than the .NET one.
				// implicitTypes true leaves type attributes off the serialized elements.
				envelope.implicitTypes = true;
				envelope.dotNet = false;
				SoapObject request = new SoapObject(ns, methodName);
				PropertyInfo info = new PropertyInfo();
				// The property carries the same name as the operation, so the request object
				// appears as a child element called, for example, getlistReason inside the
				// getlistReason operation element.
				info.setName(methodName);
				info.setValue(obj);
				info.setType(obj.getClass());
				request.addProperty(info);
				envelope.setOutputSoapObject(request);
				List<HeaderProperty> headerList = new ArrayList<HeaderProperty>();
				// Asks the server for a gzip-compressed reply. This header is added only here and
				// in addNewEinvoice, not in getAreaInsList.
				headerList.add(new HeaderProperty("Accept-Encoding", "gzip"));
				if (useHttps) {
					// Only this branch uses the url, port and path arguments. debug must stay
					// true, because responseDump, the value returned, is recorded by ksoap2 only
					// in debug mode.
					org.ksoap2.transport.HttpsTransportSE httpsSE = new HttpsTransportSE(url, port, path, 60000);
					httpsSE.debug = true;
					httpsSE.call(ns + methodName, envelope, headerList);
					result = httpsSE.responseDump;
				} else {
					// The url, port and path arguments play no part in this branch; the address
					// comes from getServiceUrl on each call.
					org.ksoap2.transport.HttpTransportSE httpSE = new HttpTransportSE(
							getServiceUrl(), 60000);
					httpSE.debug = true;
					httpSE.call(ns + methodName, envelope, headerList);
					result = httpSE.responseDump;
				}

			}
		} catch (Exception ex) {
			// callService reports its own failures here and returns null. Its callers skip parsing
			// on null, so they only report parse failures themselves and the same failure is not
			// reported twice.
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return result;
	}

	/**
	 * Calls getlistMonthInsurrance. The operation name given to callService must equal the one
	 * given to parseResponse, because parseResponse finds the payload by searching the reply text
	 * for that exact string.
	 */
	public MonthInsuranceResponse getListMonthInsurrance(InsuranceRequest request) {
		MonthInsuranceResponse monthInsuranceResponse = new MonthInsuranceResponse();
		try {
			String response = callService(request, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					"http://ws.soap-service.example/", "getlistMonthInsurrance");
			// A null reply means either no network or a call failure that callService already
			// reported. In both cases the empty MonthInsuranceResponse created above is returned.
			if (response != null) {
				monthInsuranceResponse = (MonthInsuranceResponse) parseResponse(response, "getlistMonthInsurrance",
						MonthInsuranceResponse.class);
			}
		} catch (Exception ex) {
			// Reached mainly when parseResponse rethrows a read failure as a RuntimeException, or
			// when its substring bounds fall outside the reply.
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return monthInsuranceResponse;
	}

	/**
	 * Lists sub insurance records under a parent through getListSubInsBySubParentId. The same
	 * SubParentRequest type also drives getListSubEinvoiceBySubParentId for e-invoices.
	 */
	public SubInsurranceListResponse getListSubInsBySubParentId(SubParentRequest request) {
		SubInsurranceListResponse response = new SubInsurranceListResponse();
		try {
			String responseStr = callService(request, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					"http://ws.soap-service.example/", "getListSubInsBySubParentId");
			if (responseStr != null) {
				response = (SubInsurranceListResponse) parseResponse(responseStr, "getListSubInsBySubParentId",
						SubInsurranceListResponse.class);
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return response;
	}

	/**
	 * The server operation is spelled getlstReasonByServiceProductAndMonthBranch. Both strings
	 * here must keep that spelling rather than the Java method name, or parseResponse will not
	 * find the payload.
	 */
	public EinvoiceResponse getReasonByServiceProductAndMonthBranch(TelServiceRequest request) {
		EinvoiceResponse response = new EinvoiceResponse();
		try {
			String responseStr = callService(request, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					"http://ws.soap-service.example/", "getlstReasonByServiceProductAndMonthBranch");
			if (responseStr != null) {
				response = (EinvoiceResponse) parseResponse(responseStr, "getlstReasonByServiceProductAndMonthBranch",
						EinvoiceResponse.class);
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return response;
	}

	/**
	 * Unlike the other lookups, this method reads its inputs from the preferences JSON given to
	 * the three-argument constructor and builds its own envelope. It therefore skips the gzip
	 * header and the network check that callService adds.
	 */
	public AreaInsuranceResponse getAreaInsList() {
		AreaInsuranceResponse result = new AreaInsuranceResponse();

		String ns = "http://ws.soap-service.example/";
		// JSONObject.getInt and getString throw when a key is missing, and the catch below then
		// returns the empty result. So area_ins_type and token_id must always be stored, and
		// area_code must be stored whenever the type is not 1.
		try {
			// 1: list of provinces, otherwise the areas under the stored area code
			int areaInsType = preferences.getInt("area_ins_type");
			String methodName;
			// Example: area_ins_type 1 calls getlistProvinceIns with only token_id set. A value of
			// 2, or any other value, calls getlistAreaInsByParentCode with token_id and area_code.
			if (areaInsType == 1) {
				methodName = "getlistProvinceIns";
			} else {
				methodName = "getlistAreaInsByParentCode";
			}
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.implicitTypes = true;
			envelope.dotNet = false;
			SoapObject request = new SoapObject(ns, methodName);
			InsuranceRequest insuranceRequest = new InsuranceRequest();
			insuranceRequest.setTokenId(preferences.getString("token_id"));
			if (areaInsType != 1) {
				//request phong ban thi se truyen them ten cha
				insuranceRequest.setAreaCode(preferences.getString("area_code"));
			}

			// The property name is chosen by the same test as methodName, so it always equals the
			// operation name, matching the layout callService produces.
			PropertyInfo info = new PropertyInfo();
			if (areaInsType == 1) {
				info.setName("getlistProvinceIns");
			} else {
				info.setName("getlistAreaInsByParentCode");
			}
			info.setValue(insuranceRequest);
			info.setType(insuranceRequest.getClass());
			request.addProperty(info);
			envelope.setOutputSoapObject(request);

			SslConfigurator.allowAllSsl(activity);
			if (useHttps) {
				HttpsTransportSE httpsSE = new HttpsTransportSE("10.60.108.20", 8040,
						"/CA_Service/CmCaServiceForMobileMain?wsdl", 60000);
				httpsSE.debug = true;
				httpsSE.call(ns + methodName, envelope);
				String response = httpsSE.responseDump;
				// Unlike the methods built on callService, the reply text is parsed without a null
				// check. Any failure here, including an empty dump, falls into the catch below.
				result = (AreaInsuranceResponse) parseResponse(response, methodName, AreaInsuranceResponse.class);
			} else {
				// As in callService, the plain HTTP branch leaves the fixed host and path unused
				// and sends to getServiceUrl.
				HttpTransportSE httpSE = new HttpTransportSE(
						getServiceUrl(), 60000);
				httpSE.debug = true;
				httpSE.call(ns + methodName, envelope);
				String response = httpSE.responseDump;
				result = (AreaInsuranceResponse) parseResponse(response, methodName, AreaInsuranceResponse.class);
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return result;
	}

	/**
	 * Sends the caller's own InsuranceRequest to getlistReason, unlike getAreaInsList, which fills
	 * one from preferences.
	 */
	public ReasonInsuranceResponse getReasonList(InsuranceRequest request) {
		ReasonInsuranceResponse response = new ReasonInsuranceResponse();
		try {
			String responseStr = callService(request, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					"http://ws.soap-service.example/", "getlistReason");
			if (responseStr != null) {
				response = (ReasonInsuranceResponse) parseResponse(responseStr, "getlistReason",
						ReasonInsuranceResponse.class);
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return response;
	}

	/**
	 * Fetches one insurance request's details through getDetailRequestInsurrance using the
	 * caller's RequestQueryRequest.
	 */
	public InsurranceDetailResponse getDetailRequestInsurrance(RequestQueryRequest request) {
		InsurranceDetailResponse response = new InsurranceDetailResponse();
		try {
			String responseStr = callService(request, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					"http://ws.soap-service.example/", "getDetailRequestInsurrance");
			if (responseStr != null) {
				response = (InsurranceDetailResponse) parseResponse(responseStr, "getDetailRequestInsurrance",
						InsurranceDetailResponse.class);
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return response;
	}

	/**
	 * Builds the InsuranceRequest itself from budgetCode and tokenId, leaves its other fields
	 * unset, and calls getlistCustomer.
	 */
	public CustomerInsuranceResponse getCustomerList(String budgetCode, String tokenId) {
		CustomerInsuranceResponse response = new CustomerInsuranceResponse();
		try {
			InsuranceRequest request = new InsuranceRequest();
			request.setBudgetCode(budgetCode);
			request.setTokenId(tokenId);
			String responseStr = callService(request, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					"http://ws.soap-service.example/", "getlistCustomer");
			if (responseStr != null) {
				response = (CustomerInsuranceResponse) parseResponse(responseStr, "getlistCustomer",
						CustomerInsuranceResponse.class);
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return response;
	}

	/**
	 * Searches insurance requests through getListRequestInsurrance. The RequestSearchRequest is
	 * sent exactly as the caller filled it.
	 */
	public RequestInsurranceListResponse getRequestInsurranceList(RequestSearchRequest obj) {
		RequestInsurranceListResponse response = new RequestInsurranceListResponse();
		try {
			String responseStr = callService(obj, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					"http://ws.soap-service.example/", "getListRequestInsurrance");
			if (responseStr != null) {
				response = (RequestInsurranceListResponse) parseResponse(responseStr, "getListRequestInsurrance",
						RequestInsurranceListResponse.class);
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return response;
	}

	/**
	 * Lists sub insurance entries for an AccountBudgetRequest through getlistSubInsurrance.
	 */
	public SubInsurranceEntryListResponse getlistSubInsurrance(AccountBudgetRequest request) {
		SubInsurranceEntryListResponse response = new SubInsurranceEntryListResponse();
		try {
			String responseStr = callService(request, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					"http://ws.soap-service.example/", "getlistSubInsurrance");
			if (responseStr != null) {
				response = (SubInsurranceEntryListResponse) parseResponse(responseStr, "getlistSubInsurrance",
						SubInsurranceEntryListResponse.class);
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return response;
	}

	/**
	 * Bundles the customer, the sub insurance and the uploaded file records into one
	 * InsuranceRequest authenticated by the token in userInfo, and submits it as addNewInsurrance.
	 * context, userInfo and actionRecordList must be non-null. A null among them throws before the
	 * call, ends in errorCallback and yields an empty InsuranceActionResponse.
	 */
	public InsuranceActionResponse addNewInsurrance(Context context, CustomerInsurance customer,
			ArrayList<ActionRecord> actionRecordList, SubInsurrance subInsurrance, UserInfo userInfo) {
		InsuranceActionResponse response = new InsuranceActionResponse();

		try {
			InsuranceRequest request = new InsuranceRequest();
			request.setTokenId(userInfo.getTokenId());
			request.setCustomerInsurrance(customer);

			// The records are copied one by one into an ActionRecordList. The first argument of
			// that list is a string resource read through context.
			ActionRecordList recordList = new ActionRecordList(context.getString(R.string.file_upload_annotation),
					ActionRecord.class);
			for (ActionRecord actionRecord : actionRecordList) {
				recordList.add(actionRecord);
			}
			request.setLstRecordsBO(recordList);

			request.setSubInsurrance(subInsurrance);
			String responseStr = callService(request, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					"http://ws.soap-service.example/", "addNewInsurrance");
			if (responseStr != null) {
				response = (InsuranceActionResponse) parseResponse(responseStr, "addNewInsurrance",
						InsuranceActionResponse.class);
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return response;
	}

	/**
	 * Calls getListReasonByType. getAllReasonByType below sends the same ActionTypeRequest to
	 * getListAllReasonByType and parses the reply into the same ReasonListResponse type.
	 */
	public ReasonListResponse getReasonByType(ActionTypeRequest rq) {
		ReasonListResponse reasonByAppnIdResult = new ReasonListResponse();
		try {
			String response = callService(rq, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					"http://ws.soap-service.example/", "getListReasonByType");
			if (response != null) {
				reasonByAppnIdResult = (ReasonListResponse) parseResponse(response, "getListReasonByType",
						ReasonListResponse.class);
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return reasonByAppnIdResult;
	}

	/**
	 * Same flow as getReasonByType, but the operation name here and in the parse is
	 * getListAllReasonByType.
	 */
	public ReasonListResponse getAllReasonByType(ActionTypeRequest rq) {
		ReasonListResponse reasonByAppnIdResult = new ReasonListResponse();
		try {
			String response = callService(rq, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					"http://ws.soap-service.example/", "getListAllReasonByType");
			if (response != null) {
				reasonByAppnIdResult = (ReasonListResponse) parseResponse(response, "getListAllReasonByType",
						ReasonListResponse.class);
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return reasonByAppnIdResult;
	}

	/**
	 * Returns the profile upload records for a customer query through getlistProfileUpload.
	 */
	public ActionRecordResponse getProfileUploadList(CustomerQueryRequest rq) {
		ActionRecordResponse lsRecordResult = new ActionRecordResponse();
		try {
			String response = callService(rq, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					"http://ws.soap-service.example/", "getlistProfileUpload");
			if (response != null) {
				lsRecordResult = (ActionRecordResponse) parseResponse(response, "getlistProfileUpload",
						ActionRecordResponse.class);
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return lsRecordResult;
	}

	/**
	 * Builds a CustomerQueryRequest holding only the province code and token. The server operation
	 * is spelled getlistDistricByProvince, and both strings must keep that spelling.
	 */
	public DistrictResponse getDistrictsByProvince(String provinceCode, String tokenId) {
		DistrictResponse districtByProvinceResult = new DistrictResponse();
		try {
			CustomerQueryRequest customerQuery = new CustomerQueryRequest();
			customerQuery.setProvince(provinceCode);
			customerQuery.setTokenId(tokenId);
			String response = callService(customerQuery, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					"http://ws.soap-service.example/", "getlistDistricByProvince");
			if (response != null) {
				districtByProvinceResult = (DistrictResponse) parseResponse(response, "getlistDistricByProvince",
						DistrictResponse.class);
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return districtByProvinceResult;
	}

	/**
	 * check dang ki ho so
	 *
	 * @param typeCheck 1: isRequestNotClose, 2: isNotRegistedBHXHByCustId, otherwise isNotRegistedBHXHBySubUuiId
	 */
	public EmptyResponse checkInsuranceRegistration(CustomerServiceRequest rq, int typeCheck) {
		// The call and the parse use the same three-way choice on typeCheck, so the name searched
		// for in the reply always matches the operation sent. Example: typeCheck 5 falls to the
		// last branch and calls isNotRegistedBHXHBySubUuiId.
		String ns = "http://ws.soap-service.example/";
		String methodName;
		EmptyResponse emptyResponse = new EmptyResponse();

		try {
			String response;
			if (typeCheck == 1) {
				methodName = "isRequestNotClose";
				response = callService(rq, "10.60.108.20", 8040,
						"/CA_Service/CmCaServiceForMobileMain?wsdl", ns, methodName);
			} else if (typeCheck == 2) {
				methodName = "isNotRegistedBHXHByCustId";
				response = callService(rq, "10.60.108.20", 8040,
						"/CA_Service/CmCaServiceForMobileMain?wsdl", ns, methodName);
			} else {
				methodName = "isNotRegistedBHXHBySubUuiId";
				response = callService(rq, "10.60.108.20", 8040,
						"/CA_Service/CmCaServiceForMobileMain?wsdl", ns, methodName);
			}

			// Parsing only happens when callService returned text. With no network, or after a
			// reported failure, the caller gets the unfilled EmptyResponse.
			if (response != null) {
				if (typeCheck == 1) {
					emptyResponse = (EmptyResponse) parseResponse(response, "isRequestNotClose", EmptyResponse.class);
				} else if (typeCheck == 2) {
					emptyResponse = (EmptyResponse) parseResponse(response, "isNotRegistedBHXHByCustId",
							EmptyResponse.class);
				} else {
					emptyResponse = (EmptyResponse) parseResponse(response, "isNotRegistedBHXHBySubUuiId",
							EmptyResponse.class);
				}
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return emptyResponse;
	}

	/**
	 * do extend time einvoice
	 */
	public EmptyResponse doExtendEinvoice(ActionRequest rq) {
		// Sends the ActionRequest as doExtendEinvoice and returns the parsed EmptyResponse. The
		// methodName local and the literal passed to parseResponse hold the same string and must
		// change together.
		String ns = "http://ws.soap-service.example/";
		String methodName = "doExtendEinvoice";
		EmptyResponse emptyResponse = new EmptyResponse();

		try {
			String response = callService(rq, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					ns, methodName);

			if (response != null) {
				emptyResponse = (EmptyResponse) parseResponse(response, "doExtendEinvoice",
						EmptyResponse.class);
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}

		return emptyResponse;
	}

	/**
	 * reset password ho so bao hiem
	 *
	 * @param rq
	 */
	public EmptyResponse doResetPassIns(PasswordResetRequest rq) {
		// Sends the PasswordResetRequest as doResetPassIns. doResetPassEinvoice below differs only
		// in the operation name.
		EmptyResponse response = new EmptyResponse();
		try {
			String responseStr = callService(rq, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					"http://ws.soap-service.example/", "doResetPassIns");
			if (responseStr != null) {
				response = (EmptyResponse) parseResponse(responseStr, "doResetPassIns",
						EmptyResponse.class);
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return response;
	}

	/**
	 * reset password ho so hddt
	 *
	 * @param rq
	 */
	public EmptyResponse doResetPassEinvoice(PasswordResetRequest rq) {
		// Takes the same PasswordResetRequest type as doResetPassIns, so one request object shape
		// serves both the insurance and the e-invoice reset.
		EmptyResponse emptyResponse = new EmptyResponse();
		try {
			String response = callService(rq, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					"http://ws.soap-service.example/", "doResetPassEinvoice");
			if (response != null) {
				emptyResponse = (EmptyResponse) parseResponse(response, "doResetPassEinvoice",
						EmptyResponse.class);
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}

		return emptyResponse;
	}

	/**
	 * ngung ho so bao hiem
	 *
	 * @param rq
	 * @return
	 */
	public EmptyResponse doRevokeIns(RevokeRequest rq) {
		// Sends a RevokeRequest as doRevokeIns. doRevokeEinvoice below sends the same request type
		// under its own operation name.
		String ns = "http://ws.soap-service.example/";
		String methodName = "doRevokeIns";
		EmptyResponse response = new EmptyResponse();
		try {
			String responseStr = callService(rq, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					ns, methodName);

			if (responseStr != null) {
				response = (EmptyResponse) parseResponse(responseStr, "doRevokeIns", EmptyResponse.class);
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}

		return response;
	}

	/**
	 * ngung ho so hddt
	 *
	 * @param rq
	 * @return
	 */
	public EmptyResponse doRevokeEinvoice(RevokeRequest rq) {
		// Same flow as doRevokeIns, but the operation sent and parsed is doRevokeEinvoice.
		String ns = "http://ws.soap-service.example/";
		String methodName = "doRevokeEinvoice";

		EmptyResponse response = new EmptyResponse();
		try {
			String responseStr = callService(rq, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					ns, methodName);
			if (responseStr != null) {
				response = (EmptyResponse) parseResponse(responseStr, "doRevokeEinvoice", EmptyResponse.class);
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}

		return response;
	}

	/**
	 * them co quan/don vi moi
	 *
	 * @param rq
	 * @return
	 */
	public EmptyResponse doAddNewUnitCode(SubInsurranceUpdateRequest rq) {
		// Sends a SubInsurranceUpdateRequest as doAddNewUnitCode and reads the reply into an
		// EmptyResponse.
		String ns = "http://ws.soap-service.example/";
		String methodName = "doAddNewUnitCode";
		EmptyResponse response = new EmptyResponse();
		try {
			String responseStr = callService(rq, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					ns, methodName);
			if (responseStr != null) {
				response = (EmptyResponse) parseResponse(responseStr, "doAddNewUnitCode", EmptyResponse.class);
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return response;
	}

	/**
	 * Gia han ho so BHXH
	 * */
	public EmptyResponse doExtendsIns(SubInsurranceCreateRequest rq) {
		// Sends a SubInsurranceCreateRequest, the same type used for creation, as the doExtendsIns
		// operation.
		String ns = "http://ws.soap-service.example/";
		String methodName = "doExtendsIns";
		EmptyResponse response = new EmptyResponse();

		try {
			String responseStr = callService(rq, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					ns, methodName);

			if (responseStr != null) {
				response = (EmptyResponse) parseResponse(responseStr, "doExtendsIns",
						EmptyResponse.class);
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}

		return response;
	}

	/**
	 * Sua ho so BHXH
	 * */
	public EmptyResponse doChangeCustomerIns(CustomerInsurranceRequest customerInsurranceRequestRq) {
		// Sends the CustomerInsurranceRequest as doChangeCustomerIns. As elsewhere, the methodName
		// local and the parse literal must stay identical.
		String ns = "http://ws.soap-service.example/";
		String methodName = "doChangeCustomerIns";
		EmptyResponse response = new EmptyResponse();

		try {
			String responseStr = callService(customerInsurranceRequestRq, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl", ns, methodName);

			if (responseStr != null) {
				response = (EmptyResponse) parseResponse(responseStr, "doChangeCustomerIns",
						EmptyResponse.class);
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}

		return response;
	}

	/**
	 * Sends the SubInsurranceSearchRequest as doCytaLor and returns whatever EmptyResponse the
	 * server's reply fills in.
	 */
	public EmptyResponse doCytaLor(SubInsurranceSearchRequest rq) {
		String ns = "http://ws.soap-service.example/";
		String methodName = "doCytaLor";
		EmptyResponse response = new EmptyResponse();

		try {
			String responseStr = callService(rq, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					ns, methodName);

			if (responseStr != null) {
				response = (EmptyResponse) parseResponse(responseStr, "doCytaLor",
						EmptyResponse.class);
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}

		return response;
	}

	/**
	 * Reads one sub insurance's customer details through getDetailSubInsurrance into a
	 * CustomerSubInsurranceResponse.
	 */
	public CustomerSubInsurranceResponse getDetailSubInsurrance(SubQueryRequest rq) {
		String ns = "http://ws.soap-service.example/";
		String methodName = "getDetailSubInsurrance";

		CustomerSubInsurranceResponse response = new CustomerSubInsurranceResponse();
		try {
			String responseStr = callService(rq, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					ns, methodName);
			if (responseStr != null) {
				response = (CustomerSubInsurranceResponse) parseResponse(responseStr, "getDetailSubInsurrance",
						CustomerSubInsurranceResponse.class);
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}

		return response;
	}

	/**
	 * The Java name differs from the operation. This method calls getListDevStaffCode, and that is
	 * also the name parseResponse searches for in the reply.
	 */
	public StaffListResponse getlstStaffByShopId(ShopStaffRequest rq) {
		StaffListResponse devStaffCodeResult = new StaffListResponse();
		try {
			String response = callService(rq, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					"http://ws.soap-service.example/", "getListDevStaffCode");
			if (response != null) {
				devStaffCodeResult = (StaffListResponse) parseResponse(response, "getListDevStaffCode",
						StaffListResponse.class);
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return devStaffCodeResult;
	}

	/**
	 * ban hanh hoa don
	 */
	public ErrorResult addNewEinvoice(Context context, CustomerInfo customer, SubEinvoice einvoice,
			ArrayList<ActionRecord> actionRecordList, UserInfo userInfo) {
		// Unlike the other methods, this one bypasses callService and parseResponse. It builds the
		// envelope itself and reads errorCode and description straight from the deserialized body,
		// without the network check.
		String ns = "http://ws.soap-service.example/";
		String methodName = "doEinvoiceAddNew";
		ErrorResult response = new ErrorResult();

		SoapObject request = new SoapObject(ns, methodName);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

		envelope.implicitTypes = true;
		envelope.dotNet = false;

		// Exceptions while building the request are only logged here. errorCallback is used only
		// for the transport and parsing errors in the branches below.
		try {

			CaRequest caRequest = new CaRequest();
			caRequest.setCustomerCa(customer);
			caRequest.setSubEinvoice(einvoice);
			caRequest.setTokenId(userInfo.getTokenId());

			// The records are copied one by one into an ActionRecordList labelled by a string
			// resource read through context, as in addNewInsurrance and the CA subscriber methods.
			ActionRecordList recordList = new ActionRecordList(context.getString(R.string.file_upload_annotation),
					ActionRecord.class);

			for (ActionRecord actionRecord : actionRecordList) {
				recordList.add(actionRecord);
			}

			caRequest.setRecordList(recordList);

			PropertyInfo info = new PropertyInfo();
			info.setName(methodName);
			info.setValue(caRequest);
			info.setType(caRequest.getClass());
			request.addProperty(info);
		} catch (Exception ex) {
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		envelope.setOutputSoapObject(request);
		List<HeaderProperty> headerList = new ArrayList<HeaderProperty>();
		headerList.add(new HeaderProperty("Accept-Encoding", "gzip"));

		SslConfigurator.allowAllSsl(activity);
		String temp;
		if (useHttps) {
			// The HTTPS transport is held in a variable of its superclass HttpTransportSE. debug
			// is left off; the result is taken from envelope.bodyIn, which does not depend on
			// responseDump.
			HttpTransportSE httpsSE = new HttpsTransportSE(
					"10.60.108.20", 8040, "/CA_Service/CmCaServiceForMobileMain?wsdl",
					60000);
			try {
				httpsSE.call(ns + methodName, envelope, headerList);
				// If bodyIn is not a SoapObject, the cast throws and the catch below reports the
				// failure to errorCallback.
				SoapObject soapObjectBody = (SoapObject) envelope.bodyIn;

				// Example: a return element holding errorCode as a plain text value sets only
				// errorCode. Fields that are missing, or that are not SoapPrimitive, leave the
				// matching ErrorResult field unset.
				if (soapObjectBody.hasProperty("return")) {
					SoapObject content = (SoapObject) soapObjectBody.getProperty("return");
					if (content.hasProperty("errorCode")) {
						Object res = content.getProperty("errorCode");
						if (res != null && res.getClass().equals(SoapPrimitive.class)) {
							temp = ((SoapPrimitive) res).toString();
							response.setErrorCode(temp);
						}
					}

					if (content.hasProperty("description")) {
						Object res = content.getProperty("description");
						if (res != null && res.getClass().equals(SoapPrimitive.class)) {
							temp = ((SoapPrimitive) res).toString();
							response.setDescription(temp);
						}
					}
				}
			} catch (Exception ex) {
				if (errorCallback != null) {
					errorCallback.onError(ex);
				}
				Log.i("mBCCS_CME", "Ex: " + ex);
			}
		} else {
			// Same reading of errorCode and description as the HTTPS branch, but sent over
			// HttpTransportSE to the address from getServiceUrl.
			HttpTransportSE httpSE = new HttpTransportSE(
					getServiceUrl(),
					60000);
			try {
				httpSE.call(ns + methodName, envelope, headerList);
				SoapObject soapObjectBody = (SoapObject) envelope.bodyIn;

				if (soapObjectBody.hasProperty("return")) {
					SoapObject content = (SoapObject) soapObjectBody.getProperty("return");
					if (content.hasProperty("errorCode")) {
						Object res = content.getProperty("errorCode");
						if (res != null && res.getClass().equals(SoapPrimitive.class)) {
							temp = ((SoapPrimitive) res).toString();
							response.setErrorCode(temp);
						}
					}

					if (content.hasProperty("description")) {
						Object res = content.getProperty("description");
						if (res != null && res.getClass().equals(SoapPrimitive.class)) {
							temp = ((SoapPrimitive) res).toString();
							response.setDescription(temp);
						}
					}
				}
			} catch (Exception ex) {
				if (errorCallback != null) {
					errorCallback.onError(ex);
				}
				Log.i("mBCCS_CME", "Ex: " + ex);
			}
		}
		return response;

	}

	/**
	 * Lists e-invoice subscriptions for a TinRequest through getlistSubEinvoice.
	 */
	public SubEinvoiceListResult getlistSubEinvoice(TinRequest request) {
		String ns = "http://ws.soap-service.example/";
		String methodName = "getlistSubEinvoice";

		SubEinvoiceListResult response = new SubEinvoiceListResult();
		try {
			String responseStr = callService(request, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					ns, methodName);
			if (responseStr != null) {
				response = (SubEinvoiceListResult) parseResponse(responseStr, "getlistSubEinvoice",
						SubEinvoiceListResult.class);
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}

		return response;
	}

	/**
	 * Searches e-invoice requests. EinvoiceSearchRequest is also the input of
	 * viewDetailRequestEinvoice.
	 */
	public RequestEinvoiceListResponse getListRequestEinvoice(EinvoiceSearchRequest request) {
		RequestEinvoiceListResponse response = new RequestEinvoiceListResponse();
		try {
			String responseStr = callService(request, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					"http://ws.soap-service.example/", "getListRequestEinvoice");
			if (responseStr != null) {
				response = (RequestEinvoiceListResponse) parseResponse(responseStr, "getListRequestEinvoice",
						RequestEinvoiceListResponse.class);
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return response;
	}

	/**
	 * Lists e-invoice subscriptions under a parent through getListSubEinvoiceBySubParentId, using
	 * the same SubParentRequest type as the insurance variant.
	 */
	public SubEinvoiceListResponse getListSubEinvoiceBySubParentId(SubParentRequest request) {
		SubEinvoiceListResponse response = new SubEinvoiceListResponse();
		try {
			String responseStr = callService(request, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					"http://ws.soap-service.example/", "getListSubEinvoiceBySubParentId");
			if (responseStr != null) {
				response = (SubEinvoiceListResponse) parseResponse(responseStr, "getListSubEinvoiceBySubParentId",
						SubEinvoiceListResponse.class);
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return response;
	}

	/**
	 * Fully qualified because the imported CustomerCaResponse is the app.net.ca.model type used by
	 * searchCustomerCA. This one comes from app.einvoice.soap.model.
	 */
	public app.einvoice.soap.model.CustomerCaResponse viewDetailSubEinvoice(SubIdRequest rq) {
		app.einvoice.soap.model.CustomerCaResponse customerCaResult = new app.einvoice.soap.model.CustomerCaResponse();
		try {
			String response = callService(rq, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					"http://ws.soap-service.example/", "viewDetailSubEinvoice");
			if (response != null) {
				customerCaResult = (app.einvoice.soap.model.CustomerCaResponse) parseResponse(response, "viewDetailSubEinvoice",
						app.einvoice.soap.model.CustomerCaResponse.class);
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return customerCaResult;
	}

	/**
	 * Fetches an e-invoice request's details through viewDetailRequestEinvoice into a
	 * CustomerCaDetailResponse.
	 */
	public CustomerCaDetailResponse viewDetailRequestEinvoice(EinvoiceSearchRequest request) {
		CustomerCaDetailResponse customerCaResult = new CustomerCaDetailResponse();
		try {
			String response = callService(request, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					"http://ws.soap-service.example/", "viewDetailRequestEinvoice");
			if (response != null) {
				customerCaResult = (CustomerCaDetailResponse) parseResponse(response, "viewDetailRequestEinvoice",
						CustomerCaDetailResponse.class);
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return customerCaResult;
	}

	/**
	 * search staff theo ma nhan vien
	 *
	 * @param staffCode  ma nhan vien
	 * @param tokenId    tokenId
	 * @return thong tin nhan vien
	 */
	public StaffActionResponse getStaffByCode(String staffCode, String tokenId) {
		// The early return inside the if yields the same object as the final return, so both paths
		// hand back result.
		StaffActionResponse result = new StaffActionResponse();
		String ns = "http://ws.soap-service.example/";
		String methodName = "getStaffByCode";
		try {
			StaffTokenRequest stafftoken = new StaffTokenRequest();
			stafftoken.setStaffCode(staffCode);
			stafftoken.setTokenId(tokenId);
			String resp = callService(stafftoken, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					ns, methodName);
			if (resp != null) {
				result = (StaffActionResponse) parseResponse(resp, methodName,
						StaffActionResponse.class);
				return result;
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return result;
	}

	/**
	 * Builds a CustomerQueryRequest with only idNo and tokenId and calls getlistCustomerOrg.
	 */
	public CustomerListResult getCustomerOrgList(String idNo, String tokenId) {
		CustomerListResult result = new CustomerListResult();
		String ns = "http://ws.soap-service.example/";
		String methodName = "getlistCustomerOrg";
		try {
			CustomerQueryRequest customerrequest = new CustomerQueryRequest();
			customerrequest.setIdNo(idNo);
			customerrequest.setTokenId(tokenId);
			String resp = callService(customerrequest, "10.60.108.20",
					8040, "/CA_Service/CmCaServiceForMobileMain?wsdl",
					ns, methodName);
			if (resp != null) {
				result = (CustomerListResult) parseResponse(resp, methodName,
						CustomerListResult.class);
				return result;
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return result;
	}

	/**
	 * Sends a CustomerQueryRequest carrying only tokenId to getlistProvince.
	 */
	public ProvinceResponse getProvinceList(String tokenId) {
		ProvinceResponse result = new ProvinceResponse();
		try {
			CustomerQueryRequest customerrequest = new CustomerQueryRequest();
			customerrequest.setTokenId(tokenId);
			String resp = callService(customerrequest, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					"http://ws.soap-service.example/", "getlistProvince");
			if (resp != null) {
				result = (ProvinceResponse) parseResponse(resp, "getlistProvince", ProvinceResponse.class);
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return result;
	}

	/**
	 * Sends the caller's CustomerQueryRequest to getlistProductEinvoice and reads the reply into a
	 * ProductEinvoiceResponse.
	 */
	public ProductEinvoiceResponse getProductEinvoiceList(CustomerQueryRequest request) {
		ProductEinvoiceResponse result = new ProductEinvoiceResponse();
		try {
			String resp = callService(request, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					"http://ws.soap-service.example/", "getlistProductEinvoice");
			if (resp != null) {
				result = (ProductEinvoiceResponse) parseResponse(resp, "getlistProductEinvoice",
						ProductEinvoiceResponse.class);
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return result;
	}

	/**
	 * Sends the Credentials as the authentication operation. With no network, or when the reply
	 * cannot be read, the caller gets an unfilled AuthResponse in both cases.
	 */
	public AuthResponse authentication(Credentials credentials) {
		AuthResponse result = new AuthResponse();
		String ns = "http://ws.soap-service.example/";
		String methodName = "authentication";
		try {
			String resp = callService(credentials, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					ns, methodName);
			if (resp != null) {
				result = (AuthResponse) parseResponse(resp, methodName, AuthResponse.class);
				return result;
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return result;
	}

	/**
	 * Fills a CaRequestDetail with the token, customer, subscriber, file records, hasTin and
	 * requestStatus, and sends it as activeEditSubscriber. The isdn argument is stored as the
	 * request id.
	 */
	public BaseResponse activeEditSubscriber(Context context, final CustomerInfo customer,
			ArrayList<ActionRecord> actionRecordList,
			final SubCa subCa, final UserInfo userInfo,
			boolean hasTin, String isdn, String requestStatus) {
		BaseResponse response = new BaseResponse();

		String methodName = "activeEditSubscriber";
		try {
			CaRequestDetail request = new CaRequestDetail();
			request.setTokenId(userInfo.getTokenId());
			request.setCustomerCa(customer);
			request.setSubCa(subCa);
			request.setRequestId(isdn);

			ActionRecordList recordList = new ActionRecordList(context.getString(R.string.file_upload_annotation),
					ActionRecord.class);
			for (ActionRecord actionRecord : actionRecordList) {
				recordList.add(actionRecord);
			}
			request.setLstRecordsBO(recordList);

			request.setHasTin(hasTin);
			request.setRequestStatus(requestStatus);

			String resp = callService(request, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					"http://ws.soap-service.example/", methodName);
			if (resp != null) {
				response = (BaseResponse) parseResponse(resp, methodName, BaseResponse.class);
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}

		return response;
	}

	/**
	 * Same assembly as activeEditSubscriber, but into a CaInfoRequest with no request id, sent as
	 * activeSubscriber.
	 */
	public BaseResponse activeSubscriber(Context context, final CustomerInfo customer,
			ArrayList<ActionRecord> actionRecordList,
			final SubCa subCa, final UserInfo userInfo,
			boolean hasTin, String requestStatus) {
		BaseResponse response = new BaseResponse();

		try {
			CaInfoRequest request = new CaInfoRequest();
			request.setTokenId(userInfo.getTokenId());
			request.setCustomerCa(customer);
			request.setSubCa(subCa);

			ActionRecordList recordList = new ActionRecordList(context.getString(R.string.file_upload_annotation),
					ActionRecord.class);
			for (ActionRecord actionRecord : actionRecordList) {
				recordList.add(actionRecord);
			}
			request.setLstRecordsBO(recordList);

			request.setHasTin(hasTin);
			request.setRequestStatus(requestStatus);

			String resp = callService(request, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					"http://ws.soap-service.example/", "activeSubscriber");
			if (resp != null) {
				response = (BaseResponse) parseResponse(resp, "activeSubscriber", BaseResponse.class);
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}

		return response;
	}

	/**
	 * Sends a ChangePassRequest as changePass and parses the reply into a SubAuthResponse.
	 */
	public SubAuthResponse changePass(ChangePassRequest request) {
		SubAuthResponse response = new SubAuthResponse();
		String ns = "http://ws.soap-service.example/";
		String methodName = "changePass";
		try {
			String resp = callService(request, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					ns, methodName);
			if (resp != null) {
				response = (SubAuthResponse) parseResponse(resp, methodName, SubAuthResponse.class);
			}
		} catch (Exception e) {
			if (errorCallback != null) {
				errorCallback.onError(e);
			}
			Log.i("mBCCS_CME", "Ex: " + e);
		}
		return response;
	}

	/**
	 * Sends IdentityInfo to searchCustomerCA. The CustomerCaResponse here is the imported
	 * app.net.ca.model type.
	 */
	public CustomerCaResponse searchCustomerCA(IdentityInfo identity) {
		CustomerCaResponse result = new CustomerCaResponse();
		try {
			String resp = callService(identity, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					"http://ws.soap-service.example/", "searchCustomerCA");
			if (resp != null) {
				result = (CustomerCaResponse) parseResponse(resp, "searchCustomerCA", CustomerCaResponse.class);
				return result;
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return result;
	}

	/**
	 * Searches CA subscribers with an EquipmentCheckBody through searchSubscriberCA.
	 */
	public SubCaListResponse searchSubscriberCA(EquipmentCheckBody equipmentCheckBody) {
		SubCaListResponse result = new SubCaListResponse();
		try {
			String resp = callService(equipmentCheckBody, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					"http://ws.soap-service.example/", "searchSubscriberCA");
			if (resp != null) {
				result = (SubCaListResponse) parseResponse(resp, "searchSubscriberCA", SubCaListResponse.class);
				return result;
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return result;
	}

	/**
	 * searchRequestCA and searchRequestBsCA below both parse into RequestCaListResponse but take
	 * different request types.
	 */
	public RequestCaListResponse searchRequestCA(PermitStatusRequest permitStatus) {
		RequestCaListResponse result = new RequestCaListResponse();
		try {
			String resp = callService(permitStatus, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					"http://ws.soap-service.example/", "searchRequestCA");
			if (resp != null) {
				result = (RequestCaListResponse) parseResponse(resp, "searchRequestCA", RequestCaListResponse.class);
				return result;
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return result;
	}

	/**
	 * Sends a PermitSearchRequest to searchRequestBsCA and reads the reply into the same list type
	 * as searchRequestCA.
	 */
	public RequestCaListResponse searchRequestBsCA(PermitSearchRequest permitSearchRequest) {
		RequestCaListResponse result = new RequestCaListResponse();
		try {
			String resp = callService(permitSearchRequest, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					"http://ws.soap-service.example/", "searchRequestBsCA");
			if (resp != null) {
				result = (RequestCaListResponse) parseResponse(resp, "searchRequestBsCA", RequestCaListResponse.class);
				return result;
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return result;
	}

	/**
	 * Sends a CaCusTypeRequest to getListProfileCodeCaByCusType and reads the reply into a
	 * CaProfileViewsResponse.
	 */
	public CaProfileViewsResponse getListProfileCodeCaByCusType(CaCusTypeRequest request) {
		CaProfileViewsResponse result = new CaProfileViewsResponse();
		try {
			String resp = callService(request, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					"http://ws.soap-service.example/", "getListProfileCodeCaByCusType");
			if (resp != null) {
				result = (CaProfileViewsResponse) parseResponse(resp, "getListProfileCodeCaByCusType", CaProfileViewsResponse.class);
				return result;
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return result;
	}

	/**
	 * Calls getListMonthCaByProductCode and reads the reply as a CaProfileResponse.
	 */
	public CaProfileResponse getMonthCaByProductCode(CaTokenRequest request) {
		CaProfileResponse result = new CaProfileResponse();
		try {
			String resp = callService(request, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					"http://ws.soap-service.example/", "getListMonthCaByProductCode");
			if (resp != null) {
				result = (CaProfileResponse) parseResponse(resp, "getListMonthCaByProductCode", CaProfileResponse.class);
				return result;
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return result;
	}

	/**
	 * Parse the SOAP response dump of actionName into an instance of resultClass.
	 *
	 * @param soapResponse
	 * @param actionName
	 * @param resultClass
	 */
	public final Object parseResponse(String soapResponse, String actionName, Class resultClass) {
		// Takes the text between the first and last occurrences of actionName. It skips
		// actionName.length() + 47 characters after the first occurrence and stops 6 characters
		// before the last, prefixes an XML declaration line, and deserializes the result into
		// resultClass. Example: actionName getlistReason (13 characters) found first at index 200
		// and last at 900 gives substring(260, 894).
		Object result = new Object();
		int loPos = soapResponse.indexOf(actionName);
		int hiPos = soapResponse.lastIndexOf(actionName);
		String remainder = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
		String matcher = "";
		// With actionName absent (index -1) or at index 0, the input stays the bare declaration
		// without the trailing newline. The read below then gets no element to map.
		if (loPos > 0) {
			// cut the payload out from between the opening and closing elements of actionName
			remainder = soapResponse.substring(loPos + actionName.length() + 25 + 22, hiPos - 6);
			matcher = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
		}
		InputStream in = null;
		try {
			in = new ByteArrayInputStream((matcher + remainder).getBytes("UTF-8"));
			Serializer serializer = new Persister();
			// Persister maps elements onto the Simple XML annotations of resultClass. Read
			// failures are logged and rethrown unchecked, so the calling method's catch reports
			// them to errorCallback.
			result = serializer.read(resultClass, in);
		} catch (Exception ex) {
			Log.i("mBCCS_CME", "Ex: " + ex);
			throw new RuntimeException(ex);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					Log.i("mBCCS_CME", "Ex: " + e);
				}
			}
		}
		return result;
	}

	/**
	 * trang thai ho so
	 *
	 * @param request
	 * @return ObjectProfileResponse
	 */
	public ObjectProfileResponse getListProfileStatus(ObjectProfileRequest request) {
		// Sends an ObjectProfileRequest to getListProfileStatus.
		ObjectProfileResponse result = new ObjectProfileResponse();
		try {
			String resp = callService(request, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					"http://ws.soap-service.example/", "getListProfileStatus");
			if (resp != null) {
				result = (ObjectProfileResponse) parseResponse(resp, "getListProfileStatus", ObjectProfileResponse.class);
				return result;
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return result;
	}

	/**
	 * viewDetailRequestCA and viewDetailSubCA take the same CustSubCaRequest but differ in
	 * operation and result type.
	 */
	public RequestCaResponse viewDetailRequestCA(CustSubCaRequest request) {
		RequestCaResponse requestCaResponse = new RequestCaResponse();
		try {
			String resp = callService(request, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					"http://ws.soap-service.example/", "viewDetailRequestCA");
			if (resp != null) {
				requestCaResponse = (RequestCaResponse) parseResponse(resp, "viewDetailRequestCA", RequestCaResponse.class);
				return requestCaResponse;
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return requestCaResponse;
	}

	/**
	 * Reads a CA subscriber's details through viewDetailSubCA into a SubCaResponse.
	 */
	public SubCaResponse viewDetailSubCA(CustSubCaRequest request) {
		SubCaResponse subCaResponse = new SubCaResponse();
		try {
			String resp = callService(request, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					"http://ws.soap-service.example/", "viewDetailSubCA");
			if (resp != null) {
				subCaResponse = (SubCaResponse) parseResponse(resp, "viewDetailSubCA", SubCaResponse.class);
				return subCaResponse;
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return subCaResponse;
	}

	/**
	 * Sends a CommentTypeBody to cancelRequestCA and reads the outcome into a BaseResponse.
	 */
	public BaseResponse cancelRequestCA(CommentTypeBody commentTypeBody) {
		BaseResponse response = new BaseResponse();
		try {
			String resp = callService(commentTypeBody, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					"http://ws.soap-service.example/", "cancelRequestCA");
			if (resp != null) {
				response = (BaseResponse) parseResponse(resp, "cancelRequestCA", BaseResponse.class);
				return response;
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return response;
	}

	/**
	 * Sends a TokenRequest to resetStatusMngReqTool and reads the outcome into a BaseResponse.
	 */
	public BaseResponse resetStatusMngReqTool(TokenRequest tokenRequest) {
		BaseResponse result = new BaseResponse();
		try {
			String resp = callService(tokenRequest, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					"http://ws.soap-service.example/", "resetStatusMngReqTool");
			if (resp != null) {
				result = (BaseResponse) parseResponse(resp, "resetStatusMngReqTool", BaseResponse.class);
				return result;
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return result;
	}

	/**
	 * Takes app.ca.request.SubIdRequest, fully qualified because the imported SubIdRequest is the
	 * e-invoice type used by viewDetailSubEinvoice.
	 */
	public ReasonResponse getRegReasonInfo(app.ca.request.SubIdRequest request) {
		ReasonResponse result = new ReasonResponse();
		try {
			String resp = callService(request, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					"http://ws.soap-service.example/", "getRegReasonInfo");
			if (resp != null) {
				result = (ReasonResponse) parseResponse(resp, "getRegReasonInfo", ReasonResponse.class);
				return result;
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return result;
	}

	/**
	 * activeEvalue and activeNoEvalue send the same ActiveEvalueBody and differ only in the
	 * operation name.
	 */
	public BaseResponse activeEvalue(ActiveEvalueBody activeEvalueBody) {
		BaseResponse result = new BaseResponse();
		try {
			String resp = callService(activeEvalueBody, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					"http://ws.soap-service.example/", "activeEvalue");
			if (resp != null) {
				result = (BaseResponse) parseResponse(resp, "activeEvalue", BaseResponse.class);
				return result;
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return result;
	}

	/**
	 * Has no early return inside the if, but the same result object is returned either way.
	 */
	public BaseResponse activeNoEvalue(ActiveEvalueBody activeEvalueBody) {
		BaseResponse result = new BaseResponse();
		try {
			String resp = callService(activeEvalueBody, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					"http://ws.soap-service.example/", "activeNoEvalue");
			if (resp != null) {
				result = (BaseResponse) parseResponse(resp, "activeNoEvalue", BaseResponse.class);
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return result;
	}

	/**
	 * changeStatusCA and changeStatusApproveCA take the same ChangeStatusCaBody under different
	 * operations.
	 */
	public BaseResponse changeStatusCA(ChangeStatusCaBody changeStatusCaBody) {
		BaseResponse result = new BaseResponse();
		try {
			String resp = callService(changeStatusCaBody, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					"http://ws.soap-service.example/", "changeStatusCA");
			if (resp != null) {
				result = (BaseResponse) parseResponse(resp, "changeStatusCA", BaseResponse.class);
				return result;
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return result;
	}

	public BaseResponse changeStatusApproveCA(ChangeStatusCaBody changeStatusCaBody) {
		BaseResponse result = new BaseResponse();
		try {
			String resp = callService(changeStatusCaBody, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					"http://ws.soap-service.example/", "changeStatusApproveCA");
			if (resp != null) {
				result = (BaseResponse) parseResponse(resp, "changeStatusApproveCA", BaseResponse.class);
				return result;
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return result;
	}

	/**
	 * Sends an ExtendCaRequest to saveExtendingTimeCA and reads the outcome into a BaseResponse.
	 */
	public BaseResponse saveExtendingTimeCA(ExtendCaRequest request) {
		BaseResponse result = new BaseResponse();
		try {
			String resp = callService(request, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					"http://ws.soap-service.example/", "saveExtendingTimeCA");
			if (resp != null) {
				result = (BaseResponse) parseResponse(resp, "saveExtendingTimeCA", BaseResponse.class);
				return result;
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return result;
	}

	/**
	 * Sends a SubAuthRequest to saveRevokeCA and reads the outcome into a BaseResponse.
	 */
	public BaseResponse saveRevokeCA(SubAuthRequest subAuthRequest) {
		BaseResponse result = new BaseResponse();
		try {
			String resp = callService(subAuthRequest, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					"http://ws.soap-service.example/", "saveRevokeCA");
			if (resp != null) {
				result = (BaseResponse) parseResponse(resp, "saveRevokeCA", BaseResponse.class);
				return result;
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return result;
	}

	/**
	 * saveUnchangeableInfo and saveChangeableInfo both send a CustomerCaRequest, under different
	 * operation names.
	 */
	public BaseResponse saveUnchangeableInfo(CustomerCaRequest saveUnchangeableInfo) {
		BaseResponse result = new BaseResponse();
		try {
			String resp = callService(saveUnchangeableInfo, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					"http://ws.soap-service.example/", "saveUnchangeableInfo");
			if (resp != null) {
				result = (BaseResponse) parseResponse(resp, "saveUnchangeableInfo", BaseResponse.class);
				return result;
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return result;
	}

	/**
	 * Sends a ChangeCaRequest to activeEditRequestCa and reads the outcome into a BaseResponse.
	 */
	public BaseResponse activeEditRequestCa(ChangeCaRequest changeCaRequest) {
		BaseResponse result = new BaseResponse();
		try {
			String resp = callService(changeCaRequest, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					"http://ws.soap-service.example/", "activeEditRequestCa");
			if (resp != null) {
				result = (BaseResponse) parseResponse(resp, "activeEditRequestCa", BaseResponse.class);
				return result;
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return result;
	}

	/**
	 * Sends a SubRequestCaId to getViewExtendCaInfo. In this method the failure is logged before
	 * the callback runs, while most other methods notify first and then log.
	 */
	public MonthReasonResponse getViewExtendCaInfo(SubRequestCaId tokenRequest) {
		MonthReasonResponse response = new MonthReasonResponse();
		try {
			String resp = callService(tokenRequest, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					"http://ws.soap-service.example/", "getViewExtendCaInfo");
			if (resp != null) {
				response = (MonthReasonResponse) parseResponse(resp, "getViewExtendCaInfo", MonthReasonResponse.class);
				return response;
			}
		} catch (Exception ex) {
			Log.i("mBCCS_CME", "Ex: " + ex);
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
		}
		return response;
	}

	public BaseResponse saveChangeableInfo(CustomerCaRequest customerCaRequest) {
		BaseResponse result = new BaseResponse();
		try {
			String resp = callService(customerCaRequest, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					"http://ws.soap-service.example/", "saveChangeableInfo");
			if (resp != null) {
				result = (BaseResponse) parseResponse(resp, "saveChangeableInfo", BaseResponse.class);
				return result;
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return result;
	}

	/**
	 * Sends an ExtendRequest to getInfoToGenerateCa and reads the reply into an
	 * AvailableMonthResponse.
	 */
	public AvailableMonthResponse getInfoToGenerateCa(ExtendRequest extendRequest) {
		AvailableMonthResponse result = new AvailableMonthResponse();
		try {
			String resp = callService(extendRequest, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					"http://ws.soap-service.example/", "getInfoToGenerateCa");
			if (resp != null) {
				result = (AvailableMonthResponse) parseResponse(resp, "getInfoToGenerateCa", AvailableMonthResponse.class);
				return result;
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return result;
	}

	/**
	 * Submits a CsrUploadRequest as requestGenerateCA and reads the outcome into a BaseResponse.
	 */
	public BaseResponse requestGenerateCA(CsrUploadRequest csrUploadRequest) {
		BaseResponse result = new BaseResponse();
		try {
			String resp = callService(csrUploadRequest, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					"http://ws.soap-service.example/", "requestGenerateCA");
			if (resp != null) {
				result = (BaseResponse) parseResponse(resp, "requestGenerateCA", BaseResponse.class);
				return result;
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return result;
	}

	/**
	 * Sends a TokenIdRequest to actionDeleteFile and reads the outcome into a BaseResponse.
	 */
	public BaseResponse actionDeleteFile(TokenIdRequest tokenIdRequest) {
		BaseResponse result = new BaseResponse();
		try {
			String resp = callService(tokenIdRequest, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					"http://ws.soap-service.example/", "actionDeleteFile");
			if (resp != null) {
				result = (BaseResponse) parseResponse(resp, "actionDeleteFile", BaseResponse.class);
				return result;
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return result;
	}

	/**
	 * Declared to return BaseResponse but builds and parses a FileContentResponse, a BaseResponse
	 * subtype. Callers must cast the result to reach the file content.
	 */
	public BaseResponse downloadAttachDocument(FileNameRequest fileNameRequest) {
		FileContentResponse result = new FileContentResponse();
		try {
			String resp = callService(fileNameRequest, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					"http://ws.soap-service.example/", "downloadAttachDocument");
			if (resp != null) {
				result = (FileContentResponse) parseResponse(resp, "downloadAttachDocument", FileContentResponse.class);
				return result;
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return result;
	}

	/**
	 * Like downloadAttachDocument, it returns a FileContentResponse through the BaseResponse type,
	 * here for the prepareRecordCertificateOnline operation.
	 */
	public BaseResponse prepareRecordCertificateOnline(RequestSubInfo requestSubInfo) {
		FileContentResponse result = new FileContentResponse();
		try {
			String resp = callService(requestSubInfo, "10.60.108.20", 8040,
					"/CA_Service/CmCaServiceForMobileMain?wsdl",
					"http://ws.soap-service.example/", "prepareRecordCertificateOnline");
			if (resp != null) {
				result = (FileContentResponse) parseResponse(resp, "prepareRecordCertificateOnline",
						FileContentResponse.class);
				return result;
			}
		} catch (Exception ex) {
			if (errorCallback != null) {
				errorCallback.onError(ex);
			}
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
		return result;
	}

}
