package com.quavador.dui.dsk;

import android.util.Log;

import com.quavador.dui.BusClient;
import com.quavador.dui.a_2;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

public class AIObject {

    /**
     * e() replaces this with a fresh client whenever started is false.
     */
    private BusObjectClient bus;
    /**
     * 是否已经打开会话
     */
    private boolean started;

    /**
     * Used as the log tag after "aios.", or as a prefix on standard-output lines.
     */
    private String tag;
    private static Method logMethod;

    /**
     * Dispatch to commandApi happens only when both it and this list are non-null; the list also
     * drives the subscriptions made in c().
     */
    private ArrayList<String> commands;
    private com.quavador.dui.dsk.duiwidget.a_2 commandApi;
    /**
     * Same pairing as commands: nativeApi is called only when both are non-null, and c()
     * subscribes one topic per name.
     */
    private ArrayList<String> nativeCommands;
    private com.quavador.dui.dsk.duiwidget.b nativeApi;

    /**
     * Non-static so it can read the outer lists, APIs and started flag and reassign bus.
     */
    private class BusObjectClient extends a_2 {
        private String prefix;

        public BusObjectClient(String topic) {
            this.prefix = topic;
        }

        @Override
        public String a() {
            // Each call gives a new string, e.g. prefix "t/" yields "t/" followed by a
            // 36-character random UUID.
            return prefix + UUID.randomUUID().toString();
        }

        @Override
        public void a(final String message, byte[]... args) {
            log(message);
            // The command prefix is checked first, so a message takes at most one branch. Other
            // prefixes, or a null list or API, leave the message only logged.
            if (commands != null && commandApi != null && message.startsWith("command://")) {
                log(commands.toString());
                final String command = message.replace("command://", "");
                String value = null;
                // Only args[0] is used, decoded with the platform default charset; with no payload
                // the handler receives null.
                if (args.length > 0) {
                    value = new String(args[0]);
                }
                commandApi.a(command, value);
            } else if (nativeCommands != null && nativeApi != null && message.startsWith("native://")) {
                log(nativeCommands.toString());
                final String command = message.replace("native://", "");
                String value = null;
                if (args.length > 0) {
                    value = new String(args[0]);
                }
                nativeApi.a(command, value);
            }
        }

        @Override
        public void c() {
            super.c();
            // 订阅 native 与 command 消息
            if (nativeCommands != null) {
                for (String nativeCommand : nativeCommands) {
                    a.subscribe(new String[]{"native://" + nativeCommand});
                }
            }
            if (commands != null) {
                for (String command : commands) {
                    a.subscribe(new String[]{"command://" + command});
                }
            }
        }

        @Override
        public void e() { // 未开启会话时重新创建并启动总线客户端
            // Once started is true this does nothing; otherwise a new client with the same prefix
            // replaces bus and has i() called on it.
            if (!started) {
                bus = new BusObjectClient(prefix);
                bus.i();
            }
        }

        @Override
        public BusClient.Reply b(String msg, byte[]... data) {
            // Gives no reply for any message.
            return null;
        }
    }

    private void log(String msg) {
        if (logMethod != null) {
            try {
                // Logs only when BusClient.logLevel is at most Log.DEBUG; any failure of the reflective
                // call is dropped.
                if (BusClient.logLevel <= Log.DEBUG)
                    logMethod.invoke(null, "aios." + tag, msg);
            } catch (Exception e) {

            }
        } else {
            // Fallback when logMethod is null: every message is printed, with no level check.
            System.out.println(tag + " - " + msg);
        }
    }

    /**
     * Example: with bus null and both lists null the result is "Null Bus\nNull NativeApi\nNull
     * Command\n".
     */
    @Override
    public String toString() {
        // The command list is printed only when the native list is null.
        return (bus != null ? bus.a() : "Null Bus") + "\n"
                + (nativeCommands != null ? nativeCommands.toString()
                : ("Null NativeApi\n" + (commands != null ? commands.toString()
                : "Null Command\n")));
    }

    /**
     * Renders entries as {"key":value}: String values are quoted, others use their own toString,
     * and nothing is escaped. Order follows HashMap iteration, and an empty map gives {}. Example:
     * a="x", n=1 can print {"a":"x","n":1}.
     */
    private class JsonMap<S, O> extends HashMap<String, Object> {

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("{");

            Iterator<String> iter;
            for (iter = this.keySet().iterator(); iter.hasNext(); ) {
                final String key = iter.next();
                final Object value = this.get(key);
                builder.append("\"")
                        .append(key)
                        .append("\":");

                if (value instanceof String) builder.append("\"").append(value).append("\"");
                else builder.append(value);

                // Breaking before the comma keeps a trailing comma off the last entry.
                if (!iter.hasNext()) break;
                builder.append(",");
            }

            builder.append("}");
            return builder.toString();
        }
    }
}
