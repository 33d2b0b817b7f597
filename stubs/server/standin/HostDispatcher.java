/*
 * Lets one stand-in port answer for several hosts: the app reaches every stand-in through the one
 * JVM proxy setting (http.proxyHost / http.proxyPort), so each request is handed by its Host to the
 * stand-in serving that host (the e-invoice platform's debug host, say), and any other host to the
 * default one (the POS backend).
 */
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class HostDispatcher extends Dispatcher {
    /** What answers one request: a stand-in's answer method. */
    public interface Answer {
        MockResponse answer(RecordedRequest request);
    }

    private final Answer fallback;
    private final Map<String, Answer> hosts = new LinkedHashMap<>();

    public HostDispatcher(Answer fallback) {
        this.fallback = fallback;
    }

    /** Requests to this host (without port) go to this stand-in. */
    public HostDispatcher route(String host, Answer answer) {
        hosts.put(host, answer);
        return this;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String host = String.valueOf(request.getHeader("Host")).replaceFirst(":\\d+$", "");
        Answer answer = hosts.get(host);
        return (answer != null ? answer : fallback).answer(request);
    }
}
