// Stand-in for Firebase's Kotlin entry object com.google.firebase.ktx.Firebase, as seen from Java.
package com.google.firebase.ktx;

public final class Firebase {

    public static final Firebase INSTANCE = new Firebase();

    private Firebase() {
    }
}
