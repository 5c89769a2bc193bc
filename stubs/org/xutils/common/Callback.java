package org.xutils.common;

/**
 * Stand-in for xUtils3's Callback (not served here): CommonCallback and CancelledException only.
 * The stand-in never cancels, so onCancelled is not called.
 */
public interface Callback {

    interface CommonCallback<ResultType> extends Callback {
        void onSuccess(ResultType result);

        // isOnCallback: true when the exception came out of onSuccess itself
        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(CancelledException cex);

        void onFinished();
    }

    class CancelledException extends RuntimeException {
        public CancelledException(String detailMessage) {
            super(detailMessage);
        }
    }
}
