/*
 * Static facade: init or a(Context, h) must run first, putting a new a_2 in a and the given h, or
 * a new h when null, in a_5, because the delegating methods dereference both. Flag g, toggled by
 * c, decides whether a() returns a's entries or an empty list.
 */
package com.alibaba.sdk.android.httpdns.b;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class b {

  private static boolean g = false;
  private static f a;
  private static h a_5;

  public static List<e> a() {
    List<e> entries = new ArrayList<e>();
    // Each call builds a new list, so callers can modify it without touching a's list, and while g
    // is false it stays empty.
    if (g) {
      entries.addAll(a.a());
    }
    return entries;
  }

  public static void a(Context context) {
    if (context != null) {
      a_5.b_4(context);
    }
  }

  public static void a(Context context, h dnsConfig) {
    a = new a_2(context);

    a_5 = dnsConfig;
    if (a_5 == null) {
      a_5 = new h();
    }
  }

  public static void init(Context context) {
    a(context, null);
  }

  public static void a(e entry) {
    if (entry != null) {
      a.a(entry);
    }
  }

  public static boolean a_5() {
    return g;
  }

  public static void b(e entry) {
    if (entry != null) {
      a.b(entry);
    }
  }

  public static void c(boolean enabled) {
    b.g = enabled;
  }

  public static String g() {
    return a_5.g();
  }
}
