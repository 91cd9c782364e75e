/*
 * Provides a Retrofit-backed Interactor. One OkHttpClient is built at construction with 10-second
 * timeouts and the header interceptor, and every Retrofit instance that getInteractor creates
 * shares it, using the base URL from resources.
 */
package app.invite

import android.content.Context
import app.feed3.AnalyticsProvider
import com.dorriren.preggie.R
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.registerKotlinModule
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory
import java.util.concurrent.TimeUnit

class ApiProvider constructor(context: Context) : AnalyticsProvider {

    private val appContext = context
    private val httpClient: OkHttpClient
    init{
        val builder = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
        // Every request sent through this client passes through HeaderInterceptor first.
        builder.addInterceptor(HeaderInterceptor())
        httpClient = builder.build()
    }

    override fun getInteractor(): Interactor {
        val mapper = ObjectMapper()
        // Lets Jackson bind JSON to Kotlin classes through their constructors.
        mapper.registerKotlinModule()
        val retrofit = Retrofit.Builder()
            .baseUrl(appContext.getString(R.string.api_base_url))
            .addConverterFactory(JacksonConverterFactory.create(mapper))
            .client(httpClient)
            .build()
        // Each call builds a new mapper and Retrofit but reuses the same client.
        return retrofit.create(Interactor::class.java)
    }

    companion object{
    }
}
