// Stand-in for the algo library's ThreadContext: per-thread state that user functions may leave.
package kd.bos.algo.env;

import java.util.HashMap;
import java.util.Map;

public class ThreadContext {

    private static final ThreadLocal<Map<String, Object>> STATE = ThreadLocal.withInitial(HashMap::new);

    public static void clear() {
        STATE.remove();
    }
}
