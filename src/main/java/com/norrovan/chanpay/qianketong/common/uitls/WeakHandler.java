/*
 * Wraps an Android Handler so that messages reach a Handler.Callback through a weak reference
 * while this object holds the callback strongly. CallbackHandler does the delivery and drops
 * messages when no callback is left. WeakNode and WeakRunnable form a lock-guarded doubly linked
 * list of tasks. Each node keeps its task strongly, and the runnable posted for it refers back to
 * the node and task only weakly, unlinking the node when it runs.
 */
package com.norrovan.chanpay.qianketong.common.uitls;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class WeakHandler {
    private final Handler.Callback mCallback; // hard reference to Callback. We need to keep callback in memory
    private final CallbackHandler mExec;
    /**
     * One lock is shared by the sentinel and every node built with it, so unlink calls on the same
     * list are serialized.
     */
    private Lock mLock = new ReentrantLock();

    @VisibleForTesting
    final WeakNode sentinel = new WeakNode(mLock, null);

    /**
     * Default constructor associates this handler with the {@link android.os.Looper} for the
     * current thread.
     */
    public WeakHandler() {
        // With no callback, CallbackHandler returns early on every message, so sendEmpty still
        // schedules messages but nothing handles them.
        mCallback = null;
        mExec = new CallbackHandler();
    }


    public WeakHandler(@Nullable Handler.Callback callback) {
        mCallback = callback; // Hard referencing body
        // The handler only sees the callback through a WeakReference. The strong field above keeps
        // it alive exactly as long as this WeakHandler is reachable.
        mExec = new CallbackHandler(new WeakReference<>(mCallback));
    }


    /**
     * Pushes a message onto the end of the message queue after all pending messages
     * before the current time. It will be received in {@link Handler.Callback}
     *
     * @param what what message should be sent
     * @return true if message was scheduled
     */
    public final boolean sendEmpty(int what) {
        // The message is handled on the Looper thread the handler was bound to, where
        // CallbackHandler passes it to the callback.
        return mExec.sendEmptyMessage(what);
    }

    static class WeakRunnable implements Runnable {
        private final WeakReference<Runnable> mDelegate;
        private final WeakReference<WeakNode> mNode;

        WeakRunnable(WeakReference<Runnable> delegate, WeakReference<WeakNode> node) {
            mDelegate = delegate;
            mNode = node;
        }

        @Override
        public void run() {
            // Both referents are read before any work. The node is unlinked even if the task has
            // already been collected, so a finished entry never stays in the list.
            final Runnable delegate = mDelegate.get();
            final WeakNode node = mNode.get();
            if (node != null) {
                node.unlink();
            }
            if (delegate != null) {
                delegate.run();
            }
        }
    }


    static class WeakNode {

        @NonNull
        final Runnable task;

        @Nullable
        WeakNode prev;

        @Nullable
        WeakNode next;

        @NonNull
        final WeakRunnable weakTask;
        @NonNull Lock lock;

        public WeakNode(@NonNull Lock lock, @NonNull Runnable task) {
            this.task = task;
            this.lock = lock;
            this.weakTask = new WeakRunnable(new WeakReference<>(task), new WeakReference<>(this));
        }

        /**
         * Splices the neighbours together under the shared lock, then clears this node's own links
         * so it holds no list members. It returns the node's wrapper runnable.
         */
        public WeakRunnable unlink() {
            lock.lock();
            try {
                if (next != null) {
                    next.prev = prev;
                }
                if (prev != null) {
                    prev.next = next;
                }
                next = null;
                prev = null;
            } finally {
                lock.unlock();
            }
            return weakTask;
        }

    }

    /**
     * Static, so it holds no reference to the enclosing WeakHandler. Its only link to the callback
     * is weak.
     */
    private static class CallbackHandler extends Handler {
        private final WeakReference<Handler.Callback> mCallback;

        CallbackHandler() {
            mCallback = null;
        }

        CallbackHandler(WeakReference<Handler.Callback> callback) {
            mCallback = callback;
        }


        @Override
        public void handleMessage(@NonNull Message msg) {
            // Null only for the no-argument constructor. A non-null reference whose callback was
            // collected is handled the same way, by returning.
            if (mCallback == null) {
                return;
            }
            final Handler.Callback callback = mCallback.get();
            if (callback == null) {
                return;
            }
            callback.handleMessage(msg);
        }
    }

}
