/*
 * Keeps an ordered list of state-spec and animator pairs and runs the animator of the first pair
 * that matches the view's current state. d swaps animators only when the matching pair changes: it
 * cancels the running one and starts the new one. The shared listener clears c when the tracked
 * animator ends, so c holds only an animator still in progress. c jumps that animator to its end.
 */
package com.google.android.material.internal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.util.StateSet;

import java.util.ArrayList;

/**
 * Keeps track of the view's states and runs the animator that matches the current state.
 */
public final class d_2 {

    static class b {
        final int[] a;
        final ValueAnimator b;

        b(int[] stateSpecs, ValueAnimator animator) {
            this.a = stateSpecs;
            this.b = animator;
        }
    }

    private final ArrayList<b> a = new ArrayList<>();
    private b b = null;

    ValueAnimator c = null;

    private final Animator.AnimatorListener d = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animator) {
            if (c == animator) {
                c = null;
            }
        }
    };

    public void a(int[] stateSpecs, ValueAnimator animator) {
        b tuple = new b(stateSpecs, animator);
        animator.addListener(d);
        a.add(tuple);
    }

    /**
     * Pairs are checked in the order they were added, so when two specs both match, the one
     * registered first wins.
     */
    public void d(int[] state) {
        b match = null;
        for (int i = 0, count = a.size(); i < count; i++) {
            b tuple = a.get(i);
            if (StateSet.stateSetMatches(tuple.a, state)) {
                match = tuple;
                break;
            }
        }
        // The same pair as before, or no match both times, returns early, so a state change that
        // keeps the same match does not restart its animation.
        if (match == b) {
            return;
        }
        if (b != null) {
            b();
        }
        b = match;
        if (match != null) {
            e(match);
        }
    }

    private void e(b newTuple) {
        c = newTuple.b;
        c.start();
    }

    private void b() {
        if (c != null) {
            c.cancel();
            c = null;
        }
    }

    /**
     * end() sets the animator to its final value, unlike the cancel() in b, which leaves it where
     * it stopped.
     */
    public void c() {
        if (c != null) {
            c.end();
            c = null;
        }
    }
}
