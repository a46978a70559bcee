// Stand-in for the UT analytics SDK's crash-listener type (com.ut.mini.crashhandler), which no
// registry serves. The stand-in installs no crash handler, so nothing is ever called on it;
// ispeech UTUtils only names the type (and hands in null).
package com.ut.mini.crashhandler;

public interface IUTCrashCaughtListner {
}
