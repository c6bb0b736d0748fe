package com.belvilor.equipbid;

import android.content.SharedPreferences;

import com.belvilor.equipbid.retrofit.ApiClient;
import com.belvilor.equipbid.retrofit.ApiInterface;
import com.belvilor.equipbid.retrofit.Result;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base of the models: the saved login preferences and the API, and setResult, which sends a call
 * and reports its reply to a Result.
 */
public class BaseModel {
    protected SharedPreferences sharedPreferences;
    protected ApiInterface apiInterface;

    public BaseModel(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
        this.apiInterface = ApiClient.getApiClient();
    }

    protected <T> void setResult(Call<T> call, Result<T> result) {
        // A model may have no request to send (ScanningModelImpl.scanKeepa with an unknown type).
        if (call == null) {
            return;
        }
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                result.onSuccess(response);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                result.onFailure(t);
            }
        });
    }
}
