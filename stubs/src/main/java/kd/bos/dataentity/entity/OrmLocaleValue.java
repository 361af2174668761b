package kd.bos.dataentity.entity;

import java.util.HashMap;

import kd.bos.lang.Lang;

/**
 * Stand-in for the platform's multi-language text: one text per language.
 */
public class OrmLocaleValue extends HashMap<String, String> {
    public String getLocaleValue() {
        return get(Lang.defaultLang().name());
    }
}
