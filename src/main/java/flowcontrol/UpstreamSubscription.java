/*
 * Lets a subscriber ask upstream for n more values or stop it.
 */
package flowcontrol;

public interface UpstreamSubscription {
    void request(long n);

    void cancel();
}
