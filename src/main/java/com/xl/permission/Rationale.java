package com.xl.permission;

import java.util.List;

/**
 * Explains the permissions before they are asked; going on calls request.execute(), stopping
 * request.cancel().
 */
public interface Rationale {
    void showRationale(List<String> permissions, Request request);
}
