// Stand-in for the Reprint fingerprint library, which no registry here serves: the logger the modules take.
package com.github.ajalt.reprint;

public class ReprintInternal {
    public interface Logger {
        void log(String message);
    }

    public static final Logger NULL_LOGGER = new Logger() {
        @Override
        public void log(String message) {
        }
    };
}
