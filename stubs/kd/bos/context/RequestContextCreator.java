// Stand-in for the platform's RequestContextCreator: makes a context and sets it on this thread.
package kd.bos.context;

public class RequestContextCreator {

    public static RequestContext createForPreheat(String tenantId, String accountId) {
        RequestContext context = new RequestContext(tenantId, accountId);
        RequestContext.set(context);
        return context;
    }
}
