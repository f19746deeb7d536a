package app.net;

import android.util.Log;

import app.util.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer for the backend calls: each answer goes to onSuccess, a failure (network error, HTTP
 * error, unreadable answer) to onFail with its message; onFinish runs after either outcome.
 */
public abstract class ApiCallback<T> implements Observer<T> {

    public abstract void onSuccess(T t);

    /** Shows the failure's message as a toast. */
    public void onFail(String msg) {
        Log.e("ApiCallback", "onFail: " + msg);
        ToastUtils.showToast(msg);
    }

    public void onFinish() {
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onFail(e.getMessage());
        onFinish();
    }

    @Override
    public void onComplete() {
        onFinish();
    }
}
