/*
 * Public list of task strings, null until set.
 */
package com.lanrenia.welfareh5sdk.data;

import java.util.List;

public class MinTaskBean {
    public List<String> tasks;
}
