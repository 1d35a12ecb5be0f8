// Stand-in for the platform's Service: what the platform starts and stops.
package kd.bos.framework.lifecycle;

public interface Service {

    String getName();

    boolean isStarted();

    void start();

    void stop();
}
