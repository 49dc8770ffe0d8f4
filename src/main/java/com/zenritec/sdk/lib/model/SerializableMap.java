/*
 * Wraps a string-keyed map in a Serializable holder; serializing it works only when every stored
 * value is itself Serializable.
 */
package com.zenritec.sdk.lib.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A map handed through a Bundle.
 */
public class SerializableMap implements Serializable {
    private Map<String, Object> map = new HashMap<>();

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
