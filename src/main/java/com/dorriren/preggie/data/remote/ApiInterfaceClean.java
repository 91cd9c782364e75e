package com.dorriren.preggie.data.remote;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Url;

import Oa.r_2;
import Oa.y_2;

import com.dorriren.preggie.data.remote.answer.BaseAnswer;
import com.dorriren.preggie.data.remote.answer.UploadedFileAnswer;

import okhttp3.RequestBody;

public interface ApiInterfaceClean {

    @POST y_2<AnswerUploadedImage> uploadExtensionFile(
            @Url String url,
            @Header("Cookie") String cookie,
            @Body() RequestBody filePart);

    /**
     * This overload differs only in having no Cookie header, and it returns a different wrapper
     * and answer type.
     */
    @POST r_2<UploadedFileAnswer> uploadExtensionFile(
            @Url String url,
            @Body() RequestBody filePart);

    @GET("detach_child/{child_id}")
    y_2<BaseAnswer> detachChildFromCalendar(@Path("child_id") String childId);
}
