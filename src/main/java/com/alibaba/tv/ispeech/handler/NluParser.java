/*
 * Turns a raw NLU JSON response into an NluResult by trying registered INluParser instances in
 * three tiers: pre-parsers, then parsers for the response's domain, then post-parsers. The first
 * non-null result wins and ends the search. Each list is locked on itself, so registration and
 * parsing may run on different threads. A parser of type NluParserWithContext has the run
 * environment bound only for the length of its own parse call.
 */
package com.alibaba.tv.ispeech.handler;

import com.alibaba.tv.ispeech.model.nlu.NluResult;
import com.alibaba.tv.ispeech.parser.INluParser;
import com.alibaba.tv.ispeech.parser.NluParserWithContext;
import com.alibaba.tv.ispeech.system.IRunEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class NluParser {
    /**
     * Keyed by the domain value read from the response, not by the DOMAIN key name.
     */
    private Map<String, List<INluParser>> nluDomainParsers = new HashMap<String, List<INluParser>>();
    private List<INluParser> nluPreParsers = new ArrayList<INluParser>();
    private List<INluParser> nluPostParsers = new ArrayList<INluParser>();
    /**
     * Name of the JSON field whose value selects the domain parser list.
     */
    final String DOMAIN;
    final IRunEnvironment runEnvironment;

    NluParser(IRunEnvironment runEnv, String domain) {
        runEnvironment = runEnv;
        DOMAIN = domain;
    }

    /**
     * The unbind runs in finally, so it happens whether the parser returns a result, returns null
     * or throws.
     */
    private NluResult parse(INluParser parser, JSONObject result) {
        try {
            if (parser instanceof NluParserWithContext) {
                NluParserWithContext parserWithContext = (NluParserWithContext) parser;
                parserWithContext.bindContext(runEnvironment);
            }

            return parser.parse(result);
        } finally {
            if (parser instanceof NluParserWithContext) {
                NluParserWithContext parserWithContext = (NluParserWithContext) parser;
                parserWithContext.unbind();
            }
        }
    }

    /**
     * Returns null when no parser produces a result, or as soon as any parser throws, because the
     * catch ends the whole search instead of moving on to the next parser. For example, with no
     * pre-parsers and domain "music" mapped to [A, B], if A returns null and B returns R, the
     * method returns R and never consults the post-parsers.
     */
    public NluResult parse(JSONObject result) {
        try {
            NluResult nluResult = null;
            synchronized (nluPreParsers) {
                for (int i = 0, size = nluPreParsers.size(); i < size; i++) {
                    INluParser parser = nluPreParsers.get(i);
                    nluResult = parse(parser, result);
                    if (nluResult != null) {
                        break;
                    }
                }
            }
            if (nluResult != null) return nluResult;

            // A response without the domain field falls back to parsers registered under
            // "UNKNOWN".
            String domain = result.optString(DOMAIN, "UNKNOWN");

            synchronized (nluDomainParsers) {
                List<INluParser> domainParsers = nluDomainParsers.get(domain);
                if (domainParsers != null) {
                    for (int i = 0, size = domainParsers.size(); i < size; i++) {
                        INluParser parser = domainParsers.get(i);
                        nluResult = parse(parser, result);
                        if (nluResult != null) {
                            break;
                        }
                    }
                }
            }
            if (nluResult != null) return nluResult;
            synchronized (nluPostParsers) {
                for (int i = 0, size = nluPostParsers.size(); i < size; i++) {
                    INluParser parser = nluPostParsers.get(i);
                    nluResult = parse(parser, result);
                    if (nluResult != null) {
                        break;
                    }
                }
            }
            return nluResult;
        } catch (Throwable e) {
        }

        return null;
    }

    /**
     * Inserts at index 0, so the most recently registered parser runs first; registering A then B
     * gives [B, A]. A parser already in the list (by equals) is ignored and keeps its old
     * position.
     */
    public void registerDomainNluParser(String domain, INluParser handler) {
        synchronized (nluDomainParsers) {
            List<INluParser> lists = nluDomainParsers.get(domain);
            if (lists == null) {
                lists = new ArrayList<INluParser>();
                nluDomainParsers.put(domain, lists);
            }
            if (!lists.contains(handler)) {
                lists.add(0, handler);
            }
        }
    }

    public void registerPostParser(INluParser handler) {
        synchronized (nluPostParsers) {
            if (!nluPostParsers.contains(handler)) {
                nluPostParsers.add(0, handler);
            }
        }
    }

    public void registerPreParser(INluParser handler) {
        synchronized (nluPreParsers) {
            if (!nluPreParsers.contains(handler)) {
                nluPreParsers.add(0, handler);
            }
        }
    }

    /**
     * Replaces every parser for the domain with this single one, creating the list if the domain
     * has none yet.
     */
    public void setDomainNluParser(String domain, INluParser parser) {
        synchronized (nluDomainParsers) {
            List<INluParser> lists = nluDomainParsers.get(domain);
            if (lists == null) {
                lists = new ArrayList<INluParser>();
                nluDomainParsers.put(domain, lists);
            }
            lists.clear();
            lists.add(parser);
        }
    }

    /**
     * The domain's list stays in the map even when it becomes empty; an empty list just yields no
     * result in parse.
     */
    public void unregisterDomainNluParser(String domain, INluParser handler) {
        synchronized (nluDomainParsers) {
            List<INluParser> lists = nluDomainParsers.get(domain);
            if (lists != null) {
                lists.remove(handler);
            }
        }
    }

    /**
     * Removes one matching entry if present; registration never adds duplicates, so this removes
     * the parser entirely.
     */
    public void unregisterPostParser(INluParser handler) {
        synchronized (nluPostParsers) {
            nluPostParsers.remove(handler);
        }
    }

    public void unregisterPreParser(INluParser handler) {
        synchronized (nluPreParsers) {
            nluPreParsers.remove(handler);
        }
    }
}
