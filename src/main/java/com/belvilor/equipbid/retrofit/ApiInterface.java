/*
 * Declares the HTTP endpoints the app calls, as a Retrofit service interface: Retrofit builds an
 * implementation at runtime, and each method turns its arguments into one request made of path
 * segments, query parameters, headers, form fields, multipart parts or a JSON body. Many endpoints
 * need both an Authorization value and a company-id header, so callers must hold both before
 * calling. The login, registration, verification and password-reset calls, and the product and UPC
 * lookups, carry no Authorization header. Methods returning Call send nothing until executed or
 * enqueued. The Rx image methods return an RxJava 3 Observable, which needs an RxJava 3 call
 * adapter on the Retrofit builder and sends its request on subscription.
 */
package com.belvilor.equipbid.retrofit;

import com.belvilor.equipbid.models.AddLotsUserStatsResponse;
import com.belvilor.equipbid.models.AdditionalDetailsResponse;
import com.belvilor.equipbid.models.AllCompanyResponse;
import com.belvilor.equipbid.models.AuctionListingResponse;
import com.belvilor.equipbid.models.AuctionOptionsResponse;
import com.belvilor.equipbid.models.AuctionResponse;
import com.belvilor.equipbid.models.AuctionVsLotsStatsResponse;
import com.belvilor.equipbid.models.CategoryResponse;
import com.belvilor.equipbid.models.ChangePasswordResonse;
import com.belvilor.equipbid.models.CompanyResponse;
import com.belvilor.equipbid.models.CreateCompanyResponse;
import com.belvilor.equipbid.models.CreateImageResponse;
import com.belvilor.equipbid.models.CreateLinkResponse;
import com.belvilor.equipbid.models.CreateLotItemResponse;
import com.belvilor.equipbid.models.DeleteResponse;
import com.belvilor.equipbid.models.EditImageResponse;
import com.belvilor.equipbid.models.FeedbackResponse;
import com.belvilor.equipbid.models.ForgetResponse;
import com.belvilor.equipbid.models.GetCompanyRoleResponse;
import com.belvilor.equipbid.models.GetPalletLotItemResponse;
import com.belvilor.equipbid.models.InvitationEmailResponse;
import com.belvilor.equipbid.models.InviteLinkResponse;
import com.belvilor.equipbid.models.InviteUserResponse;
import com.belvilor.equipbid.models.Keepa;
import com.belvilor.equipbid.models.LoginResponse;
import com.belvilor.equipbid.models.LotNumberUpdateResponse;
import com.belvilor.equipbid.models.LotPalletResponse;
import com.belvilor.equipbid.models.LotResponse;
import com.belvilor.equipbid.models.LotsListingResponse;
import com.belvilor.equipbid.models.LotsVsUsersStatsResponse;
import com.belvilor.equipbid.models.LpnResponse;
import com.belvilor.equipbid.models.NotificationResponse;
import com.belvilor.equipbid.models.OdcResponse;
import com.belvilor.equipbid.models.RegisterResponse;
import com.belvilor.equipbid.models.ResponseVerificationCode;
import com.belvilor.equipbid.models.SknResponse;
import com.belvilor.equipbid.models.TagsResponse;
import com.belvilor.equipbid.models.UPCResponse;
import com.belvilor.equipbid.models.UserPermissionResponse;
import com.belvilor.equipbid.models.UsersResponse;
import com.belvilor.equipbid.models.VerificationResponse;
import com.belvilor.equipbid.models.ZipRequestResponse2;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Retrofit.create builds the implementation; each method keeps exactly one HTTP method annotation,
 * and relative paths resolve against the builder's base URL.
 */
public interface ApiInterface {


    /**
     * Form-encoded token request; the wire field names are the annotation strings, so secret_key
     * travels as client_secret. No Authorization header is sent.
     */
    @FormUrlEncoded
    @POST("api/oauth/token")
    Call<LoginResponse> login(@Field("grant_type") String grant_type,
                              @Field("client_secret") String secret_key,
                              @Field("client_id") String client_id,
                              @Field("username") String username,
                              @Field("password") String password,
                              @Field("app_id") String app_id);


    /**
     * Only the email is sent, as a form field, with no Authorization or company-id header.
     */
    @FormUrlEncoded
    @POST("api/v1/forgot/password")
    Call<ForgetResponse> forgetPassword(@Field("email") String email);

    /**
     * The wire names differ from the parameters: new_password goes out as password and
     * re_enter_password as password_confirmation. A null header value is skipped by Retrofit
     * rather than sent empty.
     */
    @FormUrlEncoded
    @POST("api/v1/change-password")
    Call<ChangePasswordResonse> changePassword(@Header("Authorization") String authorization,
                                               @Header("company-id") String companyId,
                                               @Field("current_password") String current_password,
                                               @Field("password") String new_password,
                                               @Field("password_confirmation") String re_enter_password
    );


    /**
     * Posts to the same path as registerWithVerification but with a different field set: mobile_no
     * here, and no confirmation, verification or terms fields.
     */
    @FormUrlEncoded
    @POST("api/v1/register")
    Call<RegisterResponse> register(@Field("name") String name,
                                    @Field("mobile_no") String mobile_no,
                                    @Field("email") String email,
                                    @Field("password") String password);

    /**
     * Sends the code as a GET query parameter on the v1.1 path; verifyVerificationCode sends it as
     * a form field to a v4 path and expects a different response type.
     */
    @GET("api/v1.1/validate-verification-code")
    Call<VerificationResponse> verify(@Query("verification_code") String verification_code);


    /**
     * Retrofit omits any String field passed as null, so a null verification_code leaves that key
     * out of the form instead of sending it blank.
     */
    @FormUrlEncoded
    @POST("api/v1/register")
    Call<RegisterResponse> registerWithVerification(@Field("name") String name,
                                                    @Field("email") String email,
                                                    @Field("password") String password,
                                                    @Field("password_confirmation") String password_confirmation,

                                                    @Field("verification_code") String verification_code,
                                                    @Field("term_and_conditions") String term_and_conditions
    );



    /**
     * Form POST counterpart of verify; the two return different response types, so check which one
     * the caller parses before switching endpoints.
     */
    @FormUrlEncoded
    @POST("api/v4/validate-verification-code")
    Call<ResponseVerificationCode> verifyVerificationCode(@Field("verification_code") String verification_code);


    /**
     * page and keyword are queries, and Retrofit drops a query whose value is null, so a null
     * keyword sends no keyword parameter and a null page sends no page parameter.
     */
    @GET("api/v1/companies")
    Call<AllCompanyResponse> allCompanies(@Header("Authorization") String token,
                                          @Query("page") Integer pageIndex,
                                          @Query("keyword") String keyword);

    /**
     * Sends both the Authorization and company-id headers.
     */
    @GET("api/v2/categories")
    Call<CategoryResponse> getAllCategories(@Header("Authorization") String token,
                                            @Header("company-id") String companyId);

    /**
     * Unlike getAllCategories, sends only the Authorization header, with no company-id.
     */
    @GET("api/v1/tags")
    Call<TagsResponse> getAllTags(@Header("Authorization") String authorization
    );

    /**
     * Overload that adds a status query; the one-argument overload below calls the same path with
     * no query at all.
     */
    @GET("api/v1/user/company")
    Call<CompanyResponse> userCompanies(@Header("Authorization") String token,
                                        @Query("status") String status
    );

    /**
     * Same path as the overload above, without the status query.
     */
    @GET("api/v1/user/company")
    Call<CompanyResponse> userCompanies(@Header("Authorization") String token
    );


    /**
     * Each list element becomes its own companies[] field, e.g. [3, 7] sends
     * companies[]=3&companies[]=7; an empty list adds no companies[] field.
     */
    @FormUrlEncoded
    @POST("api/v1/user/company")
    Call<CompanyResponse> requestCompanies(@Header("Authorization") String token,
                                           @Field("companies[]") List<Integer> membersList
    );

    /**
     * address is sent under the field name location, and companyName under name.
     */
    @FormUrlEncoded
    @POST("api/v1/company")
    Call<CreateCompanyResponse> createCompany(@Header("Authorization") String token,
                                              @Field("name") String companyName,
                                              @Field("location") String address,
                                              @Field("status") String status
    );

    /**
     * Search keyword and sort type travel as request headers, not query parameters; only the page
     * number is a query. A null keyword or sort type leaves that header off.
     */
    @GET("api/v1/auctions")
    Call<AuctionListingResponse> getAllAuctionsofCompany(@Header("Authorization") String token,
                                                         @Header("keyword") String keyword,
                                                         @Header("sort-type") String sortType,
                                                         @Header("company-id") String companyId,
                                                         @Query("page") Integer pageIndex);


    /**
     * Same header and paging scheme as getAllAuctionsofCompany, on the lots path.
     */
    @GET("api/v1/lots")
    Call<LotsListingResponse> getAllLotsofCompany(@Header("Authorization") String token,
                                                  @Header("keyword") String keyword,
                                                  @Header("sort-type") String sortType,
                                                  @Header("company-id") String companyId,
                                                  @Query("page") Integer pageIndex);

    /**
     * auctionID is substituted into the path and URL-encoded; Retrofit throws
     * IllegalArgumentException if it is null.
     */
    @GET("api/v1/auction/{auctionID}/lots")
    Call<LotsListingResponse> getAllLotsofAuction(@Path("auctionID") String auctionID,
                                                  @Header("Authorization") String token,
                                                  @Header("keyword") String keyword,
                                                  @Header("sort-type") String sortType,
                                                  @Header("company-id") String companyId,
                                                  @Query("page") Integer pageIndex);

    /**
     * auction_no is an Integer, so a null value is omitted from the form; start_lot_number is sent
     * as a string.
     */
    @FormUrlEncoded
    @POST("api/v1/user/auction")
    Call<AuctionResponse> createAuction(@Header("Authorization") String token,
                                        @Header("company-id") String companyId,
                                        @Field("auction_no") Integer auction_no,
                                        @Field("name") String auctionName,
                                        @Field("start_lot_number") String start_lot_number
    );

    /**
     * The id goes in the path and no body is sent; the same DeleteResponse type is reused by the
     * lot and pallet-lot deletes.
     */
    @DELETE("api/v1/user/auction/{auctionID}")
    Call<DeleteResponse> deleteAuction(@Path("auctionID") String auctionID,
                                       @Header("Authorization") String token,
                                       @Header("company-id") String companyId
    );

    /**
     * Uses the v1 lot path; pallet lots are deleted through deletePalletLot on the v4 path
     * instead.
     */
    @DELETE("api/v1/user/lot/{lotID}")
    Call<DeleteResponse> deleteLot(@Path("lotID") String lotID,
                                   @Header("Authorization") String token,
                                   @Header("company-id") String companyId
    );

    @DELETE("api/v4/user/pallet-lot/{lotID}")
    Call<DeleteResponse> deletePalletLot(@Path("lotID") String lotID,
                                         @Header("Authorization") String token,
                                         @Header("company-id") String companyId
    );


    /**
     * lot_id is the pallet lot id; price and quantity are sent as strings, so any numeric
     * formatting is done by the caller.
     */
    @FormUrlEncoded
    @POST("api/v4/user/pallet-lot/{lot_id}/item")
    Call<CreateLotItemResponse> addPalletLotItemAPI(@Header("Authorization") String token,
                                                    @Header("company-id") String companyId,
                                                    @Path("lot_id") String palletLot,
                                                    @Field("title") String title,
                                                    @Field("price") String price,
                                                    @Field("quantity") String quantity,
                                                    @Field("description") String description
    );

    /**
     * The leading slash makes Retrofit resolve this path from the host root, discarding any path
     * segment in the base URL, unlike the v4 pallet calls around it.
     */
    @DELETE("/api/v4/user/pallet-lot/{lot_id}/lot-item/{id}")
    Call<DeleteResponse> deletePalletItem(@Header("Authorization") String token,
                                          @Header("company-id") String companyId,
                                          @Path("lot_id") String palletLot,
                                          @Path("id") String itemId
    );

    /**
     * Sends a JsonObject body through the configured converter; unlike addPalletLotItemAPI, the
     * fields sent are whatever the caller puts in the object.
     */
    @PUT("api/v4/user/pallet-lot/{lot_id}/lot-item/{id}")
    Call<CreateLotItemResponse> editPalletLotItemAPI(@Header("Authorization") String token,
                                                     @Header("company-id") String companyId,
                                                     @Path("lot_id") String palletLot,
                                                     @Path("id") String itemId,
                                                     @Body JsonObject jsonObject
    );

    /**
     * Fetches a pallet lot by id; this path has no user segment, unlike the create and edit
     * pallet-lot calls.
     */
    @GET("api/v4/pallet-lot/{lotId}")
    Call<GetPalletLotItemResponse> getPalletLotItem(@Header("Authorization") String token,
                                                    @Header("company-id") String companyId,
                                                    @Path("lotId") String palletLot
    );


    /**
     * Call-based twin of addPalletLotItemUpcImage for callers not using RxJava. The image is a
     * plain RequestBody part named image, so it carries no filename, unlike the file part in
     * addPalletLotItemImageNoRx.
     */
    @Multipart
    @POST("api/v4/pallet-lot/{lotId}/lot-item/{lot_items_id}/image")
    Call<CreateImageResponse> addPalletLotItemUpcImageNoRx(@Path("lotId") String palletLotId,
                                                                     @Path("lot_items_id") String palletItemId,
                                                                     @Header("Authorization") String token,
                                                                     @Header("company-id") String companyId,
                                                                     @Part("image") RequestBody base64,
                                                                     @Part("type") RequestBody type,
                                                                     @Part("image_number") RequestBody image_number
    );

    /**
     * Call-based twin of addPalletLotItemImage; the MultipartBody.Part supplies its own part name
     * and headers, so the caller sets the name when building it.
     */
    @Multipart
    @POST("api/v4/pallet-lot/{lotId}/lot-item/{lot_items_id}/image")
    Call<CreateImageResponse> addPalletLotItemImageNoRx(@Path("lotId") String palletLotId,
                                                                  @Path("lot_items_id") String palletItemId,
                                                                  @Header("Authorization") String token,
                                                                  @Header("company-id") String companyId,
                                                                  @Part MultipartBody.Part image,
                                                                  @Part("type") RequestBody type,
                                                                  @Part("image_number") RequestBody image_number
    );

    /**
     * Observable version of addPalletLotItemUpcImageNoRx; each subscription issues a new request,
     * so subscribing twice uploads twice.
     */
    @Multipart
    @POST("api/v4/pallet-lot/{lotId}/lot-item/{lot_items_id}/image")
    Observable<CreateImageResponse> addPalletLotItemUpcImage(@Path("lotId") String lotId,
                                                             @Path("lot_items_id") String palletItemId,
                                                             @Header("Authorization") String token,
                                                             @Header("company-id") String companyId,
                                                             @Part("image") RequestBody base64,
                                                             @Part("type") RequestBody type,
                                                             @Part("image_number") RequestBody image_number
    );

    /**
     * Observable version of addPalletLotItemImageNoRx, posting a prebuilt file part; type and
     * image_number go as separate named parts.
     */
    @Multipart
    @POST("api/v4/pallet-lot/{lotId}/lot-item/{lot_items_id}/image")
    Observable<CreateImageResponse> addPalletLotItemImage(@Path("lotId") String lotId,
                                                          @Path("lot_items_id") String palletItemId,
                                                          @Header("Authorization") String token,
                                                          @Header("company-id") String companyId,
                                                          @Part MultipartBody.Part image,
                                                          @Part("type") RequestBody type,
                                                          @Part("image_number") RequestBody image_number
    );


    /**
     * Each element of duplicateLots becomes a separate duplicate_lots_ids[] part, converted by
     * Retrofit's request body converter; an empty list adds no such part.
     */
    @Multipart
    @POST("api/v2/lot/{lotId}/image")
    Observable<CreateImageResponse> addLotImage(@Path("lotId") String lotId,
                                                @Header("Authorization") String token,
                                                @Header("company-id") String companyId,
                                                @Part MultipartBody.Part image,
                                                @Part("type") RequestBody type,
                                                @Part("image_number") RequestBody image_number,
                                                @Part("duplicate_lots_ids[]") List<Integer> duplicateLots

    );

    /**
     * Same path and duplicate list as addLotImage, but the image arrives as a named RequestBody
     * part rather than a prebuilt file part.
     */
    @Multipart
    @POST("api/v2/lot/{lotId}/image")
    Observable<CreateImageResponse> addLotUpcImage(@Path("lotId") String lotId,
                                                   @Header("Authorization") String token,
                                                   @Header("company-id") String companyId,
                                                   @Part("image") RequestBody base64,
                                                   @Part("type") RequestBody type,
                                                   @Part("image_number") RequestBody image_number,
                                                   @Part("duplicate_lots_ids[]") List<Integer> duplicateLots
    );

    /**
     * Pallet-lot counterpart of addLotImage without the duplicate list, posting to the v4
     * pallet-lot image path.
     */
    @Multipart
    @POST("api/v4/pallet-lot/{lotId}/image")
    Observable<CreateImageResponse> addPalletLotImage(@Path("lotId") String lotId,
                                                      @Header("Authorization") String token,
                                                      @Header("company-id") String companyId,
                                                      @Part MultipartBody.Part image,
                                                      @Part("type") RequestBody type,
                                                      @Part("image_number") RequestBody image_number

    );

    /**
     * Pallet-lot counterpart of addLotUpcImage, again with no duplicate list.
     */
    @Multipart
    @POST("api/v4/pallet-lot/{lotId}/image")
    Observable<CreateImageResponse> addPalletLotUpcImage(@Path("lotId") String lotId,
                                                         @Header("Authorization") String token,
                                                         @Header("company-id") String companyId,
                                                         @Part("image") RequestBody base64,
                                                         @Part("type") RequestBody type,
                                                         @Part("image_number") RequestBody image_number
    );


    /**
     * Updates a lot's images in one PUT with a JSON body; it returns an Observable, so nothing is
     * sent until subscription.
     */
    @PUT("api/v2/lot/{lotId}/images")
    Observable<EditImageResponse> editLotImage(@Path("lotId") String lotId,
                                               @Header("Authorization") String token,
                                               @Header("company-id") String companyId,
                                               @Body JsonObject images
    );

    /**
     * Looks up by item_no with only the Authorization header; getSknData below has the same shape
     * with skn_no.
     */
    @FormUrlEncoded
    @POST("api/v1/odcdata")
    Call<OdcResponse> getOdcData(@Header("Authorization") String token,
                                 @Field("item_no") String item_no
    );

    @FormUrlEncoded
    @POST("api/v1/skndata")
    Call<SknResponse> getSknData(@Header("Authorization") String token,
                                 @Field("skn_no") String skn_no
    );

    /**
     * Unlike the ODC and SKN lookups, this one also sends company-id; lpn is the only form field.
     */
    @FormUrlEncoded
    @POST("api/v1/amazondata")
    Call<LpnResponse> getLpnData(@Header("Authorization") String token,
                                 @Header("company-id") String companyId,
                                 @Field("lpn") String lpn
    );

    /**
     * Every flag is a nullable Integer field, and any passed as null is dropped from the form, so
     * only non-null flags are sent.
     */
    @FormUrlEncoded
    @POST("api/v2/auction/option")
    Call<AuctionOptionsResponse> createAuctionOptions(@Header("Authorization") String token,
                                                      @Field("auction_id") Integer auction_id,
                                                      @Field("upc") Integer upc,
                                                      @Field("brand") Integer brand,
                                                      @Field("model") Integer model,
                                                      @Field("item_color") Integer item_color,
                                                      @Field("item_dimension") Integer item_dimension,
                                                      @Field("condition") Integer condition,
                                                      @Field("location") Integer location,
                                                      @Field("additional_detail") Integer additional_detail,
                                                      @Field("picture_only") Integer picture_only,
                                                      @Field("pallet_lot_mode") Integer pallet_lot_mode);

    /**
     * The auction id travels as the auction-id header, converted to text, rather than in the path;
     * a null leaves the header off.
     */
    @GET("api/v1/auction/option")
    Call<AuctionOptionsResponse> getAuctionOptions(@Header("Authorization") String token,
                                                   @Header("auction-id") Integer auction_id);

    @GET("api/v1/additional/details")
    Call<AdditionalDetailsResponse> getAllAdditionalDetails(@Header("Authorization") String token,
                                                            @Header("company-id") String companyId
    );


    @GET("api/v2/user-stats")
    Call<AddLotsUserStatsResponse> getUserAddLotStats(@Header("Authorization") String token,
                                                      @Header("company-id") String companyId
    );

    /**
     * Sends only the Authorization header, with no company-id.
     */
    @GET("api/v2/notifications")
    Call<NotificationResponse> getAllNotifications(@Header("Authorization") String token
    );

    /**
     * The user id is passed in the user-id header, not in the path or query.
     */
    @GET("api/v1/user/permissions")
    Call<UserPermissionResponse> getUserPermission(@Header("Authorization") String token,
                                                   @Header("user-id") String user_id
    );

    // Feedback API
    @Multipart
    @POST("api/v1/feedback")
    Call<FeedbackResponse> sendFeedback(@Header("Authorization") String token,
                                        @Part("category") RequestBody category,
                                        @Part("name") RequestBody title,
                                        @Part("feedback") RequestBody description,
                                        @Part MultipartBody.Part file);

    /**
     * A POST with no body parameter, so Retrofit sends an empty request body; company_id is an
     * Integer header converted to text, unlike the String company-id used elsewhere.
     */
    @POST("api/v1/create/link")
    Call<CreateLinkResponse> createInviteLink(@Header("Authorization") String token,
                                              @Header("company-id") Integer company_id);

    /**
     * Each address in emails becomes its own email[] field, e.g. two addresses send email[] twice;
     * an empty list sends none.
     */
    @FormUrlEncoded
    @POST("api/v1/send/link")
    Call<InvitationEmailResponse> sendInvitationEmail(@Header("Authorization") String token,
                                                      @Header("company-id") String company_id,
                                                      @Field("email[]") List<String> emails
    );

    /**
     * The invite link is sent in the link header rather than in the URL.
     */
    @GET("api/v1/checkLink")
    Call<InviteLinkResponse> getDataFromInviteLink(@Header("Authorization") String token,
                                                   @Header("link") String inviteLink
    );

    /**
     * company_role is a primitive int, so it is always sent, even as 0; the String fields are
     * dropped when null.
     */
    @FormUrlEncoded
    @POST("api/v4/add/new/user")
    Call<InviteUserResponse> inviteNewUser(@Header("Authorization") String token,
                                           @Header("company-id") String company_id,
                                           @Field("name") String name,
                                           @Field("email") String email,
                                           @Field("mobile_no") String mobile_no,
                                           @Field("company_role_id") int company_role
    );

    /**
     * page is a primitive int query, so it is always present; 0 is sent as page=0 rather than
     * omitted.
     */
    @GET("api/v4/user/list")
    Call<UsersResponse> getUsers(@Header("Authorization") String token,
                                 @Header("company-id") String company_id,
                                 @Query("page") int page
    );

    @GET("api/v1/auctions-lots")
    Call<AuctionVsLotsStatsResponse> getAuctionVsLotsStats(@Header("Authorization") String token,
                                                           @Header("company-id") String companyId
    );

    @GET("api/v4/all-company-roles")
    Call<GetCompanyRoleResponse> getCompanyRoles(@Header("Authorization") String token,
                                                 @Header("company-id") String companyId
    );

    /**
     * All four date filters are String queries and each is dropped when null, so a caller can send
     * any subset of days, start_date, end_date and day.
     */
    @GET("api/v2/user-lots")
    Call<LotsVsUsersStatsResponse> getUserReport(@Header("Authorization") String token,
                                                 @Header("company-id") String companyId,
                                                 @Query("days") String days,
                                                 @Query("start_date") String start_date,
                                                 @Query("end_date") String end_date,
                                                 @Query("day") String day
    );


    /**
     * All three ids are path segments, and a null one makes Retrofit throw before sending; the
     * leading slash resolves the path from the host root.
     */
    @PUT("/api/v2/lot/{lotId}/auction/{auctionId}/change-lot-no/{lotNo}")
    Call<LotNumberUpdateResponse> updateLotNumber(@Path("lotId") String lotId,
                                                  @Path("auctionId") String auctionId,
                                                  @Path("lotNo") String lotNo,
                                                  @Header("Authorization") String token,
                                                  @Header("company-id") String companyId
    );

    /**
     * The lot fields are whatever the caller puts in the JsonObject; editLotAPI sends a body to
     * the matching PUT path with the lot id added.
     */
    @POST("api/v2/user/auction/{auctionID}/lot")
    Call<LotResponse> addLotAPI(@Path("auctionID") String auctionID,
                                @Header("Authorization") String token,
                                @Header("company-id") String company_id,
                                @Body JsonObject jsonObject
    );

    /**
     * Pallet-lot counterpart of addLotAPI on the v4 path, returning LotPalletResponse.
     */
    @POST("api/v4/user/auction/{auctionID}/pallet-lot")
    Call<LotPalletResponse> addPalletLotAPI(@Path("auctionID") String auctionID,
                                            @Header("Authorization") String token,
                                            @Header("company-id") String company_id,
                                            @Body JsonObject jsonObject
    );

    /**
     * Edits a pallet lot; both the auction and lot ids are required path segments.
     */
    @PUT("api/v4/user/auction/{auctionID}/pallet-lot/{lotId}")
    Call<LotPalletResponse> editPalletLotAPI(@Path("auctionID") String auctionID,
                                             @Path("lotId") String lotId,
                                             @Header("Authorization") String token,
                                             @Header("company-id") String company_id,
                                             @Body JsonObject jsonObject
    );

    @PUT("api/v2/user/auction/{auctionID}/lot/{lotID}")
    Call<LotResponse> editLotAPI(@Path("auctionID") String auctionID,
                                 @Path("lotID") String lotId,
                                 @Header("Authorization") String token,
                                 @Header("company-id") String company_id,
                                 @Body JsonObject jsonObject
    );

    /**
     * Requests a media export for an auction; the Authorization header is the only header, with no
     * company-id.
     */
    @GET("api/v3/export-media/{auction_id}")
    Call<ZipRequestResponse2> getZipRequest(@Header("Authorization") String token,
                                            @Path("auction_id") String auctionId);

    /**
     * The zip request id is a primitive int, so the path segment is always filled; it returns the
     * same ZipRequestResponse2 type as getZipRequest.
     */
    @GET("api/v3/rezip/{zip_request_id}")
    Call<ZipRequestResponse2> getRezipRequest(@Header("Authorization") String token,
                                             @Path("zip_request_id") int zipRequestId);


    /**
     * The relative path product has no leading slash, so it is appended to the base URL's path;
     * key, domain and asin are all query parameters.
     */
    @GET("product")
    Call<Keepa> getKeepadataByAsin(@Query("key") String key,
                                   @Query("domain") String domain,
                                   @Query("asin") String asin
    );

    /**
     * user_key and key_type travel as headers; only the upc goes in the query.
     */
    @GET("lookup")
    Call<UPCResponse> getUPCdata(@Header("user_key") String userKey,
                                 @Header("key_type") String keyType,
                                 @Query("upc") String upc
    );

    @GET
    Call<UPCResponse> getUPCdataV2(@Url String url,
                                   @Header("user_key") String userKey,
                                   @Header("key_type") String keyType,
                                   @Query("upc") String upc
    );


    /**
     * Per-call URL variant of getKeepadataByAsin that also sends a stats query; a null stats value
     * drops that parameter.
     */
    @GET
    Call<Keepa> getKeepadataByAsinV2(@Url String url,
                                     @Query("key") String key,
                                     @Query("domain") String domain,
                                     @Query("asin") String asin,
                                     @Query("stats") String stats
    );

    /**
     * Same as getKeepadataByAsin but looks up by code instead of asin.
     */
    @GET("product")
    Call<Keepa> getKeepadataByCode(@Query("key") String key,
                                   @Query("domain") String domain,
                                   @Query("code") String code
    );

    /**
     * Per-call URL variant of getKeepadataByCode, with the extra stats query.
     */
    @GET
    Call<Keepa> getKeepadataByCodeV2(@Url String url,
                                     @Query("key") String key,
                                     @Query("domain") String domain,
                                     @Query("code") String code,
                                     @Query("stats") String stats
    );
}
