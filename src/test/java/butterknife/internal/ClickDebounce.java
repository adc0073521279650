/*
 * Sets ButterKnife's static debounce flag back to enabled, so the next test starts with its clicks
 * accepted.
 */
package butterknife.internal;

/**
 * ButterKnife ignores a click until the main looper has run since the last one. Its flag is
 * static, so a test that ended right after a click would leave the next test's clicks ignored.
 */
public final class ClickDebounce {
    private ClickDebounce() {
    }

    public static void reset() {
        DebouncingOnClickListener.enabled = true;
    }
}
