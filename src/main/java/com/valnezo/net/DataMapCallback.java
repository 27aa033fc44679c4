/*
 * Callback whose onResult receives a map from string keys to ResponseItem values, alongside
 * inherited error reporting.
 */
package com.valnezo.net;

import com.valnezo.core.callback.ErrorCallback;
import com.valnezo.core.data.promotion.ResponseItem;

import java.util.Map;

public interface DataMapCallback extends ErrorCallback {

    void onResult(Map<String, ResponseItem> dataSet);
}
