/*
 * Runs a bus client on its own thread. i() creates the BusClient under the name from a(), calls
 * c(), then blocks in runLoop with itself as handler, which routes publish to a(topic, payload)
 * and request to b(topic, payload). However the loop ends, the client is closed and e() is called,
 * but a failed connect returns before either.
 */
package com.quavador.dui;

import com.quavador.util.Logger;

/**
 * 总线上的一个客户端对象：i() 在自己的线程里以 a() 为名连上总线，连上后调用 c()（在此订阅），
 * 之后把收到的发布交给 a(topic, payload)、请求交给 b(topic, payload)；连接断开后调用 e()。
 */
public abstract class a_2 implements BusClient.BusHandler {
    /**
     * Set on the worker thread inside i(), so it is null until the connection succeeds.
     */
    protected BusClient a;

    /**
     * 客户端名
     */
    public abstract String a();

    /**
     * 收到订阅的发布
     */
    public abstract void a(String topic, byte[]... payload);

    /**
     * 收到请求，返回应答
     */
    public abstract BusClient.Reply b(String topic, byte[]... payload);

    /**
     * 已连上总线
     */
    public void c() {
    }

    /**
     * 连接已断开
     */
    public void e() {
    }

    public void i() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String name = a();
                try {
                    // BusClient 只能在创建它的线程上运行消息循环
                    a = new BusClient(name);
                } catch (BusClient.BusClientRuntimeException ex) {
                    Logger.error(BusClient.tag, name + " connect failed: " + ex.getMessage());
                    return;
                }
                try {
                    // c() runs before runLoop, so whatever it sets up, such as subscriptions, is
                    // in place before any message is dispatched.
                    c();
                    a.runLoop(a_2.this);
                } catch (BusClient.BusClientRuntimeException ex) {
                    Logger.error(BusClient.tag, name + " disconnected: " + ex.getMessage());
                } finally {
                    a.close();
                    e();
                }
            }
        }, "bus-" + getClass().getSimpleName()).start();
    }

    @Override
    public BusClient.Reply request(String topic, byte[]... payload) {
        return b(topic, payload);
    }

    @Override
    public void publish(String topic, byte[]... payload) {
        a(topic, payload);
    }
}
