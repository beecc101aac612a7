/*
 * Builds Volley requests for listing, creating, updating and deleting the member's billing
 * addresses. All four share the same base path through url and the same auth headers from
 * WebServiceManager.buildHeaders. Each request carries its own JSON result type, so the listener
 * gets an ApiResponse with a list for the list call, a single address for create and update, and
 * Unit for delete.
 */
package billing

import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.model.BillingAddressModel
import com.mimevik.app.model.requests.JsonGsonRequest
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.AppEnv

/**
 * The member's billing addresses under baseUrl + "/mobile/v4/billing-address". Each method only
 * builds the request.
 */
class BillingApi {

    /**
     * Builds the full address on each call, so a change of AppEnv.env is picked up by the next
     * request. For example, url("/7/update") gives baseUrl +
     * "/mobile/v4/billing-address/7/update".
     */
    private fun url(path: String): String = "${AppEnv.env.baseUrl()}/mobile/v4/billing-address$path"

    /**
     * Lists the addresses with a GET to the bare collection path and no body, passed as Unit.
     */
    fun createAddressesRequest(context: Context, listener: Response.Listener<in ApiResponse<List<BillingAddressModel>>>, errorListener: Response.ErrorListener): JsonGsonRequest<ApiResponse<List<BillingAddressModel>>> {
        return JsonGsonRequest(Request.Method.GET, url(""), Unit, WebServiceManager.genericType<ApiResponse<List<BillingAddressModel>>>(), WebServiceManager.buildHeaders(context), listener, errorListener)
    }

    /**
     * Creates an address by POSTing it to the collection path; the answer carries the stored
     * address.
     */
    fun createAddressRequest(context: Context, address: BillingAddressModel, listener: Response.Listener<in ApiResponse<BillingAddressModel>>, errorListener: Response.ErrorListener): JsonGsonRequest<ApiResponse<BillingAddressModel>> {
        return JsonGsonRequest(Request.Method.POST, url(""), address, WebServiceManager.genericType<ApiResponse<BillingAddressModel>>(), WebServiceManager.buildHeaders(context), listener, errorListener)
    }

    /**
     * Updates through a POST, not a PUT, with the id in the path and the full address as the body.
     */
    fun createUpdateAddressRequest(context: Context, id: Int, address: BillingAddressModel, listener: Response.Listener<in ApiResponse<BillingAddressModel>>, errorListener: Response.ErrorListener): JsonGsonRequest<ApiResponse<BillingAddressModel>> {
        return JsonGsonRequest(Request.Method.POST, url("/$id/update"), address, WebServiceManager.genericType<ApiResponse<BillingAddressModel>>(), WebServiceManager.buildHeaders(context), listener, errorListener)
    }

    /**
     * Deletes through a POST to "/{id}/delete" with no body; the result type is ApiResponse<Unit>.
     */
    fun createDeleteAddressRequest(context: Context, id: Int, listener: Response.Listener<in ApiResponse<Unit>>, errorListener: Response.ErrorListener): JsonGsonRequest<ApiResponse<Unit>> {
        return JsonGsonRequest(Request.Method.POST, url("/$id/delete"), Unit, WebServiceManager.genericType<ApiResponse<Unit>>(), WebServiceManager.buildHeaders(context), listener, errorListener)
    }
}
