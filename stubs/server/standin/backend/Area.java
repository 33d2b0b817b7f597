package standin.backend;

import com.alibaba.fastjson.JSONObject;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** The calls of one area of the app, answered on the backend stand-in's one data store. */
interface Area {
    /**
     * The reply to a call ("METHOD path", e.g. "GET sale/list") with its query and body parameters,
     * made by the logged-in user; null when the call is not this area's.
     */
    MockResponse route(String call, JSONObject p, JSONObject user, RecordedRequest request);
}
