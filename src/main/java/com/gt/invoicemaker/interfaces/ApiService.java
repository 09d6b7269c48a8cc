/*
 * Declares the backend HTTP endpoints as Retrofit method signatures, so each method returns a Call
 * that the caller must execute or enqueue before any request is sent. Most endpoints are POSTs
 * with form-urlencoded bodies, whose fields come either from a caller-built map or from named
 * parameters, and many of them take a "version" field. Multipart endpoints send file parts
 * together with text parts wrapped as RequestBody. Relative paths resolve against the base URL of
 * the Retrofit instance that creates this service; the one exception is the download method, which
 * takes a full URL. Responses are parsed into model classes, and several of them are wrapped in
 * the generic BaseResponse.
 */
package com.gt.invoicemaker.interfaces;

import com.gt.invoicemaker.model.AddTicketResponse;
import com.gt.invoicemaker.model.BaseResponse;
import com.gt.invoicemaker.model.CustomerResponse;
import com.gt.invoicemaker.model.CustomerSearchResponse;
import com.gt.invoicemaker.model.DeleteAccountResponse;
import com.gt.invoicemaker.model.EstimateNumberResponse;
import com.gt.invoicemaker.model.GenerateOtpResponse;
import com.gt.invoicemaker.model.GetChatListResponse;
import com.gt.invoicemaker.model.GetEstimateDetailResponse;
import com.gt.invoicemaker.model.GetEstimateListResponse;
import com.gt.invoicemaker.model.GetOrderListResponse;
import com.gt.invoicemaker.model.GetPaymentResponse;
import com.gt.invoicemaker.model.GetPlanDetailResonse;
import com.gt.invoicemaker.model.GetPlanListResponse;
import com.gt.invoicemaker.model.GetSupportCategoryListResponse;
import com.gt.invoicemaker.model.GetSupportListResponse;
import com.gt.invoicemaker.model.HomeResponse;
import com.gt.invoicemaker.model.InstructionResponse;
import com.gt.invoicemaker.model.InvoiceDetailResponse;
import com.gt.invoicemaker.model.InvoiceListingResponse;
import com.gt.invoicemaker.model.InvoiceNumberResponse;
import com.gt.invoicemaker.model.ItemSearchResponse;
import com.gt.invoicemaker.model.NoteResponse;
import com.gt.invoicemaker.model.NotesResponse;
import com.gt.invoicemaker.model.PaidStatusResponse;
import com.gt.invoicemaker.model.PdfPreviewResponse;
import com.gt.invoicemaker.model.PrivacyPolicyResponse;
import com.gt.invoicemaker.model.ProfileResponse;
import com.gt.invoicemaker.model.RegisterResponse;
import com.gt.invoicemaker.model.SendChatResponse;
import com.gt.invoicemaker.model.SettingResponse;
import com.gt.invoicemaker.model.TaxResponse;
import com.gt.invoicemaker.model.UserStatusResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {


    /**
     * Retrofit encodes each map entry as one form field, so the caller chooses every key that is
     * sent; a null map value makes Retrofit throw instead of sending the request.
     */
    @FormUrlEncoded
    @POST("feedback")
    Call<BaseResponse> sendFeedback(@FieldMap Map<String, String> values);

    /**
     * Posts to customerDetail, with the caller deciding every field key in the map.
     */
    @FormUrlEncoded
    @POST("customerDetail")
    Call<BaseResponse> updateCustomer(@FieldMap Map<String, String> values);

    /**
     * Register and login share the RegisterResponse payload type, so one model parses both
     * results.
     */
    @FormUrlEncoded
    @POST("register")
    Call<BaseResponse<RegisterResponse>> register(@FieldMap Map<String, String> values);

    @FormUrlEncoded
    @POST("login")
    Call<BaseResponse<RegisterResponse>> login(@FieldMap Map<String, String> values);

    @FormUrlEncoded
    @POST("forgot_password")
    Call<BaseResponse> forgotPassword(@Field("email") String email,@Field("version") String version);

    /**
     * The three named fields are sent in the order declared: user_id, email, version.
     */
    @FormUrlEncoded
    @POST("change_email")
    Call<BaseResponse> changeEmail(@Field("user_id") String user_id,@Field("email") String email,@Field("version") String version);

    @FormUrlEncoded
    @POST("change_password")
    Call<BaseResponse> changePassword(@FieldMap Map<String, String> values);

    /**
     * Posts to accept_terms and parses the reply as UserStatusResponse itself, not wrapped in
     * BaseResponse.
     */
    @FormUrlEncoded
    @POST("accept_terms")
    Call<UserStatusResponse> getUserStatus(@FieldMap Map<String, String> values);




    /**
     * The version field is the only request data.
     */
    @FormUrlEncoded
    @POST("privacy_policy")
    Call<PrivacyPolicyResponse> getPrivacyPolicy(@Field("version") String version);



    /**
     * Deleting and cancelling a deletion use the same response model, DeleteAccountResponse.
     */
    @FormUrlEncoded
    @POST("delete_user")
    Call<DeleteAccountResponse> deleteAccount(@FieldMap Map<String, String> values);

    @FormUrlEncoded
    @POST("cancel_delete_user")
    Call<DeleteAccountResponse> cancelDeleteAccount(@FieldMap Map<String, String> values);

    /**
     * Shares the profile path with updateProfile; this form-encoded variant reads the profile as a
     * ProfileResponse payload.
     */
    @FormUrlEncoded
    @POST("profile")
    Call<BaseResponse<ProfileResponse>> getProfile(@FieldMap Map<String, String> values);

    @Multipart
    @POST("profile")
    Call<BaseResponse<RegisterResponse>> updateProfile(@Part MultipartBody.Part file, @PartMap Map<String, RequestBody> values);


    /**
     * Settings form fields come from the caller's map and are parsed into a SettingResponse
     * payload.
     */
    @FormUrlEncoded
    @POST("settings")
    Call<BaseResponse<SettingResponse>> settings(@FieldMap Map<String, String> values);


    /**
     * GET request to api.php with no query or body parameters.
     */
    @GET("api.php")
    Call<HomeResponse> homeResposnse();




    @Streaming
    @GET
    Call<ResponseBody> downloadFileWithDynamicUrlAsync(@Url String fileUrl);


    /**
     * Plan detail, purchase, history and list each take a caller-built field map and have their
     * own response model.
     */
    @FormUrlEncoded
    @POST("plan_details")
    Call<GetPlanDetailResonse> getPlanDetailResponse(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("plan_purchase")
    Call<GetPaymentResponse> getPaymentResponse(@FieldMap Map<String, String> fields);


    @FormUrlEncoded
    @POST("user_plan_history")
    Call<GetOrderListResponse> getOrderListResponse(@FieldMap Map<String, String> fields);


    @FormUrlEncoded
    @POST("plans")
    Call<GetPlanListResponse> getPlanListResponse(@FieldMap Map<String, String> fields);

    /**
     * Posts to send_activation_code; the response uses the same GenerateOtpResponse model as
     * getOtpCode.
     */
    @FormUrlEncoded
    @POST("send_activation_code")
    Call<GenerateOtpResponse> sendOtpCode(@FieldMap Map<String, String> values);




    /**
     * Posts to active_account, although the method name reads as a fetch.
     */
    @FormUrlEncoded
    @POST("active_account")
    Call<GenerateOtpResponse> getOtpCode(@FieldMap Map<String, String> values);


    /**
     * Posts to change_invoice_status, with the caller supplying the fields in the map.
     */
    @FormUrlEncoded
    @POST("change_invoice_status")
    Call<PaidStatusResponse> getPaidStatus(@FieldMap Map<String, String> values);


    /**
     * Each element of images becomes one file part, named by its own MultipartBody.Part; the six
     * text fields go out as named parts, each given as a RequestBody.
     */
    @Multipart
    @POST("add_support")
    Call<AddTicketResponse> getAddTicketResponse(@Part MultipartBody.Part[] images,@Part("version") RequestBody version,
    @Part("device_type") RequestBody device_type,@Part("cat_id") RequestBody cat_id,
    @Part("user_id") RequestBody user_id, @Part("support_title") RequestBody title, @Part("support_description") RequestBody description);


    /**
     * Same endpoint and the same six text parts as getAddTicketResponse, with no file parts.
     */
    @Multipart
    @POST("add_support")
    Call<AddTicketResponse> getAddTicketResponseWithoutImages(@Part("version") RequestBody version,
                                                   @Part("device_type") RequestBody device_type,@Part("cat_id") RequestBody cat_id,
                                                   @Part("user_id") RequestBody user_id, @Part("support_title") RequestBody title, @Part("support_description") RequestBody description);


    /**
     * Sends version and user_id as named form fields.
     */
    @FormUrlEncoded
    @POST("support_category")
    Call<GetSupportCategoryListResponse> getSupportCategoryResponse(@Field("version") String version, @Field("user_id") String user_id);


    /**
     * Adds device_type to the version and user_id fields.
     */
    @FormUrlEncoded
    @POST("support_list")
    Call<GetSupportListResponse> getSupportListResponse(@Field("version") String version, @Field("device_type") String device_type, @Field("user_id") String user_id);

    /**
     * Shares add_support_chat with getSendChatWithImage; this variant is form-encoded and has no
     * attachment.
     */
    @FormUrlEncoded
    @POST("add_support_chat")
    Call<SendChatResponse> getSendChatWithoutImage(@FieldMap Map<String, String> values);


    /**
     * Multipart variant of add_support_chat carrying one file part plus text parts from the map.
     */
    @Multipart
    @POST("add_support_chat")
    Call<SendChatResponse> getSendChatWithImage(@Part MultipartBody.Part image, @PartMap Map<String, RequestBody> values);

    /**
     * Field keys for the chat list request come from the caller's map.
     */
    @FormUrlEncoded
    @POST("get_chat_list")
    Call<GetChatListResponse> getChatList(@FieldMap Map<String, String> values);


    /**
     * Both notes methods hit the same path; this one sends only version and parses NoteResponse.
     */
    @FormUrlEncoded
    @POST("notes")
    Call<NoteResponse> notes(@Field("version") String version);
    /**
     * Adds user_id to the version field and parses the plural NotesResponse model.
     */
    @FormUrlEncoded
    @POST("notes")
    Call<NotesResponse> note(@Field("version") String version,@Field("user_id") String user_id);

    /**
     * Only the version field is sent.
     */
    @FormUrlEncoded
    @POST("instruction_tools")
    Call<InstructionResponse> getInstructionResponse(@Field("version") String version);

    //user_id,version,paid_status
    @FormUrlEncoded
    @POST("invoice_list")
    Call<InvoiceListingResponse> getInvoiceList(@Field("user_id") String user_id,@Field("version") String version,@Field("paid_status") String paid_status);



    /**
     * Estimate list fields are built by the caller.
     */
    @FormUrlEncoded
    @POST("estimate_list")
    Call<GetEstimateListResponse> getEstimateListResponse(@FieldMap Map<String, String> values);

    /**
     * Looks up one estimate by id, with version sent alongside.
     */
    @FormUrlEncoded
    @POST("estimate_detail")
    Call<GetEstimateDetailResponse> getEstimateDetailResponse(@Field("estimate_id") String estimate_id, @Field("version") String version);

    /**
     * Sends the map entries plus eight lists; Retrofit repeats each bracketed name once per
     * element, so ["A","B"] becomes item_name[]=A&item_name[]=B. Index i across the lists
     * therefore lines up as one item row, and a null list is omitted entirely.
     */
    @FormUrlEncoded
    @POST("create_invoice")
    Call<BaseResponse> createInvoice(@FieldMap Map<String, String> values,@Field("item_name[]") ArrayList<String> item_name
    ,@Field("item_desc[]") ArrayList<String> item_desc,
                                        @Field("price[]") ArrayList<String> price,@Field("quantity[]") ArrayList<String> quantity,
                                        @Field("item_total[]") ArrayList<String> item_total,@Field("tax_id[]") ArrayList<String> tax_id,
                                        @Field("subtotal[]") ArrayList<String> subtotal,@Field("item_type[]") ArrayList<String> item_type);

    /**
     * Same item-row field layout as createInvoice, posted to create_estimate.
     */
    @FormUrlEncoded
    @POST("create_estimate")
    Call<BaseResponse> createEstimate(@FieldMap Map<String, String> values,
                                      @Field("item_name[]") ArrayList<String> item_name
            , @Field("item_desc[]") ArrayList<String> item_desc,
                                      @Field("price[]") ArrayList<String> price, @Field("quantity[]") ArrayList<String> quantity,
                                      @Field("item_total[]") ArrayList<String> item_total, @Field("tax_id[]") ArrayList<String> tax_id,
                                      @Field("subtotal[]") ArrayList<String> subtotal, @Field("item_type[]") ArrayList<String> item_type);




    /**
     * The payload is a list, one CustomerResponse per customer.
     */
    @FormUrlEncoded
    @POST("customers")
    Call<BaseResponse<List<CustomerResponse>>> getCustomers(@Field("user_id") String user_id, @Field("version") String version);


    /**
     * Customer, estimate and invoice deletes each send only the record id and version.
     */
    @FormUrlEncoded
    @POST("customers_delete")
    Call<BaseResponse> deleteCustomer(@Field("customer_id") String customer_id, @Field("version") String version);


    @FormUrlEncoded
    @POST("estimate_delete")
    Call<BaseResponse> deleteEstimate(@Field("estimate_id") String estimate_id, @Field("version") String version);



    @FormUrlEncoded
    @POST("invoice_delete")
    Call<BaseResponse> deleteInvoice(@Field("invoice_id") String invoice_id, @Field("version") String version);


    /**
     * Returns the tax list as a list payload inside BaseResponse.
     */
    @FormUrlEncoded
    @POST("tax_list")
    Call<BaseResponse<List<TaxResponse>>> getTaxList(@Field("user_id") String user_id, @Field("version") String version);

    /**
     * Adds a tax by posting the caller's fields to taxDetail.
     */
    @FormUrlEncoded
    @POST("taxDetail")
    Call<BaseResponse> addTax(@FieldMap Map<String, String> values);


    /**
     * Deletes one tax by its id.
     */
    @FormUrlEncoded
    @POST("tax_delete")
    Call<BaseResponse> deleteTax(@Field("tax_id") String tax_id, @Field("version") String version);

    /**
     * Asks the server for the next invoice number for user_id.
     */
    @FormUrlEncoded
    @POST("generate_invoice_number")
    Call<BaseResponse<InvoiceNumberResponse>> generateInvoiceNumber(@Field("user_id") String user_id, @Field("version") String version);

    /**
     * Item and customer searches each take a caller-built field map and return list payloads.
     */
    @FormUrlEncoded
    @POST("item_search")
    Call<BaseResponse<List<ItemSearchResponse>>> itemSearch(@FieldMap Map<String, String> values);


    @FormUrlEncoded
    @POST("customers_search")
    Call<BaseResponse<List<CustomerSearchResponse>>> customerSearch(@FieldMap Map<String, String> values);



    /**
     * Estimate counterpart of generateInvoiceNumber, posted to generate_estimat_number.
     */
    @FormUrlEncoded
    @POST("generate_estimat_number")
    Call<BaseResponse<EstimateNumberResponse>> generateEstimateNumber(@Field("user_id") String user_id, @Field("version") String version);



    /**
     * Takes the same map and item-row arrays as createInvoice but posts to preview_invoice, and
     * the result is parsed as PdfPreviewResponse.
     */
    @FormUrlEncoded
    @POST("preview_invoice")
    Call<PdfPreviewResponse> generatePDFPreview(@FieldMap Map<String, String> values,@Field("item_name[]") ArrayList<String> item_name
            , @Field("item_desc[]") ArrayList<String> item_desc,
                                                @Field("price[]") ArrayList<String> price, @Field("quantity[]") ArrayList<String> quantity,
                                                @Field("item_total[]") ArrayList<String> item_total, @Field("tax_id[]") ArrayList<String> tax_id,
                                                @Field("subtotal[]") ArrayList<String> subtotal, @Field("item_type[]") ArrayList<String> item_type);


    /**
     * Fetches one invoice by id, with version sent alongside.
     */
    @FormUrlEncoded
    @POST("invoice_detail")
    Call<BaseResponse<InvoiceDetailResponse>> getInvoiceDetail(@Field("invoice_id") String invoice_id, @Field("version") String version);


    /**
     * Preview for estimates, using the same item-row layout as createEstimate and posted to
     * preview_estimate.
     */
    @FormUrlEncoded
    @POST("preview_estimate")
    Call<PdfPreviewResponse> estimatePreview(@FieldMap Map<String, String> values,@Field("item_name[]") ArrayList<String> item_name
            , @Field("item_desc[]") ArrayList<String> item_desc,
                                             @Field("price[]") ArrayList<String> price, @Field("quantity[]") ArrayList<String> quantity,
                                             @Field("item_total[]") ArrayList<String> item_total, @Field("tax_id[]") ArrayList<String> tax_id,
                                             @Field("subtotal[]") ArrayList<String> subtotal, @Field("item_type[]") ArrayList<String> item_type);


}
