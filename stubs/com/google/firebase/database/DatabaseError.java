// Stand-in for the Firebase Realtime Database client: the error a cancelled listener receives.
// The in-process tree never cancels a listener.
package com.google.firebase.database;

public class DatabaseError {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
