package com.solmedor.stylect.Utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class JsonConverter {

    /**
     * Reads a JSON array of strings, e.g. "[\"a\",\"b\"]". A null json gives null.
     */
    public static List<String> jsonToArray(String json) {
        return new Gson().fromJson(json, new TypeToken<List<String>>() {
        }.getType());
    }
}
