package com.talnoria.newtoeicvoca.auth;

import java.util.Map;

/**
 * Receives the sign-in server's answer on the main thread: the JSON body as nested maps, or the
 * failure when no answer could be had or read.
 */
public interface AuthAsyncTaskListener {
    void onPostExecute(Map<String, Object> json);

    void onPostError(Throwable e);
}
