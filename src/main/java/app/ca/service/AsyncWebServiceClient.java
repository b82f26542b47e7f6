/*
 * Runs each remote call of a CaSoapClient off the main thread and hands the typed result back to
 * one ResultCallback under a string tag. Every public method builds a one-off AsyncTask:
 * onPreExecute calls callbacks.onComplete() on the main thread, doInBackground calls the matching
 * service method on a worker thread, and onPostExecute passes its return value, null included, to
 * callbacks.onMessage together with a fixed name. The activity, service, callback and optional
 * JSON settings sit in public fields that every task reads when it runs, and the same callback
 * object is also handed to CaSoapClient. Listeners tell results apart only by the tag string,
 * which does not always equal the method name. Because each task is started with execute(), tasks
 * queue on AsyncTask's default serial executor, so results come back in the order the calls were
 * made.
 */
package app.ca.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.net.response.BaseResponse;
import app.net.response.model.AuthResponse;
import app.net.response.model.Credentials;
import app.net.ca.model.CaCusTypeRequest;
import app.net.ca.model.CaProfileResponse;
import app.net.ca.model.CaProfileViewsResponse;
import app.net.ca.model.CaTokenRequest;
import app.net.ca.model.CustSubCaRequest;
import app.net.ca.model.CustomerCaResponse;
import app.net.ca.model.IdentityInfo;
import app.net.ca.model.ObjectProfileRequest;
import app.net.ca.model.ObjectProfileResponse;
import app.net.ca.model.RequestCaResponse;
import app.net.ca.model.RequestSubInfo;
import app.net.ca.model.SubCaResponse;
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
import app.ca.request.FileNameRequest;
import app.ca.request.MonthReasonResponse;
import app.ca.request.PermitSearchRequest;
import app.ca.request.PermitStatusRequest;
import app.ca.request.ReasonResponse;
import app.ca.request.RequestCaListResponse;
import app.ca.request.SubAuthRequest;
import app.ca.request.SubCaListResponse;
import app.ca.request.SubIdRequest;
import app.ca.request.SubRequestCaId;
import app.ca.request.TokenIdRequest;
import app.ca.request.TokenRequest;
import app.einvoice.model.ActionRecord;
import app.einvoice.model.ActionRecordResponse;
import app.einvoice.model.CustomerInfo;
import app.einvoice.model.CustomerListResult;
import app.einvoice.model.CustomerQueryRequest;
import app.einvoice.model.DistrictResponse;
import app.einvoice.model.EinvoiceResponse;
import app.einvoice.model.ErrorResult;
import app.einvoice.model.ProductEinvoiceResponse;
import app.einvoice.model.ProvinceResponse;
import app.einvoice.model.ShopStaffRequest;
import app.einvoice.model.StaffListResponse;
import app.einvoice.model.TelServiceRequest;
import app.einvoice.model.UserInfo;
import app.einvoice.soap.model.ActionRequest;
import app.einvoice.soap.model.ActionTypeRequest;
import app.einvoice.soap.model.CustomerCaDetailResponse;
import app.einvoice.soap.model.EinvoiceSearchRequest;
import app.einvoice.soap.model.ReasonListResponse;
import app.einvoice.soap.model.RequestEinvoiceListResponse;
import app.einvoice.soap.model.SubEinvoiceListResponse;
import app.einvoice.soap.model.SubEinvoiceListResult;
import app.einvoice.soap.model.TinRequest;
import app.insurance.model.AreaInsuranceResponse;
import app.insurance.model.CustomerInsurance;
import app.insurance.model.CustomerInsuranceResponse;
import app.insurance.model.InsuranceActionResponse;
import app.insurance.model.InsuranceRequest;
import app.insurance.model.MonthInsuranceResponse;
import app.insurance.model.ReasonInsuranceResponse;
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
import app.ca.mobile.core.model.password.ChangePassRequest;
import app.soap.response.SubAuthResponse;
import app.staff.response.StaffActionResponse;

import com.jalrolix.bccs.vbhxh_ca.model.ca.addnew.SubCa;
import com.jalrolix.bccs.vbhxh_ca.model.hddt.addnew.SubEinvoice;
import com.jalrolix.bccs.vbhxh_ca.model.vbhxh.addnew.SubInsurrance;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method below creates an anonymous AsyncTask, which holds a reference to this client, and
 * through it to activity, until the task finishes; the annotation only silences Android lint's
 * warning about that and changes nothing at run time.
 */
@SuppressLint("StaticFieldLeak")
public class AsyncWebServiceClient {

    /**
     * Set by both constructors from the same Activity that is handed to CaSoapClient as its
     * context.
     */
    public Activity activity;
    /**
     * Does the blocking remote work; each doInBackground reads this field when the worker starts,
     * so replacing it after a call is queued but before it runs changes which client handles that
     * call.
     */
    public CaSoapClient service;
    /**
     * Receives onComplete() before each call and onMessage(tag, result) after it; the tasks read
     * this field on the main thread at those moments, while CaSoapClient keeps the object it was
     * built with, so reassigning the field afterwards splits the two listeners.
     */
    public ResultCallback callbacks;
    /**
     * Extra settings as JSON, set only by the three-argument constructor and null otherwise;
     * getListProvinceIns reads its area_ins_type key to choose a result tag.
     */
    public JSONObject secondaryService;

    //region Constructors
    public AsyncWebServiceClient(Activity ctx, ResultCallback result) {
        activity = ctx;
        callbacks = result;
        // The callback is shared with CaSoapClient, so both layers report to the same listener
        // object.
        this.service = new CaSoapClient(ctx, callbacks);
    }

    /**
     * Same as the two-argument form, but also keeps secondParams and forwards it to CaSoapClient;
     * getListProvinceIns dereferences secondaryService, so it needs a client built through this
     * constructor.
     */
    public AsyncWebServiceClient(Activity ctx, ResultCallback result, JSONObject secondParams) {
        activity = ctx;
        callbacks = result;
        secondaryService = secondParams;
        this.service = new CaSoapClient(ctx, callbacks, secondaryService);
    }
    //endregion

    public void authenticate(final Credentials credentials) throws Exception {
        // Fails on the calling thread before any task is queued, because both task hooks
        // dereference callbacks; the message names WebserviceConnectCallbacks although the field
        // type is ResultCallback.
        if (callbacks == null)
            throw new Exception("Async methods requires WebserviceConnectCallbacks");

        // The type arguments mean no execute() parameters, no progress values and an AuthResponse
        // result; credentials reach the worker by capture in the final parameter rather than
        // through execute().
        new AsyncTask<Void, Void, AuthResponse>() {
            @Override
            public AuthResponse doInBackground(Void... voids) {
                // Runs on a background thread, so the blocking remote call never stalls the UI;
                // whatever it returns, null included, goes unchanged to onPostExecute.
                return service.authentication(credentials);
            }

            @Override
            public void onPreExecute() {
                // Called on the main thread before doInBackground starts, despite its name, so a
                // listener that toggles a progress view sees this at the start of the call, not at
                // its end.
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(AuthResponse result) {
                // Delivered on the main thread with the tag authentication; the listener casts
                // result according to the tag, so tag and result type must stay in step when
                // either changes.
                callbacks.onMessage("authentication", result);
            }
        }.execute();
    }

    public void changePassword(final ChangePassRequest request) throws Exception {
        if (callbacks == null)
            throw new Exception("Async methods requires WebserviceConnectCallbacks");

        // The request object is captured, not copied here, so fields the caller changes before the
        // worker runs are what the service sends.
        new AsyncTask<Void, Void, SubAuthResponse>() {
            @Override
            public SubAuthResponse doInBackground(Void... voids) {
                // The service method is changePass and it yields a SubAuthResponse, which is what
                // the changePass tag below carries.
                return service.changePass(request);
            }

            @Override
            public void onPreExecute() {
                // This hook skips super.onPreExecute(), unlike most of the methods below;
                // AsyncTask's own onPreExecute does nothing, so the behaviour is the same.
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(SubAuthResponse result) {
                callbacks.onMessage("changePass", result);
            }
        }.execute();
    }

    public void getStaffByCode(final String staffCode, final String domainCode) throws Exception {
        if (callbacks == null)
            throw new Exception("Async methods requires WebserviceConnectCallbacks");

        // Both codes are passed as given; no trimming or null check happens in this class, so
        // empty or null strings reach the service unchanged.
        new AsyncTask<Void, Void, StaffActionResponse>() {
            @Override
            public StaffActionResponse doInBackground(Void... voids) {
                return service.getStaffByCode(staffCode, domainCode);
            }

            @Override
            public void onPreExecute() {
                // The base call is a no-op kept for form; the visible effect of this hook is the
                // onComplete() notification that follows.
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(StaffActionResponse result) {
                // The tag matches the method name, and the listener receives a
                // StaffActionResponse.
                callbacks.onMessage("getStaffByCode", result);
            }
        }.execute();
    }

    //region Access to CaSoapClient of CA feature in Async Task.
    public void getRegReasonInfo(final SubIdRequest subIdRequest) throws Exception {
        // From here the CA calls follow one pattern: the request object goes straight to a
        // CaSoapClient method and nothing in it is checked or altered on this side.
        if (callbacks == null)
            throw new Exception("Async methods requires WebserviceConnectCallbacks");

        new AsyncTask<Void, Void, ReasonResponse>() {
            @Override
            public ReasonResponse doInBackground(Void... voids) {
                // The reason lookup is keyed by the SubIdRequest from app.ca.request, not the
                // e-invoice class of the same simple name used further down.
                return service.getRegReasonInfo(subIdRequest);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(ReasonResponse result) {
                // A ReasonResponse arrives under getRegReasonInfo; a null result from a failed
                // call is passed on as is, so the listener must handle null.
                callbacks.onMessage("getRegReasonInfo", result);
            }
        }.execute();
    }

    public void getListProfileCodeCaByCusType(final CaCusTypeRequest caTokenRequest) throws Exception {
        if (callbacks == null)
            throw new Exception("Async methods requires WebserviceConnectCallbacks");

        // The parameter is named caTokenRequest but is a CaCusTypeRequest; it is forwarded without
        // change.
        new AsyncTask<Void, Void, CaProfileViewsResponse>() {
            @Override
            public CaProfileViewsResponse doInBackground(Void... voids) {
                return service.getListProfileCodeCaByCusType(caTokenRequest);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(CaProfileViewsResponse result) {
                // The listener receives a CaProfileViewsResponse under a tag equal to this
                // method's name.
                callbacks.onMessage("getListProfileCodeCaByCusType", result);
            }
        }.execute();
    }

    public void getListMonthCaByProductCode(final CaTokenRequest request) throws Exception {
        if (callbacks == null)
            throw new Exception("Async methods requires WebserviceConnectCallbacks");

        new AsyncTask<Void, Void, CaProfileResponse>() {
            @Override
            public CaProfileResponse doInBackground(Void... voids) {
                // The service method is getMonthCaByProductCode, without List, while the tag sent
                // below keeps the List form, so searching for one name will not find the other.
                return service.getMonthCaByProductCode(request);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(CaProfileResponse result) {
                // A CaProfileResponse is delivered, the same shape the CA profile screens receive,
                // under getListMonthCaByProductCode.
                callbacks.onMessage("getListMonthCaByProductCode", result);
            }
        }.execute();
    }

    public void viewDetailSubCA(final CustSubCaRequest custSubCaRequest) throws Exception {
        if (callbacks == null)
            throw new Exception("Async methods requires WebserviceConnectCallbacks");

        new AsyncTask<Void, Void, SubCaResponse>() {
            @Override
            public SubCaResponse doInBackground(Void... voids) {
                // Returns a SubCaResponse for the subscriber chosen by custSubCaRequest;
                // viewDetailRequestCA takes the same request type but returns a RequestCaResponse
                // under its own tag.
                return service.viewDetailSubCA(custSubCaRequest);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(SubCaResponse result) {
                // The tag viewDetailSubCA keeps the upper-case CA suffix; listeners compare the
                // exact text.
                callbacks.onMessage("viewDetailSubCA", result);
            }
        }.execute();
    }

    public void getListProfileStatus(final ObjectProfileRequest objectProfileRequest) throws Exception {
        if (callbacks == null)
            throw new Exception("Async methods requires WebserviceConnectCallbacks");

        new AsyncTask<Void, Void, ObjectProfileResponse>() {
            @Override
            public ObjectProfileResponse doInBackground(Void... voids) {
                // The ObjectProfileRequest is forwarded unchanged and an ObjectProfileResponse
                // comes back.
                return service.getListProfileStatus(objectProfileRequest);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(ObjectProfileResponse result) {
                // Reported as getListProfileStatus; no filtering or sorting of the returned list
                // happens here.
                callbacks.onMessage("getListProfileStatus", result);
            }
        }.execute();
    }
    //endregion Access to CaSoapClient of CA feature in Async Task.

    //region Access to CaSoapClient of Einvoice feature in Async Task.
    public void getListCustomerOrg(final String searchType, final String searchValue) throws Exception {
        // Same guard as above, written with braces; the rest of the e-invoice section uses this
        // form.
        if (callbacks == null) {
            throw new Exception("Async methods requires WebserviceConnectCallbacks");
        }
        new AsyncTask<Void, Void, CustomerListResult>() {
            @Override
            public CustomerListResult doInBackground(Void... voids) {
                // Argument order is searchType then searchValue, matching the service signature;
                // swapping them here would search the wrong field without any error.
                return service.getCustomerOrgList(searchType, searchValue);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(CustomerListResult result) {
                // The tag is lower-case getlistCustomerOrg, not the method name, and carries a
                // CustomerListResult.
                callbacks.onMessage("getlistCustomerOrg", result);
            }
        }.execute();
    }

    public void getListProvince(final String key) throws Exception {
        if (callbacks == null)
            throw new Exception("Async methods requires WebserviceConnectCallbacks");

        new AsyncTask<Void, Void, ProvinceResponse>() {
            @Override
            public ProvinceResponse doInBackground(Void... voids) {
                // The key is forwarded as the only argument; the province list is returned whole
                // as a ProvinceResponse.
                return service.getProvinceList(key);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(ProvinceResponse result) {
                // Tagged getlistProvince, which differs from getlistProvinceIns used by the
                // insurance province lookup, so the two lists can share one listener.
                callbacks.onMessage("getlistProvince", result);
            }
        }.execute();
    }

    public void getListDistrictByProvince(final String provinceCode, final String key) throws Exception {
        if (callbacks == null)
            throw new Exception("Async methods requires WebserviceConnectCallbacks");

        new AsyncTask<Void, Void, DistrictResponse>() {
            @Override
            public DistrictResponse doInBackground(Void... voids) {
                // provinceCode selects the districts; key goes in second place, the same value
                // getListProvince takes alone.
                return service.getDistrictsByProvince(provinceCode, key);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(DistrictResponse result) {
                // The tag spelling getlistDistricByProvince drops a letter t; listeners must match
                // it as written.
                callbacks.onMessage("getlistDistricByProvince", result);
            }
        }.execute();
    }

    public void getListProfileUpload(final CustomerQueryRequest request) throws Exception {
        if (callbacks == null)
            throw new Exception("Async methods requires WebserviceConnectCallbacks");

        new AsyncTask<Void, Void, ActionRecordResponse>() {
            @Override
            public ActionRecordResponse doInBackground(Void... voids) {
                // Shares CustomerQueryRequest with getListProductEinvoice; only the service
                // method, result type and tag separate the two.
                return service.getProfileUploadList(request);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(ActionRecordResponse result) {
                // An ActionRecordResponse is delivered under getlistProfileUpload.
                callbacks.onMessage("getlistProfileUpload", result);
            }
        }.execute();
    }

    public void getListProductEinvoice(final CustomerQueryRequest request) throws Exception {
        if (callbacks == null)
            throw new Exception("Async methods requires WebserviceConnectCallbacks");

        new AsyncTask<Void, Void, ProductEinvoiceResponse>() {
            @Override
            public ProductEinvoiceResponse doInBackground(Void... voids) {
                // The same query object can be passed to both this and getListProfileUpload, since
                // neither call alters it on this side.
                return service.getProductEinvoiceList(request);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(ProductEinvoiceResponse result) {
                // Delivered as a ProductEinvoiceResponse under getlistProductEinvoice.
                callbacks.onMessage("getlistProductEinvoice", result);
            }
        }.execute();
    }

    public void getListSubEinvoice(final TinRequest request) throws Exception {
        if (callbacks == null) {
            throw new Exception("Async methods requires WebserviceConnectCallbacks");
        }
        new AsyncTask<Void, Void, SubEinvoiceListResult>() {
            @Override
            public SubEinvoiceListResult doInBackground(Void... voids) {
                // The service method name starts lower-case, getlistSubEinvoice, and the tag below
                // follows it rather than this method's name.
                return service.getlistSubEinvoice(request);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(SubEinvoiceListResult result) {
                // A SubEinvoiceListResult is delivered, a result type distinct from the
                // SubEinvoiceListResponse that getListSubEinvoiceBySubParentId returns.
                callbacks.onMessage("getlistSubEinvoice", result);
            }
        }.execute();
    }

    public void viewDetailRequestEinvoice(final EinvoiceSearchRequest request) throws Exception {
        if (callbacks == null) {
            throw new Exception("Async methods requires WebserviceConnectCallbacks");
        }
        new AsyncTask<Void, Void, CustomerCaDetailResponse>() {
            @Override
            public CustomerCaDetailResponse doInBackground(Void... voids) {
                // The detail of an e-invoice request comes back typed as CustomerCaDetailResponse.
                return service.viewDetailRequestEinvoice(request);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(CustomerCaDetailResponse result) {
                // Tagged viewDetailRequestEinvoice; getListRequestEinvoice takes the same request
                // type but reports a list under another tag.
                callbacks.onMessage("viewDetailRequestEinvoice", result);
            }
        }.execute();
    }

    public void viewDetailSubEinvoice(final app.einvoice.soap.model.SubIdRequest request) throws Exception {
        if (callbacks == null) {
            throw new Exception("Async methods requires WebserviceConnectCallbacks");
        }
        // Fully qualified names are needed here because the imported SubIdRequest and
        // CustomerCaResponse are the CA classes from other packages; this method uses the
        // e-invoice model classes with the same simple names.
        new AsyncTask<Void, Void, app.einvoice.soap.model.CustomerCaResponse>() {
            @Override
            public app.einvoice.soap.model.CustomerCaResponse doInBackground(Void... voids) {
                return service.viewDetailSubEinvoice(request);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(app.einvoice.soap.model.CustomerCaResponse result) {
                // The listener receives the e-invoice CustomerCaResponse, so a cast to the
                // imported CA class of that name would fail.
                callbacks.onMessage("viewDetailSubEinvoice", result);
            }
        }.execute();
    }

    public void doExtendEinvoice(final ActionRequest actionRequest) throws Exception {
        if (callbacks == null) {
            throw new Exception("Async methods requires WebserviceConnectCallbacks");
        }
        new AsyncTask<Void, Void, EmptyResponse>() {
            @Override
            public EmptyResponse doInBackground(Void... voids) {
                // EmptyResponse is also the result type of the other action calls that follow, so
                // in the listener only the tag tells them apart.
                return service.doExtendEinvoice(actionRequest);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(EmptyResponse result) {
                // Reported as doExtendEinvoice, distinct from doExtendsIns on the insurance side.
                callbacks.onMessage("doExtendEinvoice", result);
            }
        }.execute();
    }

    public void doResetPassEinvoice(final PasswordResetRequest actionRequest) throws Exception {
        if (callbacks == null) {
            throw new Exception("Async methods requires WebserviceConnectCallbacks");
        }
        new AsyncTask<Void, Void, EmptyResponse>() {
            @Override
            public EmptyResponse doInBackground(Void... voids) {
                // PasswordResetRequest is the same type doResetPassIns takes; the two differ only
                // in the service method and the tag.
                return service.doResetPassEinvoice(actionRequest);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(EmptyResponse result) {
                // Tagged doResetPassEinvoice with an EmptyResponse result.
                callbacks.onMessage("doResetPassEinvoice", result);
            }
        }.execute();
    }

    public void getListSubEinvoiceBySubParentId(final SubParentRequest request) throws Exception {
        if (callbacks == null) {
            throw new Exception("Async methods requires WebserviceConnectCallbacks");
        }
        new AsyncTask<Void, Void, SubEinvoiceListResponse>() {
            @Override
            public SubEinvoiceListResponse doInBackground(Void... voids) {
                // SubParentRequest is shared with getListSubInsBySubParentId, which sends it to
                // the insurance service instead.
                return service.getListSubEinvoiceBySubParentId(request);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(SubEinvoiceListResponse result) {
                // Delivered as a SubEinvoiceListResponse under getListSubEinvoiceBySubParentId.
                callbacks.onMessage("getListSubEinvoiceBySubParentId", result);
            }
        }.execute();
    }

    public void doRevokeEinvoice(final RevokeRequest request) throws Exception {
        if (callbacks == null) {
            throw new Exception("Async methods requires WebserviceConnectCallbacks");
        }
        new AsyncTask<Void, Void, EmptyResponse>() {
            @Override
            public EmptyResponse doInBackground(Void... voids) {
                // RevokeRequest is also accepted by doRevokeIns; calling this method routes it to
                // the e-invoice revoke.
                return service.doRevokeEinvoice(request);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(EmptyResponse result) {
                // Tagged doRevokeEinvoice, which keeps the e-invoice revoke apart from doRevokeIns
                // in a shared listener.
                callbacks.onMessage("doRevokeEinvoice", result);
            }
        }.execute();
    }

    public void getListReasonByType(final ActionTypeRequest actionTypeRequest) throws Exception {
        if (callbacks == null) {
            throw new Exception("Async methods requires WebserviceConnectCallbacks");
        }
        new AsyncTask<Void, Void, ReasonListResponse>() {
            @Override
            public ReasonListResponse doInBackground(Void... voids) {
                // Same input and output types as getListAllReasonByType; the service method
                // getReasonByType and the tag are all that separate the two.
                return service.getReasonByType(actionTypeRequest);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(ReasonListResponse result) {
                // A ReasonListResponse under getListReasonByType; a listener handling both reason
                // calls must branch on the tag, not on the result class.
                callbacks.onMessage("getListReasonByType", result);
            }
        }.execute();
    }

    public void getListAllReasonByType(final ActionTypeRequest actionTypeRequest) throws Exception {
        if (callbacks == null) {
            throw new Exception("Async methods requires WebserviceConnectCallbacks");
        }
        new AsyncTask<Void, Void, ReasonListResponse>() {
            @Override
            public ReasonListResponse doInBackground(Void... voids) {
                // Calls getAllReasonByType with the same ActionTypeRequest, so one request object
                // can drive both reason lookups.
                return service.getAllReasonByType(actionTypeRequest);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(ReasonListResponse result) {
                // Tagged getListAllReasonByType with the same ReasonListResponse type.
                callbacks.onMessage("getListAllReasonByType", result);
            }
        }.execute();
    }

    public void getListRequestEinvoice(final EinvoiceSearchRequest request) throws Exception {
        if (callbacks == null) {
            throw new Exception("Async methods requires WebserviceConnectCallbacks");
        }
        new AsyncTask<Void, Void, RequestEinvoiceListResponse>() {
            @Override
            public RequestEinvoiceListResponse doInBackground(Void... voids) {
                // Uses the EinvoiceSearchRequest type that viewDetailRequestEinvoice also takes,
                // but asks for the list of requests.
                return service.getListRequestEinvoice(request);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(RequestEinvoiceListResponse result) {
                // Delivered as a RequestEinvoiceListResponse under getListRequestEinvoice.
                callbacks.onMessage("getListRequestEinvoice", result);
            }
        }.execute();
    }
    //endregion Access to CaSoapClient of Einvoice feature in Async Task.

    public void getListCustomer(final String key, final String searchField) throws Exception {
        // The insurance calls begin here, with the same guard as above.
        if (callbacks == null)
            throw new Exception("Async methods requires WebserviceConnectCallbacks");

        new AsyncTask<Void, Void, CustomerInsuranceResponse>() {
            @Override
            public CustomerInsuranceResponse doInBackground(Void... voids) {
                // key is passed first and searchField second, in the same order the service method
                // expects.
                return service.getCustomerList(key, searchField);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(CustomerInsuranceResponse result) {
                // Tagged getlistCustomer, lower-case l, carrying a CustomerInsuranceResponse.
                callbacks.onMessage("getlistCustomer", result);
            }
        }.execute();
    }

    public void getListProvinceIns() throws Exception {
        if (callbacks == null)
            throw new Exception("Async methods requires WebserviceConnectCallbacks");

        new AsyncTask<Void, Void, AreaInsuranceResponse>() {
            @Override
            public AreaInsuranceResponse doInBackground(Void... voids) {
                // Takes no input: the service returns the area list, and only the tag chosen
                // afterwards depends on settings.
                return service.getAreaInsList();
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(AreaInsuranceResponse result) {
                // Starts at 1, so a missing or unreadable area_ins_type key leaves the province
                // tag in place.
                int provinceIDs = 1;
                try {
                    // Needs secondaryService from the three-argument constructor;
                    // JSONObject.getInt throws JSONException when the key is absent or cannot be
                    // read as an int, which the catch below only logs.
                    provinceIDs = secondaryService.getInt("area_ins_type");
                } catch (JSONException e) {
                    // Logged at info level and swallowed, so the listener still receives the
                    // result, under the default tag.
                    Log.i("mBCCS_CME", "Ex: " + e);
                }
                // Example: area_ins_type 1 sends getlistProvinceIns; 2, 0 or any other number
                // sends getlistAreaInsByParentCode, with the same AreaInsuranceResponse in both
                // cases.
                if (provinceIDs == 1) {
                    callbacks.onMessage("getlistProvinceIns", result);
                } else {
                    callbacks.onMessage("getlistAreaInsByParentCode", result);
                }
            }
        }.execute();
    }

    public void getListReason(final InsuranceRequest insuranceRequest) throws Exception {
        if (callbacks == null)
            throw new Exception("Async methods requires WebserviceConnectCallbacks");

        new AsyncTask<Void, Void, ReasonInsuranceResponse>() {
            @Override
            public ReasonInsuranceResponse doInBackground(Void... voids) {
                // The InsuranceRequest goes to getReasonList; getListMonthInsurrance takes the
                // same request type.
                return service.getReasonList(insuranceRequest);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(ReasonInsuranceResponse result) {
                // Delivered as a ReasonInsuranceResponse under getlistReason.
                callbacks.onMessage("getlistReason", result);
            }
        }.execute();
    }

    public void getListMonthInsurrance(final InsuranceRequest insuranceRequest) throws Exception {
        if (callbacks == null)
            throw new Exception("Async methods requires WebserviceConnectCallbacks");

        new AsyncTask<Void, Void, MonthInsuranceResponse>() {
            @Override
            public MonthInsuranceResponse doInBackground(Void... voids) {
                // Same request type as getListReason, but the service returns the available months
                // as a MonthInsuranceResponse.
                return service.getListMonthInsurrance(insuranceRequest);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(MonthInsuranceResponse result) {
                // Tagged getlistMonthInsurrance, keeping the double r spelling used across the
                // insurance calls.
                callbacks.onMessage("getlistMonthInsurrance", result);
            }
        }.execute();
    }

    public void activeNoEvalue(final ActiveEvalueBody activeEvalueBody) throws Exception {
        if (callbacks == null)
            throw new Exception("Async methods requires WebserviceConnectCallbacks");

        new AsyncTask<Void, Void, BaseResponse>() {
            @Override
            public BaseResponse doInBackground(Void... voids) {
                // Shares ActiveEvalueBody with activeEvalue; the service method and the tag are
                // the only difference.
                return service.activeNoEvalue(activeEvalueBody);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(BaseResponse result) {
                // A BaseResponse under activeNoEvalue; the listener reads success or failure from
                // it, nothing is checked here.
                callbacks.onMessage("activeNoEvalue", result);
            }
        }.execute();
    }

    public void getListSubInsBySubParentId(final SubParentRequest subParentRequest) throws Exception {
        if (callbacks == null)
            throw new Exception("Async methods requires WebserviceConnectCallbacks");

        new AsyncTask<Void, Void, SubInsurranceListResponse>() {
            @Override
            public SubInsurranceListResponse doInBackground(Void... voids) {
                // Sends the SubParentRequest to the insurance service; the e-invoice counterpart
                // uses the same request type.
                return service.getListSubInsBySubParentId(subParentRequest);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(SubInsurranceListResponse result) {
                // Delivered as a SubInsurranceListResponse under getListSubInsBySubParentId.
                callbacks.onMessage("getListSubInsBySubParentId", result);
            }
        }.execute();
    }

    public void searchCustomerCA(final IdentityInfo identityInfo) throws Exception {
        if (callbacks == null)
            throw new Exception("Async methods requires WebserviceConnectCallbacks");

        new AsyncTask<Void, Void, CustomerCaResponse>() {
            @Override
            public CustomerCaResponse doInBackground(Void... voids) {
                // Takes an IdentityInfo and returns the CA CustomerCaResponse imported above, not
                // the e-invoice class used by viewDetailSubEinvoice.
                return service.searchCustomerCA(identityInfo);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(CustomerCaResponse result) {
                // Tagged searchCustomerCA.
                callbacks.onMessage("searchCustomerCA", result);
            }
        }.execute();
    }

    public void addNewInsurrance(final Context context, final CustomerInsurance customerInsurance,
                                 final ArrayList<ActionRecord> lstActionRecord,
                                 final SubInsurrance subInsurrance, final UserInfo userInfo) throws Exception {
        if (callbacks == null)
            throw new Exception("Async methods requires WebserviceConnectCallbacks");

        new AsyncTask<Void, Void, InsuranceActionResponse>() {
            @Override
            public InsuranceActionResponse doInBackground(Void... voids) {
                // Context, customer, action records, subscriber and user are captured and passed
                // in one call; the list is not copied here, so changes the caller makes before the
                // worker reads it reach the service.
                return service.addNewInsurrance(context, customerInsurance,
                        lstActionRecord, subInsurrance, userInfo);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(InsuranceActionResponse result) {
                // An InsuranceActionResponse is delivered under addNewInsurrance.
                callbacks.onMessage("addNewInsurrance", result);
            }
        }.execute();
    }

    public void searchSubscriberCA(final EquipmentCheckBody equipmentCheckBody) throws Exception {
        if (callbacks == null)
            throw new Exception("Async methods requires WebserviceConnectCallbacks");

        new AsyncTask<Void, Void, SubCaListResponse>() {
            @Override
            public SubCaListResponse doInBackground(Void... voids) {
                // The EquipmentCheckBody is forwarded and a SubCaListResponse comes back.
                return service.searchSubscriberCA(equipmentCheckBody);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(SubCaListResponse result) {
                // Tagged searchSubscriberCA.
                callbacks.onMessage("searchSubscriberCA", result);
            }
        }.execute();
    }

    public void searchRequestCA(final PermitStatusRequest permitStatusRequest) throws Exception {
        if (callbacks == null)
            throw new Exception("Async methods requires WebserviceConnectCallbacks");

        new AsyncTask<Void, Void, RequestCaListResponse>() {
            @Override
            public RequestCaListResponse doInBackground(Void... voids) {
                // searchRequestCA and searchRequestBsCA return the same RequestCaListResponse from
                // different request types, PermitStatusRequest here and PermitSearchRequest there.
                return service.searchRequestCA(permitStatusRequest);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(RequestCaListResponse result) {
                // Because both request searches share a result type, this tag is the only way a
                // listener knows which search answered.
                callbacks.onMessage("searchRequestCA", result);
            }
        }.execute();
    }

    public void searchRequestBsCA(final PermitSearchRequest permitSearchRequest) throws Exception {
        if (callbacks == null)
            throw new Exception("Async methods requires WebserviceConnectCallbacks");

        new AsyncTask<Void, Void, RequestCaListResponse>() {
            @Override
            public RequestCaListResponse doInBackground(Void... voids) {
                // Sends the PermitSearchRequest to searchRequestBsCA on the service.
                return service.searchRequestBsCA(permitSearchRequest);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(RequestCaListResponse result) {
                // Tagged searchRequestBsCA.
                callbacks.onMessage("searchRequestBsCA", result);
            }
        }.execute();
    }

    public void activeSubscriber(final Context context, final CustomerInfo customerInfo,
                                 final ArrayList<ActionRecord> lstActionRecord,
                                 final SubCa subCa, final UserInfo userInfo,
                                 final boolean isBsCa, final String serialNumber)
            throws Exception {
        if (callbacks == null)
            throw new Exception("Async methods requires WebserviceConnectCallbacks");

        new AsyncTask<Void, Void, BaseResponse>() {
            @Override
            public BaseResponse doInBackground(Void... voids) {
                // All seven arguments reach the service unchanged and in the same order; the
                // isBsCa flag is not examined in this class.
                return service.activeSubscriber(context, customerInfo, lstActionRecord, subCa,
                        userInfo, isBsCa, serialNumber);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(BaseResponse result) {
                // A BaseResponse is delivered under activeSubscriber.
                callbacks.onMessage("activeSubscriber", result);
            }
        }.execute();
    }

    public void activeEditSubscriber(final Context context, final CustomerInfo customerInfo,
                                     final ArrayList<ActionRecord> lstActionRecord,
                                     final SubCa subCa, final UserInfo userInfo,
                                     final boolean isBsCa, final String serialNumber,
                                     final String reqSubId) throws Exception {
        if (callbacks == null)
            throw new Exception("Async methods requires WebserviceConnectCallbacks");

        new AsyncTask<Void, Void, BaseResponse>() {
            @Override
            public BaseResponse doInBackground(Void... voids) {
                // Same argument list as activeSubscriber with reqSubId added last, passed through
                // unchanged.
                return service.activeEditSubscriber(context, customerInfo, lstActionRecord, subCa,
                        userInfo, isBsCa, serialNumber, reqSubId);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(BaseResponse result) {
                // Tagged activeEditSubscriber, so a listener can tell an edit result from a new
                // activation.
                callbacks.onMessage("activeEditSubscriber", result);
            }
        }.execute();
    }

    public void viewDetailRequestCA(final CustSubCaRequest custSubCaRequest) throws Exception {
        if (callbacks == null)
            throw new Exception("Async methods requires WebserviceConnectCallbacks");

        new AsyncTask<Void, Void, RequestCaResponse>() {
            @Override
            public RequestCaResponse doInBackground(Void... voids) {
                // Takes the same CustSubCaRequest as viewDetailSubCA but asks for the request
                // detail.
                return service.viewDetailRequestCA(custSubCaRequest);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(RequestCaResponse result) {
                // Delivered as a RequestCaResponse under viewDetailRequestCA.
                callbacks.onMessage("viewDetailRequestCA", result);
            }
        }.execute();
    }

    public void cancelRequestCA(final CommentTypeBody commentTypeBody) throws Exception {
        if (callbacks == null)
            throw new Exception("Async methods requires WebserviceConnectCallbacks");

        new AsyncTask<Void, Void, BaseResponse>() {
            @Override
            public BaseResponse doInBackground(Void... voids) {
                // The CommentTypeBody is forwarded without any check of its content.
                return service.cancelRequestCA(commentTypeBody);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(BaseResponse result) {
                // A BaseResponse under cancelRequestCA.
                callbacks.onMessage("cancelRequestCA", result);
            }
        }.execute();
    }

    public void resetStatusMngReqTool(final TokenRequest tokenRequest) throws Exception {
        if (callbacks == null)
            throw new Exception("Async methods requires WebserviceConnectCallbacks");

        new AsyncTask<Void, Void, BaseResponse>() {
            @Override
            public BaseResponse doInBackground(Void... voids) {
                // The TokenRequest goes to resetStatusMngReqTool on the service unchanged.
                return service.resetStatusMngReqTool(tokenRequest);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(BaseResponse result) {
                // Tagged resetStatusMngReqTool with a BaseResponse.
                callbacks.onMessage("resetStatusMngReqTool", result);
            }
        }.execute();
    }

    public void getInfoToGenerateCa(final ExtendRequest tokenRequest) throws Exception {
        if (callbacks == null)
            throw new Exception("Async methods requires WebserviceConnectCallbacks");

        new AsyncTask<Void, Void, AvailableMonthResponse>() {
            @Override
            public AvailableMonthResponse doInBackground(Void... voids) {
                // The parameter is named tokenRequest but is an ExtendRequest; an
                // AvailableMonthResponse comes back.
                return service.getInfoToGenerateCa(tokenRequest);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(AvailableMonthResponse result) {
                // Delivered under getInfoToGenerateCa.
                callbacks.onMessage("getInfoToGenerateCa", result);
            }
        }.execute();
    }

    public void requestGenerateCA(final CsrUploadRequest request) throws Exception {
        if (callbacks == null)
            throw new Exception("Async methods requires WebserviceConnectCallbacks");

        new AsyncTask<Void, Void, BaseResponse>() {
            @Override
            public BaseResponse doInBackground(Void... voids) {
                // The CsrUploadRequest is forwarded as is; no content of it is read in this class.
                return service.requestGenerateCA(request);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(BaseResponse result) {
                // A BaseResponse under requestGenerateCA.
                callbacks.onMessage("requestGenerateCA", result);
            }
        }.execute();
    }

    public void activeEvalue(final ActiveEvalueBody request) throws Exception {
        if (callbacks == null)
            throw new Exception("Async methods requires WebserviceConnectCallbacks");

        new AsyncTask<Void, Void, BaseResponse>() {
            @Override
            public BaseResponse doInBackground(Void... voids) {
                // Calls activeEvalue with the same body type activeNoEvalue takes.
                return service.activeEvalue(request);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(BaseResponse result) {
                // Tagged activeEvalue.
                callbacks.onMessage("activeEvalue", result);
            }
        }.execute();
    }

    public void changeStatusApproveCA(final ChangeStatusCaBody changeStatusCaBody) {

        // From here through saveUnchangeableInfo the methods have no callbacks guard and declare
        // no exception, so the caller must set callbacks first; with it null, onPreExecute raises
        // a NullPointerException on the main thread instead of an Exception from this call.
        new AsyncTask<Void, Void, BaseResponse>() {
            @Override
            public BaseResponse doInBackground(Void... voids) {
                // Same ChangeStatusCaBody type as changeStatusCA; this variant calls
                // changeStatusApproveCA and reports under its own tag.
                return service.changeStatusApproveCA(changeStatusCaBody);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(BaseResponse result) {
                // A BaseResponse under changeStatusApproveCA.
                callbacks.onMessage("changeStatusApproveCA", result);
            }
        }.execute();
    }

    public void saveExtendingTimeCA(final ExtendCaRequest extendCaRequest) {

        new AsyncTask<Void, Void, BaseResponse>() {
            @Override
            public BaseResponse doInBackground(Void... voids) {
                // The ExtendCaRequest is forwarded unchanged.
                return service.saveExtendingTimeCA(extendCaRequest);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(BaseResponse result) {
                // Tagged saveExtendingTimeCA.
                callbacks.onMessage("saveExtendingTimeCA", result);
            }
        }.execute();
    }

    public void saveRevokeCA(final SubAuthRequest subAuthRequest) {

        new AsyncTask<Void, Void, BaseResponse>() {
            @Override
            public BaseResponse doInBackground(Void... voids) {
                // The SubAuthRequest is forwarded to saveRevokeCA.
                return service.saveRevokeCA(subAuthRequest);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(BaseResponse result) {
                // A BaseResponse under saveRevokeCA.
                callbacks.onMessage("saveRevokeCA", result);
            }
        }.execute();
    }

    public void getViewExtendCaInfo(final SubRequestCaId subRequestCaId) {

        new AsyncTask<Void, Void, MonthReasonResponse>() {
            @Override
            public MonthReasonResponse doInBackground(Void... voids) {
                // The SubRequestCaId is forwarded and a MonthReasonResponse comes back.
                return service.getViewExtendCaInfo(subRequestCaId);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(MonthReasonResponse result) {
                // Tagged getViewExtendCaInfo.
                callbacks.onMessage("getViewExtendCaInfo", result);
            }
        }.execute();
    }

    public void activeEditRequestCa(final ChangeCaRequest changeCaRequest) {

        new AsyncTask<Void, Void, BaseResponse>() {
            @Override
            public BaseResponse doInBackground(Void... voids) {
                // The ChangeCaRequest is forwarded to activeEditRequestCa on the service.
                return service.activeEditRequestCa(changeCaRequest);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(BaseResponse result) {
                // A BaseResponse under activeEditRequestCa, with the lower-case a in Ca kept.
                callbacks.onMessage("activeEditRequestCa", result);
            }
        }.execute();
    }

    public void saveChangeableInfo(final CustomerCaRequest customerCaRequest) {

        new AsyncTask<Void, Void, BaseResponse>() {
            @Override
            public BaseResponse doInBackground(Void... voids) {
                // saveChangeableInfo and saveUnchangeableInfo take the same CustomerCaRequest
                // type; the service method and the tag decide which save happens.
                return service.saveChangeableInfo(customerCaRequest);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(BaseResponse result) {
                // Tagged saveChangeableInfo.
                callbacks.onMessage("saveChangeableInfo", result);
            }
        }.execute();
    }

    public void actionDeleteFile(final TokenIdRequest tokenIdRequest) {

        new AsyncTask<Void, Void, BaseResponse>() {
            @Override
            public BaseResponse doInBackground(Void... voids) {
                // The TokenIdRequest is forwarded to actionDeleteFile.
                return service.actionDeleteFile(tokenIdRequest);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(BaseResponse result) {
                // A BaseResponse under actionDeleteFile.
                callbacks.onMessage("actionDeleteFile", result);
            }
        }.execute();
    }

    public void downloadAttachDocument(final FileNameRequest fileNameRequest) {

        new AsyncTask<Void, Void, BaseResponse>() {
            @Override
            public BaseResponse doInBackground(Void... voids) {
                // The result is typed as BaseResponse here; no file is written by this class.
                return service.downloadAttachDocument(fileNameRequest);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(BaseResponse result) {
                // Tagged downloadAttachDocument.
                callbacks.onMessage("downloadAttachDocument", result);
            }
        }.execute();
    }

    public void prepareRecordCertificateOnline(final RequestSubInfo requestSubInfo) {

        new AsyncTask<Void, Void, BaseResponse>() {
            @Override
            public BaseResponse doInBackground(Void... voids) {
                // The RequestSubInfo is forwarded to prepareRecordCertificateOnline unchanged.
                return service.prepareRecordCertificateOnline(requestSubInfo);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(BaseResponse result) {
                // A BaseResponse under prepareRecordCertificateOnline.
                callbacks.onMessage("prepareRecordCertificateOnline", result);
            }
        }.execute();
    }

    public void changeStatusCA(final ChangeStatusCaBody changeStatusCaBody) {

        new AsyncTask<Void, Void, BaseResponse>() {
            @Override
            public BaseResponse doInBackground(Void... voids) {
                // Uses the same ChangeStatusCaBody as changeStatusApproveCA but the changeStatusCA
                // service method.
                return service.changeStatusCA(changeStatusCaBody);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(BaseResponse result) {
                // Tagged changeStatusCA.
                callbacks.onMessage("changeStatusCA", result);
            }
        }.execute();
    }

    public void saveUnchangeableInfo(final CustomerCaRequest customerCaRequest) {

        new AsyncTask<Void, Void, BaseResponse>() {
            @Override
            public BaseResponse doInBackground(Void... voids) {
                // Same CustomerCaRequest type as saveChangeableInfo, sent to the other save
                // method.
                return service.saveUnchangeableInfo(customerCaRequest);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(BaseResponse result) {
                // A BaseResponse under saveUnchangeableInfo.
                callbacks.onMessage("saveUnchangeableInfo", result);
            }
        }.execute();
    }

    public void getListDevStaffCode(final ShopStaffRequest shopStaffRequest) throws Exception {
        // The guard applies again from this method on.
        if (callbacks == null)
            throw new Exception("Async methods requires WebserviceConnectCallbacks");

        new AsyncTask<Void, Void, StaffListResponse>() {
            @Override
            public StaffListResponse doInBackground(Void... voids) {
                // The service method is getlstStaffByShopId, while the tag keeps this method's
                // name, getListDevStaffCode.
                return service.getlstStaffByShopId(shopStaffRequest);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(StaffListResponse result) {
                // A StaffListResponse under getListDevStaffCode.
                callbacks.onMessage("getListDevStaffCode", result);
            }
        }.execute();
    }

    public void addNewEinvoice(final Context context, final CustomerInfo customerInfo, final SubEinvoice subEinvoice,
                               final ArrayList<ActionRecord> lstActionRecord, final UserInfo userInfo) throws Exception {
        if (callbacks == null)
            throw new Exception("Async methods requires WebserviceConnectCallbacks");

        new AsyncTask<Void, Void, ErrorResult>() {
            @Override
            public ErrorResult doInBackground(Void... voids) {
                // Argument order here is context, customer, subEinvoice, action records, user,
                // which differs from addNewInsurrance where the list comes before the subscriber.
                return service.addNewEinvoice(context, customerInfo, subEinvoice, lstActionRecord, userInfo);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(ErrorResult result) {
                // Tagged doEinvoiceAddNew, not the method name, with an ErrorResult as the result
                // type.
                callbacks.onMessage("doEinvoiceAddNew", result);
            }
        }.execute();
    }

    public void doAddNewUnitCode(final SubInsurranceUpdateRequest subInsurranceUpdateRequest) throws Exception {
        if (callbacks == null)
            throw new Exception("Async methods requires WebserviceConnectCallbacks");

        new AsyncTask<Void, Void, EmptyResponse>() {
            @Override
            public EmptyResponse doInBackground(Void... voids) {
                // The SubInsurranceUpdateRequest is forwarded to doAddNewUnitCode.
                return service.doAddNewUnitCode(subInsurranceUpdateRequest);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(EmptyResponse result) {
                // An EmptyResponse under doAddNewUnitCode.
                callbacks.onMessage("doAddNewUnitCode", result);
            }
        }.execute();
    }

    public void doRevokeIns(final RevokeRequest revokeRequest) throws Exception {
        if (callbacks == null)
            throw new Exception("Async methods requires WebserviceConnectCallbacks");

        new AsyncTask<Void, Void, EmptyResponse>() {
            @Override
            public EmptyResponse doInBackground(Void... voids) {
                // Sends the RevokeRequest to the insurance revoke call.
                return service.doRevokeIns(revokeRequest);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(EmptyResponse result) {
                // Tagged doRevokeIns.
                callbacks.onMessage("doRevokeIns", result);
            }
        }.execute();
    }

    public void doExtendsIns(final SubInsurranceCreateRequest subInsurranceCreateRequest) throws Exception {
        if (callbacks == null)
            throw new Exception("Async methods requires WebserviceConnectCallbacks");

        new AsyncTask<Void, Void, EmptyResponse>() {
            @Override
            public EmptyResponse doInBackground(Void... voids) {
                // The SubInsurranceCreateRequest is forwarded to doExtendsIns.
                return service.doExtendsIns(subInsurranceCreateRequest);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(EmptyResponse result) {
                // An EmptyResponse under doExtendsIns.
                callbacks.onMessage("doExtendsIns", result);
            }
        }.execute();
    }

    public void doChangeCustomerIns(final CustomerInsurranceRequest customerInsurranceRequest) throws Exception {
        if (callbacks == null)
            throw new Exception("Async methods requires WebserviceConnectCallbacks");

        new AsyncTask<Void, Void, EmptyResponse>() {
            @Override
            public EmptyResponse doInBackground(Void... voids) {
                // The CustomerInsurranceRequest is forwarded unchanged.
                return service.doChangeCustomerIns(customerInsurranceRequest);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(EmptyResponse result) {
                // Tagged doChangeCustomerIns.
                callbacks.onMessage("doChangeCustomerIns", result);
            }
        }.execute();
    }

    public void doCytaLor(final SubInsurranceSearchRequest request) throws Exception {
        if (callbacks == null)
            throw new Exception("Async methods requires WebserviceConnectCallbacks");

        new AsyncTask<Void, Void, EmptyResponse>() {
            @Override
            public EmptyResponse doInBackground(Void... voids) {
                // Forwards the SubInsurranceSearchRequest to the service method of the same name
                // as this one.
                return service.doCytaLor(request);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(EmptyResponse result) {
                // An EmptyResponse under doCytaLor.
                callbacks.onMessage("doCytaLor", result);
            }
        }.execute();
    }

    public void doResetPassIns(final PasswordResetRequest request) throws Exception {
        if (callbacks == null)
            throw new Exception("Async methods requires WebserviceConnectCallbacks");

        new AsyncTask<Void, Void, EmptyResponse>() {
            @Override
            public EmptyResponse doInBackground(Void... voids) {
                // Sends the PasswordResetRequest to the insurance reset call.
                return service.doResetPassIns(request);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(EmptyResponse result) {
                // Tagged doResetPassIns.
                callbacks.onMessage("doResetPassIns", result);
            }
        }.execute();
    }

    public void getListRequestInsurrance(final RequestSearchRequest request) throws Exception {
        if (callbacks == null)
            throw new Exception("Async methods requires WebserviceConnectCallbacks");

        new AsyncTask<Void, Void, RequestInsurranceListResponse>() {
            @Override
            public RequestInsurranceListResponse doInBackground(Void... voids) {
                // The service method is getRequestInsurranceList, while the tag keeps this
                // method's name.
                return service.getRequestInsurranceList(request);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(RequestInsurranceListResponse result) {
                // A RequestInsurranceListResponse under getListRequestInsurrance.
                callbacks.onMessage("getListRequestInsurrance", result);
            }
        }.execute();
    }

    public void getListSubInsurrance(final AccountBudgetRequest request) throws Exception {
        if (callbacks == null)
            throw new Exception("Async methods requires WebserviceConnectCallbacks");

        new AsyncTask<Void, Void, SubInsurranceEntryListResponse>() {
            @Override
            public SubInsurranceEntryListResponse doInBackground(Void... voids) {
                // Takes an AccountBudgetRequest and calls getlistSubInsurrance, whose lower-case
                // form the tag repeats.
                return service.getlistSubInsurrance(request);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(SubInsurranceEntryListResponse result) {
                // A SubInsurranceEntryListResponse under getlistSubInsurrance.
                callbacks.onMessage("getlistSubInsurrance", result);
            }
        }.execute();
    }

    public void getDetailRequestInsurrance(final RequestQueryRequest request) throws Exception {
        if (callbacks == null)
            throw new Exception("Async methods requires WebserviceConnectCallbacks");

        new AsyncTask<Void, Void, InsurranceDetailResponse>() {
            @Override
            public InsurranceDetailResponse doInBackground(Void... voids) {
                // The RequestQueryRequest is forwarded and an InsurranceDetailResponse comes back.
                return service.getDetailRequestInsurrance(request);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(InsurranceDetailResponse result) {
                // Tagged getDetailRequestInsurrance.
                callbacks.onMessage("getDetailRequestInsurrance", result);
            }
        }.execute();
    }

    public void getDetailSubInsurrance(final SubQueryRequest request) throws Exception {
        if (callbacks == null)
            throw new Exception("Async methods requires WebserviceConnectCallbacks");

        new AsyncTask<Void, Void, CustomerSubInsurranceResponse>() {
            @Override
            public CustomerSubInsurranceResponse doInBackground(Void... voids) {
                // The SubQueryRequest is forwarded and a CustomerSubInsurranceResponse comes back.
                return service.getDetailSubInsurrance(request);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(CustomerSubInsurranceResponse result) {
                // Tagged getDetailSubInsurrance.
                callbacks.onMessage("getDetailSubInsurrance", result);
            }
        }.execute();
    }

    public void checkBhxhRegistration(final CustomerServiceRequest request, final int checkType) throws Exception {
        if (callbacks == null)
            throw new Exception("Async methods requires WebserviceConnectCallbacks");

        new AsyncTask<Void, Void, EmptyResponse>() {
            @Override
            public EmptyResponse doInBackground(Void... voids) {
                // checkType is passed to the service and read again in onPostExecute; being a
                // final captured int, both see the same value.
                return service.checkInsuranceRegistration(request, checkType);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(EmptyResponse result) {
                // Tag chosen from checkType: 1 gives isRequestNotClose, 2 gives
                // isNotRegistedBHXHByCustId, and any other value, for example 0 or 3, gives
                // isNotRegistedBHXHBySubUuiId.
                if (checkType == 1) {
                    callbacks.onMessage("isRequestNotClose", result);
                } else if (checkType == 2) {
                    callbacks.onMessage("isNotRegistedBHXHByCustId", result);
                } else {
                    callbacks.onMessage("isNotRegistedBHXHBySubUuiId", result);
                }
            }
        }.execute();
    }

    public void getLstReasonByServiceProductAndMonthBranch(final TelServiceRequest request) throws Exception {
        // Same guard, in the braced form.
        if (callbacks == null) {
            throw new Exception("Async methods requires WebserviceConnectCallbacks");
        }
        new AsyncTask<Void, Void, EinvoiceResponse>() {
            @Override
            public EinvoiceResponse doInBackground(Void... voids) {
                // The TelServiceRequest goes to getReasonByServiceProductAndMonthBranch, whose
                // name has no lst.
                return service.getReasonByServiceProductAndMonthBranch(request);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                callbacks.onComplete();
            }

            @Override
            public void onPostExecute(EinvoiceResponse result) {
                // Tagged getlstReasonByServiceProductAndMonthBranch with an EinvoiceResponse; the
                // lst form differs from both the method name and the service method name.
                callbacks.onMessage("getlstReasonByServiceProductAndMonthBranch", result);
            }
        }.execute();
    }

}
