/*
 * Splits Retrofit's onResponse: 2xx responses go to onSuccess and all others to onFailure.
 * Subclasses implement onSuccess, onLoading and Callback's onFailure, which also receives
 * transport errors.
 */
package app.net;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ResponseCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Unsuccessful responses go to onFailure, with response.message() as the Throwable message.
        if (response.isSuccessful()) {
            onSuccess(call, response);
        } else {
            onFailure(call, new Throwable(response.message()));
        }
    }

    public abstract void onSuccess(Call<T> call, Response<T> response);

    public abstract void onLoading(long total, long progress);
}
