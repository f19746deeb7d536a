package app.net;

import p4.b_2;
import p4.d_2;
import p4.z_2;

public abstract class ResponseCallback implements d_2<Object> {

    @Override
    public void onResponse(b_2<Object> call, z_2<Object> response) {
        // Unsuccessful responses go to onFailure, with response.e() as the Throwable message.
        if (response.d()) {
            onSuccess(call, response);
        } else {
            onFailure(call, new Throwable(response.e()));
        }
    }

    public abstract void onSuccess(b_2 call, z_2 response);

    public abstract void onLoading(long progress, long total);
}
