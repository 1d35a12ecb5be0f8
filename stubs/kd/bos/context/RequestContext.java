// Stand-in for the platform's RequestContext: who a call runs for, kept per thread.
package kd.bos.context;

import java.io.Serializable;

public class RequestContext implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final ThreadLocal<RequestContext> CURRENT = new InheritableThreadLocal<>();

    private final String tenantId;
    private final String accountId;

    public RequestContext(String tenantId, String accountId) {
        this.tenantId = tenantId;
        this.accountId = accountId;
    }

    public static RequestContext get() {
        return CURRENT.get();
    }

    public static void set(RequestContext context) {
        CURRENT.set(context);
    }
}
