// Stand-in for Play Core in-app updates (not served here): the store never has a newer version.
package com.google.android.play.core.tasks;

/** The result of an asynchronous request; both add methods return this task for chaining. */
public abstract class Task<TResult> {
    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener);

    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);
}
