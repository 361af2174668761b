package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in settings: the one file, settings.json on the stand-in's class path, that fills the
 * platform stand-in and the two sign-in stand-ins. Held in memory, so a test may change it.
 */
public final class Settings {
    public static final JSONObject SETTINGS;

    static {
        try (InputStream in = Settings.class.getResourceAsStream("/settings.json")) {
            SETTINGS = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Settings() {
    }
}
