/*
 * A serializable map from string names to values of any type.
 */
package com.framework.data;

import java.util.HashMap;

/**
 * A result as named values.
 */
public class ResultData extends HashMap<String, Object> {
    private static final long serialVersionUID = 1L;
}
