package com.quavador.dui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class BusClient {

    /**
     * A daemon Timer shared by every instance. It only runs the creation timeouts and does not
     * keep the JVM alive.
     */
    private final static Timer timer = new Timer(true);
    public static String tag = "AIN-BusClient ";
    public static String hfTag = "AIHF-BusClient ";
    public static int logLevel = 3;
    public static String defaultAddress = "127.0.0.1:50001";
    private String clientName = null;
    private boolean running = true;
    private Exception failure = null;
    private Connection connection = null;
    private Queue<Message> rpcQueue = new LinkedList<Message>();
    private Queue<Message> topicQueue = new LinkedList<Message>();
    private LinkedList<TimerEntry> timerQueue = new LinkedList<TimerEntry>();
    private long nextDue = Long.MAX_VALUE;
    private long timerSeq = 0;
    private Map<String, FutureTask<Reply>> pendingRpc = new Hashtable<String, FutureTask<Reply>>();
    private Set<String> topics = Collections.synchronizedSet(new HashSet<String>());
    private List<String> pendingTopics = new ArrayList<String>();
    private Reply pendingReply = null;
    private List<TimerEntry> dueTasks = new LinkedList<TimerEntry>();
    /**
     * Entries are equal only when they have the same id. Among entries with the same due time, the
     * lower id sorts first.
     */
    private Comparator<TimerEntry> timerOrder = new Comparator() {

        private int compareTimers(TimerEntry p1, TimerEntry p2) {
            if (p1.dueTime > p2.dueTime) {
                return 1;
            }
            if (p1.dueTime == p2.dueTime) {
                if (p1.id > p2.id) {
                    return 1;
                }
                if (p1.id == p2.id) {
                    return 0;
                }
            }
            return -1;
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareTimers((TimerEntry) o1, (TimerEntry) o2);
        }

    };
    private Thread ownerThread = Thread.currentThread();
    private Runnable keepAliveTask;
    private long lastKeepAlive;

    static {
        try {
            // prefer IPv4
            System.setProperty("java.net.preferIPv4Stack", "true");
            System.setProperty("java.net.preferIPv6Addresses", "false");
        } catch (Exception e) {
        }

    }

    public BusClient() {
        this(null);
    }

    public BusClient(String clientName) {
        this(clientName, BusClient.defaultAddress, 0);
    }

    public BusClient(String clientName, String address, int bufferSize) {
        if (clientName != null && !clientName.equals(""))
            this.clientName = clientName.split(",")[0];
        else
            this.clientName = "????";
        connection = new Connection(this.clientName, bufferSize);
        // This guards the whole constructor. If connect or join takes longer than 3000 ms, the
        // connection is closed so the blocked call fails. The finally block cancels it on every
        // path.
        TimerTask timeout = new TimerTask() {

            @Override
            public void run() {
                Log2.info(tag, BusClient.this.clientName + "\t create timeout, force close");
                if (connection != null)
                    connection.close();
            }

        };
        timer.schedule(timeout, 3000);

        try {
            connection.connect(address);
            // A null or empty name gives an anonymous client, which never joins the bus and never
            // subscribes to bus.event.
            if (clientName != null && !clientName.equals("")) {
                Reply reply = request("/bus/join", clientName);
                if (reply.error != null) {
                    close();
                    throw new BusClientRuntimeException(reply.error);
                }
                subscribe("bus.event");
            }
        } catch (Exception e) {
            Log2.warn(tag, this.clientName + "\tcreate failed: " + e.getMessage());
            close();
            if (e instanceof BusClientRuntimeException)
                throw (BusClientRuntimeException) e;
            throw new BusClientRuntimeException("unavailable");
        } finally {
            timeout.cancel();
        }
        Log2.info(tag, this.clientName + "\tcreated");
    }

    public static Message stickyMessage(String topic, String... argv) {
        return new Message().add("publishsticky").add(topic).add(argv);
    }

    private Reply rpc(final Message message) {
        if (!running) {
            Log2.error(tag, "bus client is not running");
            return new Reply(null, "bus client is not running");
        }
        // Calls from other threads are wrapped in a FutureTask and queued as a zero-delay timer.
        // The caller then blocks in get() until the owner thread runs that timer inside runLoop,
        // or until the task is cancelled because the client stopped.
        if (!Thread.currentThread().equals(ownerThread)) {
            final FutureTask<Reply> rpcTask = new FutureTask<Reply>(
                    new Callable<Reply>() {
                        public Reply rpcTask() {
                            return rpc(message);
                        }

                        @Override
                        public Reply call() {
                            return rpcTask();
                        }

                    });
            if (schedule(rpcTask, 0) < 0)
                return new Reply(null, "bus client is not running");
            try {
                return rpcTask.get();
            } catch (Exception e) {
                return new Reply(null, "timer future get error: "
                        + e.getMessage());
            }
        }

        // On the owner thread the reply is read in place. Publishes and requests that arrive first
        // are queued for runLoop, and keepalives refresh lastKeepAlive, so nothing is lost while
        // waiting for the "response" frame.
        try {
            connection.send(message);
            while (true) {
                Message p = connection.receive();
                String type = p.getString(0);
                if (type.equals("response"))
                    return new Reply(p.get(1), p.getString(2));
                else if (type.equals("publish"))
                    topicQueue.offer(p);
                else if (type.equals("request"))
                    rpcQueue.offer(p);
                else if (type.equals("keepalive"))
                    lastKeepAlive = nowMillis();
            }
        } catch (IOException e) {
            running = false;
            failure = e;
            return new Reply(null, e.getMessage());
        }
    }

    /**
     * nanoTime is used so that wall-clock changes do not shift due times or the keepalive age.
     */
    private static long nowMillis() {
        return System.nanoTime() / 1000000;
    }

    private static void cancelRpcTasks(Iterable<TimerEntry> entries) {
        for (TimerEntry entry : entries)
            if (entry.task instanceof FutureTask)
                ((FutureTask<?>) entry.task).cancel(false);
    }

    public synchronized long schedule(Runnable runnable, long delay) {
        if (!running) {
            Log2.error(tag, "bus client is not running");
            return -1;
        }
        // Due times are on the monotonic millisecond clock. A delay of 0 means the task is due on
        // the next timer pass.
        long when = nowMillis() + delay;
        if (when < nextDue)
            nextDue = when;
        // The pre-increment makes ids start at 1 and strictly increase. That gives the tie-break
        // used by timerOrder, and the returned value is the handle cancel() takes.
        timerQueue.add(new TimerEntry(++timerSeq, runnable, when));
        // A caller on another thread may find the owner blocked in select. The wakeup makes
        // runLoop recompute its wait with the new nextDue.
        if (!Thread.currentThread().equals(ownerThread))
            if (connection != null)
                connection.wakeup();
        return timerSeq;
    }

    public Reply request(String name, List<String> argv) {
        return rpc(new Message().add("request").add(name).add(argv));
    }

    public synchronized void cancel(long taskId) {
        Iterator<TimerEntry> i = timerQueue.iterator();
        // Only the first entry with this id is removed, and nextDue is left as it is. The loop may
        // then wake early, find nothing due, and recompute.
        while (i.hasNext()) {
            if (i.next().id == taskId) {
                i.remove();
                break;
            }
        }
    }

    public void runLoop(BusHandler delegate) {
        if (!Thread.currentThread().equals(ownerThread)) {
            throw new RuntimeException("not thread safe");
        }
        lastKeepAlive = nowMillis();
        keepAliveTask = new Runnable() {

            @Override
            public void run() {
                // The check repeats every 3000 ms. If no keepalive frame has arrived for more than
                // 10000 ms, the loop stops and runLoop throws "connection lost". Otherwise the
                // task reschedules itself.
                if (nowMillis() - lastKeepAlive > 10000) {
                    running = false;
                    failure = new RuntimeException("connection lost");
                } else
                    schedule(keepAliveTask, 3000);
            }

        };
        schedule(keepAliveTask, 3000);
        try {
            while (running) {
                // Leave this loop when no bytes are waiting and there is work elsewhere: a timer
                // is due, or a queue is non-empty, or the select times out or is woken. With no
                // timers the wait uses -1, which blocks until data arrives or another thread calls
                // wakeup(). Otherwise it waits at most until the earliest due time.
                while (true) {
                    long now = nowMillis();
                    // leave to process queues and timers unless data is waiting on the socket
                    if (!connection.pollReadable()
                            && (timerQueue.size() > 0 && now >= nextDue
                                    || !rpcQueue.isEmpty() || !topicQueue
                                    .isEmpty()
                                    || !connection.waitForRead(timerQueue.size() > 0 ? (nextDue - now)
                                    : -1)))
                        break;
                    Message p = connection.receive();
                    String type = p.getString(0);
                    if (type.equals("publish"))
                        topicQueue.offer(p);
                    else if (type.equals("request"))
                        rpcQueue.offer(p);
                    else if (type.equals("keepalive"))
                        lastKeepAlive = nowMillis();
                }
                while (!rpcQueue.isEmpty() && running) {
                    Message rpc = rpcQueue.poll();

                    /*
                     * Kill client from bus
                     */
                    if (new String(rpc.get(1)).equals("/" + clientName
                            + "/exit")) {
                        try {
                            connection.send(new Message().add("response"));
                        } catch (Exception e) {
                        }
                        // The bare response is sent before the loop stops, and a failure to send
                        // it is ignored.
                        running = false;
                        Log2.info(tag, clientName + "\texit");
                        break;
                    }

                    if (delegate == null) {
                        connection.send(new Message().add("response").add("")
                                .add("not implement"));
                        continue;
                    }
                    Reply reply = delegate.request(rpc.getString(1),
                            rpc.slice(2, rpc.size()));

                    /*
                     * a missing or empty reply is answered with a bare response
                     */
                    if (reply == null
                            || reply.payload == null && reply.error == null) {
                        connection.send(new Message().add("response"));
                        continue;
                    }
                    // A payload with no error is sent as one part. When there is an error, the
                    // payload slot is always filled, with empty bytes if needed, so the error
                    // stays at index 2, where rpc() reads it.
                    if (reply.payload != null && reply.error == null)
                        connection.send(new Message().add("response").add(
                                reply.payload));
                    else
                        connection.send(new Message().add("response")
                                .add(reply.payload == null ? "".getBytes()
                                        : reply.payload).add(reply.error));
                }
                while (!topicQueue.isEmpty() && running) {
                    // Incoming bytes take priority over topic delivery. The loop goes back to
                    // draining the socket, and unhandled topics stay queued.
                    if (connection.pollReadable())
                        break;
                    Message topic = topicQueue.poll();
                    if (delegate == null)
                        continue;
                    String topicName = topic.getString(1);
                    // A topic whose name is a key in pendingRpc does not reach the delegate. Its
                    // first payload part is stored in pendingReply, and that task is run in place.
                    if (pendingRpc.size() > 0
                            && pendingRpc.containsKey(topicName)) {
                        FutureTask<Reply> rpcTask = pendingRpc.get(topicName);
                        pendingReply = new Reply(topic.get(2));
                        rpcTask.run();
                        continue;
                    }
                    if (topics.contains(topicName))
                        delegate.publish(topic.getString(1),
                                topic.slice(2, topic.size()));
                    else if (logLevel <= 1)
                        Log2.verbose(tag, clientName
                                + "\tdiscard unsubscribing topic: " + topicName);
                    if (logLevel <= 1) {
                        if (topicName.equals("vad.speech")
                                || topicName.equals("vad.volume")
                                || topicName.endsWith("pcm") || topicName
                                    .endsWith("volume"))
                            Log2.verbose(hfTag, clientName + "\t-\thandle\t\t" + topicName);
                        else
                            Log2.verbose(tag, clientName + "\t-\thandle\t\t" + topicName);
                    }

                }
                long now = nowMillis();
                // Timer pass. nextDue is reset and then rebuilt from the entries left in the
                // queue, so an entry that was cancelled or already ran no longer holds the loop's
                // wake time.
                if (nextDue <= now) {
                    nextDue = Long.MAX_VALUE;
                    dueTasks.clear();
                    // Due entries are moved out under the lock, and their tasks run afterwards
                    // without it, so other threads can still schedule while tasks run. An entry
                    // added during this pass lowers nextDue and fires on a later pass.
                    synchronized (this) {
                        Iterator<TimerEntry> i = timerQueue.iterator();
                        while (i.hasNext()) {
                            TimerEntry p = i.next();
                            if (p.dueTime <= now) {
                                i.remove();
                                dueTasks.add(p);
                            } else if (p.dueTime < nextDue)
                                nextDue = p.dueTime;
                        }
                    }
                    // Ordered by due time, then by schedule id, so tasks due at the same
                    // millisecond run in the order they were scheduled.
                    Collections.sort(dueTasks, timerOrder);
                    Iterator<TimerEntry> i = dueTasks.iterator();
                    while (i.hasNext() && running)
                        i.next().task.run();
                    if (!running)
                        cancelRpcTasks(dueTasks);
                    dueTasks.clear();
                }
            }

        } catch (BusClientImplementException e) {
            // Rethrown as is, without setting failure or stopping the client.
            throw e;
        } catch (Exception e) {
            running = false;
            failure = e;

        }
        synchronized (this) {
            cancelRpcTasks(timerQueue);
        }
        // A stop caused by an IO error, a lost keepalive or a runtime error is reported to the
        // caller here. A stop from exit or close with no failure returns normally.
        if (failure != null)
            throw new BusClientRuntimeException(failure);
    }

    public void dump(PrintWriter writer) {
        writer.println("DUMP OF CLIENT " + clientName + ":");
        writer.println("running: " + running);
        writer.println("runningErr: "
                + (failure == null ? "null" : failure.getMessage()));
        writer.println("socket connect: " + connection.isConnected());
        writer.println("socket bufsize: " + connection.bufferSize);
        writer.println("pending RPC: " + rpcQueue.size());
        writer.println("pending Topic: " + topicQueue.size());
        writer.println("pending Timer: " + timerQueue.size());
        writer.println("subscribed Topics: " + new ArrayList(topics).toString());
        writer.println();
    }

    public void publish(String topic) {
        send(new Message().add("publish").add(topic));
    }

    public void publish(String topic, byte[]... payload) {
        send(new Message().add("publish").add(topic).add(payload));
    }

    /**
     * Topics already held are skipped, and new ones are recorded locally before the bus request is
     * made. pendingTopics is cleared on every call.
     */
    public void subscribe(String... topicsToBeSubscribed) {
        pendingTopics.clear();
        for (String topicString : topicsToBeSubscribed)
            if (!topics.contains(topicString)) {
                topics.add(topicString);
                pendingTopics.add(topicString);
            }
        if (pendingTopics.size() > 0)
            request("/bus/subscribe", pendingTopics);
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Off the owner thread, the message is queued as a zero-delay timer and true is returned at
     * once. The later send result never reaches the caller.
     */
    public boolean send(final Message message) {
        if (!running) {
            Log2.error(tag, "bus client is not running");
            return false;
        }
        if (Thread.currentThread().equals(ownerThread))
            try {
                if (connection != null)
                    connection.send(message);
            } catch (IOException e) {
                running = false;
                failure = e;
                return false;
            }
        else
            schedule(new Runnable() {

                @Override
                public void run() {
                    send(message);

                }

            }, 0);
        return true;

    }

    /**
     * Clears the pending work and nulls the connection, even when closing it throws. The timer
     * queue is cleared under the same lock schedule() uses.
     */
    public void close() {
        try {
            running = false;
            topicQueue.clear();
            rpcQueue.clear();
            synchronized (this) {
                cancelRpcTasks(timerQueue);
                timerQueue.clear();
            }
            if (connection != null) {
                if (connection.isConnected()) {
                    Log2.info(tag, clientName + "\tdeleted");
                }
                connection.close();
            }
        } catch (RuntimeException e) {
            // catch runtime exception, ignore
            Log2.warn(tag, "ignore runtime exception: " + e.getMessage());
        } finally {
            connection = null;
        }
    }

    public void publish(String topic, String... argv) {
        send(new Message().add("publish").add(topic).add(argv));
    }

    public void unsubscribe(String... topicsToBeUnsubscribed) {
        pendingTopics.clear();
        for (String topicString : topicsToBeUnsubscribed)
            if (topics.contains(topicString)) {
                topics.remove(topicString);
                pendingTopics.add(topicString);
            }
        if (pendingTopics.size() > 0)
            request("/bus/unsubscribe", pendingTopics);
    }

    public boolean removeSticky(String stickyKey) {
        return send(new Message().add("removesticky").add(stickyKey));
    }

    public Reply request(String name) {
        return rpc(new Message().add("request").add(name));
    }

    public void stop() {
        running = false;
        schedule(new Runnable() {

            @Override
            public void run() {

            }
        }, 0);
    }

    public boolean publishSticky(String topic, String... argv) {
        return send(new Message().add("publishsticky").add(topic).add(argv));
    }

    public Reply request(String name, String... argv) {
        return rpc(new Message().add("request").add(name).add(argv));
    }

    @SuppressWarnings("serial")
    public static class BusClientImplementException extends RuntimeException {

        public BusClientImplementException() {
        }

        public BusClientImplementException(Throwable cause) {
            super(cause);
        }

    }

    @SuppressWarnings("serial")
    public static class BusClientRuntimeException extends RuntimeException {

        public BusClientRuntimeException() {
        }

        public BusClientRuntimeException(String message) {
            super(message);
        }

        public BusClientRuntimeException(Throwable cause) {
            super(cause);
        }

    }

    public interface BusHandler {

        public Reply request(String topic, byte[]... payload);

        public void publish(String topic, byte[]... payload);

    }

    private static class Log2 {

        private static Method verboseMethod;
        private static Method debugMethod;
        private static Method infoMethod;
        private static Method warnMethod;
        private static Method errorMethod;
        static {
            try {
                Class clazz = Class.forName("android.util.Log");
                if (clazz != null) {
                    verboseMethod = clazz.getMethod("v", String.class,
                            String.class);
                    debugMethod = clazz.getMethod("d", String.class,
                            String.class);
                    infoMethod = clazz.getMethod("i", String.class,
                            String.class);
                    warnMethod = clazz.getMethod("w", String.class,
                            String.class);
                    errorMethod = clazz.getMethod("e", String.class,
                            String.class);
                }
            } catch (Exception e) {
            }
        }

        public static void verbose(String tag, String message) {
            invokeLog(verboseMethod, tag, message);
        }

        /**
         * When android.util.Log cannot be found, the message goes to standard output without its
         * tag. At level 1 it is prefixed with seconds from nanoTime.
         */
        public static void invokeLog(Method method, String tag, String message) {
            if (method != null) {
                try {
                    method.invoke(
                            null,
                            logLevel == 1 ? new Object[] {
                                    tag,
                                    (System.nanoTime() / 1.0e9f) + "\t"
                                            + message } : new Object[] { tag,
                                    message });
                } catch (Exception e) {
                }
            } else {
                System.out.println(message);
            }

        }

        public static void debug(String tag, String message) {
            invokeLog(debugMethod, tag, message);
        }

        public static void info(String tag, String message) {
            invokeLog(infoMethod, tag, message);
        }

        public static void warn(String tag, String message) {
            invokeLog(warnMethod, tag, message);
        }

        public static void error(String tag, String message) {
            invokeLog(errorMethod, tag, message);
        }
    }

    public static class Message {
        private ArrayList<byte[]> parts = new ArrayList<byte[]>();

        public Message() {
        }

        /**
         * A null string becomes an empty part, so part indexes stay aligned with the arguments.
         */
        public Message add(List<String> argv) {
            for (String s : argv)
                parts.add(s == null ? "".getBytes() : s.getBytes());
            return this;
        }

        public Message add(String... argv) {

            for (String s : argv)
                parts.add(s == null ? "".getBytes() : s.getBytes());

            return this;

        }

        public Message add(byte[]... argv) {
            for (byte[] s : argv)
                parts.add(s == null ? "".getBytes() : s);

            return this;
        }

        public byte[] get(int index) {
            return index >= parts.size() ? null : parts.get(index);
        }

        public int size() {
            return parts.size();
        }

        public byte[][] slice(int startIndex, int endIndex) {
            return parts.subList(startIndex, endIndex).toArray(new byte[0][]);
        }

        public String getString(int index) {
            return index >= parts.size() ? null : new String(parts.get(index));
        }

    }

    public static class Reply {
        public byte[] payload = null;
        public String error = null;

        /**
         * The text is stored as payload bytes, and error stays null.
         */
        public Reply(String error) {
            this.payload = error.getBytes();
        }

        public Reply(byte[] payload) {
            this.payload = payload;
        }

        public Reply(byte[] payload, String error) {
            this.payload = payload;
            this.error = error;
        }

    }

    private static class TimerEntry {
        private Runnable task;
        private long dueTime = 0;
        private long id = 0;

        public TimerEntry(long id2, Runnable runnable, long when) {
            this.id = id2;
            this.task = runnable;
            this.dueTime = when;
        }

    }

    private static class Connection {

        private boolean connected = false;
        private ByteBuffer buffer;
        private Selector selector;
        private SocketChannel socketChannel;
        private SelectionKey selectionKey;
        private StringBuilder logBuilder;
        private byte[] CRLF = "\r\n".getBytes();
        private String address;
        private int bufferSize;

        /**
         * The address field only labels log lines. A bufferSize of zero or less means 8192 bytes.
         */
        public Connection(String address, int bufferSize) {
            this.address = address == null ? "????" : address;
            this.bufferSize = bufferSize <= 0 ? 8192 : bufferSize;
        }

        private void logFrame(char delim, Message message) {
            boolean hf = false;
            if (message.size() == 1
                    && message.getString(0).equals("keepalive"))
                hf = true;
            if (message.size() > 2) {
                String proc = message.getString(0), topic = message
                        .getString(1);
                if (proc.equals("publish")
                        && (topic.equals("vad.speech")
                                || topic.equals("vad.volume")
                                || topic.endsWith("pcm") || topic
                                    .endsWith("volume")))
                    hf = true;
            }
            // High-frequency frames, meaning keepalives and audio, VAD or volume publishes, are
            // logged only at level 1. Other frames are logged at levels 1 and 2.
            if (hf && logLevel == 1 || !hf && logLevel <= 2) {
                logBuilder.delete(0, logBuilder.length());
                logBuilder.append(address).append("\t").append(delim)
                        .append("\t");
                for (int i = 0; i < message.size(); i++) {
                    byte[] part = message.get(i);
                    logBuilder
                            .append(
                                    new String(part.length > 200 ? "..."
                                            + "#" + part.length : new String(
                                            part))).append(" ");
                }
                if (hf)
                    Log2.verbose(hfTag, logBuilder.toString());
                else
                    Log2.debug(tag, logBuilder.toString());
                logBuilder.delete(0, logBuilder.length());
            }
        }

        /**
         * Fills the buffer in chunks no larger than its capacity. For example, 20000 bytes with
         * 8192 capacity are read as 8192, 8192 and 3616. A partial chunk waits for more data
         * before reading again.
         */
        private byte[] readBytes(int remaining) throws IOException {
            if (remaining < 0)
                throw new IOException("invalid length: " + remaining);
            ByteArrayOutputStream data = new ByteArrayOutputStream(
                    Math.min(remaining, buffer.capacity()));
            while (remaining > 0) {
                int chunkSize = remaining > buffer.capacity() ? buffer
                        .capacity() : remaining;
                buffer.clear();
                buffer.limit(chunkSize);

                while (true) {
                    if (socketChannel.read(buffer) == -1)
                        throw new IOException("EOF");
                    if (buffer.position() == chunkSize) {
                        break;
                    } else {
                        waitForRead(-1);
                    }
                }
                buffer.flip();
                data.write(buffer.array(), buffer.arrayOffset(), chunkSize);
                remaining -= chunkSize;
            }
            buffer.clear();
            return data.toByteArray();
        }

        /**
         * Reads one byte at a time so that nothing past the newline is taken from the socket. Zero
         * bytes means the socket is not ready yet, so it waits and retries. EOF raises an
         * IOException.
         */
        private String readLine() throws IOException {
            buffer.clear();
            while (true) {
                buffer.limit(buffer.position() + 1);
                int curRead = socketChannel.read(buffer);
                if (curRead == -1) {
                    throw new IOException("EOF");
                } else if (curRead == 0) {
                    waitForRead(-1);
                    continue;
                }
                if (buffer.get(buffer.position() - 1) == '\n') {
                    // Drops the last two bytes, assumed to be CR LF. For example, "12\r\n" gives
                    // "12".
                    byte[] data = new byte[buffer.position() - 2];
                    buffer.flip();
                    buffer.get(data);
                    buffer.clear();
                    return new String(data);
                }
            }
        }

        /**
         * Frame: each part is a decimal length line, the bytes, then CR LF. An empty line ends the
         * message, so a message with zero parts is just "\r\n".
         */
        public Message receive() throws IOException {
            Message message = new Message();
            while (true) {
                String lengthLine = readLine();
                if (lengthLine.length() == 0) {
                    break;
                }
                int length;
                try {
                    length = Integer.parseInt(lengthLine);
                } catch (NumberFormatException e) {
                    throw new IOException("invalid length: " + lengthLine);
                }
                message.add(readBytes(length));

                // skip the line break after the part
                readLine();
            }
            if (logLevel <= 2)
                logFrame('>', message);
            return message;
        }

        /**
         * For example, parts "publish" and "a" are written as "7\r\npublish\r\n1\r\na\r\n\r\n".
         * Only the final CR LF forces a flush.
         */
        public void send(Message message) throws IOException {
            buffer.clear();
            for (int i = 0; i < message.size(); i++) {
                byte[] p = message.get(i);
                write(String.valueOf(p.length).getBytes(), false);
                write(CRLF, false);
                write(p, false);
                write(CRLF, false);
            }
            write(CRLF, true);

            if (logLevel <= 2)
                logFrame('<', message);
        }

        /**
         * The address must be "host:port". The channel is non-blocking, so an unfinished connect
         * is given up to 3000 ms before "not available" is thrown.
         */
        public void connect(String address) throws IOException {
            String[] args = address.split(":");
            String host = args[0];
            int port = Integer.parseInt(args[1]);
            socketChannel = SocketChannel.open();
            socketChannel.configureBlocking(false);

            socketChannel.socket().setKeepAlive(true);
            socketChannel.socket().setTcpNoDelay(true);
            socketChannel.socket().setReuseAddress(true);
            socketChannel.socket().setSoTimeout(3000);

            selector = Selector.open();
            connected = socketChannel
                    .connect(new InetSocketAddress(host, port));
            if (!connected) {
                selectionKey = socketChannel.register(selector,
                        SelectionKey.OP_CONNECT);
                selector.select(3000);
                if (selectionKey.isValid() && selectionKey.isConnectable())
                    if (socketChannel.finishConnect())
                        connected = true;
            }
            if (!connected)
                throw new IOException("not available");
            // an immediate connect leaves the channel unregistered
            if (selectionKey == null)
                selectionKey = socketChannel.register(selector,
                        SelectionKey.OP_READ);
            buffer = ByteBuffer.allocate(bufferSize);
            logBuilder = new StringBuilder();
        }

        /**
         * Bytes are staged in the shared buffer. It is written out only when full, or when flush
         * is set, and each write waits for the channel to be writable.
         */
        public void write(byte[] data, boolean flush) throws IOException {

            int originalLength = data.length;
            for (int remaining = data.length; remaining > 0;) {
                int chunkSize = remaining > buffer.remaining() ? buffer
                        .remaining() : remaining;
                buffer.put(data, originalLength - remaining, chunkSize);
                if (!buffer.hasRemaining()) {
                    buffer.flip();
                    while (buffer.hasRemaining()) {
                        waitForWrite(-1);
                        socketChannel.write(buffer);
                    }
                    buffer.clear();
                }
                remaining -= chunkSize;
            }
            if (flush) {
                buffer.flip();
                while (buffer.hasRemaining()) {
                    waitForWrite(-1);
                    socketChannel.write(buffer);
                }
                buffer.clear();
            }
        }

        /**
         * Timeout 0 polls, -1 blocks until ready or woken, and any other value is a limit in
         * milliseconds. Returns true only if the channel became ready.
         */
        public boolean waitForRead(long timeout) throws IOException {
            selectionKey.interestOps(SelectionKey.OP_READ);
            int selected;
            if (timeout == 0) {
                selected = selector.selectNow();
            } else if (timeout == -1) {
                selected = selector.select(0);
            } else {
                selected = selector.select(timeout);
            }
            if (selected > 0) {
                // The selected-key set is not cleared by select. Removing the key lets the next
                // select report it again.
                selector.selectedKeys().remove(selectionKey);
            }
            return selected > 0;
        }

        public boolean isConnected() {
            return connected;
        }

        public boolean waitForWrite(long timeout) throws IOException {
            // The one key is switched between write and read interest. Every wait sets the
            // interest it needs before selecting.
            selectionKey.interestOps(SelectionKey.OP_WRITE);
            int selected;
            if (timeout == 0)
                selected = selector.selectNow();
            else if (timeout == -1)
                selected = selector.select(0);
            else
                selected = selector.select(timeout);
            if (selected > 0) {
                selector.selectedKeys().remove(selectionKey);
            }
            return selected > 0;
        }

        public boolean pollReadable() throws IOException {
            selectionKey.interestOps(SelectionKey.OP_READ);
            int selected = selector.selectNow();
            if (selected > 0) {
                selector.selectedKeys().remove(selectionKey);
            }
            return selected > 0;
        }

        public void wakeup() {
            selector.wakeup();
        }

        public void close() {
            try {
                if (socketChannel != null)
                    socketChannel.close();
                if (selector != null)
                    selector.close();
            } catch (RuntimeException error1) {

            } catch (IOException error1) {
            }
        }

    }

}
