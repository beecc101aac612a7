/*
 * Masks sensitive text in captured network requests, notification events and touch events by
 * replacing matches with the literal data_redacted. A fixed set of regular expressions, built once
 * in the constructor, is applied to header values, bodies, notification titles and descriptions,
 * and touch properties. For requests, headers and JSON bodies are also checked against a list of
 * sensitive key names, and redactJsonField walks nested objects and arrays to overwrite matching
 * scalar fields. The three instance methods change the passed object through its setters and
 * return nothing.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.data.NetworkRequest;
import com.syvinor.shake.internal.data.NotificationEvent;
import com.syvinor.shake.internal.data.TouchEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataRedactor {
    private final Map<String,String> patterns = new HashMap<String, String>();
    public DataRedactor() {
        patterns.put("Email address regex", "[a-zA-Z0-9_.+-]+@[a-zA-Z0-9-]+\\.[a-zA-Z0-9-.]{2,}");
        patterns.put("IPv4 Address regex", "\\d{1,3}[.]\\d{1,3}[.]\\d{1,3}[.]\\d{1,3}");
        patterns.put("Mastercard number regex", "(?:5[1-5][0-9]{2}|222[1-9]|22[3-9][0-9]|2[3-6][0-9]{2}|27[01][0-9]|2720)[0-9]{12}");
        patterns.put("Visa numbers regex", "\\b([4]\\d{3}[\\s]\\d{4}[\\s]\\d{4}[\\s]\\d{4}|[4]\\d{3}[-]\\d{4}[-]\\d{4}[-\n]\\d{4}|[4]\\d{3}[.]\\d{4}[.]\\d{4}[.]\\d{4}|[4]\\d{3}\\d{4}\\d{4}\\d{4})\\b");
        patterns.put("American express number regex", "3[47][0-9]{13}");
        patterns.put("Credit card number regex", "\\b(3[47]\\d{2}([ -]?)(?!(\\d)\\3{5}|123456|234567|345678)\\d{6}\\2(?!(\\d)\\4{4})\\d{5}|((4\\d|5[1-5]|65)\\d{2}|6011)([ -]?)(?!(\\d)\\8{3}|1234|3456|5678)\\d{4}\\7(?!(\\d)\\9{3})\\d{4}\\7\\d{4})\\b");
        patterns.put("Bearer token regex", "Bearer\\s[A-Za-z0-9-.]{36,43}");
    }

    /**
     * Works on case-insensitive copies of both header maps, writes them back, then redacts each
     * body by key and by pattern.
     */
    public void redactRequest(NetworkRequest request) {
        // The TreeMap with CASE_INSENSITIVE_ORDER makes lookups ignore case, so 'authorization'
        // matches the key Authorization; header names that differ only in case collapse into one
        // entry.
        Map<String, String> requestHeaders = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        requestHeaders.putAll(request.getRequestHeaders());
        Map<String, String> responseHeaders = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        responseHeaders.putAll(request.getResponseHeaders());
        String responseBody = request.getResponseBody();
        String requestBody = request.getRequestBody();
        // Header names match these ignoring case, but JSON body keys must match exactly, so a body
        // field named 'Token' is not masked by 'token'.
        String[] redactedKeys = {"password", "secret", "passwd", "api_key", "apikey", "access_token", "auth_token", "credentials", "mysql_pwd", "stripetoken", "Authorization", "Proxy-Authorization", "card[number]", "token"};

        //redacting headers based on redactedKeys
        for(String key : redactedKeys){
            if(requestHeaders.containsKey(key) || requestHeaders.containsValue(key)) {
                // Removing before putting makes the stored header name take the spelling from
                // redactedKeys, because TreeMap.put on an existing key keeps the old key.
                requestHeaders.remove(key);
                requestHeaders.put(key, "data_redacted");
            }
            if(responseHeaders.containsKey(key) || responseHeaders.containsValue(key)) {
                responseHeaders.remove(key);
                responseHeaders.put(key, "data_redacted");
            }
        }
        //redacting headers based on patterns (Pattern class)
        for(Map.Entry<String, String> headersMap : requestHeaders.entrySet()) {
            for(Map.Entry<String,String> patternsMap : patterns.entrySet()) {
                // Every pattern runs over every non-null value in turn, and Map.Entry.setValue
                // writes through to the TreeMap.
                if(headersMap.getValue() != null) headersMap.setValue(headersMap.getValue().replaceAll(patternsMap.getValue(), "data_redacted"));
            }
        }
        for(Map.Entry<String, String> headersMap : responseHeaders.entrySet()) {
            for(Map.Entry<String,String> patternsMap : patterns.entrySet()) {
                if(headersMap.getValue() != null) headersMap.setValue(headersMap.getValue().replaceAll(patternsMap.getValue(), "data_redacted"));
            }
        }
        // The redacted copies replace the request's header maps rather than editing the originals.
        request.setRequestHeaders(requestHeaders);
        request. setResponseHeaders(responseHeaders);

//        redacting payloads
        for(Map.Entry<String,String> patternsMap : patterns.entrySet()) {
            // Headers are already written back, so returning here when both bodies are null leaves
            // nothing undone.
            if(requestBody == null && responseBody == null) return;
            if(requestBody != null) {
//                redacting body based on redactedKeys
                for(String key : redactedKeys) {
                    try {

                        // Only bodies that parse as a JSON object get key redaction; arrays and
                        // plain text throw JSONException and stay as they are. Re-serialising
                        // drops the body's original formatting.
                        requestBody = redactJsonField(new JSONObject(requestBody), key).toString();
                    } catch (JSONException e) {
                        // not a json
                    }
                }
//                 redacting body based on patterns (Pattern class)
                requestBody = requestBody.replaceAll(patternsMap.getValue(), "data_redacted");
            }
            if(responseBody != null) {
//                redacting body based on redactedKeys
                for(String key : redactedKeys) {
                    try {

                        responseBody = redactJsonField(new JSONObject(responseBody), key).toString();
                    } catch (JSONException e) {
                        // not a json
                    }
                }
//                 redacting body based on patterns (Pattern class)
                responseBody = responseBody.replaceAll(patternsMap.getValue(), "data_redacted");
            }
        }
        request.setRequestBody(requestBody);
        request.setResponseBody(responseBody);
    }

    /**
     * A null title or description is skipped and still set back unchanged.
     */
    public void redactNotificationEvent(NotificationEvent notification) {
        String title = notification.getTitle();
        String description = notification.getDescription();
        if(title != null) {
            for(Map.Entry<String,String> patternsMap : patterns.entrySet()) {
                title = title.replaceAll(patternsMap.getValue(), "data_redacted");
            }
        }
        if(description != null) {
            for(Map.Entry<String,String> patternsMap : patterns.entrySet()) {
                description = description.replaceAll(patternsMap.getValue(), "data_redacted");
            }
        }
        notification.setTitle(title);
        notification.setDescription(description);
    }

    /**
     * A null property is written back as null; otherwise every pattern is applied in turn.
     */
    public void redactTouchEvent(TouchEvent touchEvent) {
        String property = touchEvent.getProperty();
        if(property != null) {
            for(Map.Entry<String,String> patternsMap : patterns.entrySet()) {
                property = property.replaceAll(patternsMap.getValue(), "data_redacted");
            }
        }
        touchEvent.setProperty(property);
    }

    /**
     * Mutates jsonObj in place and returns the same object. It replaces scalar fields whose name
     * equals key exactly, and recurses into nested objects and into objects inside arrays.
     * Example: {"user":{"password":"x"}} with key password becomes
     * {"user":{"password":"data_redacted"}}.
     */
    public static JSONObject redactJsonField(JSONObject jsonObj, String key) throws JSONException {
        Iterator keys = jsonObj.keys();
        while(keys.hasNext()) {
            String currentKey = (String) keys.next();
            // Only scalar values are replaced; a matching key that holds an object or array is
            // descended into instead.
            if (jsonObj.optJSONArray(currentKey) == null && jsonObj.optJSONObject(currentKey) == null) {
                if (currentKey.equals(key)) {
                    jsonObj.put(key, "data_redacted");
                    // Returning here stops the scan of this object's remaining keys; the calling
                    // level continues with its own keys.
                    return jsonObj;
                }
            }
            if (jsonObj.optJSONObject(currentKey) != null) {
                redactJsonField(jsonObj.getJSONObject(currentKey), key);
            } else if (jsonObj.optJSONArray(currentKey) != null) {
                JSONArray jArray = jsonObj.getJSONArray(currentKey);
                for(int i=0;i<jArray.length();i++){
                    // arrays may also hold plain values, which have nothing to redact
                    JSONObject item = jArray.optJSONObject(i);
                    if (item != null) {
                        redactJsonField(item, key);
                    }
                }
            }
        }
        return jsonObj;
    }
}
