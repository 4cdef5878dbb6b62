/*
 * Receives a request's outcome: success with the JSON response, a code and a common model,
 * failure, or an exception.
 */
package com.sellerel.interfaces;

import com.sellerel.model.CommonalityModel;

import org.json.JSONObject;

/**
 * @Descriptio Public call back interface
 */

public interface NetWorkListener {

    void onSucceed(JSONObject response, int code, CommonalityModel commonalityModel);

    void onFail();

    void onError(Exception e);
}
