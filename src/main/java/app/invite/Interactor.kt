/*
 * Retrofit declarations of the invite link endpoints, all of them suspend functions. login and
 * refreshToken send no Authorization header and return the raw Response, so callers read the
 * status and body themselves. The two event posts decode into EmptyApiResult, while the link calls
 * return a Response of EmptyApiResponse.
 */
package app.invite

import app.network.EmptyApiResult
import com.dorriren.preggie.data.model.AuthRequest
import com.dorriren.preggie.data.model.AuthResponse
import com.dorriren.preggie.data.model.CreateLinkRequest
import com.dorriren.preggie.data.model.InstallEvent
import com.dorriren.preggie.data.model.RefreshTokenRequest
import com.dorriren.preggie.data.model.RegisterEvent
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The invite link service (built by [ApiProvider] on the app's API address): its own sign-in, the
 * links that invite codes stand for, and the install and registration events of invited users.
 */
interface Interactor {

    @POST("invite-link/auth/login")
    suspend fun login(@Body request: AuthRequest): Response<AuthResponse>

    @POST("invite-link/auth/refresh")
    suspend fun refreshToken(@Body request: RefreshTokenRequest): Response<AuthResponse>

    /**
     * Retrofit sends bearer verbatim as the header value, so it must already hold any scheme
     * prefix the server expects.
     */
    @POST("invite-link/events/install")
    suspend fun sendInstallEvent(@Header("Authorization") bearer: String, @Body event: InstallEvent): EmptyApiResult

    /** The link an invite code stands for, with the id of the user who made it. */
    @GET("invite-link/links/{code}")
    suspend fun getReferrerLinkInfo(@Header("Authorization") bearer: String, @Path("code") code: String): Response<EmptyApiResponse>

    @POST("invite-link/events/register")
    suspend fun sendRegisterEvent(@Header("Authorization") bearer: String, @Body event: RegisterEvent): EmptyApiResult

    @POST("invite-link/links")
    suspend fun createLink(@Header("Authorization") bearer: String, @Body request: CreateLinkRequest): Response<EmptyApiResponse>
}
