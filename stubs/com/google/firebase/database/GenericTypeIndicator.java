// Stand-in for the Firebase Realtime Database client: the type token that DataSnapshot.getValue
// reads a node into.
package com.google.firebase.database;

public abstract class GenericTypeIndicator<T> {
}
