/*
 * Moves kernel commands onto one worker thread. sendMessage enqueues under the instance lock and
 * starts the thread lazily. Subclasses pull messages with takeMessage inside run(), and exitLoop
 * marks the loop closed and empties the queue. The feed, stop, cancel and release helpers differ
 * only in the KernelMessage type they enqueue.
 */
package com.quavador;

import com.quavador.message.KernelMessage;
import com.quavador.message.MessageQueue;
import com.quavador.util.Logger;

/**
 * 引擎消息循环：调用方把消息放进队列，子类的 run() 在自己的线程里逐条处理。
 * 线程在第一条消息到来时启动；exitLoop() 之后的消息被丢弃。
 */
public abstract class MessageLoopThread implements Runnable {
    private final String name;
    private final MessageQueue queue = new MessageQueue();
    private Thread thread;
    private volatile boolean exited = false;

    protected MessageLoopThread(String name) {
        this.name = name != null ? name : getClass().getSimpleName();
    }

    public synchronized void sendMessage(KernelMessage msg) {
        if (exited) {
            Logger.warn(name, "message loop exited, drop message " + msg.type);
            return;
        }
        queue.put(msg);
        // Because the thread is started under the same lock as the enqueue, only one worker thread
        // is ever created.
        if (thread == null) {
            thread = new Thread(this, name);
            thread.start();
        }
    }

    /**
     * 阻塞直到有消息；线程被中断时返回 null
     */
    protected KernelMessage takeMessage() {
        return queue.take();
    }

    protected void exitLoop() {
        exited = true;
        queue.clear();
        Logger.debug(name, "message loop exit");
    }

    public void feed(byte[] data) {
        sendMessage(new KernelMessage(9, data));
    }

    public void stopKernel() {
        sendMessage(new KernelMessage(3));
    }

    public void cancelKernel() {
        sendMessage(new KernelMessage(4));
    }

    public void releaseKernel() {
        sendMessage(new KernelMessage(7));
    }
}
