/*
 * Callback pair: onSuccess gets the Retrofit response, onFailure the thrown error.
 */
package com.belvilor.equipbid.retrofit;

import retrofit2.Response;

public interface Result <T>{

    void onSuccess(Response<T> response);
    void onFailure(Throwable throwable);
}
