/*
 * Callback that gets the permission list a request was decided with.
 */
package com.xl.permission;

import java.util.List;

public interface Action {
    void onAction(List<String> permissions);
}
