package app.contacts;

import java.util.function.Function;

// The join transform for an IN (...) list: each item becomes one "?" placeholder.
public final class InListFormatter implements Function<Object, String> {
    // mode tells the call sites apart; every mode gives "?".
    public InListFormatter(int mode) {
    }

    @Override
    public String apply(Object item) {
        return "?";
    }
}
