// Stand-in for the platform's ServiceRegister: calls cross JVMs with Java serialization over TCP.
package kd.bos.service.register;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceRegister {

    private static final String HOST = System.getProperty("kd.bos.service.rpc.host", "localhost");
    private static final int PORT = Integer.getInteger("kd.bos.service.rpc.port", 8791);

    private static final Map<String, Class<?>> CONSUMERS = new ConcurrentHashMap<>();
    private static final Map<String, Object> PROVIDERS = new ConcurrentHashMap<>();
    private static ServerSocket server;

    public static void registerConsumer(String name, String props) {
        String type = props.replaceAll(".*\\binterface=([\\w.$]+).*", "$1");
        try {
            CONSUMERS.put(name, Class.forName(type));
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("No interface class in: " + props, e);
        }
    }

    public static synchronized void registerProvider(String name, Object service) {
        PROVIDERS.put(name, service);
        if (server == null) {
            try {
                server = new ServerSocket(PORT);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            daemon(() -> {
                try {
                    while (true) {
                        Socket socket = server.accept();
                        daemon(() -> serve(socket));
                    }
                } catch (IOException e) {
                    // server socket closed: stop accepting
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getConsumer(String name) {
        Class<?> type = CONSUMERS.get(name);
        if (type == null) {
            throw new IllegalStateException("No consumer registered: " + name);
        }
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            // Always the socket, even in the provider's JVM, so calls behave as across JVMs.
            try (Socket socket = new Socket(HOST, PORT)) {
                ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
                out.writeObject(name);
                out.writeObject(method.getName());
                out.writeObject(method.getParameterTypes());
                out.writeObject(args);
                out.flush();
                Object result = new ObjectInputStream(socket.getInputStream()).readObject();
                if (result instanceof Throwable) {
                    throw (Throwable) result;
                }
                return result;
            }
        });
    }

    private static void serve(Socket socket) {
        try (socket; ObjectInputStream in = new ObjectInputStream(socket.getInputStream())) {
            Object result;
            try {
                String name = (String) in.readObject();
                Object service = PROVIDERS.get(name);
                if (service == null) {
                    throw new IllegalStateException("No provider registered: " + name);
                }
                Method method = service.getClass().getMethod((String) in.readObject(), (Class<?>[]) in.readObject());
                // Providers are often anonymous or lambda classes, whose methods aren't accessible.
                method.setAccessible(true);
                result = method.invoke(service, (Object[]) in.readObject());
            } catch (InvocationTargetException e) {
                result = e.getCause();
            } catch (Exception e) {
                result = e;
            }
            ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
            out.writeObject(result);
            out.flush();
        } catch (IOException e) {
            // the caller sees the broken connection
        }
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
    }
}
