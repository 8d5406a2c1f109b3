/*
 * Wraps a string map so it can travel as one Serializable extra; answerDetail reads it back under
 * obj.
 */
package com.example.administrator.doexam;

import java.io.Serializable;
import java.util.Map;

public class SerializableMap implements Serializable {
    private Map<String, String> map;

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}
