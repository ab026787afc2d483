// Stand-in for the Facebook SDK's CallbackManager: hands the login screen's activity result to the
// callback that LoginManager registered on it.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    /** Returns false for a result that is not the Facebook login screen's. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new Registry();
        }
    }

    /** The CallbackManager that Factory makes: one handler for each request code. */
    class Registry implements CallbackManager {
        public interface Handler {
            void onActivityResult(int resultCode, Intent data);
        }

        private final java.util.Map<Integer, Handler> mHandlers = new java.util.HashMap<>();

        public void register(int requestCode, Handler handler) {
            mHandlers.put(requestCode, handler);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            Handler handler = mHandlers.get(requestCode);
            if (handler == null) {
                return false;
            }
            handler.onActivityResult(resultCode, data);
            return true;
        }
    }
}
