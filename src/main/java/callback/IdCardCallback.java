package callback;

import model.IdCardInfo;

/** Hears how composing the ID-card pictures goes; onSuccess and onFailed come on the main thread. */
public interface IdCardCallback {
    void onStart();

    void onSuccess(IdCardInfo idCardInfo);

    void onFailed(Throwable throwable);
}
