/*
 * Declares Retrofit calls for uploading extension files and for detaching a child from the
 * calendar, returned as RxJava types.
 */
package com.dorriren.preggie.data.remote;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Url;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import com.dorriren.preggie.data.remote.answer.BaseAnswer;
import com.dorriren.preggie.data.remote.answer.UploadedFileAnswer;

import okhttp3.RequestBody;

public interface ApiInterfaceClean {

    @POST Single<AnswerUploadedImage> uploadExtensionFile(
            @Url String url,
            @Header("Cookie") String cookie,
            @Body() RequestBody filePart);

    @POST Observable<UploadedFileAnswer> uploadExtensionFile(
            @Url String url,
            @Body() RequestBody filePart);

    /**
     * Resolved against the Retrofit base URL, with childId filling {child_id}.
     */
    @GET("detach_child/{child_id}")
    Single<BaseAnswer> detachChildFromCalendar(@Path("child_id") String childId);
}
