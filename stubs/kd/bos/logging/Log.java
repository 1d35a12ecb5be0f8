// Stand-in for the platform's Log: hands on to slf4j.
package kd.bos.logging;

import org.slf4j.Logger;

public class Log {

    private final Logger logger;

    Log(Logger logger) {
        this.logger = logger;
    }

    public void error(Throwable t) {
        logger.error(t.getMessage(), t);
    }

    public void error(String message, Throwable t) {
        logger.error(message, t);
    }
}
