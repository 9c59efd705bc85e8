/*
 * Retrofit service that GETs whatever URL it is given and returns the raw, unparsed body.
 */
package com.welrovan.smart.android.theme.api;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface IRequestService {
    @GET
    Call<ResponseBody> loadUrl(@Url String url);
}
