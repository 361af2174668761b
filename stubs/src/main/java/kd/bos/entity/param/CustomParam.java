package kd.bos.entity.param;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the platform's custom parameter query: the keys to load.
 */
public class CustomParam {
    private final Set<String> searchKeySet = new HashSet<>();

    public Set<String> getSearchKeySet() {
        return searchKeySet;
    }
}
