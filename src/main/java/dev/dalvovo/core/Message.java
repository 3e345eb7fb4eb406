package dev.dalvovo.core;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A translatable message: a key plus its arguments. The core knows no game classes, so it says
 * what went wrong this way and the client's Lang turns it into text. Arguments may be messages.
 */
public record Message(String key, List<Object> args) {
    public static Message of(String key, Object... args) {
        // Arguments may be null, which List.of would refuse.
        return new Message(key, Collections.unmodifiableList(Arrays.asList(args.clone())));
    }
}
